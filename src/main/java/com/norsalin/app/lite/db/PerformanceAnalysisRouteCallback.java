/*
 * Callback with one no-argument notice that route data has arrived.
 */
package com.norsalin.app.lite.db;

public interface PerformanceAnalysisRouteCallback {

	void routeDataReceived();
}
