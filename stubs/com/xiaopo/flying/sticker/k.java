package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Stand-in for the sticker library's TextSticker (obfuscated to k): a text drawn with a
 * StaticLayout. Its size in sp (default 20), colour, typeface, alignment and line spacing are
 * set by the editor; G() lays the text out again and grows the sticker to fit, never shrinking it.
 * Its alpha (H, or w) is the opacity of the whole text.
 */
public class k extends h {
    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int size = 20;
    private float spacingAdd;
    private float spacingMult = 1f;
    private StaticLayout layout;
    private int width;
    private int height;

    public k(Context context) {
        this.context = context;
        M(size);
    }

    public k J(String text) {
        this.text = text == null ? "" : text;
        G();
        return this;
    }

    public String D() {
        return text;
    }

    public k L(int color) {
        paint.setColor(color);
        return this;
    }

    public k K(Layout.Alignment alignment) {
        this.alignment = alignment;
        G();
        return this;
    }

    public k N(Typeface typeface) {
        paint.setTypeface(typeface);
        G();
        return this;
    }

    public k H(int alpha) {
        w(alpha);
        return this;
    }

    /** Text size in sp. */
    public k M(int size) {
        this.size = size;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        G();
        return this;
    }

    public int C() {
        return size;
    }

    public k I(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
        G();
        return this;
    }

    public float B() {
        return spacingAdd;
    }

    public TextPaint F() {
        return paint;
    }

    /** Lays the text out again; the sticker grows to fit it and never shrinks. */
    public k G() {
        int padding = Math.round(paint.getTextSize() / 2);
        float textWidth = 1;
        for (String line : text.split("\n", -1)) {
            textWidth = Math.max(textWidth, Layout.getDesiredWidth(line, paint));
        }
        width = Math.max(width, (int) Math.ceil(textWidth) + 2 * padding);
        layout = new StaticLayout(text, paint, width - 2 * padding, alignment, spacingMult, spacingAdd, false);
        height = Math.max(height, layout.getHeight() + 2 * padding);
        return this;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int l() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate((width - layout.getWidth()) / 2f, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
