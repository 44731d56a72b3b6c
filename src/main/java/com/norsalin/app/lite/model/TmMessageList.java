/*
 * Fetches a vehicle's conversation messages from the transport-management messaging SOAP service
 * for the window from midnight of a given date to the end of the current day. The public call
 * stores the listener, formats both bounds in UTC, builds the endpoint from the session id and
 * sends the request when the URL passes its checks. The inner observer then hands the parsed list,
 * or a parsed error code, to that stored listener. The SOAP fault is kept in a local variable, so
 * no state is shared between instances.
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

public final class TmMessageList {

    private static final String TAG = TmMessageList.class.getSimpleName();

    /**
     * Read by the observer at callback time, so each reply goes to the listener of the latest call
     * on this instance.
     */
    private TmMessageListListener messageListListener;

    public TmMessageList() {
    }

    public void getVehicleMessageList(String vehicleId, TmMessageListListener messageListListener, String jSessionId, Date date, String offset) {
        this.messageListListener = messageListListener;

        // The end is 23:59:59 today in the default time zone, independent of date; the start below
        // is midnight of date.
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

        // Both bounds are formatted in UTC, so a zone ahead of UTC shifts them back; with UTC+1
        // the start midnight becomes 23:00:00 of the day before.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startDate4request = sdf.format(startDate);
        String endDate4request = sdf.format(nowTime);

        Log.i(TAG, "->getVehicleMessageList for:" + vehicleId + " at date " + startDate4request + " till " + endDate4request);

        final RequestFactory requestFactory = new RequestFactoryImpl();

        final String url = ServiceEndpoints.buildTmMessageServiceEndpoint(jSessionId);

        // When the URL is rejected no request is made and the listener is never called.
        if (!url.contains("localhost") && !ServiceEndpoints.INVALID_URL.equals(url)) {
            requestFactory.buildRequest(
                    url,
                    new TmMessageListRequestEnvelope(vehicleId, startDate4request, endDate4request, offset),
                    TmMessageListRequestEnvelope.GET_TEXT_MESSAGE_4_VEHICLE,
                    TmMessageListResponse.class).execute(new TmMessageListSoapObserver());
        }

        Log.i(TAG, "<-getVehicleMessageList");
    }


    /**
     * Static and given the fault explicitly, so it needs no instance state; a null exception is
     * logged as unknown.
     */
    private static void logSoapException(SOAPException e, SOAP11Fault soapFault) {
        final String cause = e != null ? e.getMessage() : "unknown exception";
        Log.e(TAG, "->onException: " + cause);
        Log.e(TAG, "soapFault: " + soapFault);
    }



    private final class TmMessageListSoapObserver implements SOAPObserver<TmMessageListResponse, SOAP11Fault> {

        private final long start = System.currentTimeMillis();

        @Override
        public void onCompletion(Request<TmMessageListResponse, SOAP11Fault> request) {
            final long now = System.currentTimeMillis();
            Log.d(TAG, "Soap Request-Response completed in " + (now - start));

            // A null result is only logged, and the listener receives nothing for it.
            if (messageListListener != null) {
                if (request.getResult() != null) {
                    messageListListener.tmMessageListResponseReceived(request.getResult().getMessageList(), request.getResult().getResultSize(), request.getResult().getResponseSize());
                } else if (request.getResult() == null) {
                    Log.e(TAG, "Result is null");
                }
            }
        }


        @Override
        public void onException(Request<TmMessageListResponse, SOAP11Fault> request, SOAPException e) {
            final long now = System.currentTimeMillis();

            SOAP11Fault soapFault = request.getSOAPFault();
            logSoapException(e, soapFault);

            Log.d(TAG, "SoapFault occured in " + (now - start));

            // Errors reach the listener only with a non-null exception, whose message
            // ConverterUtil turns into the error code.
            if (messageListListener != null && e != null) {
                int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
                messageListListener.tmMessageListErrorResponseReceived(errorCode, soapFault, e);
            }
        }
    }
}
