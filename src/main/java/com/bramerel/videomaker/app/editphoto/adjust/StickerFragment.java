/*
 * Shows a horizontal strip of sticker group thumbnails. Tapping one opens an IconFragment listing
 * that group's sticker paths in the container passed to newInstance. Groups are read from
 * ListRegistry.registry under the keys "sticker1" through "sticker12", and the first path of each
 * group serves as its thumbnail. The sticker listener is passed through unchanged to IconFragment.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.editphoto.adapter.AssetStickerAdapter;
import com.bramerel.videomaker.app.editphoto.adapter.StickerAdapter;
import com.bramerel.videomaker.app.media.ListRegistry;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;

public class StickerFragment extends BaseFragment implements AssetStickerAdapter.StickerClickListener {
    private ArrayList<String> stickerThumbnails;
    /**
     * Id of the view that the icon panel is added into. It is set only by newInstance.
     */
    private int containerId;
    private StickerAdapter.StickerSelectListener stickerListener;

    public StickerFragment() {
    }

    public static StickerFragment newInstance(Bundle bundle, StickerAdapter.StickerSelectListener stickerListener, int containerId) {
        StickerFragment stickerFragment = new StickerFragment();
        stickerFragment.containerId = containerId;
        stickerFragment.stickerListener = stickerListener;
        stickerFragment.setArguments(bundle);
        return stickerFragment;
    }

    @Override
    protected void onViewReady() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_sticker, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onStickerClick(int position) {
        // Adapter positions start at 0 and registry keys start at 1, so position 0 opens
        // "sticker1". The copy gives IconFragment its own list.
        ArrayList stickerPaths = new ArrayList(ListRegistry.registry.get("sticker" + (position + 1)));
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit);
        // Uses add rather than replace, so this strip stays underneath. The back stack entry lets
        // Back remove only the icon panel.
        transaction.add(this.containerId, IconFragment.newInstance(null, stickerPaths, this.stickerListener));
        transaction.addToBackStack(IconFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.stickerThumbnails = new ArrayList();
        // Reads exactly twelve groups. Each key must exist and hold at least one path, or get(0)
        // fails.
        for (int group = 1; group <= 12; group++) {
            this.stickerThumbnails.add(ListRegistry.registry.get("sticker" + group).get(0));
        }
        RecyclerView recyclerView = view.findViewById(R.id.sticker_rview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new AssetStickerAdapter(getActivity(), this.stickerThumbnails, this));
    }
}
