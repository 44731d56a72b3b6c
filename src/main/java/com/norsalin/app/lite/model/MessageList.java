/*
 * Requests a vehicle's text messages from the text SOAP service, either those sent from the
 * vehicle or those sent from dispatch. The time window runs from midnight of a given date to the
 * end of the current day. Each public method stores its listener in a field, formats the window in
 * UTC and builds the service URL from the session id. Only if the URL passes its checks does it
 * send the request with a fresh observer, which later reports to the stored listener. Because the
 * observers read the listener field when the reply arrives, a second call on the same instance
 * before that reply makes the newer listener receive it.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.util.ConverterUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class MessageList {

    private static final String TAG = MessageList.class.getSimpleName();

    /**
     * Set by each request call and read by the matching observer when the reply comes in; while
     * null, completed results are dropped without any callback.
     */
    private VehicleMessageListListener vehicleMessageListListener;
    private DispoMessageListListener dispoMessageListListener;

    /**
     * Static, so one fault value is shared by every MessageList instance and both observer types;
     * each onException overwrites it before logging and passing it on.
     */
    private static SOAP11Fault soapFault;


    public MessageList() {}

    /**
     * Asks for messages sent from the vehicle; nothing is returned here, the result or error
     * arrives later through the listener, and offset goes into the envelope unchanged.
     */
    public void getVehicleMessageList(String vehicleId, VehicleMessageListListener messageListListener, String jSessionId, Date date, String offset) {
        this.vehicleMessageListListener = messageListListener;

        // The window end is 23:59:59 of today in the device's default time zone, taken from the
        // current time rather than from date.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        Date nowTime = endCalendar.getTime();
        // The window start is midnight of the passed date, which must not be null for setTime;
        // milliseconds are left as they were but the format below drops them.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        Date startDate = startCalendar.getTime();


        // Both bounds are local times rendered in UTC, so with a device zone of UTC+2 the start
        // midnight prints as 22:00:00 of the previous day and the end as 21:59:59.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startDate4request = sdf.format(startDate);
        String endDate4request = sdf.format(nowTime);


        Log.i(TAG, "->getMessageList for:" + vehicleId + " at date " + startDate4request + " till " + endDate4request );
        final RequestFactory requestFactory = new RequestFactoryImpl();

        final String url = ServiceEndpoints.buildTextServiceEndPoint2G(jSessionId);

        // The request is sent only for a URL without localhost that is not the INVALID_URL marker;
        // otherwise the method returns and the listener is never called.
        if (!url.contains("localhost") && !ServiceEndpoints.INVALID_URL.equals(url)) {
            requestFactory.buildRequest(
                url,
                    new VehicleMessageListEnvelope(vehicleId, startDate4request, endDate4request, offset),
                "getTextFromVehicle",
                VehicleMessageListResponse.class).execute(new VehicleMessageListSoapObserver());
        }

        Log.i(TAG, "<-getMessageList");
    }

    /**
     * Same flow as getVehicleMessageList, but with the dispatch envelope, the getTextFromDispo
     * action and dispoMessageListListener.
     */
    public void getDispoMessageList(String vehicleId, DispoMessageListListener messageListener, String jSessionId, Date date, String offset) {
        this.dispoMessageListListener = messageListener;

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        Date nowTime = endCalendar.getTime();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        Date startDate = startCalendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startDate4request = sdf.format(startDate);
        String endDate4request = sdf.format(nowTime);

        Log.i(TAG, "->getDispoMessageList for:" + vehicleId + " at date " + startDate4request + " till " + endDate4request );
        final RequestFactory requestFactory = new RequestFactoryImpl();

        final String url = ServiceEndpoints.buildTextServiceEndPoint2G(jSessionId);

        // Besides the checks of the vehicle call, this also skips any URL containing the text
        // null, which string concatenation yields when currentBaseServerUrl is null.
        if (!url.contains("null") && !url.contains("localhost") && !ServiceEndpoints.INVALID_URL.equals(url)) {
            requestFactory.buildRequest(
                    url,
                    new DispoMessageListEnvelope(vehicleId, startDate4request, endDate4request, offset),
                    "getTextFromDispo",
                    DispoMessageListResponse.class).execute(new DispoMessageListSoapObserver());
        }

        Log.i(TAG, "<-getDispoMessageList");
    }

    /**
     * Logs the exception message, or a placeholder when e is null, together with the shared
     * soapFault; callers set soapFault first so the logged fault is the current one.
     */
    private void logSoapException(SOAPException e) {
        final String cause = e != null ? e.getMessage() : "unknown exception";
        Log.e(TAG, "->onException: " + cause);
        Log.e(TAG, "soapFault: " + soapFault);
    }
    private void logEmptyResult() {
        Log.e(TAG, "Result is null");
    }

    /**
     * Its start time is fixed when the observer is created just before execute, so now minus start
     * is the round trip in milliseconds.
     */
    private final class VehicleMessageListSoapObserver implements SOAPObserver<VehicleMessageListResponse, SOAP11Fault> {

        private final long start = System.currentTimeMillis();

        @Override
        public void onCompletion(Request<VehicleMessageListResponse, SOAP11Fault> request) {
            final long now = System.currentTimeMillis();
            Log.d(TAG, "Soap Request-Response completed in " + (now - start));

            // With a listener present, a null result is only logged and the listener gets no
            // callback for it.
            if (vehicleMessageListListener != null) {
                if (request.getResult() != null) {
                    // Passes the parsed list and both size attributes, still as raw strings.
                    vehicleMessageListListener.vehicleMsgListResponseReceived(request.getResult().getMessageList(), request.getResult().getResultSize(), request.getResult().getResponseSize());
                } else if (request.getResult() == null) {
                    logEmptyResult();
                }
            }
        }



        @Override
        public void onException(Request<VehicleMessageListResponse, SOAP11Fault> request, SOAPException e) {
            final long now = System.currentTimeMillis();

            // Stored before logging so that logSoapException prints this request's fault.
            soapFault = request.getSOAPFault();
            logSoapException(e);
            Log.d(TAG, "SoapFault occured in " + (now - start));

            // The listener is called only with a non-null exception, because ConverterUtil derives
            // the error code from its message.
            if (vehicleMessageListListener != null && e != null) {
                int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
                vehicleMessageListListener.messageListErrorResponseReceived(errorCode, soapFault, e);
            }
        }
    }

    /**
     * Mirrors the vehicle observer for dispatch replies, reporting to dispoMessageListListener.
     */
    private final class DispoMessageListSoapObserver implements SOAPObserver<DispoMessageListResponse, SOAP11Fault> {

        private final long start = System.currentTimeMillis();

        @Override
        public void onCompletion(Request<DispoMessageListResponse, SOAP11Fault> request) {
            final long now = System.currentTimeMillis();
            Log.d(TAG, "Soap Request-Response completed in " + (now - start));

            if (dispoMessageListListener != null) {
                if (request.getResult() != null) {
                    dispoMessageListListener.dispoMsgListResponseReceived(request.getResult().getMessageList(), request.getResult().getResultSize(), request.getResult().getResponseSize());
                } else if (request.getResult() == null) {
                    logEmptyResult();
                }
            }
        }



        @Override
        public void onException(Request<DispoMessageListResponse, SOAP11Fault> request, SOAPException e) {
            final long now = System.currentTimeMillis();

            soapFault = request.getSOAPFault();
            logSoapException(e);
            Log.d(TAG, "SoapFault occured in " + (now - start));

            if (dispoMessageListListener != null && e != null) {
                int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
                dispoMessageListListener.messageListErrorResponseReceived(errorCode, soapFault, e);
            }
        }
    }

}
