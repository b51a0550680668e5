/*
 * Abstract option-fragment base that keeps its attaching context, cast to FragmentActivity, in
 * host so subclasses can use the activity.
 */
package com.bramerel.videomaker.app.editphoto.adjust.fragment;

import android.content.Context;

import com.bramerel.videomaker.app.editphoto.adjust.base.BaseOptionFragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends BaseOptionFragment {
  protected FragmentActivity host;

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException when the context is not a FragmentActivity.
    host = (FragmentActivity) context;
  }

}
