/*
 * Picks a sticker. The paths from newInstance are shown in a five-column grid through
 * StickerAdapter, which reports picks directly to the supplied StickerSelectListener. The exit
 * button pops the back stack of the fragment manager that holds this fragment. Paths and listener
 * are kept only in fields, so an instance made with the empty constructor shows an empty grid and
 * has no listener.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.editphoto.adapter.StickerAdapter;

import java.util.ArrayList;

public class IconFragment extends BaseFragment {
    private ArrayList<String> stickerPaths = new ArrayList<>();

    private StickerAdapter.StickerSelectListener listener = null;

    public IconFragment() {

    }

    public static IconFragment newInstance(Bundle args, ArrayList<String> stickerPaths, StickerAdapter.StickerSelectListener listener) {
        IconFragment fragment = new IconFragment();
        fragment.listener = listener;
        // Stores the caller's list itself, so the grid shows that list as it stands when the
        // adapter is built.
        fragment.stickerPaths = stickerPaths;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.videomaker.photoslideshow.musicvideo.R.layout.fragment_icon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.rv_sticker);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        StickerAdapter adapter = new StickerAdapter(getActivity(), stickerPaths);
        // The listener is handed to the adapter, so sticker taps go straight to the caller and
        // never pass through this fragment.
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        view.findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_icon_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the parent fragment manager, the one that holds this fragment, so exiting
                // removes only this picker.
                getParentFragmentManager().popBackStack();
            }
        });
    }

    @Override
    protected void onViewReady() {

    }
}
