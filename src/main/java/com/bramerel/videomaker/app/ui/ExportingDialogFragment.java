/*
 * Dialog that shows export progress as a bare number next to a circular progress bar. The two
 * views are looked up once the layout is inflated, and updateProgress then writes the same value
 * to both.
 */
package com.bramerel.videomaker.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.videomaker.photoslideshow.musicvideo.R;

public class ExportingDialogFragment extends DialogFragment {

    private TextView progressText;

    private CircularProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exporting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressText = view.findViewById(R.id.text_progress);
        progressBar = view.findViewById(R.id.progress_circular);
    }

    /**
     * Call only after onViewCreated has run, because until then both view fields are null. The
     * same int goes to the label and to the bar, so 42 shows as "42" with no percent sign.
     */
    public void updateProgress(int progress) {
        progressText.setText(String.valueOf(progress));
        progressBar.setProgress(progress);
    }
}
