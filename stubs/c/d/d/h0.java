package c.d.d;

import android.content.Context;
import android.widget.FrameLayout;

import c.d.d.t1.a_2;

/**
 * Stand-in for the ad SDK's banner view: an empty layout, since no ad is drawn here.
 */
public class h0 extends FrameLayout {
    a_2 listener;

    public h0(Context context) {
        super(context);
    }

    public void setBannerListener(a_2 listener) {
        this.listener = listener;
    }
}
