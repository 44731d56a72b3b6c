/*
 * Callback that a periodic task invokes to refresh data at once.
 */
package com.norsalin.app.lite.util;

public interface UpdateFBData {
    void refreshFBDataNow();
}
