/*
 * Turns the sticker library's icon event callbacks into one tap callback, so a caller reacts to a
 * press on a sticker icon with a single method.
 */
package com.bramerel.videomaker.app.editphoto.menu.tool;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Only onActionDown reacts, forwarding to the tap listener. onActionMove and onActionUp ignore
 * their events.
 */
public class StickerTapAdapter implements StickerIconEvent {

  public OnStickerTapListener tapListener;

  /**
   * Returns this typed as StickerIconEvent, so the result can be handed straight to code expecting
   * an icon event.
   */
  public StickerIconEvent setTapListener(OnStickerTapListener tapListener) {
    this.tapListener = tapListener;
    return this;
  }

  @Override
  public void onActionDown(StickerView stickerView, MotionEvent event) {
    if (tapListener != null) {
      tapListener.onTap();
    }
  }

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent event) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent event) {

  }

  public interface OnStickerTapListener {
    void onTap();
  }
}
