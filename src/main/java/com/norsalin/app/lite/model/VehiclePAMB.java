package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.util.ConverterUtil;

/**
 * @description This class is responsible for an asynchronous request to the
 * NorsalinDataServices. The method getVehiclePerformAnalysMB is called by the
 * client. An soap envelope is created, sent asynchronous to the service and the
 * serializied response/fault is send without any logical interpretation to the
 * registered client.
 */

public final class VehiclePAMB
{
   private static final String TAG = "VehiclePAMB";


   /**
    * Static state shared by all calls. The last caller's listener receives every callback,
    * including those for earlier requests still in flight.
    */
   private static VehiclePAMBListener vehiclePerfAnalysMBListener;

   /**
    * Holds only the latest result and is overwritten by every completion.
    */
   private static VehiclePerfAnalysMBResponse vehPerfAnalysMBResponse;

   private static SOAP11Fault soapFault;


   /**
    * Observes the vehiclePerformanceAnalysis service.
    */
   private static final class VehiclePAMBSoapObserver
         implements
         SOAPObserver<VehiclePerfAnalysMBResponse, SOAP11Fault>
   {
      @Override
      public void onCompletion(final Request<VehiclePerfAnalysMBResponse, SOAP11Fault> request)
      {
         vehPerfAnalysMBResponse = request.getResult();

         if (vehPerfAnalysMBResponse != null)
         {
            if (vehiclePerfAnalysMBListener != null)
            {
               vehiclePerfAnalysMBListener.vehiclePAMBResponseReceived(vehPerfAnalysMBResponse.getId(),
                                                                       vehPerfAnalysMBResponse);
            }
         }
         else
         {
            /* an error occurred with the service */
            if (vehiclePerfAnalysMBListener != null)
            {
               // Reports the fault-only case with code -1, meaning no numeric code and no
               // exception are available.
               if (request.getException() == null)
               {
                  vehiclePerfAnalysMBListener.performanceAnalysisExceptionReceived(-1, request.getSOAPFault(), null);
               }
               // Else the onException method has been invoked.
            }
         }
      }


      @Override
      public void onException(final Request<VehiclePerfAnalysMBResponse, SOAP11Fault> request, final SOAPException e)
      {
         Log.e(TAG, "->onException: " + ((e != null) ? e.getMessage() : "unknown exception"));
         soapFault = request.getSOAPFault();
         Log.e(TAG, "soapFault: " + soapFault);
         // Reports only when an exception exists; a SOAP fault without an exception is logged but
         // not passed on. The numeric code is parsed from the exception message.
         if ((vehiclePerfAnalysMBListener != null) && (e != null))
         {
            final int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
            vehiclePerfAnalysMBListener.performanceAnalysisExceptionReceived(errorCode, soapFault, e);
         }
      }
   }


   /**
    * This constructor is not used, we call the static methods.
    */
   private VehiclePAMB()
   {

   }


   /**
    * @param sessionId Session ID for logged in user
    * @param performanceAnalysLis The listener used for callbacks
    * @param vehicleId The vehicle
    * @param offset The offset for paged response
    * @description The method calls the getVehiclePerformAnalysMB asynchronous service and returns the serialized
    * response. The response and fault will be transported by the registered listener back to the client. Error
    * codes will be generated directly by the service and can be interpreted by the client.
    */
   public static void getVehiclePerformAnalysMB(final String sessionId,
                                                final VehiclePAMBListener performanceAnalysLis,
                                                final String vehicleId,
                                                final String offset)
   {
      Log.i(TAG, "->getVehiclePerformAnalysMB");
      vehiclePerfAnalysMBListener = performanceAnalysLis;
      final RequestFactory requestFactory = new RequestFactoryImpl();
      final String url = ServiceEndpoints.buildPerformanceAnalysisServiceEndPoint(sessionId);
      // If the URL contains "null" or "localhost", or equals INVALID_URL, no request is sent and
      // the listener receives no callback.
      if (!url.contains("null") && !url.contains("localhost") && !"INVALID_URL".equals(url))
      {
         final Request<VehiclePerfAnalysMBResponse, SOAP11Fault> performanceAnalysisRequest
               = requestFactory
               .buildRequest(url,
                             new VehiclePerfAnalysMBEnvelope(vehicleId, offset),
                             "getMBPerformanceAnalysisVehicle",
                             VehiclePerfAnalysMBResponse.class);

         // A fresh observer is used per request, but the state it writes is static and shared.
         performanceAnalysisRequest.execute(new VehiclePAMBSoapObserver());
         Log.i(TAG, "<-getVehiclePerformAnalysMB");
      }
   }
}
