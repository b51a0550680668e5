/*
 * Lets the user turn a list of photo paths into a slideshow video: it previews the result on a GL
 * view, offers tool panels for transition, filter, music, duration, overlay, aspect ratio and
 * photos, and exports an MP4. The photo paths come from the fragment arguments. The preview is
 * first built on the GL view's first layout, which sizes one source per photo to that view. Photo,
 * transition and ratio changes rebuild the sources through rebuildPreview, while music and
 * duration changes rebuild only the timeline in rebuildPlayer. Export builds its own sources,
 * timeline and renderer at the output resolution, records the saved video and opens
 * VideoSavedFragment.
 */
package com.bramerel.videomaker.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.a.b_2;
import c.e.a.c_2;
import c.e.a.k.a_2;
import c.e.a.l.i;

import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.db.VideoRepository;
import com.bramerel.videomaker.app.editphoto.EditImageActivity;
import com.bramerel.videomaker.app.filter.EffectItem;
import com.bramerel.videomaker.app.filter.FilterOption;
import com.bramerel.videomaker.app.media.AdHelper;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.media.UriPathResolver;
import com.bramerel.videomaker.app.ui.adapters.DurationAdapter;
import com.bramerel.videomaker.app.ui.adapters.FilterAdapter;
import com.bramerel.videomaker.app.ui.adapters.OverlayAdapter;
import com.bramerel.videomaker.app.ui.adapters.PhotoAdapter;
import com.bramerel.videomaker.app.ui.adapters.ToolMenuAdapter;
import com.bramerel.videomaker.app.ui.adapters.TransitionAdapter;
import com.bramerel.videomaker.render.GLTextureView;
import com.bramerel.videomaker.render.PreviewRenderer;
import com.bramerel.videomaker.render.SlideRenderer;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is the screen where is composing the photos into a video. In here, you
 * can edit more about video like music, duration, transition,... and then save
 * your video.
 */
public class EditorFragment extends BackNavFragment implements a_2.a_3, View.OnClickListener, ToolMenuAdapter.OnToolSelectedListener, TransitionAdapter.OnTransitionSelectedListener {
    /**
     * Current preview timeline. It is replaced by startPlayer, rebuildPreview and rebuildPlayer,
     * and read by o() and the export callback. rebuildPlayer builds its next timeline from this
     * one, so it must be non-null before rebuildPlayer runs.
     */
    private c.e.a.a_2<c.e.a.h.f_2> timeline;
    private c_2 player;
    private String musicPath;
    /**
     * Passed to b_2.c with every timeline built here. onDurationSelected sets it from whole
     * seconds, so 5 becomes 5000; it starts at 3000.
     */
    private int durationMs = 3000;
    /**
     * Matches the default Random item, which is the only transition item built with the extra true
     * argument in setupTransitions.
     */
    private b_2.b_3 transitionType = b_2.b_3.RANDOM;
    // data
    private ArrayList<String> photoPaths;
    // view
    private View previewContainer;
    private GLTextureView glPreview;
    private ProgressBar progressBar;
    // render
    private SlideRenderer renderer;
    // dialog
    private ExportingDialogFragment exportDialog;
    /**
     * Cleared when an export starts and set in the exporter's finish callback. onResume reads it
     * to close an exporting dialog that was left open while the screen was not resumed.
     */
    private boolean exportPending = false;
    // preview size
    private float aspectRatio = 16f / 9f;
    private TextView ratio16x9Text;
    private TextView ratio4x3Text;
    private TextView ratio11Text;
    /**
     * Width of the GL view taken on its first layout. setAspectRatio derives non-square sizes from
     * it, so leaving 1:1 goes back to the original width rather than the square one.
     */
    private int previewWidth;
    // music
    private TextView musicNameText;
    private View removeMusicButton;
    /**
     * Drawable id of the chosen overlay, where zero means none. Each caller of applyOverlay, and
     * the export, checks that it is above zero before decoding.
     */
    private int overlayResId = 0;
    /**
     * Overlay opacity, kept between 0.20 and 1.00 by the seek bar mapping in setupOverlay. It is
     * reused when the overlay is applied again after a rebuild and for export.
     */
    private float overlayAlpha = 1.0f;
    // player controls
    private TextView durationText;
    private TextView totalDurationText;
    private SeekBar durationSeekBar;
    private ImageView playPauseButton;
    private PhotoAdapter photoAdapter;
    /**
     * Tool panels indexed by tool menu position. currentSection is the index of the panel last
     * shown, and onToolSelected hides that panel before showing the new one.
     */
    private View[] sections;
    private int currentSection = 0;
    /**
     * Position in photoPaths remembered by openPhotoEditor, because the editor's result arrives
     * later in onActivityResult, which replaces the path at this index.
     */
    private int editingPhotoIndex = 0;
    // layout views
    private View musicLayout;
    private RecyclerView durationList;
    private RecyclerView photoList;
    private View editPhotoLayout;
    private RecyclerView transitionList;
    private RecyclerView filterList;
    private View overlayLayout;
    private SeekBar overlaySeekBar;
    private View ratioLayout;
    /**
     * Set true in onResume and false in onStop, so it stays true between onPause and onStop. The
     * export callback uses it to choose between commit and commitAllowingStateLoss, and to decide
     * whether to dismiss the dialog itself.
     */
    private boolean isResumed;

