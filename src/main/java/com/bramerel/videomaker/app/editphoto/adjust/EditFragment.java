/*
 * Edits a single photo. The bitmap is rotated in 90-degree steps, mirrored, or cropped through a
 * CropFragment, and each change replaces the bitmap field with a new bitmap shown in the
 * ImageView. The rotation field sums the angles from the rotate and top-flip buttons. Save hands
 * the bitmap and that angle to the EditListener and pops this fragment. Cropping is a nested step:
 * onClick adds a CropFragment with this fragment as its listener, and onImageCropped pops it and
 * fits the result to the screen.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.bramerel.filter.gpu.util.BitmapFilterHelper;
import com.bramerel.videomaker.app.media.BitmapLoader;
import com.bramerel.videomaker.app.media.ScreenUtil;
import com.bramerel.videomaker.app.editphoto.EditImageActivity;

public class EditFragment extends BaseFragment implements View.OnClickListener, CropFragment.CropListener {

    /**
     * The working image; every edit replaces it with a new Bitmap, and save returns it.
     */
    private Bitmap bitmap;
    private Handler handler = new Handler();
    private String cropPath;
    private EditListener listener;
    /**
     * Degrees from the rotate and top-flip buttons, never wrapped: four left turns give -360.
     */
    private float rotation = 0;
    /**
     * Rebuilt for each rotate or flip and then replaced by the view's image matrix.
     */
    private Matrix matrix = new Matrix();

    private ImageView imageView;

    public EditFragment() {
    }

    @Override
    protected void onViewReady() {

    }

    /**
     * Only the btn_ views get click listeners, and all of them are routed to onClick.
     */
    private void setupViews(View view) {
        imageView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.img_edit);
        ImageView cropView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.img_edit_crop);
        ImageView rotateLeftView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.img_edit_rotateL);
        ImageView rotateRightView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.img_edit_rotateR);
        ImageView flipLeftView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.img_edit_flipR);
        ImageView flipTopView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.img_edit_flipT);

        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_crop).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_rotate_left).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_rotate_right).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_flip_left).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_flip_top).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_edit_exit).setOnClickListener(this);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_edit_save).setOnClickListener(this);
    }

    /**
     * When args is non-null, loadImage replaces this bitmap with one loaded from the "crop_image"
     * path in args.
     */
    public static EditFragment newInstance(Bundle args, EditListener listener, Bitmap bitmap) {
        EditFragment fragment = new EditFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same recovery as CropFragment: after recreation the bitmap and listener fields are gone,
        // so the fragment pops itself.
        if (savedInstanceState != null && bitmap == null) getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.videomaker.photoslideshow.musicvideo.R.layout.fragment_edit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        loadImage();
    }

    /**
     * Fits the bitmap to the display while keeping its aspect ratio; the side that is larger
     * relative to the screen sets the scale. Example: 2000x1000 on a 1080x1920 display gives
     * 2000/1080 ≈ 1.85 > 1000/1920 ≈ 0.52, so the result is 1080 x (1000*1080/2000) = 1080x540.
     * The math is integer, so fractions are dropped.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if ((float) bitmap.getWidth() / displayMetrics.widthPixels > (float) bitmap.getHeight() / displayMetrics.heightPixels)
            return Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, bitmap.getHeight() * displayMetrics.widthPixels / bitmap.getWidth(), false);
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * displayMetrics.heightPixels / bitmap.getHeight(), displayMetrics.heightPixels, false);
    }

    /**
     * Passes the display size to BitmapLoader as the target size. Without arguments, the bitmap
     * from newInstance is shown as it is.
     */
    public void loadImage() {
        if (getArguments() != null) {
            cropPath = getArguments().getString("crop_image", null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            bitmap = new BitmapLoader(getActivity()).loadBitmap(cropPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_crop:
                // Adds the crop screen over containerFrag on the back stack, so both back and
                // onImageCropped can pop it. This fragment stays underneath with its state kept.
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                trans.add(com.videomaker.photoslideshow.musicvideo.R.id.containerFrag, CropFragment.newInstance(bitmap, this));
                trans.addToBackStack(CropFragment.class.getSimpleName());
                trans.commit();
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_rotate_left:
                rotateLeft();
                // The angle is counted after the bitmap turns: left turns count negative, right
                // turns positive.
                rotation -= 90;
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_rotate_right:
                rotateRight();
                rotation += 90;
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_flip_left:
                flipHorizontal();
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_flip_top:
                flipVertical();
                // A top flip counts as 180 degrees: from 0 it becomes 180, and from any other
                // value 180 is subtracted, so 90 becomes -90.
                if (rotation == 0) {
                    rotation += 180;
                } else {
                    rotation -= 180;
                }
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_edit_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case com.videomaker.photoslideshow.musicvideo.R.id.btn_edit_save:
                // The bitmap is already turned and flipped; the view's fit-to-screen matrix stays out.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), null, true);
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "EDIT");
                if (listener != null) {
                    listener.onEditSaved(bitmap, rotation);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void rotateLeft() {
        matrix = new Matrix();
        // Rotates about the center with filtering. createBitmap sizes the output to the rotated
        // bounds, so width and height swap: 800x600 becomes 600x800.
        matrix.postRotate(-90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    private void rotateRight() {
        matrix = new Matrix();
        matrix.postRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    private void flipVertical() {
        matrix = new Matrix();
        // Mirroring left-right and then turning 180 degrees combine into a top-bottom mirror: (x,
        // y) goes to (W - x, y), then to (x, H - y).
        matrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The view shows a copy resized by BitmapFilterHelper to the screen width of the host
        // EditImageActivity. The field keeps the full flipped bitmap for later edits and for save.
        int screenWidth = ScreenUtil.getScreenSize((EditImageActivity) context)[0];
        Bitmap filterBitmap = BitmapFilterHelper.resizeBitmap(bitmap, screenWidth, screenWidth);
        imageView.setImageBitmap(filterBitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    private void flipHorizontal() {
        matrix = new Matrix();
        // Mirroring top-bottom and then turning 180 degrees leave a left-right mirror: (x, y) goes
        // to (x, H - y), then to (W - x, y).
        matrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int screenWidth = ScreenUtil.getScreenSize((EditImageActivity) context)[0];
        Bitmap filterBitmap = BitmapFilterHelper.resizeBitmap(bitmap, screenWidth, screenWidth);
        imageView.setImageBitmap(filterBitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    @Override
    public void onImageCropped(Bitmap bitmap) {
        // Pops the CropFragment first, then swaps in the crop fitted to the screen; rotation stays
        // unchanged.
        getActivity().getSupportFragmentManager().popBackStack();
        this.bitmap = scaleToScreen(bitmap);
        imageView.setImageBitmap(this.bitmap);
    }

    /**
     * Receives the final bitmap and the accumulated rotation in degrees.
     */
    public interface EditListener {
        void onEditSaved(Bitmap bitmap, float rotate);
    }
}
