package com.norsalin.app.lite.db;

/**
 * Callback for receiving of data.
 */
public interface MessageCallback {
    /**
     * No data is passed, so the receiver has to fetch what it needs itself.
     */
    public void dataReceived();
}
