package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * @description Representation of the Report element of the sendTextMessage2VehicleResponse
 * in the http://www.norsalin.com/data namespace.
 */

@XMLObject(value = "//p725:sendTextMessage2VehicleResponse/p725:Report")
public class VehicleMessageSendResponse
{

   /**
    * ErrorResult and OkResult are alternatives under Report. Fields mapped from the element that
    * is absent remain null.
    */
   @XMLField(value = "p725:ErrorResult/@faultcode")
   private String faultCode;

   @XMLField(value = "p725:ErrorResult/@faultstring")
   private String faultString;

   /**
    * The vehicleID attribute of OkResult, exposed through getVehicleId.
    */
   @XMLField(value = "p725:OkResult/@vehicleID")
   private String vehicleInoid;

   /**
    * @return The faultcode attribute from the ErrorResult child element.
    */
   public String getFaultCode()
   {
      return faultCode;
   }


   /**
    * @return The faultstring attribute from the ErrorResult child element.
    */
   public String getFaultString()
   {
      return faultString;
   }

   public String getVehicleId()
   {
      return vehicleInoid;
   }

}
