/*
 * Walks the home flow. The splash starts MainActivity after a delay, and MainActivity shows its
 * screens as fragments in R.id.layout_main. The tests cover its buttons, back presses, recreation
 * and the answer to the storage permission request. The helpers idle the main looper after each
 * action, so transactions have landed before top() reads the current fragment. Only one test
 * grants storage; without that grant, the create button requests permission instead of opening the
 * picker.
 */
package com.bramerel.videomaker.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    private void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started after 1400 ms, and the splash is finishing after 100 ms more, so it
        // launches the next screen between 1.4 and 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("the splash stays for 1.5 s", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // MainActivity is built from the intent the splash actually started, so that intent is
        // what gets tested.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashLeadsHomeAndBackOnHomeCloses() {
        start();
        assertTrue(top() instanceof HomeFragment);
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsItsOneHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation restores home without adding a second copy, leaving one back stack entry.
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof HomeFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void eachHomeButtonReachesItsScreenAndBackReturnsHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        start();
        click(R.id.btn_create);
        assertTrue(top() instanceof SelectPhotoFragment);
        back();
        assertTrue(top() instanceof HomeFragment);
        click(R.id.btn_video_cutter);
        assertTrue(top() instanceof SelectVideoFragment);
        back();
        // Back from each of the three screens returns to home, and the activity is still running
        // afterwards.
        click(R.id.btn_studio);
        assertTrue(top() instanceof StudioFragment);
        back();
        assertTrue(top() instanceof HomeFragment);
        assertFalse(main.isFinishing());

        click(R.id.btn_more_app);
        // The first more-apps click starts a market search intent.
        assertEquals(Uri.parse("market://search?q=pub:Sample+Publisher"), shadowOf(main).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Publisher"));
        // With the web URL made resolvable and activity checks turned on, the market intent has no
        // handler and its start fails. The second click therefore falls back to the developer page
        // over the web.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.btn_more_app);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void refusedStorageOpensTheAppSettings() {
        start();
        click(R.id.btn_create);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request made by the create button is answered with both permissions denied.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // Home stays on top, and the app details settings screen is opened.
        assertTrue(top() instanceof HomeFragment);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
