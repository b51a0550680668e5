package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for firebase-common's HeartBeatInfoStorage, with only the members called here. Keeps,
 * per SDK and for the global beat, when the last heartbeat was sent. A beat is due when none was
 * sent in the last 24 hours; answering that it is due records the given time.
 */
public class HeartBeatInfoStorage {
  private static final String GLOBAL = "fire-global";
  private static final long DAY_MS = 24L * 60 * 60 * 1000;
  private static HeartBeatInfoStorage instance;

  private final SharedPreferences preferences;

  private HeartBeatInfoStorage(Context context) {
    preferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  static synchronized HeartBeatInfoStorage getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatInfoStorage(context.getApplicationContext());
    }
    return instance;
  }

  synchronized boolean shouldSendSdkHeartBeat(String sdkName, long millis) {
    return due(sdkName, millis);
  }

  synchronized boolean shouldSendGlobalHeartBeat(long millis) {
    return due(GLOBAL, millis);
  }

  private boolean due(String key, long millis) {
    if (preferences.contains(key) && millis - preferences.getLong(key, 0) < DAY_MS) {
      return false;
    }
    preferences.edit().putLong(key, millis).apply();
    return true;
  }
}
