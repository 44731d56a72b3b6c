/*
 * Callback notified with a stored MB analysis; it inherits the route callback used for position
 * loads.
 */
package com.norsalin.app.lite.db;

import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;

public interface PerformanceAnalysisMBCallback extends PerformanceAnalysisRouteCallback {

	void dataReceived(PerformanceAnalysisMB data);
}
