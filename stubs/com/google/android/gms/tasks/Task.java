package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for the result of an asynchronous call of the Remote Config stand-in; it is complete
 * when it is handed out.
 */
public class Task<T> {

    /** Calls the listener on the activity's thread. */
    public Task<T> b(Activity activity, OnCompleteListener<T> listener) {
        activity.runOnUiThread(() -> listener.onComplete(this));
        return this;
    }
}