    /**
     * Callback from MusicSelectFragment. It shows the remove button so the user can go back to the
     * default track, then rebuilds playback, which passes musicPath to player.w a second time.
     */
    private void onMusicPicked(String musicPath, String musicName) {
        removeMusicButton.setVisibility(View.VISIBLE);
        this.musicPath = musicPath;
        musicNameText.setText(musicName);
        player.w(this.musicPath);
        rebuildPlayer();
    }

    /**
     * Appends to the list rather than replacing it. SelectPhotoFragment was given the current
     * count in pickPhotos, and the preview is rebuilt because every source is made from
     * photoPaths.
     */
    private void onPhotosAdded(ArrayList<String> photoPaths) {
        this.photoPaths.addAll(photoPaths);
        photoAdapter.notifyDataSetChanged();
        rebuildPreview();
    }

    /**
     * Clears and refills the same list object rather than assigning a new one, then notifies the
     * adapter and rebuilds the preview in the new order.
     */
    private void onPhotosReplaced(List<String> photoPaths) {
        this.photoPaths.clear();
        this.photoPaths.addAll(photoPaths);
        photoAdapter.notifyDataSetChanged();
        rebuildPreview();
    }

    /**
     * The temp folder is cleared only on confirmed exit; it also holds the default music file
     * looked up in onViewCreated.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        MediaHelper.clearTempFolder();
        // Calls the base navigateBack directly. This class overrides navigateBack to show the
        // confirmation dialog, so calling the override here would only show that dialog again.
        super.navigateBack();
        AdHelper.showInterstitialIfDue();
    }

    private void onFilterChosen(FilterOption effect) {
        renderer.setFilter(effect.createFilter());
    }

    private void onOverlayChosen(int overlayResId) {
        this.overlayResId = overlayResId;
        // Any id above zero decodes the drawable at the current preview size with the current
        // opacity and shows the opacity bar. Zero clears the overlay with opacity 1 and hides the
        // bar.
        if (overlayResId > 0) {
            applyOverlay(glPreview.getWidth(), glPreview.getHeight(), overlayAlpha);
            overlaySeekBar.setVisibility(View.VISIBLE);
        } else {
            renderer.setOverlay(null, 1);
            overlaySeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through the overridden navigateBack, so the toolbar back arrow also asks for
     * confirmation before leaving.
     */
    private void onBackClicked(View v) {
        navigateBack();
    }

