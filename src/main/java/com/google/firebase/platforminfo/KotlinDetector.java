package com.google.firebase.platforminfo;

import kotlin.KotlinVersion;

/**
 * A utility class that extracts the Kotlin version from a Kotlin environment.
 */
public final class KotlinDetector {
  /**
   * Returns a Kotlin version string if the Kotlin runtime is present or else null.
   */
  public static String detectVersion() {
    // Touching the Kotlin class throws NoClassDefFoundError when the runtime is absent.
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError error) {
      // Kotlin runtime is not available
      return null;
    }
  }
}
