package com.norsalin.app.lite.db;

/**
 * Callback for receiving of data.
 */
public interface TmMessageCallback {
    public void dataReceived();
}
