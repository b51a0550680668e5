/*
 * Drives the photo editor end to end under Robolectric. Each test writes a two-colour PNG, opens
 * the activity on it through the "PHOTO_PATH" extra, clicks views by id, and then reads back the
 * shown bitmap, the sticker view and the activity's result. The helpers idle the main looper after
 * acting, so fragment transactions and posted work finish before the next assertion. Steps that
 * finish later are waited for with Await.until instead. Tools open as fragments in
 * R.id.containerFrag, so many checks look at which fragment sits there.
 */
package com.bramerel.videomaker.app.editphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.IdRes;
import com.bramerel.videomaker.app.Await;
import com.bramerel.videomaker.app.editphoto.adjust.PhotoEditFragment;
import com.videomaker.photoslideshow.musicvideo.R;
import com.google.android.material.tabs.TabLayout;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Bitmap pixel reads and writes real, which the colour checks on the
 * saved and shown photos depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditImageActivity activity;
    /**
     * Kept so the recreation test can rebuild the same activity and then read the new instance.
     */
    private ActivityController<EditImageActivity> controller;

    /** Opens the editor on a 200x150 photo, red on the left half and blue on the right. */
    private void open() throws Exception {
        // Erasing the whole bitmap to blue and then overwriting columns 0 to 99 leaves an exact
        // split at x = 100, so any x below 100 reads red.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 150; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pure red and blue survive the round trip through the file.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("PHOTO_PATH", file.getPath());
        controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        activity = controller.get();
        // The loading layout turning GONE marks the end of decoding; before that the image view
        // holds no photo.
        Await.until("the photo is shown", () -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks often post fragment transactions or handler work, and idling runs that work
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A childId of 0 clicks the row itself; any other id clicks that child inside the row.
     */
    private void clickItem(int listId, int position, int childId) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling and idling lay out and bind the row, because findViewHolderForAdapterPosition
        // gives no holder for a position that has not been laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the latest dialog; the cast requires an appcompat
     * AlertDialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_bg)).getDrawable()).getBitmap();
    }

    private StickerView stickers() {
        return activity.findViewById(R.id.sticker_view);
    }

    /**
     * Leaves exactly two stickers: a text one made through the input dialog, and the first image
     * of the fourth sticker category.
     */
    private void addStickers() {
        click(R.id.button_text);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText("Hello");
        confirm();
        click(R.id.button_sticker);
        clickItem(R.id.sticker_rview, 3, R.id.btn_icon_sticker);
        clickItem(R.id.rv_sticker, 0, R.id.img_icon);
        assertEquals(2, stickers().getStickerCount());
    }

    @Test
    public void savedPhotoCarriesItsStickersBackToTheCaller() throws Exception {
        open();
        addStickers();

        click(R.id.btn_save);
        Await.until("the photo is saved", () -> activity.isFinishing());

        // A successful save finishes with result code 412 and returns the saved file's path under
        // the same "PHOTO_PATH" key.
        assertEquals(412, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("PHOTO_PATH");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image is as wide as the sticker view.
        assertEquals(stickers().getWidth(), saved.getWidth());
        // Each flag is OR-ed over every pixel, so one match anywhere is enough. The sticker check
        // excludes the other layers: pure red fails red < 220, white fails blue < 90, and pure
        // blue fails green > 150.
        boolean red = false, stickerColour = false, white = false;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int c = saved.getPixel(x, y);
                red |= Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
                white |= Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230;
                stickerColour |= Color.green(c) > 150 && Color.blue(c) < 90 && Color.red(c) < 220;
            }
        }
        assertTrue("the photo", red);
        assertTrue("the text sticker", white);
        assertTrue("the image sticker", stickerColour);
    }

    @Test
    public void rotationIsUndoneAndACropToSquareIsSquare() throws Exception {
        open();
        click(R.id.button_edit);
        // A left quarter turn followed by a save of the edit tool must turn the 200x150 landscape
        // photo portrait.
        click(R.id.btn_rotate_left);
        click(R.id.btn_edit_save);
        Bitmap rotated = shown();
        assertTrue("portrait after a quarter turn", rotated.getHeight() > rotated.getWidth());

        // btn_repeat undoes the turn. A half-turned copy would also be landscape, but it would
        // read blue a quarter of the way across, so the red pixel proves the original orientation
        // is back.
        click(R.id.btn_repeat);
        Bitmap undone = shown();
        assertTrue(undone.getWidth() > undone.getHeight());
        assertEquals(Color.RED, undone.getPixel(undone.getWidth() / 4, undone.getHeight() / 2));

        click(R.id.button_edit);
        click(R.id.btn_crop);
        // button1_1 picks a square crop. The crop is committed through the toolbar menu, which
        // bypasses click, so the looper is idled by hand before btn_edit_save closes the tool.
        click(R.id.button1_1);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_edit_save);
        assertEquals(shown().getWidth(), shown().getHeight());
    }

    @Test
    public void resetRemovesStickersAndBackClosesTheMenuThenAsksBeforeLeaving() throws Exception {
        open();
        addStickers();
        click(R.id.btn_syn);
        confirm();
        assertEquals(0, stickers().getStickerCount());

        // The first back press removes only the sticker menu, which lives in the child fragment
        // manager of the containerFrag fragment.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("back closes the sticker menu first", activity.getSupportFragmentManager()
                .findFragmentById(R.id.containerFrag).getChildFragmentManager().findFragmentById(R.id.container_menu_bottom));
        // The second back press shows a leave dialog. The activity keeps running until that dialog
        // is confirmed.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void textToolsAndStickerOpacityReachTheirSticker() throws Exception {
        open();
        click(R.id.button_text);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Hi");
        confirm();
        Sticker text = stickers().getSticker(0);
        float[] before = new float[9];
        text.getMatrix().getValues(before);
        ((TabLayout) activity.findViewById(R.id.tablayout_text_editor)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(R.id.recyclerview, 7, 0);
        float[] zoomed = new float[9];
        text.getMatrix().getValues(zoomed);
        assertEquals(before[Matrix.MSCALE_X] * 1.1f, zoomed[Matrix.MSCALE_X], 1e-4);

        click(R.id.button_sticker);
        clickItem(R.id.sticker_rview, 3, R.id.btn_icon_sticker);
        clickItem(R.id.rv_sticker, 0, R.id.img_icon);
        Sticker image = stickers().getSticker(1);
        PointF centre = image.getMappedCenterPoint();
        // A down and an up at the image sticker's mapped centre tap it, making it the sticker the
        // opacity bar acts on.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            stickers().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, centre.x, centre.y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar opacity = activity.findViewById(R.id.btn_seek_bar);
        // The listener is called directly with fromUser set to true. Progress 70 is expected to
        // set only the tapped sticker's alpha, to 100, leaving the text sticker at 255.
        shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 70, true);
        assertEquals(100, image.getAlpha());
        assertEquals(255, text.getAlpha());
    }

    private Object topTool() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerFrag);
    }

    @Test
    public void gpuToolsOpenWithoutGlAndHandTheirResultBack() throws Exception {
        open();
        click(R.id.button_adjust);
        click(R.id.img_contrast);
        SeekBar bar = activity.findViewById(R.id.adjust_seekbar);
        // The adjust tool hands its result back later, so the test waits for the edit fragment to
        // return before reading the photo.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Await.until("the adjusted photo is back", () -> topTool() instanceof PhotoEditFragment);
        Bitmap adjusted = shown();

        click(R.id.button_filter);
        // These ids come from the filter library's IdRes. Unlike adjust, applying a filter brings
        // the edit fragment back right after the click, with the width kept.
        clickItem(IdRes.recyclerView, 0, IdRes.groupIcon);
        clickItem(IdRes.recyclerView, 1, IdRes.borderImage);
        click(IdRes.applyButton);
        assertTrue(topTool() instanceof PhotoEditFragment);
        assertEquals(adjusted.getWidth(), shown().getWidth());

        click(R.id.button_overlay);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.overlay_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void recreatedEditorKeepsOneEditScreenAndAnOpenToolClosesItself() throws Exception {
        open();
        click(R.id.button_adjust);
        // Recreating with the adjust tool open must leave a single edit fragment and one back
        // stack entry.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoEditFragment).count());
        assertTrue("the adjust tool, without its photo and caller, has closed", topTool() instanceof PhotoEditFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        click(R.id.button_edit);
        // The same check is repeated with the crop tool open inside the edit tool.
        click(R.id.btn_crop);
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the edit and crop tools have closed", topTool() instanceof PhotoEditFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
