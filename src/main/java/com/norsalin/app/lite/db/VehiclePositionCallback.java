/*
 * Callback that receives a whole list of VehiclePosition entries at once.
 */
package com.norsalin.app.lite.db;

import com.norsalin.app.lite.db.model.generated.VehiclePosition;

import java.util.List;

public interface VehiclePositionCallback {

    void positionListCompleted(List<VehiclePosition> positionList);
}
