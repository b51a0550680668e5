package com.google.firebase.remoteconfig;

/**
 * Stand-in for the Remote Config settings; the stand-in never fetches, so they change nothing.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        /** Sets the minimum fetch interval in seconds. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
