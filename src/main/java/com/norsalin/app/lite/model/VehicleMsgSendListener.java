package com.norsalin.app.lite.model;

/**
 * Receives the outcome of VehicleMsgSend.sendText2Vehicle. On success sequenceNr is the OKResult
 * inoid. On failure faultcode may be null, or "0" when no response could be mapped.
 */
public interface VehicleMsgSendListener
{
   /**
    * @param vehicleId The vehicle id.
    * @param sequenceNr The inoid returned for the message.
    * @description Called when the returning string value is available
    */
   void vehicleMsgSendResponseReceived(String vehicleId, String sequenceNr);

   /**
    * @param faultcode The error code of the service call.
    * @param faultstring If the cause of the error can be detected it is supplied in a human readable form.
    * @description This method is called when an error is occurred
    */

   void vehicleMsgSendErrorReceived(String faultcode, String faultstring);

}
