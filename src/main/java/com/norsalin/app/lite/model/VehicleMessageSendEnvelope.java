/*
 * Builds the SOAP 1.1 request that sends a text to a vehicle. The constructor declares the "data"
 * prefix, adds one request element to the body and fills three text children in a fixed order. The
 * confirmation mode is always set to the same constant.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * @description Creates the soap envelope

 <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/">
 <soapenv:Body>
 <data:sendTextMessage2VehicleRequest xmlns:data="http://www.norsalin.com/data">
 <data:VehicleIds>00000000</data:VehicleIds>
 <data:Confirmation>RECEIVEREAD</data:Confirmation>
 <data:MessageContent>test</data:MessageContent>
 </data:sendTextMessage2VehicleRequest>
 </soapenv:Body>
 </soapenv:Envelope>*/
public class VehicleMessageSendEnvelope extends BaseSOAP11Envelope
{
   private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";


   private static final String SENDTEXTMESSAGE2VEHICLEREQUEST = "sendTextMessage2VehicleRequest";
   private static final String VEHICLEID = "VehicleIds";
   private static final String CONFIRMATION = "Confirmation";
   private static final String MESSAGECONTENT = "MessageContent";


   public VehicleMessageSendEnvelope(final String vehicleId, final String message)
   {
      // Maps the data namespace to the "data" prefix that every element added below uses.
      declarePrefix("data", FB_DATA_NAMESPACE);
      final XMLParentNode genericRequest = getBody().addNode(FB_DATA_NAMESPACE, SENDTEXTMESSAGE2VEHICLEREQUEST);
      genericRequest.addTextNode(FB_DATA_NAMESPACE, VEHICLEID, vehicleId);
      // The confirmation mode is not a parameter; every envelope built here asks for RECEIVEREAD.
      genericRequest.addTextNode(FB_DATA_NAMESPACE, CONFIRMATION, "RECEIVEREAD");
      genericRequest.addTextNode(FB_DATA_NAMESPACE, MESSAGECONTENT, message);
   }
}
