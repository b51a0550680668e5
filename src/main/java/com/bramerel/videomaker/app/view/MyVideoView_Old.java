package com.bramerel.videomaker.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * A VideoView that tells a {@link MediaListener} when playback starts, how far it has got and
 * when it ends, and keeps a dependent view (its controller overlay) the size it is shown at.
 */
public class MyVideoView_Old extends VideoView {
    private static final long PROGRESS_INTERVAL_MS = 100;

    private View dependentView;
    private MediaListener mediaListener;
    private boolean handleListener = true;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (handleListener && mediaListener != null) {
                    mediaListener.onProgress(getCurrentPosition());
                }
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MyVideoView_Old(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCompletionListener(mediaPlayer -> {
            if (handleListener && mediaListener != null) {
                mediaListener.onComplete();
            }
        });
    }

    /** The view laid over this one, e.g. a FrameLayout sibling declared after it. */
    public void setDependentView(View view) {
        dependentView = view;
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    /** Turns the calls to the MediaListener on or off. */
    public void setHandleListener(boolean handle) {
        handleListener = handle;
    }

    @Override
    public void start() {
        super.start();
        if (handleListener && mediaListener != null) {
            mediaListener.onStart();
        }
        removeCallbacks(progressTicker);
        post(progressTicker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dependentView != null) {
            // Set before the parent measures the sibling, so no second layout pass is needed.
            ViewGroup.LayoutParams params = dependentView.getLayoutParams();
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
        }
    }

    public interface MediaListener {
        void onStart();

        void onProgress(long progress);

        void onComplete();
    }
}
