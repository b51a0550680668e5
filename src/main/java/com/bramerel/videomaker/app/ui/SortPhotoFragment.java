/*
 * Shows a list of image paths in a four-column grid where the user drags them into a new order. On
 * Apply, the reordered list goes to a listener and the screen closes. The paths are copied at
 * creation, so dragging never changes the caller's list. PhotoSortAdapter works on that copy and
 * reports the final order through getPaths. Drags start in the adapter through onStartDrag, which
 * forwards them to the ItemTouchHelper attached in onViewCreated.
 */
package com.bramerel.videomaker.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.ui.adapters.PhotoItemTouchCallback;
import com.bramerel.videomaker.app.ui.adapters.PhotoSortAdapter;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class SortPhotoFragment extends BackNavFragment implements PhotoSortAdapter.OnStartDragListener {
    private List<String> paths;
    private PhotoSortAdapter imageAdapter;
    private ItemTouchHelper touchHelper;
    /**
     * Set only by newInstance, like paths, and not kept in arguments.
     */
    private OnPhotosSortedListener listener;

    public static SortPhotoFragment newInstance(List<String> imagePaths, OnPhotosSortedListener listener) {
        SortPhotoFragment fragment = new SortPhotoFragment();
        fragment.paths = new ArrayList<>(imagePaths);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        imageAdapter = new PhotoSortAdapter(requireContext(), paths, this);
        RecyclerView imageList = view.findViewById(R.id.rv_images);
        imageList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        imageList.setAdapter(imageAdapter);
        PhotoItemTouchCallback callback = new PhotoItemTouchCallback(imageAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(imageList);
        view.findViewById(R.id.btn_apply).setOnClickListener(this::onApplyClick);
    }

    private void onBackClick(View v) {
        navigateBack();
    }

    /**
     * Passes the adapter's current order and then leaves; leaving by the toolbar instead drops the
     * new order.
     */
    private void onApplyClick(View v) {
        listener.onApply(imageAdapter.getPaths());
        navigateBack();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    public interface OnPhotosSortedListener {
        void onApply(List<String> paths);
    }
}
