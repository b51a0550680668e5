/*
 * Previews an overlay blend over a source bitmap on a GPU image view, and on save renders the same
 * blend into a result bitmap that it hands to a listener. newInstance supplies the source bitmap
 * and the listener. onViewCreated then finds the views, shows the source, builds the overlay item
 * list from a GPU filter collection and applies the first item. Picking a list item or moving the
 * seek bar replaces the preview filter or changes its intensity, and the shared intensity field
 * carries that value into the saved result. A fragment recreated without its source bitmap pops
 * itself off the back stack.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.gpu.FilterCollection;
import com.bramerel.filter.gpu.GPUFilterBase;
import com.bramerel.filter.gpu.GPUFilterCollection;
import com.bramerel.filter.gpu.GPUFilterItem;
import com.bramerel.filter.gpu.GPUFilterUtils;
import com.bramerel.filter.gpu.GPUImageView;
import com.bramerel.filter.gpu.OverlayBlendFilter;
import com.bramerel.videomaker.app.editphoto.adapter.OverlayAdapter;
import com.bramerel.videomaker.app.media.ResourceLoader;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;

public class OverlayFragment extends BaseFragment implements
        OverlayAdapter.OverlayChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Blend strength from 0 to 1, shared by the preview and the save. The seek bar maps 0..100
     * onto it, so the default 0.5 starts the bar at 50.
     */
    private float intensity = 0.5F;
    private Bitmap filteredBitmap;
    /**
     * Image being edited. It is set only through newInstance and is not kept in the saved instance
     * state.
     */
    private Bitmap sourceBitmap;
    private GPUImageView gpuImageView;
    /**
     * Selected item. Its type and bitmap feed both the preview filter and the filter built on
     * save.
     */
    private GPUFilterItem currentFilterItem;
    private RecyclerView filterRecycler;
    private ArrayList<GPUFilterBase> filterItems;
    private GPUFilterCollection filterCollection;
    private FilterSaveListener listener;

    public interface FilterSaveListener {
        void onBitmapSaved(Bitmap bitmap);
    }

    @Override
    protected void onViewReady() {

    }

    /**
     * Must run after setupViews, because it uses filterRecycler and gpuImageView. The collection
     * needs at least one item, since get(0) throws on an empty list.
     */
    private void initFilters() {
        FilterCollection collection = new GPUFilterCollection(getActivity());
        // Stored before populateFilterList, which reads its items from this field rather than from
        // its parameter.
        filterCollection = (GPUFilterCollection) collection;
        populateFilterList(collection);
        currentFilterItem = (GPUFilterItem) filterItems.get(0);
        filteredBitmap = currentFilterItem.getBitmap();
        gpuImageView.setFilter(GPUFilterUtils.createFilter(getActivity(), currentFilterItem.getFilterType(), filteredBitmap));
        gpuImageView.getFilter().setIntensity(intensity);
        gpuImageView.requestRender();
    }

    private void populateFilterList(FilterCollection collection) {
        int count = collection.getCount();
        filterItems = new ArrayList();
        for (int i = 0; i < count; i++) {
            filterItems.add(filterCollection.getItem(i));
        }
        filterRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        OverlayAdapter adapter = new OverlayAdapter(getContext(), filterItems);
        adapter.setListener(this);
        filterRecycler.setAdapter(adapter);
    }

    private void setupViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
        toolbar.setOnMenuItemClickListener(this::handleSaveMenu);
        filterRecycler = view.findViewById(R.id.overlay_recycler);
        SeekBar bar = view.findViewById(R.id.overlay_seekbar);
        gpuImageView = view.findViewById(R.id.img_overlay_gpu);
        bar.setMax(100);
        // Example: intensity 0.5 gives progress 50, and onProgressChanged divides by 100 to map it
        // back.
        bar.setProgress((int) (intensity * 100F));
        bar.setOnSeekBarChangeListener(this);
    }

    private void onNavigateBack(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds a new filter instead of reusing the preview one, so the saved result uses the current
     * item and intensity. onFilterSaved receives the rendered bitmap. Returns false for every menu
     * item.
     */
    private boolean handleSaveMenu(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            OverlayBlendFilter filter = GPUFilterUtils.createFilter(getActivity(), currentFilterItem.getFilterType(), filteredBitmap);
            filter.setIntensity(intensity);
            GPUFilterUtils.applyFilter(sourceBitmap, filter, this::onFilterSaved);
        }
        return false;
    }

    /**
     * Fields are assigned directly, not through arguments, so a system-recreated instance has a
     * null sourceBitmap. onCreate handles that case.
     */
    public static OverlayFragment newInstance(Bitmap bitmap, FilterSaveListener listener) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.listener = listener;
        fragment.sourceBitmap = bitmap;
        return fragment;
    }

    private void showSourceImage() {
        gpuImageView.setImage(sourceBitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restored fragment can reach this point with no source image, and it removes
        // itself instead of showing an empty editor.
        if (savedInstanceState != null && sourceBitmap == null) getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ResourceLoader.prepare();
        // Order matters: setupViews finds the views that showSourceImage and initFilters then use.
        setupViews(view);
        showSourceImage();
        initFilters();
    }

    /**
     * Treats a result that is the source bitmap itself, null or recycled as no output and does
     * nothing. Otherwise it hands the bitmap to the listener and closes this screen. With no
     * listener the screen stays open.
     */
    protected void onFilterSaved(Bitmap resultBitmap) {
        if (resultBitmap == sourceBitmap || resultBitmap == null || resultBitmap.isRecycled()) {
            return;
        }
        if (listener != null) {
            listener.onBitmapSaved(resultBitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onOverlayChanged(int oldPosition, int position) {
        currentFilterItem = (GPUFilterItem) filterItems.get(position);
        filteredBitmap = currentFilterItem.getBitmap();
        gpuImageView.setFilter(GPUFilterUtils.createFilter(getActivity(), currentFilterItem.getFilterType(), filteredBitmap));
        // Applies the current seek bar intensity to the new filter, so switching items keeps the
        // strength the user chose.
        gpuImageView.getFilter().setIntensity(intensity);
        gpuImageView.requestRender();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Events that arrive before any filter is set leave intensity unchanged. Example: progress
        // 75 gives intensity 0.75 on the live filter.
        if (gpuImageView.getFilter() != null) {
            intensity = progress / 100.0f;
            gpuImageView.getFilter().setIntensity(intensity);
            gpuImageView.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
