package com.bramerel.videomaker.app.editphoto.menu;

import android.graphics.Typeface;

/**
 * Receives each change made while styling text. The tool callbacks carry the tool's position in
 * the tool strip; the size and padding callbacks carry raw slider positions that each implementer
 * scales.
 */
public interface TextStyleListener {
    void onAlignCenter();

    void onAlignRight();

    void onOpacityPanelShown();
    
    void onAlignLeft();

    void onTextChanged(String text);

    void onTypefaceChanged(Typeface typeface);

    void onZoomIn(int position);

    void onRotateRight(int position);

    void onZoomOut(int position);

    void onMoveLeft(int position);

    void onRotateLeft(int position);

    void onMoveRight(int position);
    
    void onMoveUp(int position);

    void onTextColorChanged(int color);

    void onMoveDown(int position);

    void onTextSizeChanged(int size);

    void onPaddingChanged(int progress);

    void onOpacityChanged(int opacity);

    void onAdjustTabSelected();
}
