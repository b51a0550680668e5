/*
 * Hosts photo editing. On each creation it registers twelve sticker groups, built as asset-style
 * paths, in a shared registry, shows a banner and makes sure the photo output folder exists. It
 * then, on a first launch only, adds a PhotoEditFragment that receives the incoming photo path.
 * Back presses go to that fragment when it is current, and the fragment may in turn use the exit
 * dialog here, which closes the activity with a fade.
 */
package com.bramerel.videomaker.app.editphoto;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bramerel.videomaker.app.editphoto.adjust.PhotoEditFragment;
import com.bramerel.videomaker.app.media.AdHelper;
import com.bramerel.videomaker.app.media.ListRegistry;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Edit photo host: loads {@link PhotoEditFragment} into containerFrag.
 */
public class EditImageActivity extends AppCompatActivity {

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
        // Called after finish() so the closing animation is a fade instead of the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void addStickerEntries() {
        Map<String, ArrayList<String>> groups = new HashMap<>();
        // Groups are keyed "sticker1" through "sticker12".
        for (int set = 1; set <= 12; set++) {
            groups.put("sticker" + set, getStickerPaths(set));
        }
        ListRegistry.addEntries(groups);
    }

    private ArrayList<String> getStickerPaths(int set) {
        ArrayList<String> paths = new ArrayList<>();
        // Sets 1, 2 and 3 use .webp, and all later sets use .png.
        String ext = (set == 1 || set == 2 || set == 3) ? ".webp" : ".png";
        int max;
        switch (set) {
            case 1: max = 35; break;
            case 2: max = 20; break;
            case 3: max = 88; break;
            case 4: max = 23; break;
            case 5: max = 53; break;
            case 6: max = 53; break;
            case 7: max = 33; break;
            case 8: max = 42; break;
            case 9: max = 40; break;
            case 10: max = 33; break;
            case 11: max = 26; break;
            case 12: max = 7; break;
            // Unreachable from addStickerEntries, which only passes 1 to 12. Any other set number
            // gives an empty list.
            default: max = 0; break;
        }
        // Example: set 3 gives "sticker/3/1.webp" through "sticker/3/88.webp", and set 12 gives
        // "sticker/12/1.png" through "sticker/12/7.png".
        String folder = "sticker/" + set + "/";
        for (int i = 1; i <= max; i++) {
            paths.add(folder + i + ext);
        }
        return paths;
    }

    public void showExitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        alert.setTitle(R.string.Confirm);
        alert.setMessage(getString(R.string.do_you_want_exit));
        alert.setPositiveButton(android.R.string.yes, (dialog, which) -> onExitConfirmed(dialog, which));
        // No listener is attached, so "no" only dismisses the dialog.
        alert.setNegativeButton(android.R.string.no, null);
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Looks up whatever currently occupies containerFrag. Only a PhotoEditFragment takes over
        // back handling; otherwise the default back behavior runs.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containerFrag);
        if (f instanceof PhotoEditFragment) {
            ((PhotoEditFragment) f).handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        AdHelper.showBanner(this, findViewById(R.id.ad_banner_container));

        // Runs before the saved-state check, so the groups are registered again each time the
        // activity is recreated.
        addStickerEntries();

        String path = getIntent().getStringExtra("PHOTO_PATH");
        File folder = new File(MediaHelper.getPhotoDirectory());
        // Created before the fragment exists, so the output folder is in place by the time editing
        // starts.
        if (!folder.exists()) folder.mkdirs();

        // On recreation the FragmentManager restores the earlier fragment, and adding another here
        // would stack a duplicate.
        if (savedInstanceState != null) return;
        PhotoEditFragment fragment = new PhotoEditFragment();
        Bundle arg = new Bundle();
        arg.putString("PHOTO_PATH", path);
        fragment.setArguments(arg);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.containerFrag, fragment, PhotoEditFragment.class.getSimpleName());
        // Putting the first fragment on the back stack means a plain back press with it showing
        // pops it first, leaving the activity open with an empty container.
        ft.addToBackStack(PhotoEditFragment.class.getSimpleName());
        ft.commit();
    }
}