    private boolean onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_save:
                showExportDialog();
                break;
        }

        return false;
    }

    /**
     * Uses g() to choose between j() and A(). The button icon is not changed here; the x() and
     * f0() callbacks change it.
     */
    private void onPlayPauseClick(View v) {
        if (player.g()) {
            player.j();
        } else {
            player.A();
        }
    }

    /**
     * Converts seconds to milliseconds, so 4 becomes 4000. Only the player is rebuilt, and it
     * reuses the sources of the current timeline instead of reloading photoPaths.
     */
    private void onDurationSelected(int seconds) {
        durationMs = seconds * 1000;
        rebuildPlayer();
    }

    private void openPhotoEditor(int index) {
        player.j();
        editingPhotoIndex = index;
        Intent intent = new Intent(getContext(), EditImageActivity.class);
        String path = photoPaths.get(index);
        intent.putExtra("PHOTO_PATH", path);
        // Request code 123 is the one onActivityResult handles for this editor. It accepts only
        // result code 412 and reads the new path from the PHOTO_PATH extra.
        startActivityForResult(intent, 123);
        AdHelper.showInterstitialIfDue();
    }

    /**
     * Each export button passes a fixed output height. exportVideo derives the width from
     * aspectRatio, and the chooser dialog is dismissed only after the export has been started.
     */
    private void exportAt1080(Dialog dialog, View v) {
        exportVideo(1080);
        dialog.dismiss();
    }

    private void exportAt480(Dialog dialog, View v) {
        exportVideo(480);
        dialog.dismiss();
    }

    private void exportAt720(Dialog dialog, View v) {
        exportVideo(720);
        dialog.dismiss();
    }

    /**
     * The paths are stored under IMAGE_PATHS, which onViewCreated reads back.
     */
    public static EditorFragment newInstance(ArrayList<String> imagePaths) {
        Bundle args = new Bundle();
        args.putStringArrayList("IMAGE_PATHS", imagePaths);

        EditorFragment fragment = new EditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls player.j() and pauses the GL view while the screen is not in front. onResume
        // resumes the GL view without calling the player.
        player.j();
        glPreview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // the export may have finished while this screen was not resumed
        if (exportPending) {
            // The export callback dismisses the dialog itself only while isResumed is true. This
            // closes a dialog left behind in the other case, checking isAdded first.
            if (exportDialog != null && exportDialog.isAdded()) {
                exportDialog.dismiss();
            }
        }
        glPreview.onResume();
    }

    @Override
    public void onStop() {
        isResumed = false;
        super.onStop();
    }

    private void pickMusic() {
        player.j();
        // The chosen track comes back through this lambda rather than through onActivityResult,
        // and is handled by onMusicPicked.
        MusicSelectFragment fragment = MusicSelectFragment.newInstance((musicPath, musicName) -> onMusicPicked(musicPath, musicName));
        showPage(fragment);
        AdHelper.showInterstitialIfDue();
    }

    private void pickPhotos() {
        player.j();
        // Passes the current photo count together with the callback. The chosen paths are appended
        // by onPhotosAdded.
        SelectPhotoFragment fragment = SelectPhotoFragment.newInstance(photoPaths.size(), newPhotoPaths -> onPhotosAdded(newPhotoPaths));
        showPage(fragment);
        AdHelper.showInterstitialIfDue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get photo paths
        photoPaths = getArguments().getStringArrayList("IMAGE_PATHS");
        // music
        File file = new File(MediaHelper.getTempDirectory(), "music_default.mp3");
        // The default track is used only if the file exists; otherwise musicPath stays null until
        // the user picks a track.
        if (file.exists()) {
            musicPath = file.getAbsolutePath();
        }

        // Order matters. photoPaths is read first because bindViews hands it to PhotoAdapter, and
        // setupPlayer needs the glPreview that bindViews finds. The sections array below needs the
        // views assigned by bindViews, setupFilters, setupTransitions and setupOverlay, or it
        // would hold nulls.
        bindViews(view);
        setupFilters(view);
        setupTransitions(view);
        setupOverlay(view);
        setupPlayer();

        // Array indices are the tool menu positions used by onToolSelected: 0 transitions, 1
        // filters, 2 music, 3 duration, 4 overlay, 5 ratio, 6 photo editing.
        sections = new View[]{
                transitionList,
                filterList,
                musicLayout,
                durationList,
                overlayLayout,
                ratioLayout,
                editPhotoLayout,
        };
    }

    /**
     * Resizes the GL view to the chosen ratio and rebuilds the preview once the new size has been
     * laid out. Choosing the current ratio returns early; onClick passes the same float literals
     * each time, so the exact comparison matches.
     */
    private void setAspectRatio(float newValue) {
        if (aspectRatio == newValue) return;
        player.j();
        player.n();
        aspectRatio = newValue;
        // set view size
        int width, height;
        // A square preview uses the container's height for both sides. Other ratios keep
        // previewWidth and divide by the ratio: 1080 wide gives 1080 / 1.333 = 810 high at 4:3,
        // and 607 after truncation at 16:9.
        if (newValue == 1) {
            width = previewContainer.getHeight();
            height = width;
        } else {
            width = previewWidth;
            height = (int) (width / newValue);
        }
        ViewGroup.LayoutParams layoutParams = glPreview.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        glPreview.setLayoutParams(layoutParams);
        // recreate timeline
        glPreview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once after the new size is applied, so rebuildPreview reads the new width
                // and height. The listener removes itself so that later layouts do not rebuild
                // again.
                rebuildPreview();
                glPreview.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void reorderPhotos() {
        player.j();
        // The reordered list comes back through this lambda and replaces the contents of
        // photoPaths in onPhotosReplaced.
        SortPhotoFragment fragment = SortPhotoFragment.newInstance(photoPaths, newPhotos -> onPhotosReplaced(newPhotos));
        showPage(fragment);
        AdHelper.showInterstitialIfDue();
    }

    /**
     * The new timeline is built from timeline.f() of the current timeline rather than from
     * photoPaths, together with the current transition and duration. Music and the prepare
     * callback are set again before k(). Unlike rebuildPreview, it neither applies the overlay
     * again nor shows the progress bar.
     */
    private void rebuildPlayer() {
        // destroy player
        player.B();
        // create timeline
        timeline = b_2.c(timeline.f(), transitionType, durationMs);
        // set timeline again
        player.s(timeline);
        player.w(musicPath);
        // init composer
        player.y(new c_2.f_2() {
            @Override
            public void a(c_2 composer) {
                c.e.a.l.f_2.c("onPrepare", "onPrepare error");
            }

            @Override
            public void b(c_2 composer, float progress) {

            }

            @Override
            public void c(c_2 composer, int progress, int total) {
                // Posted to the UI thread because it touches views. It calls A() and hides the
                // progress bar shown while the player prepares.
                getActivity().runOnUiThread(() -> {
                    player.A();
                    progressBar.setVisibility(View.GONE);
                });
            }
        });
        player.k();
    }

    /**
     * Builds one source per photo at the GL view's current size, so it must run after the view has
     * been laid out; both layout listeners call it for that reason. With no player it goes through
     * startPlayer. Otherwise the player is rebuilt as in rebuildPlayer, but with fresh sources and
     * the overlay applied again.
     */
    private void rebuildPreview() {
        int width = glPreview.getWidth();
        int height = glPreview.getHeight();
        List<c.e.a.e.b_2> sources = new ArrayList<>(photoPaths.size());
        for (String photoPath : photoPaths) {
            c.e.a.e.e_2 src = new c.e.a.e.e_2(getContext(), photoPath, width, height);
            sources.add(src);
        }

        c.e.a.e.d_2 source = new c.e.a.e.d_2(sources);
        if (player == null) {
            startPlayer(source);
        } else {
            player.B();
            // create timeline
            timeline = b_2.c(source, transitionType, durationMs);
            // set timeline again
            player.s(timeline);
            player.w(musicPath);
            // set overlay
            if (overlayResId > 0) {
                // The overlay bitmap is decoded again at the new view size and keeps the current
                // opacity.
                applyOverlay(width, height, overlayAlpha);
            }
            // init composer
            player.y(new c_2.f_2() {
                @Override
                public void a(c_2 composer) {
                    c.e.a.l.f_2.c("onPrepare", "onPrepare error");
                }

                @Override
                public void b(c_2 composer, float progress) {

                }

                @Override
                public void c(c_2 composer, int progress, int total) {
                    getActivity().runOnUiThread(() -> {
                        player.A();
                        progressBar.setVisibility(View.GONE);
                    });
                }
            });
            player.k();
            // Stays visible until the prepare callback's c() or the o() callback hides it.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works apart from the preview. It builds its own sources, timeline and renderer at the output
     * size, writes an MP4 named from the current time into the app folder, and reports progress
     * and the outcome through the exporter callback.
     */
    public void exportVideo(int outputHeight) {
        // Reset here so that onResume does not close the new dialog because of an earlier export.
        exportPending = false;
        // show dialog
        exportDialog = new ExportingDialogFragment();
        exportDialog.setCancelable(false);
        exportDialog.show(getActivity().getSupportFragmentManager(), "ExportingDialog");

        // set output path
        File outputDir = new File(MediaHelper.getAppDirectory());
        if (!outputDir.exists()) outputDir.mkdirs();
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // The file name is VM_ followed by yyyyMMdd_HHmmss. Locale.US keeps the digits ASCII
        // whatever the device locale is.
        String title = String.format("VM_%s", formatter.format(currentTime));
        File outputFile = new File(outputDir, title + ".mp4");
        // The width follows the ratio and is raised to an even number. 480 at 16:9 gives 853, then
        // 854; 1080 at 16:9 gives 1920; 1080 at 1:1 gives 1080. The bitrate switches to 8000000
        // above 1.5 million pixels: 1920x1080 is 2073600 and gets 8000000, while 1280x720 (921600)
        // and 1080x1080 (1166400) get 4000000.
        int outputWidth = (int) (outputHeight * aspectRatio);
        if (outputWidth % 2 == 1) ++outputWidth;
        final String resolution = outputWidth + "x" + outputHeight;
        // set bitrate
        int outputBitrate = outputWidth * outputHeight > 1500 * 1000 ? 8000000 : 4000000;
        // exporter
        final c.e.a.i.b_2 exporter = new c.e.a.i.b_2(getContext());
        exporter.b(outputWidth, outputHeight, outputBitrate, 30, 1, outputFile.getAbsolutePath());
        // create clone of video source
        // The export builds its own sources at the output size, so the preview's sources, which
        // are sized to the on-screen view, are left alone.
        List<c.e.a.e.b_2> sources = new ArrayList<>(photoPaths.size());
        for (String photoPath : photoPaths) {
            c.e.a.e.e_2 src = new c.e.a.e.e_2(getContext(), photoPath, outputWidth, outputHeight);
            sources.add(src);
        }
        c.e.a.e.d_2 source = new c.e.a.e.d_2(sources);
        // create timeline
        c.e.a.a_2<c.e.a.h.f_2> exportTimeline = b_2.c(source, transitionType, durationMs);
        // create renderer
        final SlideRenderer exportRenderer = new SlideRenderer(renderer);
        exportRenderer.setTimeline(exportTimeline);
        // set overlay
        if (overlayResId > 0) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), overlayResId);
            bmp = i.b(bmp, outputWidth, outputHeight);
            exportRenderer.setOverlay(bmp, overlayAlpha);
        }
        // musicPath is passed as it is; it can be null when no default track exists and none was
        // picked.
        exporter.k(musicPath);
        exporter.j(exportRenderer);
        exporter.l(new c.e.a.i.b_2.c_2() {
            @Override
            public void a(int progress, int total) {
                // Converts progress to a percentage of total, so 45 of 90 becomes 50. It is posted
                // to the UI thread because it updates the dialog.
                getActivity().runOnUiThread(() -> exportDialog.updateProgress((int) ((float) progress / total * 100f)));
            }

            @Override
            public void b(boolean success) {
                // Set before any dialog handling so that onResume can close the exporting dialog
                // later if this callback arrives while the screen is not resumed.
                exportPending = true;
                // On success the video is registered through MediaHelper, announced to the media
                // scanner so gallery apps list it, and stored through VideoRepository before the
                // saved screen opens.
                if (success) {
                    Video video = new Video(title, outputFile.getAbsolutePath(), timeline.d(), resolution, currentTime);
                    MediaHelper.insertVideo(getContext(), video);
                    // broadcast event to display video in gallery
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));

                    // save video data
                    VideoRepository videoRepository = new VideoRepository(getActivity().getApplication());
                    videoRepository.insert(video);

                    // navigate to success fragment
                    if (isResumed) {
                        exportDialog.dismiss();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.layout_main, VideoSavedFragment.newInstance(video.path, video.title));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        // When not resumed, the state may already be saved, and commit would
                        // throw. commitAllowingStateLoss adds the saved screen anyway, and the
                        // dialog is left for onResume to dismiss through exportPending.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.layout_main, VideoSavedFragment.newInstance(video.path, video.title));
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    // On failure a toast is shown. The dialog is dismissed here only while
                    // resumed; otherwise onResume closes it.
                    if (isResumed) {
                        exportDialog.dismiss();
                    }
                    Toast.makeText(getContext(), R.string.msg_save_video_error, Toast.LENGTH_LONG).show();
                }

                // This check runs after either branch, so a non-null f() also shows a toast with
                // its text after a successful save.
                if (exporter.f() != null) {
                    if (isResumed) {
                        exportDialog.dismiss();
                    }
                    Toast.makeText(getContext(), "Record audio failed:" + exporter.f().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Calls player.j() before showing the resolution choice. Each button starts the export at a
     * fixed height and closes this dialog.
     */
    private void showExportDialog() {
        player.j();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_export, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        final Dialog dialog = builder.create();
        view.findViewById(R.id.export_1080p).setOnClickListener(v -> exportAt1080(dialog, v));
        view.findViewById(R.id.export_720p).setOnClickListener(v -> exportAt720(dialog, v));
        view.findViewById(R.id.export_480p).setOnClickListener(v -> exportAt480(dialog, v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Called only when rebuildPreview finds no player. It sets the first timeline without calling
     * w() for music and without an overlay.
     */
    private void startPlayer(c.e.a.e.d_2 source) {
        timeline = b_2.c(source, transitionType, durationMs);
        player.s(timeline);
        player.k();
    }

    @Override
    public void navigateBack() {
        // Overrides the base back handling to ask first. Only the OK button leads to
        // onExitConfirmed, which clears the temp folder and leaves the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setMessage(R.string.msg_exit_editor);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onExitConfirmed(dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Uses add, not replace, so this fragment stays in the container under the new page, and Back
     * returns to it through the back stack.
     */
    private void showPage(BackNavFragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_main, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Listener callback. The total-duration text uses timeline.d() directly, and the seek bar
     * maximum is that value divided by 1000, so 15500 gives 15. It also sets the pause icon and
     * hides the progress bar.
     */
    @Override
    public void o() {
        int duration = timeline.d();
        totalDurationText.setText(MediaHelper.formatDuration(duration));
        durationSeekBar.setMax(duration / 1000);
        playPauseButton.setImageResource(R.drawable.ic_pause);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The seek bar moves in whole seconds, so a position of 12750 sets progress 12, while the text
     * shows the full value.
     */
    @Override
    public void T(int millisecond) {
        durationText.setText(MediaHelper.formatDuration(millisecond));
        durationSeekBar.setProgress(millisecond / 1000);
    }

    /**
     * x() shows the pause icon, f0() shows the play icon, and e0() does nothing.
     */
    @Override
    public void x() {
        playPauseButton.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void f0() {
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void e0() {
    }

    /**
     * Decodes the chosen drawable, passes it with the given size through i.b, and sets the result
     * on the preview renderer. Callers check that overlayResId is above zero first.
     */
    private void applyOverlay(int outputWidth, int outputHeight, float alpha) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), overlayResId);
        bmp = i.b(bmp, outputWidth, outputHeight);
        renderer.setOverlay(bmp, alpha);
    }

    /**
     * Choosing a filter changes the renderer's filter directly, with no timeline or player
     * rebuild.
     */
    private void setupFilters(View view) {
        FilterAdapter adapter = new FilterAdapter(getContext(), option -> onFilterChosen(option));
        // list
        filterList = view.findViewById(R.id.rv_filters);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(adapter);
    }

    /**
     * Creates the preview renderer on glPreview, so bindViews must have run first. The player gets
     * the renderer, this fragment as its a_2.a_3 listener, and a prepare callback; no timeline is
     * set until the first layout reaches rebuildPreview.
     */
    private void setupPlayer() {
        renderer = new PreviewRenderer(glPreview);
        player = new c_2(getContext());
        player.v(renderer);
        player.u(this);
        player.t(true);
        player.y(new c_2.f_2() {
            @Override
            public void a(c_2 composer) {
                c.e.a.l.f_2.c("onPrepare", "onPrepare error");
            }

            @Override
            public void b(c_2 composer, float progress) {

            }

            @Override
            public void c(c_2 composer, int progress, int total) {
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    player.A();
                });
            }
        });
    }

    private void setupOverlay(View view) {
        overlayLayout = view.findViewById(R.id.layout_overlay);
        OverlayAdapter adapter = new OverlayAdapter(getContext(), overlayResId -> onOverlayChosen(overlayResId));
        RecyclerView overlays = view.findViewById(R.id.rv_overlays);
        overlays.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        overlays.setAdapter(adapter);
        // overlay alpha
        overlaySeekBar = view.findViewById(R.id.sb_overlay);
        // Progress from 0 to 80 maps to an opacity of (progress + 20) * 0.01, so 0 gives 0.20 and
        // 80 gives 1.00. The bar starts at 80, but the listener is attached only after
        // setProgress, so overlayAlpha is set to 1 explicitly below.
        overlaySeekBar.setMax(80);
        overlaySeekBar.setProgress(80);
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                overlayAlpha = (progress + 20) * 0.01f;
                renderer.setOverlayAlpha(overlayAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        overlayAlpha = 1;
        overlaySeekBar.setVisibility(View.GONE);
    }

    private void setupTransitions(View view) {
        // create data
        ArrayList<EffectItem> data = new ArrayList<>();
        // Each item carries a b_2.b_3 value that onTransitionSelected copies into transitionType.
        // Random, the first item, is the only one built with the extra true argument, and
        // transitionType also starts as RANDOM.
        data.add(new EffectItem(R.drawable.t_random, "Random", b_2.b_3.RANDOM, true));
        data.add(new EffectItem(R.drawable.t_lr, "LR", b_2.b_3.LEFT_RIGHT_TRANS));
        data.add(new EffectItem(R.drawable.t_rl, "RL", b_2.b_3.RIGHT_LEFT_TRANS));
        data.add(new EffectItem(R.drawable.t_tb, "TB", b_2.b_3.TOP_BOTTOM_TRANS));
        data.add(new EffectItem(R.drawable.t_bt, "BT", b_2.b_3.BOTTOM_TOP_TRANS));
        data.add(new EffectItem(R.drawable.t_transition, "Translation", b_2.b_3.SCALE_TRANS));
        data.add(new EffectItem(R.drawable.t_window, "Window", b_2.b_3.WINDOW));
        data.add(new EffectItem(R.drawable.t_window_1, "Window 1", b_2.b_3.WINDOW1));
        data.add(new EffectItem(R.drawable.t_window_2, "Window 2", b_2.b_3.WINDOW2));
        data.add(new EffectItem(R.drawable.t_window_3, "Window 3", b_2.b_3.WINDOW3));
        data.add(new EffectItem(R.drawable.t_window_4, "Window 4", b_2.b_3.WINDOW4));
        data.add(new EffectItem(R.drawable.t_window_5, "Window 5", b_2.b_3.WINDOW5));
        data.add(new EffectItem(R.drawable.t_window_6, "Window 6", b_2.b_3.WINDOW6));
        data.add(new EffectItem(R.drawable.t_gradient, "Gradient", b_2.b_3.GRADIENT));
        data.add(new EffectItem(R.drawable.t_thaw, "Thaw", b_2.b_3.THAW));
        data.add(new EffectItem(R.drawable.t_scale, "Scale", b_2.b_3.SCALE));
        TransitionAdapter adapter = new TransitionAdapter(getContext(), data, this);
        // list
        transitionList = view.findViewById(R.id.rv_transitions);
        transitionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        transitionList.setHasFixedSize(true);
        transitionList.setAdapter(adapter);
    }

    private void bindViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        toolbar.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        // preview
        previewContainer = view.findViewById(R.id.preview);
        // progress bar
        progressBar = view.findViewById(R.id.progress_bar);
        glPreview = view.findViewById(R.id.gl_texture);
        // player controls
        durationText = view.findViewById(R.id.text_duration);
        totalDurationText = view.findViewById(R.id.text_total_duration);
        durationSeekBar = view.findViewById(R.id.seek_bar_duration);
        playPauseButton = view.findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(v -> onPlayPauseClick(v));
        // set auto start
        glPreview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // previewWidth is taken on this first layout only, before rebuildPreview runs, so
                // later ratio changes are sized from the original width. The listener then removes
                // itself.
                previewWidth = glPreview.getWidth();
                rebuildPreview();
                glPreview.removeOnLayoutChangeListener(this);
            }
        });
        // tool menu
        ToolMenuAdapter toolMenuAdapter = new ToolMenuAdapter(getContext(), this);
        RecyclerView tools = view.findViewById(R.id.rv_tools);
        tools.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tools.setHasFixedSize(true);
        tools.setAdapter(toolMenuAdapter);
        // music section
        musicLayout = view.findViewById(R.id.layout_music);
        musicNameText = view.findViewById(R.id.music_name);
        removeMusicButton = view.findViewById(R.id.btn_remove_music);
        removeMusicButton.setOnClickListener(this);
        // The remove button starts hidden and appears once a track is picked in onMusicPicked.
        removeMusicButton.setVisibility(View.GONE);
        View addMusicButton = view.findViewById(R.id.btn_add_music);
        addMusicButton.setOnClickListener(this);
        // duration
        DurationAdapter durationAdapter = new DurationAdapter(seconds -> onDurationSelected(seconds));
        durationList = view.findViewById(R.id.rv_durations);
        durationList.setHasFixedSize(true);
        durationList.setAdapter(durationAdapter);
        // photos
        editPhotoLayout = view.findViewById(R.id.layout_edit_photo);
        // Tapping a photo opens the photo editor for that position and stores the position in
        // editingPhotoIndex.
        photoAdapter = new PhotoAdapter(getContext(), photoPaths, position -> openPhotoEditor(position));
        photoList = view.findViewById(R.id.rv_photos);
        photoList.setAdapter(photoAdapter);
        View addPhotoButton = view.findViewById(R.id.btn_add_photo);
        addPhotoButton.setOnClickListener(this);
        // preview ratio
        ratioLayout = view.findViewById(R.id.layout_ratio);
        ratio16x9Text = view.findViewById(R.id.ratio_16_9);
        ratio4x3Text = view.findViewById(R.id.ratio_4_3);
        ratio11Text = view.findViewById(R.id.ratio_1_1);
        ratio16x9Text.setOnClickListener(this);
        ratio4x3Text.setOnClickListener(this);
        ratio11Text.setOnClickListener(this);
    }

    @Override
    public void onToolSelected(int position) {
        if (position == 7) {
            reorderPhotos();
            return;
        }

        // Tool positions index sections directly, so the tool menu order must match the order of
        // the sections array built in onViewCreated. Position 7 has no section (the array holds 0
        // to 6) and opens photo reordering instead.
        sections[currentSection].setVisibility(View.GONE);
        currentSection = position;
        sections[position].setVisibility(View.VISIBLE);
    }

    /**
     * Changing the transition rebuilds the sources and the timeline from photoPaths, not just the
     * player.
     */
    @Override
    public void onTransitionSelected(EffectItem option) {
        transitionType = option.config;
        rebuildPreview();
    }

    /**
     * Handles the music, photo and ratio buttons registered in bindViews. Any other id falls
     * through to default and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_music:
                pickMusic();
                break;
            case R.id.btn_add_photo:
                pickPhotos();
                break;
            case R.id.btn_remove_music:
                musicNameText.setText("Default music");
                // Goes back to the default track path in the temp folder, or to no music when that
                // track is absent, and rebuilds playback with it.
                musicPath = MediaHelper.getTempDirectory() + File.separator + "music_default.mp3";
                if (!new File(musicPath).exists()) {
                    musicPath = null;
                }
                player.w(musicPath);
                removeMusicButton.setVisibility(View.GONE);
                rebuildPlayer();
                break;
            case R.id.ratio_16_9:
                // The chosen ratio label takes the accent color and the other two turn white;
                // setAspectRatio then does the resize.
                ratio16x9Text.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                ratio4x3Text.setTextColor(Color.WHITE);
                ratio11Text.setTextColor(Color.WHITE);
                setAspectRatio(16f / 9f);
                break;
            case R.id.ratio_4_3:
                ratio4x3Text.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                ratio16x9Text.setTextColor(Color.WHITE);
                ratio11Text.setTextColor(Color.WHITE);
                setAspectRatio(4f / 3f);
                break;
            case R.id.ratio_1_1:
                ratio11Text.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                ratio4x3Text.setTextColor(Color.WHITE);
                ratio16x9Text.setTextColor(Color.WHITE);
                setAspectRatio(1);
                break;
            default:
                break;
        }
    }

    /**
     * Handles two request codes: 234 resolves a picked audio Uri to a file path and rebuilds the
     * player, and 123 takes an edited photo back from EditImageActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 234:
                if (resultCode == Activity.RESULT_OK) {
                    // add new music
                    Uri uri = data.getData();
                    musicPath = UriPathResolver.getPathFromUri(getContext(), uri);
                    // A Uri that cannot be resolved leaves musicPath null and shows a toast; the
                    // player is not touched.
                    if (musicPath == null) {
                        Toast.makeText(getContext(), R.string.msg_add_music_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        File file = new File(musicPath);
                        musicNameText.setText(file.getName());
                        player.w(musicPath);
                        rebuildPlayer();
                    }
                }
                break;
            case 123:
                // Only result code 412 counts as an edit. The new path replaces the one at
                // editingPhotoIndex, and the preview is rebuilt so the change shows.
                if (resultCode == 412) {
                    String newPhoto = data.getStringExtra("PHOTO_PATH");
                    Log.d("zzzzzzzz", newPhoto);
                    photoPaths.set(editingPhotoIndex, newPhoto);
                    photoAdapter.notifyDataSetChanged();
                    rebuildPreview();
                }
                break;
            default:
                break;
        }
    }
}
