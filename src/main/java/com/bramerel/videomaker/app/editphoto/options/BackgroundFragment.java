/*
 * Shows a horizontal strip of background images stored under the app's assets, together with an
 * embedded color picker, and forwards either choice to a BackgroundListener. The caller must pass
 * the file names through setBackgrounds before the view is created. If it doesn't,
 * setupRecyclerView returns early, so the list gets no adapter and the color picker is never
 * opened. Tapping a thumbnail reports its file name through onBackgroundSelected. The child
 * ColorPickerFragment reports colors back through onValueChanged, which passes them on as
 * onColorChanged. When no listener is set, both kinds of event are dropped.
 */
package com.bramerel.videomaker.app.editphoto.options;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.videomaker.app.editphoto.adjust.ColorPickerFragment;
import com.bramerel.videomaker.app.editphoto.adjust.fragment.BaseFragment;
import com.bramerel.videomaker.app.editphoto.menu.ValueListener;
import com.bramerel.videomaker.app.view.CustomRoundImage;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends BaseFragment implements ValueListener {
    /**
     * Null until setListener is called; every callback checks for null before use.
     */
    private BackgroundListener listener;

    /**
     * Null means no list was supplied, and setupRecyclerView checks for that. The adapter keeps
     * this same list rather than a copy.
     */
    private ArrayList<String> backgrounds = null;

    private RecyclerView recyclerView;

    private BackgroundAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_background, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerView();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_list_background);
    }

    private void setupRecyclerView() {
        // Without backgrounds, the whole setup is skipped, including the color picker, and the
        // RecyclerView stays empty.
        if (backgrounds == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BackgroundAdapter(host, backgrounds);
        recyclerView.setAdapter(adapter);
        // The picker is opened only after the adapter is attached, so it appears only when a
        // background list exists.
        openColorPicker();

    }

    public BackgroundFragment setListener(BackgroundListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must be called before onViewCreated runs, because setupRecyclerView reads the field only
     * once, during view creation.
     */
    void setBackgrounds(ArrayList<String> backgrounds) {
        this.backgrounds = backgrounds;
    }

    /**
     * Receives colors from the ColorPickerFragment, which registers this fragment as its listener
     * in openColorPicker.
     */
    @Override
    public void onValueChanged(int newValue) {
        if (listener != null) {
            listener.onColorChanged(newValue);
        }
    }

    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        private List<String> files;

        private Context context;

         BackgroundAdapter(Context context, ArrayList<String> backgrounds) {
            this.context = context;
            this.files = backgrounds;
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
            RequestBuilder builder = Glide.with(context).asBitmap();
            builder.load("file:///android_asset/bg/" + files.get(position));
            builder.into(holder.imageView);

            // A new click listener is attached on each bind, so a recycled holder reports the file
            // name of its current position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBackgroundSelected(files.get(position));
                    }
                }
            });
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_more_background, null, false);
            return new BackgroundViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            private CustomRoundImage imageView;

            BackgroundViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_background_editor);
                // Each background item hides its iv_inside view, so only the thumbnail image
                // shows.
                itemView.findViewById(R.id.iv_inside).setVisibility(View.GONE);
            }
        }
    }

    public interface BackgroundListener {
        void onBackgroundSelected(String fileName);
        void onColorChanged(int color);
    }

    private void openColorPicker() {
        ColorPickerFragment colorPickerFragment = new ColorPickerFragment();
        colorPickerFragment.setListener(this);
        Bundle bundle = new Bundle();
        // Starts the picker with a previous color of 0 and allows a transparent choice.
        bundle.putInt("EXTRA_PREV_BORDER_COLOR", 0);
        bundle.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
        colorPickerFragment.setArguments(bundle);
        FragmentManager manager = getChildFragmentManager();
        // Pop every back stack entry before showing the color picker
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Using replace rather than add leaves a single picker in the container if this method
        // runs again.
        fragmentTransaction.replace(R.id.layout_color_picker_container, colorPickerFragment);
        fragmentTransaction.commit();
    }
}
