/*
 * Shows a labelled opacity slider and forwards only user-made slider changes to a registered
 * listener. onCreateView inflates the layout, then onViewCreated finds and configures the slider.
 * seekBar stays null until that step, so setProgress must not be called before the view exists.
 */
package com.bramerel.videomaker.app.editphoto.adjust.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videomaker.photoslideshow.musicvideo.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OpacityFragment extends BaseFragment {
  private OpacityListener opacityListener;
  private DiscreteSeekBar seekBar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.my_seekbar, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initSeekBar(view);
  }

  private void initSeekBar(View view) {
    TextView label = view.findViewById(R.id.tv_label);
    label.setText(getString(R.string.opacity));
    seekBar = view.findViewById(R.id.seekbar);
    // The range is 20 to 255 and the slider starts at the top, 255, so the reported value never
    // drops below 20.
    seekBar.setMax(255);
    seekBar.setMin(20);
    seekBar.setProgress(255);
    seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      @Override
      public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // fromUser filters out moves made through setProgress, so a programmatic update is not
        // echoed back to the listener. A null listener drops every change.
        if (opacityListener != null && fromUser) {
          opacityListener.onOpacityChanged(value);
        }
      }

      @Override
      public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
      }

      @Override
      public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
      }
    });
  }

  /**
   * Moves the slider without notifying the listener, because the change callback forwards only
   * user moves.
   */
  public void setProgress(int progress) {
    seekBar.setProgress(progress);
  }

  /**
   * Returns this so creation and registration can be chained. It works before or after the view
   * exists, because the callback reads the field at each change.
   */
  public OpacityFragment setOpacityListener(OpacityListener opacityListener) {
    this.opacityListener = opacityListener;
    return this;
  }

  public interface OpacityListener {
    void onOpacityChanged(int value);
  }
}
