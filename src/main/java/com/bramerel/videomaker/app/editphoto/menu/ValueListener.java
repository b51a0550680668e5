/*
 * Callback carrying a single integer each time that value changes.
 */
package com.bramerel.videomaker.app.editphoto.menu;

public interface ValueListener {
    void onValueChanged(int value);
}
