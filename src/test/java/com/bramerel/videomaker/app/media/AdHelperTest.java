/*
 * Checks interstitial pacing and the banner in AdHelper. The tests set the static g0.fill field
 * and read MyApplication.startTime, which holds the time of the last interstitial shown. Both
 * fields are static and outlast a test, so the After method puts them back.
 */
package com.bramerel.videomaker.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bramerel.videomaker.app.MyApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import c.d.d.g0;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @After
    public void reset() {
        g0.fill = false;
        MyApplication.startTime = 0;
    }

    @Test
    public void interstitialShowsOnlyAfterTheRemoteInterval() {
        // The XML defaults supply the remote value for the minimum gap between interstitials.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        g0.fill = true;
        AdHelper.loadInterstitial();
        assertTrue(g0.d());

        AdHelper.showInterstitialIfDue();
        long shownAt = MyApplication.startTime;
        assertTrue(System.currentTimeMillis() - shownAt < 5000);
        assertTrue("closing reloads the next one", g0.d());

        // A last show 25 s ago is too recent, so startTime stays unchanged. At 31 s ago the show
        // happens and startTime moves to now, which puts the gap somewhere between 25 and 31 s.
        MyApplication.startTime = System.currentTimeMillis() - 25_000;
        long notYet = MyApplication.startTime;
        AdHelper.showInterstitialIfDue();
        assertEquals(notYet, MyApplication.startTime);

        MyApplication.startTime = System.currentTimeMillis() - 31_000;
        AdHelper.showInterstitialIfDue();
        assertTrue(System.currentTimeMillis() - MyApplication.startTime < 5000);
    }

    @Test
    public void withNoAdServedNothingShowsAndTheBannerLeaves() {
        AdHelper.loadInterstitial();
        assertFalse(g0.d());
        AdHelper.showInterstitialIfDue();
        // When nothing is shown, startTime stays 0, and the banner adds no child to its container.
        assertEquals(0, MyApplication.startTime);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AdHelper.showBanner(activity, container);
        assertEquals(0, container.getChildCount());
    }
}
