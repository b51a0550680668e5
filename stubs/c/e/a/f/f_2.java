package c.e.a.f;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the slideshow engine's snow filter: white flakes falling, their places following
 * from the time alone.
 */
public class f_2 extends c_2 {
    @Override
    public void apply(Bitmap frame, int timeMs) {
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        int w = frame.getWidth();
        int h = frame.getHeight();
        float radius = Math.max(2, Math.min(w, h) / 120f);
        for (int i = 0; i < 60; i++) {
            float x = (i * 7919 % 1000) / 1000f * w;
            float speed = 0.05f + (i * 104729 % 100) / 1000f;
            float y = ((i * 3571 % 1000) / 1000f + speed * timeMs / 1000f) % 1f * h;
            canvas.drawCircle(x + (float) Math.sin(timeMs / 500.0 + i) * radius * 2, y, radius, paint);
        }
    }
}
