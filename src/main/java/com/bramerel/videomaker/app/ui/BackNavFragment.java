/*
 * Base class for screens that go back by popping the hosting activity's fragment back stack.
 */
package com.bramerel.videomaker.app.ui;

import androidx.fragment.app.Fragment;

public class BackNavFragment extends Fragment {

    public void navigateBack() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }
}
