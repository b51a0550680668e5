/*
 * Sets an opacity between 30 and 255. setOpacity presets the value, onViewReady places it on a
 * 0–225 SeekBar by subtracting 30, and user moves add 30 back before the value reaches the
 * OpacityListener.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class OpacityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private int opacity;

    private OpacityListener listener = null;

    public OpacityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.videomaker.photoslideshow.musicvideo.R.layout.fragment_opacity, container, false);
    }

    @Override
    protected void onViewReady() {
        SeekBar seekBar = (SeekBar) findViewById(com.videomaker.photoslideshow.musicvideo.R.id.btn_seek_bar);
        // The 0–225 range plus the 30 offset keeps values from 30 to 255; opacity 255 maps to
        // progress 225. setOpacity must run before onViewReady for the preset to show.
        seekBar.setMax(225);
        seekBar.setProgress(opacity - 30);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public OpacityFragment setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public OpacityFragment setListener(OpacityListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser leaves out the preset applied by setProgress, so only user drags notify the
        // listener.
        if (listener != null && fromUser) {
            listener.onOpacityChanged(progress + 30);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OpacityListener {
        void onOpacityChanged(int opacity);
    }
}
