package com.bramerel.videomaker.app.editphoto.adjust.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base for fragments needing their activity. host is null until onAttach and assumes a
 * FragmentActivity context.
 */
public abstract class BaseFragment extends Fragment {
  protected FragmentActivity host;

  @Override
  public void J1() {
    super.J1();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if attached to a context that is not a FragmentActivity.
    host = (FragmentActivity) context;
  }

}
