package com.bramerel.videomaker.app.editphoto.adjust.base;

import androidx.fragment.app.Fragment;

/**
 * A panel of the text editor.
 */
public abstract class BaseOptionFragment extends Fragment {
}
