/*
 * Shows a bitmap in a preview above a horizontal list of filter groups, lets the user tap a GPU
 * filter, and returns a filtered copy through FilterListener. newInstance puts the source bitmap
 * and listener straight on the instance, and onViewCreated builds the views and the group list
 * from them. A tap rebuilds the GPUFilterList for the tapped group, picks that filter and blends
 * it asynchronously from originalBitmap; FilterApplyCallback then makes the result the new
 * currentBitmap. Apply copies currentBitmap into a new bitmap, passes it to onSave and pops the
 * fragment; cancel only pops and calls onDismiss.
 */
package com.bramerel.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.callback.ProcessCompleteCallback;
import com.bramerel.filter.gpu.BitmapBlender;
import com.bramerel.filter.gpu.GPUFilterItem;
import com.bramerel.filter.gpu.GPUFilterList;
import com.bramerel.filter.iconlist.adapter.FilterIconAdapter;
import com.bramerel.filter.model.FilterGroup;
import com.bramerel.filter.model.FilterItemData;
import com.bramerel.filter.panel.ToolPanel;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment implements ToolPanel.ToolPanelItemListener,
        FilterIconAdapter.ItemClickListener, View.OnClickListener {

    /**
     * Scratch list that each loadFilters call replaces; buildFilterGroups wraps its entries in
     * FilterItemData before the next group loads, so each group keeps its own items.
     */
    private ArrayList<GPUFilterItem> filterItems = new ArrayList<>();
    /**
     * Icon asset paths indexed by group number; initIconPaths must fill it before
     * buildFilterGroups reads it.
     */
    private ArrayList<String> iconPaths = new ArrayList<>();
    /**
     * Replaced by every loadFilters and onItemClick call, so it holds whichever group was built
     * last.
     */
    private GPUFilterList filterList;
    private RecyclerView recyclerView;
    private FilterIconAdapter filterAdapter;
    private ImageView previewView;
    /**
     * Every blend starts from this bitmap, not from the previous result, so choosing a second
     * filter replaces the first instead of stacking on it.
     */
    private Bitmap originalBitmap;
    /**
     * Shown in the preview and copied on apply; it starts as originalBitmap and then becomes each
     * blend result.
     */
    private Bitmap currentBitmap;
    private FilterListener listener;
    /**
     * Set by onItemClick; null until the first tap.
     */
    private GPUFilterItem selectedFilter;


    /**
     * Fills filterItems with the filters of one group, fetched by index from 0 to getCount() - 1.
     */
    private void loadFilters(int filterGroup) {
        filterItems = new ArrayList<>();
        filterItems.clear();
        filterList = new GPUFilterList(getContext(), filterGroup, "");
        int count = filterList.getCount();
        for (int i = 0; i < count; i++) {
            filterItems.add((GPUFilterItem) filterList.getFilter(i));
        }
    }

    /**
     * The fragment is registered both as the item-click listener and through setListener; the
     * LinearLayoutManager lays the groups out in one horizontal row.
     */
    private void setupFilterList() {
        ArrayList<FilterGroup> data = buildFilterGroups();
        filterAdapter = new FilterIconAdapter(getActivity(), data);
        filterAdapter.setOnItemClickListener(this);
        filterAdapter.setListener(this);
        recyclerView.setAdapter(filterAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Both buttons route to onClick, which tells them apart by view id.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(IdRes.recyclerView);
        previewView = view.findViewById(IdRes.previewView);
        view.findViewById(IdRes.cancelButton).setOnClickListener(this);
        view.findViewById(IdRes.applyButton).setOnClickListener(this);
    }

    /**
     * Builds the ten paths f0.png to f9.png, one for each group; clearing first stops a second
     * view creation from appending another ten.
     */
    private void initIconPaths() {
        iconPaths.clear();

        for (int i = 0; i < 10; i++)
            iconPaths.add("filter/icon/f" + i + ".png");
    }

    /**
     * Runs the completion callback before it stores the result as currentBitmap and puts it in the
     * preview.
     */
    class FilterApplyCallback implements BitmapResultListener {
        private ProcessCompleteCallback callback;

        FilterApplyCallback(ProcessCompleteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(Bitmap bitmap) {
            callback.onComplete();
            currentBitmap = bitmap;
            previewView.setImageBitmap(bitmap);
        }
    }

    /**
     * The bitmap and listener are plain fields, set before the fragment is attached; onCreate
     * checks for their loss after recreation.
     */
    public static FilterFragment newInstance(Bitmap originalBitmap, FilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.originalBitmap = originalBitmap;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Resetting currentBitmap here means apply without any selection returns a copy of the
     * original.
     */
    private void showOriginalImage() {
        previewView.setImageBitmap(originalBitmap);
        currentBitmap = originalBitmap;
    }


    /**
     * Group g holds the filters of GPUFilterList group g and icon g. List position equals group
     * number, which onItemClick passes back as group. The default branch is never reached,
     * since g stays below 10.
     */
    private ArrayList<FilterGroup> buildFilterGroups() {
        ArrayList<FilterGroup> data = new ArrayList<>();

        for (int g = 0; g < 10; g++) {
            List<FilterItemData> dataList = new ArrayList<>();

            switch (g) {
                case 0:
                    // Each case loads its group into the shared filterItems and wraps every filter
                    // in a new FilterItemData.
                    loadFilters(0);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 1:
                    loadFilters(1);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 2:
                    loadFilters(2);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 3:
                    loadFilters(3);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 4:
                    loadFilters(4);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 5:
                    loadFilters(5);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 6:
                    loadFilters(6);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 7:
                    loadFilters(7);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 8:
                    loadFilters(8);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                case 9:
                    loadFilters(9);
                    for (int i = 0; i < filterItems.size(); i++) {
                        FilterItemData item = new FilterItemData();
                        item.setFilter(filterItems.get(i));
                        dataList.add(item);
                    }
                    break;
                default:
                    break;
            }
            FilterGroup group = new FilterGroup();
            group.setItems(dataList);
            // Needs initIconPaths to have run first; with fewer than ten paths, get(g) throws
            // IndexOutOfBoundsException.
            group.setIconPath(iconPaths.get(g));
            data.add(group);

        }


        return data;
    }

    /**
     * When there is no source bitmap, or it has been recycled, nothing is blended and the callback
     * is never called.
     */
    private void applyFilter(ProcessCompleteCallback callback) {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            BitmapBlender.blendAsync(getActivity(),
                    originalBitmap,
                    selectedFilter,
                    null,
                    null,
                    new FilterApplyCallback(callback));
        }
    }

    /**
     * group is the group number, item the index within that group.
     */
    @Override
    public void onItemClick(int group, int item) {

        // A fresh list for the tapped group lets item index the same order that buildFilterGroups
        // used for that group.
        filterList = new GPUFilterList(getContext(), group, "");
        selectedFilter = (GPUFilterItem) filterList.getFilter(item);
        // The completion callback does nothing; the preview is updated in FilterApplyCallback
        // right after it runs.
        applyFilter(new ProcessCompleteCallback() {
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Panel value changes and tab changes have no effect in this fragment.
     */
    @Override
    public void onValueChanged(int value) {

    }

    @Override
    public void onTabChanged(int tab) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bitmap and listener do not survive recreation, so a recreated fragment closes itself.
        if (savedInstanceState != null && originalBitmap == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragmentLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Order matters: iconPaths must exist before setupFilterList, and bindViews must set
        // previewView and recyclerView before showOriginalImage and setupFilterList use them.
        initIconPaths();
        bindViews(view);
        showOriginalImage();
        setupFilterList();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Hands the restored bundle to the adapter; on a first creation savedInstanceState is
        // null.
        filterAdapter.saveState(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.cancelButton) {
            // Pops before notifying, so onDismiss runs after the back-stack change has been
            // requested.
            requireActivity().getSupportFragmentManager().popBackStack();
            if (listener != null) {
                listener.onDismiss();
            }
        } else if (id == IdRes.applyButton) {
            // Drawing currentBitmap onto a new ARGB_8888 bitmap of the same size gives the
            // listener its own copy, apart from the preview bitmap and originalBitmap.
            Bitmap toReturn = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(toReturn);
            canvas.drawBitmap(currentBitmap, 0, 0, new Paint());

            if (toReturn != currentBitmap && !toReturn.isRecycled()) {
                // Without a listener the copy is dropped and the fragment stays open.
                if (listener != null) {
                    listener.onSave(toReturn);
                    // onSave gets the copy before the pop, and onDismiss follows it.
                    requireActivity().getSupportFragmentManager().popBackStack();
                    listener.onDismiss();
                }
            }
        }
    }

    /**
     * Host callbacks: onSave receives the applied copy, and onDismiss follows a pop from either
     * button.
     */
    public interface FilterListener {
        void onSave(Bitmap resultBitmap);

        void onDismiss();
    }

}
