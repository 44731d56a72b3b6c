/*
 * Callback receiving one TimeManagement record after it has been loaded and stored.
 */
package com.norsalin.app.lite.db;

import com.norsalin.app.lite.db.model.generated.TimeManagement;

public interface TimeManagementCallback {

	void dataReceived(TimeManagement data);
}
