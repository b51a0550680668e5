/*
 * Feeds every touch to a gesture detector and decides taps itself. onDown stamps lastTapTime and
 * the down point. onScroll clears the stamp once the finger strays more than 10 px.
 * onSingleTapConfirmed acts only while the stamp survives and is under 500 ms old. Controller
 * visibility reported by the base view is mirrored into controllerShown and passed on.
 */
package com.bramerel.videomaker.app.exo;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Player view that toggles its controller on a single tap and reports double taps.
 */
public final class ExoPlayerView extends PlayerView implements PlayerControlView.VisibilityListener, GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {

  private ControllerVisibilityListener visibilityListener;
  private DoubleTapListener doubleTapListener;
  /**
   * Holds the controller visibility last reported to onVisibilityChange. The tap handler reads it
   * to choose between show and hide.
   */
  private boolean controllerShown;

  private androidx.core.view.GestureDetectorCompat gestureDetector;

  private float downX, downY;
  /**
   * Zero means no pending tap. It is set in onDown and reset after a confirmed tap or a drag past
   * 10 px.
   */
  private long lastTapTime = 0;

  public ExoPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Registers itself so controllerShown follows the controller. An outside listener is kept
    // separately through setOnControllerVisibilityListener and does not replace this one.
    setControllerVisibilityListener(this);

    gestureDetector = new androidx.core.view.GestureDetectorCompat(context, this);
    gestureDetector.setOnDoubleTapListener(this);
  }

  @Override
  public void onVisibilityChange(int visibility) {
    this.controllerShown = visibility == View.VISIBLE;
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(controllerShown);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (gestureDetector.onTouchEvent(event)) {
    }
    // Always consuming the event keeps the whole gesture stream coming to this view, whatever the
    // detector returns.
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    if (lastTapTime != 0) {
      // Example: onDown at 1000 ms and confirmation at 1400 ms gives 400 < 500, so the controller
      // toggles. Confirmation at 1600 ms does nothing.
      long now = SystemClock.elapsedRealtime();
      // Only a short press counts as a tap
      if ((now - lastTapTime) < 500L) {
        // showController() runs when the controller is hidden. hideController() runs only when it
        // is shown and hide-on-touch is enabled.
        if (!controllerShown) {
          showController();
        } else if (getControllerHideOnTouch()) {
          hideController();
        }
      }
      // Clearing the stamp means one down event yields at most one toggle.
      lastTapTime = 0;
    }
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    if (doubleTapListener != null) {
      doubleTapListener.onDoubleTap(event);
    }
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    lastTapTime = SystemClock.elapsedRealtime();
    downX = event.getX();
    downY = event.getY();
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // The slop applies to each axis: a move from (50,50) to (50,61) cancels the pending tap, while
    // one to (55,58) does not.
    if (lastTapTime != 0 && (
        Math.abs(e2.getX() - downX) > 10 ||
            Math.abs(e2.getY() - downY) > 10)) {
      lastTapTime = 0;
    }
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  public void setOnControllerVisibilityListener(ControllerVisibilityListener listener) {
    this.visibilityListener = listener;
  }

  public void setOnDoubleTapListener(DoubleTapListener doubleTapListener) {
    this.doubleTapListener = doubleTapListener;
  }

  public interface ControllerVisibilityListener {
    void onVisibilityChanged(boolean isVisible);
  }

  public interface DoubleTapListener {
    void onDoubleTap(MotionEvent event);
  }

}
