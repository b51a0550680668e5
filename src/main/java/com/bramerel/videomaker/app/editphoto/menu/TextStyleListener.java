package com.bramerel.videomaker.app.editphoto.menu;

import android.graphics.Typeface;

/**
 * Receives each change made while styling text. The progress parameters carry raw slider positions
 * that each implementer scales.
 */
public interface TextStyleListener {
    void onEditStart();

    void onReset();

    void onAnimationStart();
    
    void onStyleReset();

    void onTextChanged(String text);

    void onTypefaceChanged(Typeface typeface);

    void onColorChanged(int color);

    void onAlignChanged(int align);

    void onBackgroundChanged(int color);

    void onStrokeChanged(int color);

    void onWidthChanged(int width);

    void onCurveChanged(int progress);
    
    void onSpacingChanged(int progress);

    void onTextColorChanged(int progress);

    void onLetterSpacingChanged(int progress);

    void onShadowChanged(int progress);

    void onOutlineChanged(int progress);

    void onSizeChanged(int progress);

    void onEditEnd();
}
