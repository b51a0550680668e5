/*
 * Callback that receives a single item position.
 */
package com.bramerel.videomaker.app.ui.adapters;

public interface OnItemPositionListener {

    void onPosition(int position);

}
