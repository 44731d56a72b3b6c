/*
 * Sends a text to a vehicle as an asynchronous SOAP call and reports the outcome through a
 * listener. sendText2Vehicle stores the caller's listener in a static field, builds the envelope
 * and executes the request with one shared static observer. The observer reads that field when the
 * reply arrives, so the listener registered by the most recent call receives the callback. Success
 * requires both a vehicle ID and an inoid in the parsed response; anything else is reported as an
 * error.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

public final class VehicleMsgSend
{
   private static final String TAG = "VehicleMsgSend";

   private static VehicleMsgSendListener vehicleMsgSendListener;

   private static SOAPObserver<VehicleMsgSendResponse, SOAP11Fault> vehicleMsgSendObserver = new VehicleMsgSendSoapObserver();

   private static final class VehicleMsgSendSoapObserver
         implements
         SOAPObserver<VehicleMsgSendResponse, SOAP11Fault>
   {
      @Override
      public void onCompletion(final Request<VehicleMsgSendResponse, SOAP11Fault> request)
      {
         // With no listener registered there is nobody to notify, so the result is dropped.
         if (vehicleMsgSendListener == null)
         {
            return;
         }

         final VehicleMsgSendResponse vehicleMsgSendResponse = request.getResult();

         if (vehicleMsgSendResponse != null)
         {
            final String vehicleID = vehicleMsgSendResponse.getVehicleID();
            final String inoid = vehicleMsgSendResponse.getInoid();
            // Both attributes of the OK result must be present. A response that carries only the
            // Error element leaves them null and falls to the error branch, which may then pass
            // null fault values.
            if ((vehicleID != null) && (inoid != null))
            {
               vehicleMsgSendListener.vehicleMsgSendResponseReceived(vehicleID, inoid);
            }
            else
            {
               final String faultcode = vehicleMsgSendResponse.getFaultcode();
               final String faultstring = vehicleMsgSendResponse.getFaultstring();
               vehicleMsgSendListener.vehicleMsgSendErrorReceived(faultcode, faultstring);
            }
         }
         else
         {
            // A null parsed result is reported with the fixed code "0".
            vehicleMsgSendListener.vehicleMsgSendErrorReceived("0", "No vaild response received from server");
         }
      }

      @Override
      public void onException(Request<VehicleMsgSendResponse, SOAP11Fault> request, SOAPException e)
      {
         if (vehicleMsgSendListener == null)
         {
            return;
         }
         final SOAP11Fault SOAPFault = request.getSOAPFault();
         // A SOAP fault from the server takes precedence over the exception's own text.
         if (SOAPFault != null)
         {
            vehicleMsgSendListener.vehicleMsgSendErrorReceived(SOAPFault.getFaultCode(), SOAPFault.getFaultString());
         }
         else
         {
            if (e != null)
            {
               final Throwable cause = e.getCause();
               // The fault code is null on this path, and the message prefers the cause's
               // localized text over the wrapper's message. If there is neither a fault nor an
               // exception, no callback is made.
               vehicleMsgSendListener.vehicleMsgSendErrorReceived(null, (cause != null) ? cause
                     .getLocalizedMessage() : e.getMessage());
            }
         }
      }
   }

   private VehicleMsgSend()
   {

   }

   public static void sendText2Vehicle(final String sessionId, final VehicleMsgSendListener msgListener, final String vehicleId,
                                         final String messageText, final String clientTimestamp,
                                         final String offset)
   {
      Log.i(TAG, "->sendText2Vehicle for:" + vehicleId + " clientTime: " + clientTimestamp);
      final RequestFactory requestFactory = new RequestFactoryImpl();

      VehicleMsgSend.vehicleMsgSendListener = msgListener;
      final String url = ServiceEndpoints.buildTextServiceEndPoint2G(sessionId);
      // For a URL that contains "localhost" or equals "INVALID_URL", no request is sent and the
      // listener is never called, even though it has already been stored above.
      if (!url.contains("localhost") && !"INVALID_URL".equals(url))
      {
         // "sendText2Vehicle" is passed as the SOAP action, and the reply is parsed into
         // VehicleMsgSendResponse.
         final Request<VehicleMsgSendResponse, SOAP11Fault> textRequest = requestFactory
               .buildRequest(url,
                             new VehicleMsgSendEnvelope(vehicleId, messageText, clientTimestamp, offset),
                             "sendText2Vehicle", VehicleMsgSendResponse.class);

         textRequest.execute(vehicleMsgSendObserver);
         Log.i(TAG, "<-sendText2Vehicle");
      }
   }
}
