/*
 * Lets the user pick photos from the device's image folders and passes their file paths on. A
 * fresh selection opens the editor, and an add-to-existing selection is handed to a listener. A
 * background task loads the folders into a shared list. Choosing a folder from the dropdown copies
 * its items into the grid list, and tapping a grid cell appends that photo to the selection shown
 * in a horizontal strip. The three lists belong to this fragment and are shared by reference with
 * their adapters, so each change here is followed by a notify call, and each photo's order field
 * counts how many times it sits in the selection.
 */
package com.bramerel.videomaker.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.filter.FilterCategory;
import com.bramerel.videomaker.app.filter.ItemTag;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.ui.adapters.FolderAdapter;
import com.bramerel.videomaker.app.ui.adapters.OnItemPositionListener;
import com.bramerel.videomaker.app.ui.adapters.OnStartDragListener;
import com.bramerel.videomaker.app.ui.adapters.PhotoGridAdapter;
import com.bramerel.videomaker.app.ui.adapters.PhotoSelectedAdapter;
import com.bramerel.videomaker.app.ui.adapters.SwipeCallback;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoFragment extends BackNavFragment implements
        OnItemPositionListener, OnStartDragListener {
    /**
     * Shared with FolderAdapter; filled by LoadFoldersTask.
     */
    private final List<FilterCategory> folders = new ArrayList<>();
    /**
     * Photos of the folder now shown in the grid; replaced wholesale whenever a folder is chosen.
     */
    private final List<ItemTag> photos = new ArrayList<>();
    /**
     * The selection in tap order; it may hold the same photo more than once, and its order is the
     * order of the paths passed on.
     */
    private final List<ItemTag> selectedPhotos = new ArrayList<>();
    private RecyclerView folderList, photoGrid, selectedList;
    private FolderAdapter folderAdapter;
    private PhotoGridAdapter photoAdapter;
    private PhotoSelectedAdapter selectedAdapter;
    private TextView titleText, pressHoldText, countText;
    private ImageView arrowImage;
    private View nextButton;
    private ItemTouchHelper touchHelper;
    /**
     * Cap for a fresh selection; the add-to-existing factory replaces it with the room that is
     * left.
     */
    private int maxCount = 30;
    /**
     * True only when the listener factory builds the screen; it lowers the minimum to one photo.
     */
    private boolean singleMode = false;
    /**
     * Set directly by the factory, not stored in arguments, so it is not carried over when the
     * fragment is recreated.
     */
    private OnPhotosChosenListener chosenListener;

    public static SelectPhotoFragment newInstance() {
        return new SelectPhotoFragment();
    }

    /**
     * Builds the add-to-existing screen. The cap is what remains of 30: usedCount 12 gives
     * MAX_COUNT 18. A usedCount of 30 or more gives 0 or less, so onPosition rejects every tap.
     */
    public static SelectPhotoFragment newInstance(int usedCount, OnPhotosChosenListener listener) {
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_COUNT", 30 - usedCount);
        args.putBoolean("SINGLE_MODE", true);
        fragment.setArguments(args);
        fragment.chosenListener = listener;
        return fragment;
    }

    /**
     * The limit and mode come back from the arguments. The listener cannot, so a screen recreated
     * in add-to-existing mode closes and the user is back on the editor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            maxCount = getArguments().getInt("MAX_COUNT");
            singleMode = getArguments().getBoolean("SINGLE_MODE");
        }
        // Calls the base navigateBack directly because this class's override reads folderList,
        // which does not exist before the view is created.
        if (savedInstanceState != null && singleMode && chosenListener == null) {
            super.navigateBack();
        }
    }

    private void updateCounter() {
        // Adding to existing photos needs one new photo, a fresh selection needs two
        boolean enough = selectedPhotos.size() >= (singleMode ? 1 : 2);
        countText.setText(selectedPhotos.size() + "/" + maxCount + " " + getString(R.string.photos));
        if (!enough) {
            // The hint is hidden only when nothing is selected, and INVISIBLE keeps Next's layout
            // space. A fresh selection of one photo shows the hint but not Next.
            if (selectedPhotos.isEmpty()) {
                pressHoldText.setVisibility(View.GONE);
            } else {
                pressHoldText.setVisibility(View.VISIBLE);
            }
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            pressHoldText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copies the bundled default track into the temp directory once; later visits find the
        // file and skip the copy.
        File defaultMusic = new File(MediaHelper.getTempDirectory(), "music_default.mp3");
        if (!defaultMusic.exists()) {
            MediaHelper.copyDefaultMusic(getContext(), R.raw.music_default);
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        titleText = view.findViewById(R.id.toolbar_title);
        arrowImage = view.findViewById(R.id.toolbar_arrow);
        view.findViewById(R.id.toolbar_layout).setOnClickListener(this::toggleFolderList);
        pressHoldText = view.findViewById(R.id.text_press_hold);
        countText = view.findViewById(R.id.text_photo_selected);
        nextButton = view.findViewById(R.id.btn_next);
        countText.setText("0/" + maxCount + " " + getString(R.string.photos));
        folderAdapter = new FolderAdapter(getContext(), folders, this::showFolder);
        folderList = view.findViewById(R.id.rv_folders);
        folderList.setLayoutManager(new LinearLayoutManager(getContext()));
        folderList.setAdapter(folderAdapter);
        photoAdapter = new PhotoGridAdapter(getContext(), photos, this);
        photoGrid = view.findViewById(R.id.rv_photos);
        photoGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoGrid.setAdapter(photoAdapter);
        // The strip calls removeSelected when it drops a photo, and reaches onStartDrag through
        // setDragListener.
        selectedAdapter = new PhotoSelectedAdapter(getContext(), selectedPhotos, this::removeSelected);
        selectedAdapter.setDragListener(this);
        selectedList = view.findViewById(R.id.rv_photos_selected);
        // Horizontal, so selected photos form a single scrolling row.
        selectedList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        selectedList.setAdapter(selectedAdapter);
        // The ItemTouchHelper attached here carries out the drags started in onStartDrag.
        SwipeCallback callback = new SwipeCallback(selectedAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(selectedList);
        pressHoldText.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(this::onNextClick);
        view.findViewById(R.id.btn_remove_all).setOnClickListener(this::onRemoveAllClick);
        // Started last, so the adapters that onPostExecute notifies already exist; it runs on the
        // thread pool instead of AsyncTask's serial executor.
        new LoadFoldersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onNavigationClick(View v) {
        navigateBack();
    }

    /**
     * Back first closes the folder dropdown if it is open; only a second back leaves the screen.
     */
    @Override
    public void navigateBack() {
        if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_down_arrow);
        } else {
            super.navigateBack();
        }
    }

    private void toggleFolderList(View v) {
        if (folderList.getVisibility() != View.VISIBLE) {
            folderList.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_up_arrow);
        } else {
            folderList.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_down_arrow);
        }
    }

    /**
     * Called from the folder dropdown. Swaps the grid contents, scrolls to the top and collapses
     * the dropdown.
     */
    private void showFolder(FilterCategory folder) {
        photos.clear();
        photos.addAll(folder.items);
        photoAdapter.notifyDataSetChanged();
        photoGrid.scrollToPosition(0);
        titleText.setText(folder.name);
        folderList.setVisibility(View.GONE);
        arrowImage.setImageResource(R.drawable.ic_down_arrow);
    }

    /**
     * Grid tap callback. Once the selection reaches maxCount, further taps do nothing. Otherwise
     * the photo is appended even if it is already selected, its order rises by one so its cell can
     * redraw, and the strip scrolls to the new last item.
     */
    @Override
    public void onPosition(int position) {
        if (selectedPhotos.size() >= maxCount) {
            return;
        }
        ItemTag photo = photos.get(position);
        photo.order++;
        photoAdapter.notifyItemChanged(position);
        selectedPhotos.add(photo);
        selectedAdapter.notifyItemInserted(selectedPhotos.size() - 1);
        updateCounter();
        selectedList.scrollToPosition(selectedPhotos.size() - 1);
    }

    /**
     * Lowers the photo's order and redraws the whole grid, because the photo's grid position is
     * not known here.
     */
    private void removeSelected(ItemTag photo) {
        photo.order--;
        photoAdapter.notifyDataSetChanged();
        updateCounter();
    }

    /**
     * Uses each selected photo's label as its path, in selection order. With a listener, the paths
     * go to it and the screen closes through the base navigateBack, which skips the dropdown
     * check. Otherwise the editor is added on top and kept on the back stack.
     */
    private void onNextClick(View v) {
        ArrayList<String> paths = new ArrayList<>();
        for (ItemTag photo : selectedPhotos) {
            paths.add(photo.label);
        }
        if (chosenListener != null) {
            chosenListener.onPhotosChosen(paths);
            super.navigateBack();
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_main, EditorFragment.newInstance(paths));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sets every selected photo's order straight to 0, which also clears photos that were chosen
     * several times.
     */
    private void onRemoveAllClick(View v) {
        if (selectedPhotos.isEmpty()) {
            return;
        }
        for (ItemTag photo : selectedPhotos) {
            photo.order = 0;
        }
        selectedPhotos.clear();
        selectedAdapter.notifyDataSetChanged();
        updateCounter();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Receives the chosen paths in add-to-existing mode.
     */
    public interface OnPhotosChosenListener {
        void onPhotosChosen(ArrayList<String> paths);
    }

    /**
     * Loads folders off the UI thread; onPostExecute fills the shared lists and shows the first
     * folder's photos in the grid.
     */
    private class LoadFoldersTask extends AsyncTask<Void, Void, List<FilterCategory>> {
        @Override
        protected List<FilterCategory> doInBackground(Void... voids) {
            return MediaHelper.loadImageFolders(getContext());
        }

        @Override
        protected void onPostExecute(List<FilterCategory> folderTags) {
            folders.clear();
            folders.addAll(folderTags);
            folderAdapter.notifyDataSetChanged();
            photos.clear();
            photos.addAll(folders.get(0).items);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
