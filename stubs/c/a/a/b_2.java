package c.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the helper shown after a permission was refused: it opens the app's settings
 * screen, where the user can grant it, for a result under requestCode.
 */
public class b_2 {

    public static void d(Activity activity, int requestCode, Object extra) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(settings, requestCode);
    }
}
