/*
 * Home screen whose buttons open the other pages by stacking them over itself in the activity's
 * main container. The create and cutter buttons first ask for storage permissions through the
 * permission helper and open their page only once access is granted. The studio button opens its
 * page directly. After each page opens, an interstitial ad may be shown. The last button opens the
 * publisher's store listing.
 */
package com.bramerel.videomaker.app.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import c.f.a.b_2;

import com.bramerel.videomaker.app.media.AdHelper;
import com.videomaker.photoslideshow.musicvideo.R;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private b_2 permissionHelper;

    /**
     * add, unlike replace, keeps this home fragment beneath the new page. addToBackStack lets a
     * later pop remove just that page and bring home back into view.
     */
    private void showPage(BackNavFragment fragment) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_main, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Receives the grant result of the create-button request. On denial it calls c.a.a.b_2.d with
     * request code 111 instead of opening the photo picker.
     */
    private void handleCreatePermission(Boolean granted) throws Throwable {
        if (granted) {
            showPage(SelectPhotoFragment.newInstance());
            AdHelper.showInterstitialIfDue();
        } else {
            c.a.a.b_2.d(requireActivity(), 111, null);
        }
    }

    /**
     * Same flow as handleCreatePermission, but a grant opens the video picker used by the cutter.
     */
    private void handleCutterPermission(Boolean granted) throws Throwable {
        if (granted) {
            showPage(SelectVideoFragment.newInstance());
            AdHelper.showInterstitialIfDue();
        } else {
            c.a.a.b_2.d(requireActivity(), 111, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper is built from this fragment and is reused for every permission request made
        // from the buttons.
        permissionHelper = new b_2(this);

        view.findViewById(R.id.btn_create).setOnClickListener(this);
        view.findViewById(R.id.btn_studio).setOnClickListener(this);
        view.findViewById(R.id.btn_video_cutter).setOnClickListener(this);
        view.findViewById(R.id.btn_more_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                // Both storage permissions are asked for together, and the outcome is passed to
                // handleCreatePermission as a Boolean.
                permissionHelper.n(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .v(this::handleCreatePermission);
                break;
            case R.id.btn_studio:
                // The studio page needs no permission, so it opens at once.
                showPage(new StudioFragment());
                AdHelper.showInterstitialIfDue();
                break;
            case R.id.btn_video_cutter:
                permissionHelper.n(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .v(this::handleCutterPermission);
                break;
            case R.id.btn_more_app:
                try {
                    // The market scheme resolves only when a store app is installed; otherwise
                    // startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher")));
                } catch (ActivityNotFoundException anfe) {
                    // No store app installed, open the store page in a browser instead
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Publisher")));
                }
        }
    }
}
