/*
 * Single shared registry of ExoPlayer instances keyed by an integer the caller chooses.
 * startPlayer creates or reuses the player for a key. The pause, playback-parameter and release
 * calls find it by the same key. Only releasePlayer frees a player and removes its entry, so each
 * started key needs a matching release.
 */
package com.bramerel.videomaker.app.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;

public final class PlayerManager {

  private static PlayerManager instance;

  /**
   * An entry lives from the first startPlayer for a key until releasePlayer.
   */
  private final HashMap<Integer, SimpleExoPlayer> players;

  private PlayerManager() {
    players = new HashMap<>();
  }

  public static PlayerManager getInstance() {
    // The manager is created on the first call and kept in the static field afterwards.
    if (instance == null) {
      instance = new PlayerManager();
    }
    return instance;
  }

  /**
   * Static and independent of the registry: builds a progressive single-file source for the URI
   * with the default data source factory and the given user agent.
   */
  public static MediaSource buildMediaSource(Context context, Uri uri) {
    String userAgent = Util.getUserAgent(context, "kAppRD");

    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
  }

  private SimpleExoPlayer createPlayer(Context context) {
    DefaultTrackSelector trackSelector = new DefaultTrackSelector();
    DefaultLoadControl loadControl = new DefaultLoadControl();
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
    return new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
  }

  /**
   * Only the first call for a key creates a player, binds playerView and loads sources. Later
   * calls only reapply windowIndex/position and playWhenReady, ignoring playerView and sources.
   */
  public SimpleExoPlayer startPlayer(int hashCode, Context context, PlayerView playerView,
      int windowIndex, boolean playWhenReady, long position, MediaSource... sources) {
    SimpleExoPlayer player = players.get(hashCode);
    if (player == null) {
      player = createPlayer(context);
      playerView.setPlayer(player);
      player.setPlayWhenReady(playWhenReady);
      player.seekTo(windowIndex, position);
      // Every given source is merged and played in parallel as one, for example a video file
      // together with a separate audio file.
      MediaSource mediaSource = new MergingMediaSource(sources);
      // The position is kept, so the seek above holds.
      player.prepare(mediaSource, false, false);
      players.put(hashCode, player);
    } else {
      player.seekTo(windowIndex, position);
      player.setPlayWhenReady(playWhenReady);
    }
    return player;
  }

  public void releasePlayer(int hashCode) {
    if (players.containsKey(hashCode)) {
      // remove returns the stored player, which is then released. Starting the key again
      // afterwards creates a fresh player.
      players.remove(hashCode).release();
    }
  }

  /**
   * Returns false and changes nothing when the key has no player. For example, speed 2.0 with
   * pitch 1.0 plays twice as fast at unchanged pitch.
   */
  public boolean setPlaybackParameters(int hashCode, float speed, float pitch) {
    if (players.containsKey(hashCode)) {
      players.get(hashCode).setPlaybackParameters(new PlaybackParameters(speed, pitch));
      return true;
    }
    return false;
  }

  public void pausePlayer(int hashCode){
    // An unknown key is ignored without error.
    if(players.containsKey(hashCode)){
      players.get(hashCode).pause();
    }
  }
}
