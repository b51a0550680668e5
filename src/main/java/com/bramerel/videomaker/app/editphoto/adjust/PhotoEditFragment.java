/*
 * Edits one photo: the image path comes from the "PHOTO_PATH" argument, and the photo is shown in
 * imageBg with a StickerView holding text and asset stickers on top. Adjust, filter, overlay and
 * edit tools get a capture of the background as displayed and call back with a new bitmap. Before
 * the new bitmap is shown, a capture of the old one is put in BitmapCache, so the repeat button
 * can undo one step. The fields currentSticker, isBorder, rotationDegree, isBackUp and minTextGap
 * are shared by the sticker callbacks, onClick and the editing callbacks. The text editor is a
 * child fragment tagged "ImageEditorFragment", and the opacity menu sits on the child back stack
 * in container_menu_bottom.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bramerel.filter.FilterFragment;
import com.bramerel.filter.gpu.util.BitmapFilterHelper;
import com.bramerel.videomaker.app.editphoto.EditImageActivity;
import com.bramerel.videomaker.app.editphoto.adapter.StickerAdapter;
import com.bramerel.videomaker.app.editphoto.options.TextEditorFragment;
import com.bramerel.videomaker.app.editphoto.menu.TextStyleListener;
import com.bramerel.videomaker.app.editphoto.menu.tool.StickerTapAdapter;
import com.bramerel.videomaker.app.media.AdHelper;
import com.bramerel.videomaker.app.media.BitmapCache;
import com.bramerel.videomaker.app.media.BitmapLoader;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.media.SaveImageTask;
import com.bramerel.videomaker.app.media.ScreenUtil;
import com.videomaker.photoslideshow.musicvideo.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Acts as the listener for every tool, picker, text-style and edit-icon callback. All callbacks
 * report back into the same fields, so a change made by one of them is visible to the others.
 */
