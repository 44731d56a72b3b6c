package com.norsalin.app.lite.model;

/**
 * Receives the outcome of a sendTextMessage2Vehicle request, either the vehicle id or the fault
 * details.
 */
public interface VehicleMessageSendListener
{
   /**
    * @param vehicleId The vehicle id.
    * @description Called when the returning string value is available
    */
   void vehicleMessageSendResponseReceived(final String vehicleId);

   /**
    * @param faultCode The error code of the service call.
    * @param faultText If the cause of the error can be detected it is supplied in a human readable form.
    * @description This method is called when an error is occurred
    */
   void vehicleMessageSendErrorReceived(final String faultCode, final String faultText);

}
