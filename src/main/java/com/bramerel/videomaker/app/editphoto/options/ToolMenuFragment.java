/*
 * Shows a horizontal row of nine tool icons and turns taps on them into calls on a ToolListener.
 * loadIcons copies iconResIds into the icons list, and EventStickerAdapter displays that list. The
 * adapter reports the tapped index back through onEventClick, and a switch maps the index to a
 * tool. Because of this mapping, the order of iconResIds must match the switch cases: index 0 is
 * opacity, 1 and 2 are rotation, 3 to 6 are moves, and 7 and 8 are zoom. Reorder both together.
 */
package com.bramerel.videomaker.app.editphoto.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.editphoto.adapter.EventStickerAdapter;
import com.bramerel.videomaker.app.editphoto.adjust.fragment.BaseFragment;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuFragment extends BaseFragment implements EventStickerAdapter.EventStickerListener {
    /**
     * Filled from iconResIds by loadIcons and shared with the adapter, which displays it.
     */
    private List<Integer> icons = new ArrayList<Integer>();
    private int[] iconResIds = new int[]{
            R.drawable.ic_opacity,
            R.drawable.ic_edit_rotate1,
            R.drawable.ic_edit_rotate2,
            R.drawable.ic_arrow_upward_white_24px,
            R.drawable.ic_arrow_down_white_24px,
            R.drawable.ic_arrow_left_white_24px,
            R.drawable.ic_arrow_right_white_24px,
            R.drawable.ic_zoom_in,
            R.drawable.ic_zoom_out,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    private void loadIcons() {
        // Clearing first keeps the list at nine entries if the view is created again, instead of
        // appending duplicates.
        icons.clear();
        for (int i = 0; i < iconResIds.length; i++) {
            icons.add(iconResIds[i]);
        }
    }

    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadIcons();
        EventStickerAdapter adapter = new EventStickerAdapter(host, icons);
        // The adapter calls onEventClick on this fragment when an icon is tapped.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Until setListener is called, onEventClick returns at once and taps do nothing.
     */
    private ToolListener listener;

    public ToolMenuFragment setListener(ToolListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onEventClick(int position) {
        if (listener == null) {
            return;
        }
        // Each case passes the position through unchanged; for example, tapping the third icon
        // gives position 2, which calls onRotateRight(2). Positions outside 0 to 8 fall to default
        // and are ignored.
        switch (position) {
            case 0:
                listener.onOpacitySelected(position);
                break;
            case 1:
                listener.onRotateLeft(position);
                break;
            case 2:
                listener.onRotateRight(position);
                break;
            case 3:
                listener.onMoveUp(position);
                break;
            case 4:
                listener.onMoveDown(position);
                break;
            case 5:
                listener.onMoveLeft(position);
                break;
            case 6:
                listener.onMoveRight(position);
                break;
            case 7:
                listener.onZoomIn(position);
                break;
            case 8:
                listener.onZoomOut(position);
                break;
            default:
                break;
        }
    }

    /**
     * The method order here differs from the icon order; the switch in onEventClick alone decides
     * which method each position calls.
     */
    public interface ToolListener {
        void onZoomIn(int position);
        void onOpacitySelected(int position);
        void onMoveUp(int position);
        void onMoveDown(int position);
        void onRotateRight(int position);
        void onMoveRight(int position);
        void onZoomOut(int position);
        void onMoveLeft(int position);
        void onRotateLeft(int position);

    }

}
