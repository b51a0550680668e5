package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Stand-in for the sticker library's TextSticker: a text drawn with a StaticLayout. Its size in
 * sp (default 20), colour, typeface, alignment and line spacing are set by the editor;
 * resizeText() lays the text out again and grows the sticker to fit, never shrinking it. Its
 * alpha is the opacity of the whole text.
 */
public class TextSticker extends Sticker {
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

    public TextSticker(Context context) {
        this.context = context;
        setTextSize(size);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        resizeText();
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        resizeText();
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
        return this;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        super.setAlpha(alpha);
        return this;
    }

    /** Text size in sp. */
    public TextSticker setTextSize(int size) {
        this.size = size;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        resizeText();
        return this;
    }

    public int getTextSize() {
        return size;
    }

    public TextSticker setLineSpacing(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
        resizeText();
        return this;
    }

    public float getLineSpacingExtra() {
        return spacingAdd;
    }

    public TextPaint getTextPaint() {
        return paint;
    }

    /** Lays the text out again; the sticker grows to fit it and never shrinks. */
    public TextSticker resizeText() {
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
    public int getHeight() {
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
