package com.bramerel.videomaker.app.exo;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.f0;
import com.google.android.exoplayer2.x;

/**
 * All callbacks are empty and the constructor ignores the player, so subclasses override only what
 * they need.
 */
public class PlayerEventAdapter implements x.a_2 {

  public PlayerEventAdapter(f0 player) {

  }

  @Override
  public void g(int playbackState) {

  }

  @Override
  public void G(boolean isLoading) {

  }

  @Override
  public void c(PlaybackParameters playbackParameters) {

  }

  @Override
  public void n(ExoPlaybackException error) {

  }

  @Override
  public void q() {

  }
}
