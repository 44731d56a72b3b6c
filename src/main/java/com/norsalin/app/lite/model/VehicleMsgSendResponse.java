package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * @description Representation of the SendText2VehicleResponse element inside the
 * sendText2VehicleResponse of the http://www.norsalin.com/data namespace.
 */
@XMLObject(value = "//p725:sendText2VehicleResponse/p725:SendText2VehicleResponse")
public class VehicleMsgSendResponse
{

   /**
    * The Error and OK branches are alternatives. VehicleMsgSend treats the response as success
    * only when vehicleID and inoid are both set.
    */
   @XMLField(value = "p725:Error/p725:ErrorResult/@faultcode")
   private String faultcode;

   @XMLField(value = "p725:Error/p725:ErrorResult/@faultstring")
   private String faultstring;

   @XMLField(value = "p725:OK/p725:OKResult/@vehicleID")
   private String vehicleID;

   /**
    * Passed on to listeners as the sequence number of the sent message.
    */
   @XMLField(value = "p725:OK/p725:OKResult/@inoid")
   private String inoid;

   /**
    * @return The faultcode attribute from the ErrorResult child element.
    */
   public String getFaultcode()
   {
      return faultcode;
   }


   /**
    * @return The faultstring attribute from the ErrorResult child element.
    */
   public String getFaultstring()
   {
      return faultstring;
   }

   /**
    * @return The vehicle Id
    */
   public String getVehicleID()
   {
      return vehicleID;
   }

   /**
    * @return The inoid attribute from the OKResult child element.
    */
   public String getInoid()
   {
      return inoid;
   }
}
