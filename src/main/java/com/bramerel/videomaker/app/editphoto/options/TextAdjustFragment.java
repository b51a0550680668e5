/*
 * Panel of text layout controls: a size seek bar from 12 to 50, a padding seek bar from 0 to 80,
 * and three alignment buttons, each reported to a TextAdjustListener. Only changes made by the
 * user reach the listener, so the owner can push values through setSizeProgress and
 * setPaddingProgress. The starting size given to newInstance is applied once the view exists.
 */
package com.bramerel.videomaker.app.editphoto.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.videomaker.app.editphoto.adjust.base.BaseOptionFragment;
import com.videomaker.photoslideshow.musicvideo.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextAdjustFragment extends BaseOptionFragment implements DiscreteSeekBar.OnProgressChangeListener, View.OnClickListener {
    private DiscreteSeekBar paddingSeekBar;
    private DiscreteSeekBar sizeSeekBar;
    private TextAdjustListener listener;
    /**
     * Applied last in onViewCreated, so it replaces the default size taken from the dimension
     * resource.
     */
    private int initialTextSize;

    public TextAdjustFragment() {
    }

    public static TextAdjustFragment newInstance(int initialTextSize) {
        TextAdjustFragment textAdjustFragment = new TextAdjustFragment();
        textAdjustFragment.initialTextSize = initialTextSize;
        return textAdjustFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_text_more_adjust, viewGroup, false);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The view id tells the two bars apart. value is already within the bar's own range, for
        // example 0..80 for padding.
        int id = seekBar.getId();
        if (id == R.id.sb_padding_text) {
            if (this.listener != null && fromUser) {
                this.listener.onPaddingChanged(value);
            }
        } else if (id == R.id.sb_size_text && this.listener != null && fromUser) {
            this.listener.onTextSizeChanged(value);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.sizeSeekBar = getView().findViewById(R.id.sb_size_text);
        this.sizeSeekBar.setMin(12);
        this.sizeSeekBar.setMax(50);
        // Dimension in pixels, truncated to int. It is only a default until initialTextSize is
        // applied below.
        this.sizeSeekBar.setProgress((int) getResources().getDimension(R.dimen.default_sticker_text_size));
        this.sizeSeekBar.setOnProgressChangeListener(this);
        this.paddingSeekBar = getView().findViewById(R.id.sb_padding_text);
        this.paddingSeekBar.setMin(0);
        this.paddingSeekBar.setMax(80);
        this.paddingSeekBar.setProgress(0);
        this.paddingSeekBar.setOnProgressChangeListener(this);
        view.findViewById(R.id.ic_left_alignment).setOnClickListener(this);
        view.findViewById(R.id.ic_center_alignment).setOnClickListener(this);
        view.findViewById(R.id.ic_right_alignment).setOnClickListener(this);
        // Swallows clicks on the size seekbar area
        view.findViewById(R.id.view_seekBar_size).setOnClickListener(view1 -> {
        });
        // Last step, so the size passed to newInstance replaces the resource default set above.
        setSizeProgress(this.initialTextSize);
    }

    /**
     * Returns this so it can be chained after newInstance, as TextEditorFragment does.
     */
    public TextAdjustFragment setListener(TextAdjustListener textAdjustListener) {
        this.listener = textAdjustListener;
        return this;
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    /**
     * Only usable after onViewCreated, because both seek bar fields are null before that.
     */
    public void setPaddingProgress(int progress) {
        this.paddingSeekBar.setProgress(progress);
    }

    public void setSizeProgress(int size) {
        this.sizeSeekBar.setProgress(size);
    }

    @Override
    public void onClick(View view) {
        // Each alignment button maps to one listener call. Other ids do nothing, and clicks are
        // dropped while no listener is set.
        int id = view.getId();
        if (id == R.id.ic_left_alignment) {
            if (this.listener != null) {
                this.listener.onAlignLeft();
            }
        } else if (id == R.id.ic_center_alignment) {
            if (this.listener != null) {
                this.listener.onAlignCenter();
            }
        } else if (id == R.id.ic_right_alignment) {
            if (this.listener != null) {
                this.listener.onAlignRight();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    public interface TextAdjustListener {
        void onAlignCenter();

        void onAlignLeft();

        void onAlignRight();

        void onPaddingChanged(int progress);

        void onTextSizeChanged(int size);
    }
}
