/*
 * Adds the view returned by g0.a to a caller's frame layout, attaches a listener and then calls
 * g0.e on it. The interstitial side makes static calls on g0. A show is gated by the time elapsed
 * since the static MyApplication.startTime, which showInterstitialIfDue resets after each show.
 */
package com.bramerel.videomaker.app.media;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import c.d.d.a0;
import c.d.d.g0;
import c.d.d.h0;
import c.d.d.q1.c_2;
import c.d.d.t1.a_2;
import c.d.d.t1.l;

import com.bramerel.videomaker.app.MyApplication;

public class AdHelper {
    public static h0 showBanner(Activity activity, FrameLayout frameLayout) {
        h0 bannerLayout = g0.a(activity, a0.f);
        frameLayout.addView(bannerLayout);
        bannerLayout.setBannerListener(new a_2() {
            @Override
            public void c(c_2 error) {
                Log.d("zzzzzzzzzz", "onBannerAdLoadFailed");
                // The callback that logs a load failure clears the whole frame layout on the UI
                // thread, so any other child views in it go along with the banner.
                activity.runOnUiThread(frameLayout::removeAllViews);
            }

            @Override
            public void m() {
            }

            @Override
            public void n() {
                Log.d("zzzzzzzzzz", "onBannerAdLoaded");
                bannerLayout.setVisibility(View.VISIBLE);
            }
        });
        g0.e(bannerLayout);
        return bannerLayout;
    }

    public static void loadInterstitial() {
        g0.g(new l() {
            @Override
            public void a(c_2 error) {
            }

            @Override
            public void b(c_2 error) {
            }

            // Reloads the interstitial once the current one has been closed
            @Override
            public void d() {
                g0.f();
            }

            @Override
            public void e() {
            }

            @Override
            public void h() {
            }

            @Override
            public void i() {
            }

            @Override
            public void k() {
            }
        });
        g0.f();
    }

    // Shows the interstitial only when the remote-configured interval (in seconds) has passed
    public static void showInterstitialIfDue() {
        if (g0.d()) {
            // The comparison is strict and the remote value is in seconds: with time_show_full_ad
            // at 30, 30000 ms elapsed is not enough and 30001 ms is. When g0.d() is false, no
            // timing is checked and loadInterstitial runs instead.
            if (System.currentTimeMillis() - MyApplication.startTime
                    > com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("time_show_full_ad") * 1000L) {
                g0.h();
                MyApplication.startTime = System.currentTimeMillis();
                return;
            }
            return;
        }
        loadInterstitial();
    }

    public static void onFeatureOpened() {
        showInterstitialIfDue();
    }
}
