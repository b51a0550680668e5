package com.google.firebase.k;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per SDK and for the global beat, when the last heartbeat was sent. A beat is due when
 * none was sent in the last 24 hours; answering that it is due records the given time.
 */
public class g {
  private static final String GLOBAL = "fire-global";
  private static final long DAY_MS = 24L * 60 * 60 * 1000;
  private static g instance;

  private final SharedPreferences preferences;

  private g(Context context) {
    preferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  static synchronized g a(Context context) {
    if (instance == null) {
      instance = new g(context.getApplicationContext());
    }
    return instance;
  }

  synchronized boolean d(String sdkName, long millis) {
    return due(sdkName, millis);
  }

  synchronized boolean c(long millis) {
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
