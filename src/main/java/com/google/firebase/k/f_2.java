package com.google.firebase.k;

/**
 * Tells which heartbeat, if any, is due for an SDK.
 */
public interface f_2 {

  enum a_2 {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  a_2 a(String sdkName);
}
