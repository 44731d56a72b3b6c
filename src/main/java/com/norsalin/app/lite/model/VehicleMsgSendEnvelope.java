/*
 * Builds the SOAP 1.1 body for sending a text to a vehicle. An outer sendText2Vehicle element
 * wraps a SendText2VehicleRequest element that carries paging attributes and three text children.
 * The inner element is built on its own, filled completely and only then attached to the outer
 * one.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * @description This class builds the SOAP11 envelope needed for the request. Basic structure: <p/> <soapenv:Envelope
 * xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"> <soapenv:Body> <data:sendText2Vehicle
 * xmlns:data="http://www.norsalin.com/data"> <data:SendText2VehicleRequest limit="100" offset="0"> <data:Text>text</data:Text>
 * <data:VehicleID>00000000</data:VehicleID> <data:ClientTimestamp>2000-01-01T00:00:00</data:ClientTimestamp>
 * </data:SendText2VehicleRequest> </data:sendText2Vehicle> </soapenv:Body> </soapenv:Envelope>
 */
public class VehicleMsgSendEnvelope extends BaseSOAP11Envelope
{
   private static final String TAG = "VehicleMsgSendEnvelope";

   private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

   private static final String SENDTEXT2VEHICLE = "sendText2Vehicle";

   private static final String SENDTEXT2VEHICLEREQUEST = "SendText2VehicleRequest";

   private static final String TEXT = "Text";

   private static final String VEHICLEID = "VehicleID";

   private static final String CLIENTTIMESTAMP = "ClientTimestamp";

   public VehicleMsgSendEnvelope(final String vehicleId, final String messageText, final String clientTimestamp,
                                   final String offset)
   {
      Log.i(TAG, "->ctor-vehicleId: " + vehicleId + " offset: " + offset);
      declarePrefix("data", FB_DATA_NAMESPACE);
      final XMLParentNode genericRequest = getBody().addNode(FB_DATA_NAMESPACE, SENDTEXT2VEHICLE);
      final XMLParentNode request = new XMLParentNodeImpl(FB_DATA_NAMESPACE, SENDTEXT2VEHICLEREQUEST);
      // Attributes get no namespace, so they appear unprefixed. The limit always comes from
      // FBFleet.QUERY_LIMIT, while the offset is written exactly as the caller passed it.
      request.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
      request.addAttribute(null, "offset", offset);
      // The children are written in this order: Text, VehicleID, ClientTimestamp.
      request.addTextNode(FB_DATA_NAMESPACE, TEXT, messageText);
      request.addTextNode(FB_DATA_NAMESPACE, VEHICLEID, vehicleId);
      request.addTextNode(FB_DATA_NAMESPACE, CLIENTTIMESTAMP, clientTimestamp);

      // Attaches the finished request under the body wrapper; without this step the body would
      // hold only an empty sendText2Vehicle element.
      genericRequest.addElement(request);

      Log.i(TAG, "<-ctor");
   }

}
