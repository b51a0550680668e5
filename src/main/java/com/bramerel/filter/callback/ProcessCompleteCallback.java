package com.bramerel.filter.callback;

/**
 * Told when a filter pass has finished.
 */
public interface ProcessCompleteCallback {
    void onComplete();
}
