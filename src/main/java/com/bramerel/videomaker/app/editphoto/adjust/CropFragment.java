/*
 * Crop step for the photo editor. It shows the bitmap handed to newInstance in a CropImageView,
 * the ratio buttons switch crop modes, and the toolbar save item passes the cropped bitmap to the
 * CropListener. The bitmap and listener live only in fields set by newInstance, not in arguments,
 * so onCreate pops the fragment when Android recreates it without them. Back navigation pops the
 * activity back stack; after a save, the listener does the popping.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.isseiaoki.simplecropview.CropImageView;

public class CropFragment extends BaseFragment implements View.OnClickListener {
    private Bitmap bitmap;
    private CropImageView cropView;
    private CropListener listener;

    public CropFragment() {
    }

    @Override
    protected void onViewReady() {

    }

    /**
     * Called from onViewCreated; cropView must be assigned here before onViewCreated sets its mode
     * and image.
     */
    private void setupViews(View view) {
        Toolbar toolbar = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);

        cropView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.cropImageView);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.button_free).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.button1_1).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.button3_4).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.button4_3).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.button9_16).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.button16_9).setOnClickListener(this);
    }

    /**
     * Only menu_save has an effect. Returning false reports the item click as not consumed.
     */
    private boolean onMenuItemClicked(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case com.videomaker.photoslideshow.musicvideo.R.id.menu_save:
                if (listener != null) {
                    // getCroppedBitmap takes the area inside the current frame; nothing is sent
                    // when no listener was given.
                    listener.onImageCropped(cropView.getCroppedBitmap());
                }
                break;
        }
        return false;
    }

    private void onBackClicked(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Use this factory instead of the constructor; otherwise bitmap and listener stay null.
     */
    public static CropFragment newInstance(Bitmap bitmap, CropListener listener) {
        CropFragment fragment = new CropFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance was rebuilt through the empty constructor, so it has no bitmap to
        // crop and removes itself instead.
        if (savedInstanceState != null && bitmap == null) getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.videomaker.photoslideshow.musicvideo.R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

        // Each opening starts in FREE mode, whatever mode was chosen last time.
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Maps each ratio button to a fixed CropImageView mode; any other id is ignored.
        switch (v.getId()) {
            case com.videomaker.photoslideshow.musicvideo.R.id.button_free:
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.button1_1:
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.button3_4:
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.button4_3:
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.button9_16:
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.button16_9:
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
        }
    }

    /**
     * EditFragment implements this to receive the crop result.
     */
    public interface CropListener {
        void onImageCropped(Bitmap bitmap);
    }
}
