/*
 * Player event listener whose constructor and overrides all do nothing, so a subclass overrides
 * only the callbacks it needs. The player argument is neither stored nor used.
 */
package com.bramerel.videomaker.app.exo;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;

public class PlayerEventAdapter implements Player.EventListener {

  public PlayerEventAdapter(SimpleExoPlayer player) {

  }

  @Override
  public void onPlaybackStateChanged(int playbackState) {

  }

  @Override
  public void onIsLoadingChanged(boolean isLoading) {

  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {

  }

  @Override
  public void onSeekProcessed() {

  }
}
