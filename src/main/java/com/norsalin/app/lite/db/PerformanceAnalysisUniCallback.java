/*
 * Adds to the route callback a notice that carries one received PerformanceAnalysisUni record.
 */
package com.norsalin.app.lite.db;

import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;

public interface PerformanceAnalysisUniCallback extends PerformanceAnalysisRouteCallback {

	void dataReceived(PerformanceAnalysisUni data);
}
