package c.e.a.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the slideshow engine's lookup-table filter. The asset is a colour cube laid out as
 * square tiles, one per blue level, each mapping red (x) and green (y): 512 x 512 holds 64 levels
 * in 8 x 8 tiles, 64 x 64 holds 16 in 4 x 4. Assets are read through c.e.a.l.a_2.
 */
public class e_2 extends c_2 {
    private final String assetPath;
    private int[] table;
    private int width;
    private int levels;

    public e_2(String assetPath) {
        this.assetPath = assetPath;
    }

    private synchronized boolean load() {
        if (table == null) {
            try (InputStream in = c.e.a.l.a_2.c().b().getAssets().open(assetPath)) {
                Bitmap lut = BitmapFactory.decodeStream(in);
                width = lut.getWidth();
                levels = (int) Math.round(Math.cbrt((double) width * width));
                table = new int[width * lut.getHeight()];
                lut.getPixels(table, 0, width, 0, 0, width, lut.getHeight());
            } catch (IOException | RuntimeException e) {
                c.e.a.l.f_2.c("LookupFilter", "cannot read " + assetPath + ": " + e);
                return false;
            }
        }
        return true;
    }

    @Override
    public void apply(Bitmap frame, int timeMs) {
        if (!load()) {
            return;
        }
        int tiles = width / levels;
        int top = levels - 1;
        map(frame, c -> {
            int r = ((c >> 16) & 0xFF) * top / 255;
            int g = ((c >> 8) & 0xFF) * top / 255;
            int b = (c & 0xFF) * top / 255;
            return table[(b / tiles * levels + g) * width + b % tiles * levels + r];
        });
    }
}
