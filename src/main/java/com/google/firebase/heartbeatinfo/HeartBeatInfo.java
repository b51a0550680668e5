package com.google.firebase.heartbeatinfo;

/**
 * Stands in for firebase-common's HeartBeatInfo, with only the member called here: tells which
 * heartbeat, if any, is due for an SDK.
 */
public interface HeartBeatInfo {

  enum HeartBeat {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  HeartBeat getHeartBeatCode(String sdkName);
}
