package com.norsalin.app.lite.model;

/**
 * @description This is the listener interface for the asynchronous vehicle
 * PerformanceAnalysisService request.
 */
public interface VehiclePAUniListener
      extends
      PerformanceAnalysisListener
{

   /**
    * @param vehicleId The vehicle's id.
    * @param vehicleResponse The result of the service request.
    * @description If the service call was successful this method is called
    * with the returned attributes as parameters.
    */
   void vehiclePAUniResponseReceived(final String vehicleId,
                                     final VehiclePerfAnalysUniResponse vehicleResponse);
}
