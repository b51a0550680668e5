package com.bramerel.videomaker.app.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.f0;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.f_2;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;

/**
 * Process-wide registry of players, one per caller-chosen integer key.
 */
public final class PlayerManager {

  private static PlayerManager instance;

  private final HashMap<Integer, f0> players;

  private PlayerManager() {
    players = new HashMap<>();
  }

  public static PlayerManager getInstance() {
    if (instance == null) {
      instance = new PlayerManager();
    }
    return instance;
  }

  public static MediaSource buildMediaSource(Context context, Uri uri) {
    String userAgent = Util.getUserAgent(context, "kAppRD");

    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
    return new t.b_2(dataSourceFactory).a(uri);
  }

  private f0 createPlayer(Context context) {
    DefaultTrackSelector trackSelector = new DefaultTrackSelector();
    DefaultLoadControl loadControl = new DefaultLoadControl();
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
    return ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl);
  }

  /**
   * Only the first call for a key creates a player, binds playerView and loads sources. Later
   * calls only reapply windowIndex/position and videoOnly, ignoring playerView and sources.
   */
  public f0 startPlayer(int hashCode, Context context, f_2 playerView,
      int windowIndex, boolean videoOnly, long position, MediaSource... sources) {
    f0 player = players.get(hashCode);
    if (player == null) {
      player = createPlayer(context);
      playerView.setPlayer(player);
      player.d(videoOnly);
      player.i(windowIndex, position);
      // All sources are combined into one source that plays them together.
      MediaSource mediaSource = new MergingMediaSource(sources);
      player.q0(mediaSource, true, false);
      // Stored only after full setup, so a lookup never finds a half-configured player.
      players.put(hashCode, player);
    } else {
      player.i(windowIndex, position);
      player.d(videoOnly);
    }
    return player;
  }

  /**
   * Unknown keys are ignored. After release, the next startPlayer with this key builds a fresh
   * player.
   */
  public void releasePlayer(int hashCode) {
    if (players.containsKey(hashCode)) {
      players.remove(hashCode).r0();
    }
  }

  /**
   * Returns false when no player exists for the key.
   */
  public boolean setPlaybackParameters(int hashCode, float speed, float pitch) {
    if (players.containsKey(hashCode)) {
      players.get(hashCode).u0(new PlaybackParameters(speed, pitch));
      return true;
    }
    return false;
  }

  public void pausePlayer(int hashCode){
    if(players.containsKey(hashCode)){
      players.get(hashCode).U();
    }
  }
}
