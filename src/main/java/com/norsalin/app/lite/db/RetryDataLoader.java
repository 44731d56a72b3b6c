package com.norsalin.app.lite.db;

/**
 * Loader that can repeat its last request.
 */
public interface RetryDataLoader {
    public void retry();
}