public class PhotoEditFragment extends BaseFragment implements
        View.OnClickListener, FilterFragment.FilterListener, OverlayFragment.FilterSaveListener,
        AdjustFragment.FilterSaveListener, EditFragment.EditListener, StickerAdapter.StickerSelectListener, TextStyleListener, StickerTapAdapter.OnStickerTapListener {

    /**
     * The overlay that draws and transforms the stickers. captureStickers renders it on its own
     * for saving.
     */
    private StickerView stickerView;

    /**
     * Built once in initStickerIcons. updateStickerIcons hands either three or four of these icons
     * to stickerView.
     */
    private BitmapStickerIcon deleteIcon;
    private BitmapStickerIcon flipIcon;
    private BitmapStickerIcon resizeIcon;
    private BitmapStickerIcon editIcon;

    /**
     * Shows the current background bitmap. captureBackground renders it for the tools and for the
     * undo cache, and its pivot is the centre used for sticker rotation.
     */
    private ImageView imageBg;
    private View loadingLayout;


    /**
     * Target of the text, move, rotate, zoom and opacity callbacks. Most of them act only when it
     * is a TextSticker; setStickerOpacity accepts any non-null sticker.
     */
    private Sticker currentSticker = null;

    /**
     * Set in onViewReady and passed to SaveImageTask when the user saves.
     */
    private String outputDir;

    /**
     * Holds the photo as first loaded. It is written only by loadImage, and onSyncConfirm restores
     * it.
     */
    private Bitmap currentBitmap = null;


    /**
     * Read from imageBg in onEditSaved. The repeat button later uses these values to rotate the
     * stickers back around the same point.
     */
    private float pivotX;
    private float pivotY;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_image, container, false);
    }

    @Override
    protected void onViewReady() {
        // Views must be looked up before bindListeners, which uses imageBg and stickerView. The
        // icons must exist before any sticker is added or selected.
        outputDir = MediaHelper.getOutputDir();
        findViews();
        bindListeners();
        initStickerIcons();

        // This listener is never removed, so onLayoutReady runs on every global layout pass. It
        // stops loading only once shouldLoadImage turns false.
        imageBg.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutReady());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        imageBg = (ImageView) findViewById(R.id.image_bg);
    }

    private void bindListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button_overlay).setOnClickListener(this);
        findViewById(R.id.button_filter).setOnClickListener(this);
        findViewById(R.id.button_adjust).setOnClickListener(this);
        findViewById(R.id.button_edit).setOnClickListener(this);
        findViewById(R.id.button_sticker).setOnClickListener(this);
        findViewById(R.id.button_text).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_syn).setOnClickListener(this);
        findViewById(R.id.btn_repeat).setOnClickListener(this);
        imageBg.setOnClickListener(v -> onBackgroundClick(v));

        // Only onStickerTouchedDown and onStickerDeleted do any work. The other callbacks are left
        // empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void a(Sticker sticker) {
                // Không xử lý
            }

            @Override
            public void b(Sticker sticker) {
                // Không xử lý
            }

            @Override
            public void c(Sticker sticker) {
                // Không xử lý
            }

            @Override
            public void d(Sticker sticker, int pos) {
                // Không xử lý
            }

            @Override
            public void e(Sticker sticker) {
                // Không xử lý
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                // A touch on any sticker goes through onStickerSelected, which picks the text
                // editor or the opacity menu by the sticker's type.
                onStickerSelected(sticker);
            }

            @Override
            public void g(Sticker sticker) {
                // Không xử lý
            }

            // For a TextSticker, only the opacity menu or text editor is closed. For other stickers the
            // bottom menu is made visible again, because onStickerSelected hid it.
            @Override
            public void onStickerDeleted(Sticker sticker, int pos) {
                if (sticker instanceof TextSticker) {
                    Fragment imageEditorFragment = getChildFragmentManager().findFragmentByTag("ImageEditorFragment");
                    if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
                        getChildFragmentManager().popBackStack();
                    } else if (imageEditorFragment instanceof TextEditorFragment) {
                        hideImageEditor();
                    }
                } else {
                    if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
                        getChildFragmentManager().popBackStack();
                    }
                    findViewById(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Adds the fragment on top of whatever containerId already holds, rather than replacing it, in
     * the activity's manager. The back-stack entry named by tag lets back remove it again.
     */
    private void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction trans = requireActivity().getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        trans.add(containerId, fragment);
        trans.addToBackStack(tag);
        trans.commit();
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        // Captures the background that is still on screen before the new bitmap replaces it, and
        // stores it in the cache slot that btn_repeat reads.
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", captureBackground());
        imageBg.setImageBitmap(bitmap);
        // The new bitmap is not rotated by this tool, so rotationDegree is cleared and repeat will
        // not turn the stickers back. Clearing isBackUp lets repeat work again after a sync.
        rotationDegree = 0;
        isBackUp = false;
    }

    /**
     * rotationDegree is the last angle from onEditSaved. isBackUp is true after a sync and blocks
     * btn_repeat.
     */
    private float rotationDegree = 0;
    private boolean isBackUp = false;

    @Override
    public void onEditSaved(Bitmap bitmap, float angle) {
        int[] screenSize = ScreenUtil.getScreenSize((EditImageActivity) this.context);
        int screenWidth = screenSize[0];
        // The full angle is kept, not the remainder, and btn_repeat later reduces it with % 360 to
        // undo the sticker rotation.
        rotationDegree = angle;
        isBackUp = false;
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", captureBackground());

        // Available height is the container minus the top menu and the bottom menu container. For
        // example, 1600 − 120 − 200 = 1280 px.
        int availableHeight = findViewById(R.id.container_fragment_thug_life).getHeight() -
                findViewById(R.id.menu_top).getHeight() -
                findViewById(R.id.container_menu_bottom).getHeight();

        // The edited bitmap is scaled to fit the screen width and that height before it is shown.
        bitmap = BitmapFilterHelper.scaleToFit(bitmap, screenWidth, availableHeight);

        imageBg.setImageBitmap(bitmap);

        // imageBg's pivot defaults to its centre. Stickers are rotated around it so they turn with
        // the image.
        pivotX = imageBg.getPivotX();
        pivotY = imageBg.getPivotY();

        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            Sticker sticker = stickerView.getSticker(i);
            // Java's % keeps the sign, so 450 gives 90 and −90 stays −90. An angle whose remainder
            // is 0 or not a multiple of 90 leaves the stickers as they are.
            float angleFloat = angle % 360;

            if (angleFloat == 90) {
                sticker.getMatrix().postRotate(angle, pivotX, pivotY);
            } else if (angleFloat == 180) {
                sticker.getMatrix().postRotate(angle, pivotX, pivotY);
            } else if (angleFloat == -90) {
                sticker.getMatrix().postRotate(angle, pivotX, pivotY);
            } else if (angleFloat == -180) {
                sticker.getMatrix().postRotate(angle, pivotX, pivotY);
            } else if (angleFloat == 270) {
                // A remainder of 270 is applied as −90, which is the same orientation. For
                // example, an angle of 270 turns each sticker by −90 around the pivot.
                sticker.getMatrix().postRotate(-90, pivotX, pivotY);
            } else if (angleFloat == -270) {
                sticker.getMatrix().postRotate(+90, pivotX, pivotY);
            }
            stickerView.invalidate();
        }
    }

    /**
     * loadImage's return value is ignored. The bitmap is passed on through currentBitmap, which
     * onPostExecute shows on the main thread and stores as the first undo snapshot before hiding
     * the loading overlay.
     */
    private void loadImageAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadImage();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                imageBg.setImageBitmap(currentBitmap);
                BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", currentBitmap);
                loadingLayout.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only TextSticker stickers get editIcon. Other stickers show delete, resize and flip.
     */
    private void updateStickerIcons(boolean allowEdit) {
        // Icons apply to the whole stickerView, so they must be reset each time the selected
        // sticker's type changes.
        if (allowEdit) {
            stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon, editIcon));
        } else {
            stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
        }
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // If either storage permission is missing, only WRITE_EXTERNAL_STORAGE is requested, with
        // request code 110. The result is handled outside this fragment.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /**
     * The new sticker starts white and centred. It becomes currentSticker, so the editor callbacks
     * act on it at once.
     */
    private void addTextSticker(String text) {
        TextSticker textSticker = new TextSticker(requireContext());
        textSticker.setText(text);

        textSticker.setTextColor(Color.WHITE);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        currentSticker = textSticker;
        stickerView.addSticker(textSticker);
        updateStickerIcons(true);

        // isBorder mirrors the last value passed to stickerView.setShowBorder, so setShowBorder is
        // called only when that value changes.
        if (!isBorder) {
            isBorder = true;
            stickerView.setShowBorder(true);
        }
    }

    /**
     * Font size given to a new TextEditorFragment when a text sticker is created from the dialog
     * or from an activity result.
     */
    private int defaultFontSize = 20;

    /**
     * The tag "ImageEditorFragment" is what showImageEditor, hideImageEditor, onOpacityPanelShown
     * and onAdjustTabSelected look up. The fragment reports style changes back through
     * setEditListener(this).
     */
    private void addEditorFragment(int fontSize) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        TextEditorFragment fragment = TextEditorFragment.newInstance(fontSize);
        fragment.setEditListener(this);
        trans.add(R.id.container_menu_setting_text, fragment, "ImageEditorFragment");
        trans.addToBackStack("ImageEditorFragment");
        trans.commit();
    }

    /**
     * An existing editor is only shown again, not rebuilt, so its controls are synced here from
     * the sticker. With a null sticker they are set to the new-sticker defaults: padding 0 and
     * opacity 255. A newly created editor starts from fontSize alone.
     */
    private void showImageEditor(int fontSize, TextSticker stickerTextEdit) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ImageEditorFragment");

        if (fragment instanceof TextEditorFragment) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            trans.show(fragment);
            trans.commit();

            if (stickerTextEdit != null) {
                ((TextEditorFragment) fragment).setPaddingProgress((int) stickerTextEdit.getLineSpacingExtra());
                ((TextEditorFragment) fragment).updateColorOpacity(stickerTextEdit.getAlpha());
                ((TextEditorFragment) fragment).setSizeProgress(stickerTextEdit.getTextSize());
            } else {
                ((TextEditorFragment) fragment).setPaddingProgress(0);
                ((TextEditorFragment) fragment).updateColorOpacity(255);
            }
        } else {
            addEditorFragment(fontSize);
        }
    }

    /**
     * Selecting a TextSticker opens the text editor. Any other sticker closes the text editor, hides the
     * bottom menu and opens the opacity menu instead.
     */
    private void onStickerSelected(Sticker sticker) {
        // A text sticker never keeps an opacity menu open, so one left from an image sticker is
        // popped here.
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            showImageEditor(textSticker.getTextSize(), textSticker);
            updateStickerIcons(true);
            currentSticker = sticker;

            if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
                getChildFragmentManager().popBackStack();
            }
            if (!isBorder) {
                isBorder = true;
                stickerView.setShowBorder(true);
            }
        } else {
            updateStickerIcons(false);
            // The bottom menu is made invisible while the opacity menu is up. Delete, save, sync
            // and background taps make it visible again.
            findViewById(R.id.view_menu_bottom).setVisibility(View.INVISIBLE);
            Fragment fragmentEditText = getChildFragmentManager().findFragmentByTag("ImageEditorFragment");
            if (fragmentEditText instanceof TextEditorFragment) {
                hideImageEditor();
            }
            selectSticker(sticker);
            if (!isBorder) {
                isBorder = true;
                stickerView.setShowBorder(true);
            }

        }
    }



    /**
     * The asset is decoded with AssetManager. Try-with-resources closes the stream even when
     * decoding throws. currentSticker is not changed here.
     */
    private void addAssetSticker(String assetPath) {
        Resources res = context.getResources();
        Drawable drawable = null;

        try (InputStream in = res.getAssets().open(assetPath)) {
            drawable = Drawable.createFromResourceStream(res, new TypedValue(), in, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerView.addSticker(new DrawableSticker(drawable));

        if (!isBorder) {
            isBorder = true;
            stickerView.setShowBorder(true);
        }
    }

    /**
     * Called by the sticker picker. An IconFragment open in the activity's containerFrag is popped
     * before the chosen asset is added.
     */
    @Override
    public void onStickerSelected(String stickerPath) {
        if (requireActivity().getSupportFragmentManager().findFragmentById(R.id.containerFrag) instanceof IconFragment) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
        addAssetSticker(stickerPath);
        updateStickerIcons(false);
    }

    /**
     * Hides rather than removes the editor, so the same instance and its state are reused by
     * showImageEditor. Without an editor it does nothing.
     */
    private void hideImageEditor() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ImageEditorFragment");
        if (fragment instanceof TextEditorFragment) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            trans.hide(fragment);
            trans.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button click turns off the layout-driven reload. Until the first click, each
        // layout pass loads the photo again.
        shouldLoadImage = false;
        switch (v.getId()) {
            case R.id.btn_back:
                requireActivity().onBackPressed();
                break;
            case R.id.button_adjust:
                // Each tool gets a fresh capture of the background as displayed, so it starts from
                // the current edited image. This fragment is the callback that receives the
                // result.
                replaceFragment(R.id.containerFrag, AdjustFragment.newInstance(this, captureBackground()), AdjustFragment.class.getSimpleName());
                AdHelper.onFeatureOpened();
                break;
            case R.id.button_filter:
                replaceFragment(R.id.containerFrag, FilterFragment.newInstance(captureBackground(), this), FilterFragment.class.getSimpleName());
                AdHelper.onFeatureOpened();
                break;
            case R.id.button_overlay:
                replaceFragment(R.id.containerFrag, OverlayFragment.newInstance(captureBackground(), this), OverlayFragment.class.getSimpleName());
                break;
            case R.id.button_edit:
                // Its result comes back through onEditSaved, which also rotates the stickers.
                replaceFragment(R.id.containerFrag, EditFragment.newInstance(null, this, captureBackground()), EditFragment.class.getSimpleName());
                AdHelper.onFeatureOpened();
                break;
            case R.id.button_text:
                showTextInputDialog("");
                break;
            case R.id.button_sticker:
                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                // The sticker picker goes into this fragment's own bottom container on the child
                // back stack, where handleBackPressed pops it. containerFrag is passed so the
                // picker can open its own pages there.
                trans.add(R.id.container_menu_bottom, StickerFragment.newInstance(null, this, R.id.containerFrag));
                trans.addToBackStack(StickerFragment.class.getSimpleName());
                trans.commit();
                break;

            case R.id.btn_save:
                // The border state is switched off before captureStickers runs, so the capture
                // reflects setShowBorder(false).
                if (isBorder) {
                    isBorder = false;
                    stickerView.setShowBorder(false);
                }
                if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
                    getChildFragmentManager().popBackStack();
                }
                findViewById(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                hideImageEditor();
                // Panels are closed first, so the bottom menu is restored. Then only stickerView
                // is rendered and handed to SaveImageTask with outputDir.
                new SaveImageTask(requireActivity(), captureStickers(), outputDir).execute();
                break;
            case R.id.btn_syn:
                // Only the positive button resets the work, through onSyncConfirm. The negative
                // button just dismisses the dialog.
                showConfirmDialog(getString(R.string.Confirm), getString(R.string.would_you_like), (dialog, which) -> onSyncConfirm(dialog, which),
                        getString(android.R.string.yes), (dialog, which) -> dialog.dismiss(), getString(android.R.string.no));
                break;
            case R.id.btn_repeat:
                // After a sync there is nothing to undo until a tool save clears isBackUp.
                if (isBackUp) {
                    return;
                }
                // Shows the snapshot taken before the last tool save. The cache is not cleared, so
                // a second press shows the same bitmap again.
                imageBg.setImageBitmap(BitmapCache.get("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE"));
                // Undoes what onEditSaved applied. For example, 90 is undone by −90, and 270,
                // which was applied as −90, is undone by +90. rotationDegree is then cleared so a
                // second press rotates nothing.
                if (rotationDegree != 0) {
                    for (int i = 0; i < stickerView.getStickerCount(); i++) {
                        Sticker sticker = stickerView.getSticker(i);
                        if (rotationDegree % 360 == 90) {
                            sticker.getMatrix().postRotate(-rotationDegree, pivotX, pivotY);
                        } else if (rotationDegree % 360 == 180) {
                            sticker.getMatrix().postRotate(-rotationDegree, pivotX, pivotY);
                        } else if (rotationDegree % 360 == -90) {
                            sticker.getMatrix().postRotate(-rotationDegree, pivotX, pivotY);
                        } else if (rotationDegree % 360 == -180) {
                            sticker.getMatrix().postRotate(-rotationDegree, pivotX, pivotY);
                        } else if (rotationDegree % 360 == 270) {
                            sticker.getMatrix().postRotate(90, pivotX, pivotY);
                        } else if (rotationDegree % 360 == -270) {
                            sticker.getMatrix().postRotate(-90, pivotX, pivotY);
                        }

                        stickerView.invalidate();
                    }
                    rotationDegree = 0;
                }
                break;
        }
    }

    /**
     * Starts true so the first layout loads the photo. onClick clears it.
     */
    private boolean shouldLoadImage = true;

    private void onLayoutReady() {
        if (shouldLoadImage) {
            loadImageAsync();
        }
    }

    private Bitmap loadImage() {
        // Returns null without touching currentBitmap when the argument is absent. A missing file
        // also leaves currentBitmap as it was.
        String photoPath = getArguments().getString("PHOTO_PATH");
        if (photoPath == null) return null;
        File file = new File(photoPath);

        if (file.exists()) {
            int[] screenSize = ScreenUtil.getScreenSize((EditImageActivity) this.context);
            int screenWidth = screenSize[0];
            View menuContainerBottom = findViewById(R.id.container_fragment_thug_life);
            int containerBottomHeight = menuContainerBottom.getHeight();

            int menuBottomHeight = findViewById(R.id.menu_top).getHeight();
            int containerMenuBottomHeight = findViewById(R.id.container_menu_bottom).getHeight();
            BitmapLoader loader = new BitmapLoader(getActivity());
            int imageHeight = ScreenUtil.getScreenSize((EditImageActivity) this.context)[1];
            // The bitmap is requested at screen width by screen height. The view heights read
            // above are not used in this request.
            currentBitmap = loader.loadBitmap(photoPath, screenWidth, imageHeight);
        }
        return currentBitmap;
    }


    /**
     * A tap on the photo always passes false to stickerView.setShowBorder and closes the opacity
     * menu and text editor.
     */
    private void onBackgroundClick(View v) {
        if (isBorder) {
            isBorder = false;
        }
        // Unlike the add and select paths, this call is made even when isBorder was already false.
        stickerView.setShowBorder(false);

        if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
            getChildFragmentManager().popBackStack();
        }
        findViewById(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
        hideImageEditor();
    }

    /**
     * An empty defText adds a new sticker. Any other value edits currentSticker, which must then
     * be a TextSticker. The cursor is placed after the preset text.
     */
    private void showTextInputDialog(String defText) {
        // The cursor goes after the preset text, so the user can keep typing. defText is passed on
        // to onTextDialogOk, which uses it to choose between adding and editing.
        View inflatedDialogView = View.inflate(requireContext(), R.layout.dialog_text_input, null);
        EditText editText = inflatedDialogView.findViewById(R.id.edit_text);
        editText.setText(defText);
        editText.setSelection(defText.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle);
        builder.setTitle(R.string.enter_text);
        builder.setView(inflatedDialogView);
        // The dialog is not cancelable, so only OK or Cancel closes it. The keyboard is asked to
        // appear as soon as it shows.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onTextDialogOk(editText, defText, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Syncs the editor's opacity control with the selected sticker. When an editor exists,
     * currentSticker must not be null.
     */
    @Override
    public void onOpacityPanelShown() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("ImageEditorFragment");
        if (fragment instanceof TextEditorFragment) {
            ((TextEditorFragment) fragment).updateColorOpacity(currentSticker.getAlpha());
        }
    }

    /**
     * Precondition: an editor tagged "ImageEditorFragment" exists and currentSticker is a
     * TextSticker. Its line spacing and size are copied into the editor's controls.
     */
    @Override
    public void onAdjustTabSelected() {
        ((TextEditorFragment) getChildFragmentManager().findFragmentByTag("ImageEditorFragment"))
                .setPaddingProgress((int) ((TextSticker) currentSticker).getLineSpacingExtra());
        ((TextEditorFragment) getChildFragmentManager().findFragmentByTag("ImageEditorFragment"))
                .setSizeProgress(((TextSticker) currentSticker).getTextSize());
    }

    private void showConfirmDialog(String title, String message,
                                   DialogInterface.OnClickListener positiveClickListener, String positiveText, DialogInterface.OnClickListener negativeClickListener, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveClickListener);
        builder.setNegativeButton(negativeText, negativeClickListener);
        builder.show();
    }

    /**
     * Removes every sticker and restores the photo as first loaded, when there is one. isBackUp
     * turns true, so repeat cannot bring back an older snapshot.
     */
    private void onSyncConfirm(DialogInterface dialog, int which) {
        isBackUp = true;
        stickerView.removeAllStickers();

        if (currentBitmap != null) {
            imageBg.setImageBitmap(currentBitmap);
        }

        if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
            getChildFragmentManager().popBackStack();
        }

        findViewById(R.id.view_menu_bottom).setVisibility(View.VISIBLE);

        hideImageEditor();
    }

    private void onTextDialogOk(EditText editText, String defText, DialogInterface dialog, int which) {
        // Input is trimmed, so "  hi " becomes "hi", and whitespace-only input counts as empty.
        // Empty input shows a toast, and the dialog still closes.
        String inputText = editText.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            Toast.makeText(requireActivity(), R.string.must_no_be_empty, Toast.LENGTH_SHORT).show();
        } else {
            // An empty defText means the dialog was opened from button_text. A preset text means
            // it came from onTap and edits currentSticker.
            if (defText.isEmpty()) {
                addTextSticker(inputText);

                showImageEditor(defaultFontSize, null);
            } else {
                ((TextSticker) currentSticker).setText(inputText);
                ((TextSticker) currentSticker).resizeText();
            }
        }
        dialog.dismiss();
    }

    /**
     * Moves apply only to a text sticker, and position is ignored. postTranslate works in view
     * coordinates after the sticker's rotation, so up is screen-up.
     */
    @Override
    public void onMoveUp(int position) {
        if (currentSticker instanceof TextSticker) {
            // moveUpStep is −5, and screen y grows downward, so the sticker rises 5 px.
            currentSticker.getMatrix().postTranslate(0, moveUpStep);
            stickerView.invalidate();
        }
    }


    @Override
    public void onMoveDown(int position) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(0, moveDownStep);
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateRight(int position) {
        // On Android's y-down canvas, a positive angle turns the sticker clockwise.
        if (currentSticker instanceof TextSticker) {
            // Rotates by rotateStep degrees, 5, around the point returned by getMappedCenterPoint().
            currentSticker.getMatrix().postRotate(rotateStep,
                    currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveRight(int position) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(moveRightStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomOut(int position) {
        if (currentSticker instanceof TextSticker) {
            // Scales by 0.9 around getMappedCenterPoint(). A zoom out followed by a zoom in gives 0.9 × 1.1 = 0.99,
            // not the original size.
            currentSticker.getMatrix().postScale(0.9f, 0.9f,
                    currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveLeft(int position) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(moveLeftStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateLeft(int position) {
        if (currentSticker instanceof TextSticker) {
            // rotateBackStep is −5, which undoes exactly one onRotateRight around the same centre.
            currentSticker.getMatrix().postRotate(rotateBackStep,
                    currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomIn(int position) {
        if (currentSticker instanceof TextSticker) {
            // Scales by 1.1 around the sticker's mapped centre, so the centre stays in place.
            currentSticker.getMatrix().postScale(1.1f, 1.1f,
                    currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    /**
     * Without "EXTRA_STATUS_TEXT_EDIT", "EXTRA_TEXT_INPUTED" is expected and a non-empty value
     * adds a new sticker. With it, the text of currentSticker, which must be a TextSticker, is
     * replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getStringExtra("EXTRA_STATUS_TEXT_EDIT") == null) {
                if (!data.getStringExtra("EXTRA_TEXT_INPUTED").equals("")) {
                    addTextSticker(data.getStringExtra("EXTRA_TEXT_INPUTED"));
                    showImageEditor(defaultFontSize, null);
                }
            } else {
                ((TextSticker) currentSticker).setText(data.getStringExtra("EXTRA_STATUS_TEXT_EDIT"));
                ((TextSticker) currentSticker).resizeText();
            }
        }
    }

    /**
     * Same undo snapshot and reset as onBitmapSaved, here for the result of the adjust tool.
     */
    @Override
    public void onSave(Bitmap bitmap) {
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", captureBackground());
        imageBg.setImageBitmap(bitmap);
        rotationDegree = 0;
        isBackUp = false;
    }

    /**
     * Same undo snapshot and reset as onBitmapSaved, here for the result of the filter tool.
     */
    @Override
    public void onFilterSaved(Bitmap bitmap) {
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", captureBackground());
        imageBg.setImageBitmap(bitmap);
        rotationDegree = 0;
        isBackUp = false;
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        // resizeText runs after the typeface change because a new font changes the text bounds.
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTypeface(typeface);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onOpacityChanged(int opacity) {
        // Unlike setStickerOpacity, this editor path changes only a text sticker.
        if (currentSticker instanceof TextSticker) {
            currentSticker.setAlpha(opacity);
            stickerView.invalidate();
        }
    }



    @Override
    public void onTextColorChanged(int color) {
        // The sticker's current alpha is passed back to setAlpha after the new color, so the
        // opacity already set is applied again.
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextColor(color);
            currentSticker.setAlpha(currentSticker.getAlpha());
            stickerView.invalidate();
        }
    }

    @Override
    public void onTextSizeChanged(int size) {
        // No resizeText here, unlike the typeface, align and padding callbacks.
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextSize(size);
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignCenter() {
        // Each alignment is followed by resizeText so the sticker bounds follow the re-laid text.
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignLeft() {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_NORMAL);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignRight() {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }



    @Override
    public void onTextChanged(String text) {
        // Updates the text without resizeText.
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setText(text);
            stickerView.invalidate();
        }
    }

    @Override
    public void onPaddingChanged(int progress) {
        if (currentSticker instanceof TextSticker) {
            String text = ((TextSticker) currentSticker).getText();
            // split drops trailing empty pieces, so "a\nb" gives 2 lines but "a\n" gives 1.
            int lineCount = 1;
            if (text.contains("\n")) {
                String[] lines = text.split("\n");
                lineCount = lines.length;
            }
            TextPaint textPaint = ((TextSticker) currentSticker).getTextPaint();
            String textLine = "aaa";
            Rect bounds = new Rect();
            // Line height is measured from the first two glyphs of "aaa", so it is the height of a
            // lowercase letter, not the full font height.
            textPaint.getTextBounds(textLine, 0, 2, bounds);
            float lineHeight = bounds.height();
            // For example, getHeight() = 100, two lines and a lineHeight of 20 give (100 − 40) / 3 = 20.
            float padding = ((currentSticker.getHeight()) - (lineCount * lineHeight)) * 1.0f / (lineCount + 1);

            // minTextGap only grows and is never reset. It is shared by all stickers, so the
            // largest gap measured so far is the limit.
            if (minTextGap < padding) {
                minTextGap = padding;
            }
            // A progress at or above that limit is ignored. Below it, the spacing is 80% of
            // progress. For example, progress 25 sets line spacing 20.0 with multiplier 1.0.
            if (progress >= minTextGap) {
                return;
            }
            float snapPadding = (progress * 80 / 100.0f);
            ((TextSticker) currentSticker).setLineSpacing(snapPadding, 1.0f);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    /**
     * Largest padding computed by onPaddingChanged. It starts at 0.
     */
    private float minTextGap = 0;


    @Override
    public void onDismiss() {}


    /**
     * The menu starts from this sticker's alpha, but slider changes go to setStickerOpacity, which
     * acts on currentSticker. selectSticker therefore sets currentSticker before calling this.
     */
    public void showOpacityMenu(Sticker sticker) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // The opacity menu goes on the back stack under its class name. The OpacityFragment checks
        // followed by popBackStack elsewhere rely on this.
        trans.setCustomAnimations(R.anim.menu_up, R.anim.menu_down,R.anim.menu_pop_enter, R.anim.menu_pop_exit);
        OpacityFragment f = new OpacityFragment();
        f.setOpacity(sticker.getAlpha());
        f.setListener(this::setStickerOpacity);
        // replace swaps out the bottom menu content. The back-stack entry lets popBackStack bring
        // the previous content back.
        trans.replace(R.id.container_menu_bottom, f);
        trans.addToBackStack(OpacityFragment.class.getSimpleName());
        trans.commit();
    }


    /**
     * Step sizes per tap: degrees for rotation and view pixels for moves. Negative values move up
     * or left or rotate anticlockwise.
     */
    private float rotateStep = 5;
    private float rotateBackStep = -5;
    private float moveUpStep = -5;
    private float moveLeftStep = -5;
    private float moveRightStep = 5;
    private float moveDownStep = 5;


    /**
     * The opacity menu's listener. It works on any sticker type and does nothing while
     * currentSticker is null.
     */
    public void setStickerOpacity(int opacity) {
        if (currentSticker != null) {
            currentSticker.setAlpha(opacity);
            stickerView.invalidate();
        }
    }

    /**
     * With a sticker or opacity menu in the bottom container, back calls popBackStack. Otherwise an open
     * text editor panel closes first, then the editor is hidden. The editor exits only when the text
     * editor is hidden or there is no text editor.
     */
    public void handleBackPressed() {
        Fragment bottomFragment = getChildFragmentManager().findFragmentById(R.id.container_menu_bottom);
        Fragment settingFragment = getChildFragmentManager().findFragmentById(R.id.container_menu_setting_text);
        // A sticker picker or opacity menu in the bottom container is always closed first, before
        // the text editor is considered.
        if (!(bottomFragment instanceof StickerFragment) && !(bottomFragment instanceof OpacityFragment)) {
            if (settingFragment instanceof TextEditorFragment) {
                TextEditorFragment textEditor = (TextEditorFragment) settingFragment;
                // A selected color tab wins: the first back press only returns to the style tab.
                if (textEditor.isColorTabSelected()) {
                    textEditor.showStyleTab();
                    return;
                }
                if (settingFragment.isHidden()) {
                    ((EditImageActivity) requireActivity()).showExitDialog();
                } else {
                    FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                    trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    trans.hide(settingFragment);
                    trans.commit();
                }
            } else {
                ((EditImageActivity) requireActivity()).showExitDialog();
            }
        } else {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onTap() {
        showTextInputDialog(((TextSticker) currentSticker).getText());
    }

    /**
     * An opacity menu already showing is closed first, so the new one is built with this sticker's
     * getAlpha() value.
     */
    private void selectSticker(Sticker sticker) {
        if (getChildFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof OpacityFragment) {
            getChildFragmentManager().popBackStack();
        }
        // currentSticker is set before showOpacityMenu so the menu's listener changes this
        // sticker.
        currentSticker = sticker;
        showOpacityMenu(sticker);
    }



    /**
     * Starts true, so the first add or select does not call setShowBorder(true). Save and
     * background taps set it false.
     */
    private boolean isBorder = true;

    private Bitmap captureBackground() {
        // Renders imageBg at its current size. The view must already be laid out, because
        // Bitmap.createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(imageBg.getWidth(), imageBg.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imageBg.draw(canvas);
        return bitmap;
    }

    private Bitmap captureStickers() {
        // Renders stickerView alone at its own size. The border is already off when btn_save calls
        // this.
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        stickerView.draw(canvas);
        return bitmap;
    }

    /**
     * Each icon gets its own BitmapStickerIcon with the int passed alongside its drawable. editIcon
     * routes to this fragment through StickerTapAdapter.
     */
    private void initStickerIcons() {
        deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(requireContext(), R.drawable.icon_delete), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        resizeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(requireContext(), R.drawable.icon_resize), 3);
        resizeIcon.setIconEvent(new ZoomIconEvent());
        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(requireContext(), R.drawable.icon_flip), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(requireContext(), R.drawable.icon_edit), 2);
        // The edit icon's event is a StickerTapAdapter that forwards taps to onTap. The other
        // three icons use the library's delete, zoom and flip events.
        StickerTapAdapter stickerTapAdapter = new StickerTapAdapter();
        stickerTapAdapter.setTapListener(this);
        editIcon.setIconEvent(stickerTapAdapter);
    }

}
