package com.norsalin.app.lite.model;

/**
 * @description This is the listener interface for the asynchronous vehicle
 * PerformanceAnalysisService request.
 */
public interface VehiclePAMBListener
      extends
      PerformanceAnalysisListener
{

   /**
    * @param vehicleId The vehicle's id.
    * @param vehicleResponse The result of the service request.
    * @description If the service call was successful this method is called
    * with the returned attributes as parameters.
    */
   void vehiclePAMBResponseReceived(final String vehicleId,
                                    final VehiclePerfAnalysMBResponse vehicleResponse);
}
