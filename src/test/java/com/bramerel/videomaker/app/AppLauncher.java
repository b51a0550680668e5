/*
 * Runs one Robolectric test as a program: main hands this class to JUnitCore and exits with 0 on
 * success and 1 otherwise. The test creates the splash activity, advances the main looper past its
 * delay, builds MainActivity from the intent the splash sent, draws the window's decor view into a
 * bitmap and saves it as a PNG.
 */
package com.bramerel.videomaker.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bramerel.videomaker.app.ui.MainActivity;
import com.bramerel.videomaker.app.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the Android host does, under Robolectric: the launcher activity, then the
 * activity it starts once its delay has passed. Writes a PNG of the screen and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the looper's clock 1500 ms ahead and runs tasks posted with delays up to
        // then, so the splash's start of the next activity fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The intent the splash started is reused so MainActivity gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must be laid out
        // by this point.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Resolved against the working directory the program runs in.
        File png = new File("target/screen-home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png);
    }
}
