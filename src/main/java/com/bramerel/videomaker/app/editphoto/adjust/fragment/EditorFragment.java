/*
 * Plain Fragment that stores its attaching context, cast to FragmentActivity, in host for
 * subclasses to use.
 */
package com.bramerel.videomaker.app.editphoto.adjust.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class EditorFragment extends Fragment {
  protected FragmentActivity host;

  @Override
  public void onDetach() {
    super.onDetach();

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException for a context that is not a FragmentActivity.
    host = (FragmentActivity) context;
  }

}
