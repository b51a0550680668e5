/*
 * Shows the colors from the color_design_picker array as a horizontal strip that works like a
 * wheel: the item in the middle of the visible columns is the current color, and it tints the
 * indicator and fills the highlight view. onAttach stores the context, then initViews measures the
 * screen and setupColorPicker builds the adapter, margins and scroll handling. The starting color
 * comes from the "EXTRA_PREV_BORDER_COLOR" argument through selectColor. Scrolling and taps on
 * items both report the chosen color through the ValueListener given to setListener.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.editphoto.adapter.ColorAdapter;
import com.bramerel.videomaker.app.editphoto.menu.ValueListener;
import com.bramerel.videomaker.app.media.ScreenUtil;

/**
 * Implements ColorListener so the adapter can forward item taps to onColorClick.
 */
public class ColorPickerFragment extends Fragment implements ColorAdapter.ColorListener {
    private Context context;
    private RecyclerView recyclerView;
    private ImageView indicator;
    private View highlightView;
    private ColorAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Horizontal margin in pixels on each side of the list; setupColorPicker computes it and
     * selectColor reuses it as the scroll offset.
     */
    private float offset;

    private ValueListener listener = null;

    public ColorPickerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.videomaker.photoslideshow.musicvideo.R.layout.fragment_color_picker, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
    }

    /**
     * Needs onAttach to have run first, because it reads resources through the stored context and
     * casts that context to Activity to get the screen width.
     */
    private void initViews(View view) {
        int[] colors = context.getResources().getIntArray(com.videomaker.photoslideshow.musicvideo.R.array.color_design_picker);

        recyclerView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.rv_picker);
        indicator = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.iv_indicator);
        highlightView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.view_highlight);

        int screenWidth = ScreenUtil.getScreenSize((Activity) context)[0];
        int iconWidth = (int) context.getResources().getDimension(com.videomaker.photoslideshow.musicvideo.R.dimen._40sdp);
        // With a zero or negative width nothing is set up, so adapter and layoutManager stay null;
        // onColorClick checks for that.
        if (screenWidth <= 0 || iconWidth <= 0) return;

        setupColorPicker(colors, screenWidth, iconWidth);
    }

    private void setupColorPicker(int[] colors, int screenWidth, int width) {
        ColorAdapter colorAdapter = new ColorAdapter(context, colors, screenWidth);
        colorAdapter.setListener(this);
        adapter = colorAdapter;
        int fullWidth = colorAdapter.getItemWidth();
        // The margins make the columns plus both margins fill the screen exactly, since columns *
        // itemWidth + 2 * offset = screenWidth. For example, a 1080 px screen with 5 columns and
        // 200 px items gives (216 - 200) * 5 / 2 = 40 px on each side.
        offset = (screenWidth * 1f / ColorAdapter.columns - fullWidth) * ColorAdapter.columns / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(Math.round(offset), 0, Math.round(offset), 0);
        recyclerView.setLayoutParams(layoutParams);

        // The highlight band and the square indicator each take one item's width, so they frame a
        // single cell.
        ViewGroup.LayoutParams viewParams = highlightView.getLayoutParams();
        viewParams.width = adapter.getItemWidth();
        highlightView.setLayoutParams(viewParams);

        ViewGroup.LayoutParams indicatorParams = indicator.getLayoutParams();
        indicatorParams.width = adapter.getItemWidth();
        indicatorParams.height = adapter.getItemWidth();
        indicator.setLayoutParams(indicatorParams);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (getArguments() == null) return;
        selectColor(getArguments().getInt("EXTRA_PREV_BORDER_COLOR"));

        // add listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When a fling stops, the item half the column count past the first visible
                    // one counts as the middle. The list is then realigned with offset 0 so that
                    // partial scrolls end on an item edge.
                    int pos = layoutManager.findFirstVisibleItemPosition() + ColorAdapter.columns / 2; // middle position
                    // select middle position
                    layoutManager.scrollToPositionWithOffset(pos - adapter.getPadding(), 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only horizontal movement changes the color; RecyclerView also reports zero
                // deltas after layout passes.
                if (dx == 0) return;

                int pos = layoutManager.findFirstVisibleItemPosition() + ColorAdapter.columns / 2; // middle position
                // The middle color is reported continuously while the list moves, not only when it
                // settles.
                int color = adapter.getColors().get(pos);
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                indicator.setColorFilter(color);
                highlightView.setBackgroundColor(color);
                if (listener != null) {
                    listener.onValueChanged(color);
                }
            }
        });

    }

    /**
     * Scrolls so that the given color's index minus the adapter padding is first, shifted by
     * offset. If that target falls outside the item range, it falls back to the first item. The
     * indicator and highlight take the given color even if the list does not contain it. The
     * listener is not notified, so a preset is not echoed back as a user choice.
     */
    public void selectColor(int color) {
        float padding = context.getResources().getDimension(com.videomaker.photoslideshow.musicvideo.R.dimen._14sdp);
        int position = adapter.indexOfColor(color);
        int des = position - adapter.getPadding();
        if (des >= 0 && des < adapter.getItemCount()) {
            layoutManager.scrollToPositionWithOffset(des, Math.round(offset));
        } else {
            layoutManager.scrollToPositionWithOffset(0, Math.round(offset));
        }
        indicator.setColorFilter(color);
        highlightView.setBackgroundColor(color);
    }

    public ColorPickerFragment setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onColorClick(int position) {
        if (recyclerView == null || indicator == null ||
                highlightView == null || adapter == null || layoutManager == null) return;
        // Ignores taps that arrive before setup has completed and positions outside the colors
        // list.
        if (position < 0 || position >= adapter.getColors().size()) return;
        int color = adapter.getColors().get(position);
        // Uses the same scroll target as the idle snap in setupColorPicker: position minus
        // padding, at offset 0.
        layoutManager.scrollToPositionWithOffset(position - adapter.getPadding(), 0);
        indicator.setColorFilter(color);
        highlightView.setBackgroundColor(color);
        if (listener != null) {
            listener.onValueChanged(color);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host for initViews and selectColor; initViews casts it to Activity.
        this.context = context;
    }
}
