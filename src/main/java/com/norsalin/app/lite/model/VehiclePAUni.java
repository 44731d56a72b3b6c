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
 * NorsalinDataServices. The method getVehiclePerformAnalysUni is called by the
 * client. An soap envelope is created, sent asynchronous to the service and the
 * serializied response/fault is send without any logical interpretation to the registered client.
 */
public final class VehiclePAUni
{
   private static final String TAG = "VehiclePAUni";

   /**
    * Holds only the most recent result and is overwritten on every completion.
    */
   private static VehiclePerfAnalysUniResponse vehPerfAnalyUniResp;

   private static SOAP11Fault soapFault;

   /**
    * Static and replaced by each call, so results of older requests reach the newest listener.
    */
   private static VehiclePAUniListener vehiclePerfAnalysUniListener;

   /**
    * Observes the vehiclePerformanceAnalysisUniversal asyc service.
    */
   private static final class VehiclPAUniSoapObserver
         implements
         SOAPObserver<VehiclePerfAnalysUniResponse, SOAP11Fault>
   {

      @Override
      public void onCompletion(final Request<VehiclePerfAnalysUniResponse, SOAP11Fault> request)
      {
         vehPerfAnalyUniResp = request.getResult();

         if (vehPerfAnalyUniResp != null)
         {
            if (vehiclePerfAnalysUniListener != null)
            {
               vehiclePerfAnalysUniListener.vehiclePAUniResponseReceived(vehPerfAnalyUniResp.getId(),
                                                                         vehPerfAnalyUniResp);
            }
         }
         else
         {
            /* an error occurred with the service */
            if (vehiclePerfAnalysUniListener != null)
            {
               // -1 signals that only a SOAP fault is available, with neither a parsed code nor an
               // exception.
               if (request.getException() == null)
               {
                  vehiclePerfAnalysUniListener.performanceAnalysisExceptionReceived(-1, request.getSOAPFault(), null);
               }
               // Else the onException method has been invoked.
            }
         }
      }

      @Override
      public void onException(final Request<VehiclePerfAnalysUniResponse, SOAP11Fault> request, final SOAPException e)
      {
         Log.e(TAG, "->onException: " + ((e != null) ? e.getMessage() : "unknown exception"));
         soapFault = request.getSOAPFault();
         Log.e(TAG, "soapFault: " + soapFault);
         // A SOAP fault arriving without an exception is only logged. The error code comes from
         // parsing the exception message via ConverterUtil.
         if ((vehiclePerfAnalysUniListener != null) && (e != null))
         {
            final int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
            vehiclePerfAnalysUniListener.performanceAnalysisExceptionReceived(errorCode, soapFault, e);
         }
      }
   }

   /**
    * This constructor is not used, we call the static methods.
    */
   private VehiclePAUni()
   {

   }

   /**
    * @param sessionId Session ID for logged in user
    * @param performanceAnalysLis The listener used for callbacks
    * @param vehicleId The vehicle
    * @param offset The offset for paged response
    * @description The method calls the getVehiclePerformAnalysUni asynchronous service and returns the serialized response. The response and fault will be
    *              transported by the registered listener back to the client. Error codes will be generated directly by the service and can be interpreted by the client.
    */
   public static void getVehiclePerformAnalysUni(final String sessionId,
                                                 final VehiclePAUniListener performanceAnalysLis,
                                                 final String vehicleId,
                                                 final String offset)
   {
      Log.i(TAG, "->getVehiclePerformAnalysUni");
      vehiclePerfAnalysUniListener = performanceAnalysLis;
      final RequestFactory requestFactory = new RequestFactoryImpl();
      final String url = ServiceEndpoints.buildPerformanceAnalysisServiceEndPoint(sessionId);
      // The request is skipped, with no callback, when the URL contains "null" or "localhost", or
      // equals INVALID_URL.
      if (!url.contains("null") && !url.contains("localhost") && !"INVALID_URL".equals(url))
      {
         final Request<VehiclePerfAnalysUniResponse, SOAP11Fault> performanceAnalysisRequest
               = requestFactory
               .buildRequest(url,
                             new VehiclePerfAnalysUniEnvelope(vehicleId, offset),
                             "getUniversalPerformanceAnalysisVehicle",
                             VehiclePerfAnalysUniResponse.class);

         // A new observer per request; its fields are static and shared with every other call.
         performanceAnalysisRequest.execute(new VehiclPAUniSoapObserver());
         Log.i(TAG, "<-getVehiclePerformAnalysUni");
      }
   }
}
