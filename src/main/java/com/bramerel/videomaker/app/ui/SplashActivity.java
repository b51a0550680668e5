/*
 * Splash screen that shows its layout for 1500 ms and then starts MainActivity. It finishes itself
 * when it does, so pressing back from the main screen does not return here.
 */
package com.bramerel.videomaker.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.videomaker.photoslideshow.musicvideo.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created while the activity is constructed on the main thread, so the delayed launch runs on
     * the main thread too.
     */
    private final Handler handler = new Handler();

    private void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the task's activity stack.
        finish();
    }

    private void scheduleLaunch(long delayMs) {
        handler.postDelayed(this::launchMainActivity, delayMs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        scheduleLaunch(1500L);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay drops the pending launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
