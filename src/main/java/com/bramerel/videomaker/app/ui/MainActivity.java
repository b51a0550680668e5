/*
 * Single activity that hosts every screen inside one container. On first creation it sets up
 * remote config, the ad SDK and the shared resource holder a_2, then starts the banner and the
 * interstitial. Only then does it place the home screen on the back stack. Back presses go to the
 * current screen if it is a BackNavFragment; otherwise the activity closes.
 */
package com.bramerel.videomaker.app.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import c.d.d.g0;
import c.d.d.h0;
import c.e.a.l.a_2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bramerel.videomaker.app.media.AdHelper;
import com.videomaker.photoslideshow.musicvideo.R;

public class MainActivity extends AppCompatActivity {

    private h0 adBanner;

    @Override
    public void onBackPressed() {
        // HomeFragment is not a BackNavFragment, so pressing back on home finishes the activity
        // instead of popping the "Home" entry and leaving an empty container.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (currentFragment instanceof BackNavFragment) {
            ((BackNavFragment) currentFragment).navigateBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settings = new FirebaseRemoteConfigSettings.Builder();
        // Fetches of remote values are limited to one per 3600 seconds; until a fetch activates,
        // the XML defaults apply.
        settings.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setConfigSettingsAsync(settings.build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The empty listener means nothing here waits for the fetch; activated values are simply
        // picked up by later reads.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
        });

        String appKey = getString(R.string.ironSource_app_key);
        g0.c(this, appKey, g0.a_2.INTERSTITIAL);
        g0.c(this, appKey, g0.a_2.BANNER);

        a_2.c().d(getResources());

        adBanner = AdHelper.showBanner(this, (FrameLayout) findViewById(R.id.ad_banner_container));
        AdHelper.loadInterstitial();

        // A recreated activity gets its screens back from the restored fragment manager.
        if (savedInstanceState != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_main, new HomeFragment());
        // The "Home" tag is the entry VideoSavedFragment pops back to with flag 0, which keeps
        // home and removes every screen above it.
        transaction.addToBackStack("Home");
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity itself is torn down.
        g0.b(adBanner);
        super.onDestroy();
    }
}
