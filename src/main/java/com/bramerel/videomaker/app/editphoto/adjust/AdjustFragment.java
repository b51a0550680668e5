/*
 * Edits a bitmap with seven adjustments previewed live on a GPU image view, then returns the
 * filtered result when saved. newInstance hands over the bitmap and the save listener.
 * onViewCreated then builds a filter group holding one brightness filter, sets it on the view and
 * loads the image. Tapping an icon sets selectedAdjust and restores that setting's stored value on
 * the seek bar. Each progress change stores the value, updates or adds the matching filter in the
 * shared group and re-renders, and saving runs the view's filter over the original bitmap and
 * passes the result to the listener.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bramerel.filter.IntensityMapper;
import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.gpu.FilterTask;
import com.bramerel.filter.gpu.GPUImageView;
import com.bramerel.filter.gpu.adjust.BrightnessFilter;
import com.bramerel.filter.gpu.adjust.ContrastFilter;
import com.bramerel.filter.gpu.adjust.ExposureFilter;
import com.bramerel.filter.gpu.adjust.SaturationFilter;
import com.bramerel.filter.gpu.adjust.VignetteFilter;
import com.bramerel.filter.gpu.adjust.WarmthFilter;
import com.bramerel.filter.gpu.base.BaseFilter;
import com.bramerel.filter.gpu.FilterGroup;
import com.bramerel.filter.gpu.effect.SharpenFilter;
import com.bramerel.filter.gpu.filters.GPUFilter;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.LinkedList;
import java.util.List;

public class AdjustFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
   
    public interface FilterSaveListener{
        void onFilterSaved(Bitmap filtered);
    }
    
    /**
     * These are the icons for the seven settings; the one that matches selectedAdjust is tinted
     * with the accent color and the rest are white.
     */
    private ImageView brightnessIcon,saturationIcon,exposureIcon,warmthIcon,
            contrastIcon, vignetteIcon, sharpenIcon;

    private GPUImageView gpuImageView;
    private AppCompatSeekBar seekBar;
    /**
     * Source image, set only by newInstance; it is both the preview input and the input for
     * saving.
     */
    private Bitmap bitmap;

    /**
     * Code of the setting the seek bar controls: 1 brightness, 2 saturation, 3 exposure, 4 warmth,
     * 5 contrast, 6 vignette, 7 sharpen. 0 means no icon has been tapped yet and is handled as
     * brightness.
     */
    private int selectedAdjust = 0;
    /**
     * Last seek position for each setting, restored when its icon is tapped. 50 is the middle of 0
     * to 100. Vignette and sharpen start at 0.
     */
    private int brightnessValue = 50, saturationValue = 50, exposureValue = 50, warmthValue = 50, 
            contrastValue = 50, vignetteValue = 0, sharpenValue =   0;

    /**
     * The group set on gpuImageView. Each setting's filter is added the first time its value
     * changes, so the order of the group follows first use, and added filters stay for the
     * fragment's lifetime.
     */
    private FilterGroup filterGroup;
    
    private FilterSaveListener saveListener;
    
    private void saveFilteredBitmap(Bitmap srcImg, BaseFilter filter, BitmapResultListener listener) {

        // The filter must be a GPUFilter or the cast throws ClassCastException. The result arrives
        // through BitmapCallbackAdapter, which hands it on to listener unchanged.
        FilterTask.startFilter(srcImg, (GPUFilter) filter, new BitmapCallbackAdapter(filter, listener));
    }
    
    class BitmapCallbackAdapter implements BitmapResultListener {

        /**
         * Holds the caller's callback; onResult passes the bitmap straight to it.
         */
        private final BitmapResultListener callback;
        
        BitmapCallbackAdapter(BaseFilter filter, BitmapResultListener callback) {
            this.callback =  callback;
        }
        
        @Override
        public void onResult(Bitmap bmp) {
            this.callback.onResult(bmp);
        }
    }
    
    private void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((View v) -> onBackClicked(v));
        toolbar.setOnMenuItemClickListener((MenuItem item) ->  onMenuItemClick(item));

        brightnessIcon = rootView.findViewById(R.id.img_brightness);
        saturationIcon = rootView.findViewById(R.id.img_contrast);
        exposureIcon = rootView.findViewById(R.id.img_saturation);
        warmthIcon = rootView.findViewById(R.id.img_exposure);
        contrastIcon = rootView.findViewById(R.id.img_adjust_5);
        vignetteIcon = rootView.findViewById(R.id.img_adjust_6);
        sharpenIcon = rootView.findViewById(R.id.img_vignette);

        brightnessIcon.setOnClickListener(this);
        saturationIcon.setOnClickListener(this);
        exposureIcon.setOnClickListener(this);
        warmthIcon.setOnClickListener(this);
        contrastIcon.setOnClickListener(this);
        vignetteIcon.setOnClickListener(this);
        sharpenIcon.setOnClickListener(this);

        // Brightness starts highlighted because progress changes made before any icon is tapped go
        // to brightness.
        brightnessIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));

        this.gpuImageView = rootView.findViewById(R.id.img_adjust_gpu);
        List<BaseFilter> filters = new LinkedList<>();
        filters.add(new BrightnessFilter(0.0f));
        filterGroup = new FilterGroup(filters);
        gpuImageView.setFilter(filterGroup);

        this.seekBar = rootView.findViewById(R.id.adjust_seekbar);
        this.seekBar.setMax(100);
        // The listener is registered after setProgress(50), so this starting value does not
        // trigger applyBrightness.
        this.seekBar.setProgress(50);
        this.seekBar.setOnSeekBarChangeListener(this);
    }
    
    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // Filters the original bitmap with whatever filter the view currently holds, which is
            // filterGroup.
            saveFilteredBitmap(bitmap, gpuImageView.getFilter(),(Bitmap bmp) ->{onSaveResult(bmp);});
        }
        // Returns false for every item, reporting the click as not handled.
        return false;
    }
    
    private void onSaveResult(Bitmap bitmap) {
        // Without a listener the result is dropped and the fragment stays open.
        if(saveListener != null) {
            saveListener.onFilterSaved(bitmap);
            // Popping the back stack closes this editor once the listener has taken the bitmap.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    
    private void onBackClicked(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }
    
    
    /**
     * The fields are set directly instead of through an arguments bundle, so they are lost if the
     * system recreates the fragment; onCreate handles that case.
     */
    public static AdjustFragment newInstance(FilterSaveListener listener, Bitmap image) {
        AdjustFragment fragment =  new AdjustFragment();
        fragment.saveListener = listener;
        fragment.bitmap = image;
        return fragment;
    }
    
    private void highlightSelected(int adjust) {

        // Every icon is reset to white first, so only one stays tinted. Codes outside 1..7,
        // including 0, leave all of them white.
        brightnessIcon.setColorFilter(Color.WHITE);
        saturationIcon.setColorFilter(Color.WHITE);
        exposureIcon.setColorFilter(Color.WHITE);
        warmthIcon.setColorFilter(Color.WHITE);
        contrastIcon.setColorFilter(Color.WHITE);
        vignetteIcon.setColorFilter(Color.WHITE);
        sharpenIcon.setColorFilter(Color.WHITE);

        switch (adjust) {
            case 1:
                brightnessIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            case 2:
                saturationIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            case 3:
                exposureIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            case 4:
                warmthIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            case 5:
                contrastIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            case 6:
                vignetteIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            case 7:
                sharpenIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            default:
                break;
        }

    }

    private void loadImage() {
        // Runs after initViews, so the preview already holds filterGroup when the image arrives.
        this.gpuImageView.setImage(bitmap);
    }

    // The minimum is not applied to the seek bar.
    private void setSeekRange(int max, int min, int current) {
        this.seekBar.setMax(max);
        // setMax runs first so the stored value fits the new range. setProgress then fires
        // onProgressChanged whenever the value differs, which stores and reapplies it for the
        // setting already selected.
        this.seekBar.setProgress(current);
    }

    private void applyBrightness(int current) {
        float realValue = IntensityMapper.brightness(current);
        boolean applied = false;

        // Looks in the group held by the view for an existing brightness filter and updates it in
        // place. The view's filter must be a FilterGroup or the cast throws.
        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof BrightnessFilter) {
                ((BrightnessFilter) filter).setBrightness(realValue);
                applied = true;
            }
        }
        // On the first change of this setting, the new filter goes into filterGroup, and the group
        // is set on the view again before rendering.
        if (!applied) {
            this.filterGroup.addFilter(new BrightnessFilter(realValue));
            this.gpuImageView.setFilter(filterGroup);
        }
        // Asks the view to redraw with the changed value.
        this.gpuImageView.requestRender();
    }

    private void applySaturation(int current) {
        // Same find-or-add pattern as applyBrightness, for the saturation filter.
        float realValue = IntensityMapper.saturation(current);
        boolean applied = false;

        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof SaturationFilter) {
                ((SaturationFilter) filter).setSaturation(realValue);
                applied = true;
            }
        }
        if (!applied) {
            this.filterGroup.addFilter(new SaturationFilter(realValue));
            this.gpuImageView.setFilter(filterGroup);
        }
        this.gpuImageView.requestRender();
    }

    private void applyWarmth(int current) {
        // Same find-or-add pattern as applyBrightness, for the warmth filter.
        float realValue = IntensityMapper.warmth(current);
        boolean applied = false;

        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof WarmthFilter) {
                ((WarmthFilter) filter).setWarmth(realValue);
                applied = true;
            }
        }
        if (!applied) {
            this.filterGroup.addFilter(new WarmthFilter(realValue));
            this.gpuImageView.setFilter(filterGroup);
        }
        this.gpuImageView.requestRender();
    }

    private void applyVignette(int current) {

        // The mapped value sets only the vignette start; a newly created filter gets 1.0f as its
        // second argument.
        float realValue = IntensityMapper.vignette(current);
        boolean applied = false;

        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof VignetteFilter) {
                ((VignetteFilter) filter).setVignetteStart(realValue);
                applied = true;
            }
        }
        if (!applied) {
            this.filterGroup.addFilter(new VignetteFilter(realValue, 1.0f));
            this.gpuImageView.setFilter(filterGroup);
        }
        this.gpuImageView.requestRender();
    }

    private void applyExposure(int current) {
        // Same find-or-add pattern as applyBrightness, for the exposure filter.
        float realValue = IntensityMapper.exposure(current);
        boolean applied = false;

        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof ExposureFilter) {
                ((ExposureFilter) filter).setExposure(realValue);
                applied = true;
            }
        }
        if (!applied) {
            this.filterGroup.addFilter(new ExposureFilter(realValue));
            this.gpuImageView.setFilter(filterGroup);
        }
        this.gpuImageView.requestRender();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its bitmap and listener: close, as the back button does.
        if (savedInstanceState != null && bitmap == null) getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs onViewReady first. initViews then finds the views and builds
        // the filter group, and loadImage must come after it because it uses the gpuImageView
        // found there.
        initViews(view);
        loadImage();
    }

    @Override
    public void onClick(View v) {
        // In every case selectedAdjust is assigned before setSeekRange, so any progress callback
        // fired by the range change already goes to the newly selected setting.
        switch (v.getId()) {
            case R.id.img_adjust_5:
                selectedAdjust = 5;
                highlightSelected(selectedAdjust);
                // Contrast uses a max of 50. Its stored default of 50 puts the thumb at the
                // far end.
                setSeekRange(50, 25, contrastValue);
                break;
            case R.id.img_adjust_6:
                selectedAdjust = 6;
                highlightSelected(selectedAdjust);
                setSeekRange(100, 0, vignetteValue);
                break;
            case R.id.img_brightness:
                selectedAdjust = 1;
                highlightSelected(selectedAdjust);
                setSeekRange(100, 0, brightnessValue);
                break;
            case R.id.img_contrast:
                selectedAdjust = 2;
                highlightSelected(selectedAdjust);
                setSeekRange(100, 0, saturationValue);
                break;
            case R.id.img_exposure:
                selectedAdjust = 4;
                highlightSelected(selectedAdjust);
                setSeekRange(100, 0, warmthValue);
                break;
            case R.id.img_saturation:
                selectedAdjust = 3;
                highlightSelected(selectedAdjust);
                setSeekRange(100, 0, exposureValue);
                break;
            case R.id.img_vignette:
                selectedAdjust = 7;
                highlightSelected(selectedAdjust);
                setSeekRange(100, 0, sharpenValue);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBarParam, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress calls from setSeekRange also store and apply values.
        // For example, tapping contrast while brightness is at 80 sets the max to 50, and the bar
        // ends at 50, so contrast is stored and applied as 50.
        if (this.selectedAdjust == 0) {
            this.brightnessValue = progress;
            applyBrightness(this.brightnessValue);
        } else {
            switch (this.selectedAdjust) {
                case 1:
                    this.brightnessValue = progress;
                    applyBrightness(this.brightnessValue);
                    break;
                case 2:
                    this.saturationValue = progress;
                    applySaturation(this.saturationValue);
                    break;
                case 3:
                    this.exposureValue = progress;
                    applyExposure(this.exposureValue);
                    break;
                case 4:
                    this.warmthValue = progress;
                    applyWarmth(this.warmthValue);
                    break;
                case 5:
                    this.contrastValue = progress;
                    applyContrast(this.contrastValue);
                    break;
                case 6:
                    this.vignetteValue = progress;
                    applyVignette(this.vignetteValue);
                    break;
                case 7:
                    this.sharpenValue = progress;
                    applySharpen(this.sharpenValue);
                    break;
                default:
                    break;
            }
        }
    }

    protected void applyContrast(int current) {
        // A newly created ContrastFilter takes the mapped value with 1.0f for its other two
        // arguments.
        float realValue = IntensityMapper.contrast(current);
        boolean applied = false;
        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof ContrastFilter) {
                ((ContrastFilter) filter).setContrast(realValue);
                applied = true;
            }
        }
        if (!applied) {
            this.filterGroup.addFilter(new ContrastFilter(realValue, 1.0f, 1.0f));
            this.gpuImageView.setFilter(filterGroup);
        }
        this.gpuImageView.requestRender();
    }

    protected void applySharpen(int current) {
        float realValue = IntensityMapper.sharpen(current);
        boolean applied = false;
        for (BaseFilter filter : ((FilterGroup) this.gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof SharpenFilter) {
                ((SharpenFilter) filter).setSharpness(realValue);
                applied = true;
            }
        }
        if (!applied) {
            // The SharpenFilter here is built without arguments, so its sharpness is set right
            // after creation, before it joins the group.
            SharpenFilter sharpenFilter = new SharpenFilter();
            sharpenFilter.setSharpness(realValue);
            this.filterGroup.addFilter(sharpenFilter);
            this.gpuImageView.setFilter(filterGroup);
        }
        this.gpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBarParam) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBarParam) {

    }
}
