/*
 * Loads the fleet description for a logged-in user over SOAP and exposes its name, address,
 * country and timezone. getFleetData stores the listener and sends a getFleet request starting at
 * offset 0; the inner observer writes the parsed response or the fault into this instance and then
 * tells the listener, with a flag, whether data arrived. Instance getters return null until a
 * response is stored, while the static getCurrentFleet variants read a process-wide current fleet
 * through synchronized accessors and return an empty string when none is set.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

public class FBFleet implements FBLoginListener
{
    private static final String  TAG = FBFleet.class.getSimpleName();
    /**
     * True only after a completion that produced a non-null response; a completion with no result
     * sets it back to false.
     */
    private boolean                       fleetInfoReceived = false;
    /**
     * Page size also sent by FleetEnvelope and DrivingTimesAndRestPeriodsEnvelope as the limit
     * attribute.
     */
    public static final int               QUERY_LIMIT       = 100;
    private static FBFleet                currentFleet;

    private final FBUser                  fbUser;
    private FleetResponse                 fleetResponse;
    private SOAP11Fault                   soapFault;
    private FleetListener                 fleetListener;
    /**
     * One observer per fleet, so callbacks write into the instance that sent the request.
     */
    private final SOAPObserver<FleetResponse, SOAP11Fault> fleetObserver     = new FBFleetSoapObserver();

    public FBFleet(FBUser user)
    {

        fbUser = user;
    }

    /**
     * Sends a request for fleet information to the basic service endpoint for this user.
     * 
     * @param serviceEndPointKey
     *            key of the service endpoint
     * @param listener
     *            callback listener
     */
    public void getFleetData(String serviceEndPointKey, FleetListener listener)
    {
        Log.d(TAG, "->getFleetData: " + fbUser.getFleetName());
        fleetListener = listener;
        RequestFactory requestFactory = new RequestFactoryImpl();
        String basicServiceURL = ServiceEndpoints.buildBasicServiceEndPoint(serviceEndPointKey);
        // Local or unresolved endpoints send nothing, so the listener is not called in that case.
        if(!basicServiceURL.contains("localhost") && !"INVALID_URL".equals(basicServiceURL))
        {
            Request<FleetResponse, SOAP11Fault> fleetRequest = requestFactory.buildRequest(basicServiceURL,
                    new FleetEnvelope("0"), "getFleet", FleetResponse.class);
            fleetRequest.execute(fleetObserver);
        }
        Log.d(TAG, "<-getFleetData");
    }

    public String getErrorInfo()
    {
        // Reads the fault stored by onException; a completion never sets it.
        return soapFault.getFaultString();
    }

    public String getName()
    {
        String result = null;
        if (fleetResponse != null)
        {
            result = fleetResponse.getFleetName();
        }
        return result;
    }

    public static String getCurrentFleetName()
    {
        String result = "";
        // The empty string is returned only when no fleet is set; a set fleet with no response yet
        // yields null from getName.
        if (FBFleet.getCurrentFleet() != null)
        {
            result = FBFleet.getCurrentFleet().getName();
        }
        return result;
    }
    
    public String getCity()
    {
        String result = null;
        if (fleetResponse != null)
        {
            result = fleetResponse.getCity();
        }
        return result;
    }
    
    public static String getCurrentFleetCity()
    {
        String result = "";
        if (FBFleet.getCurrentFleet() != null)
        {
            result = FBFleet.getCurrentFleet().getCity();
        }
        return result;
    }
    
    public String getStreet()
    {
        String result = null;
        if (fleetResponse != null)
        {
            result = fleetResponse.getStreet();
        }
        return result;
    }
    
    public static String getCurrentFleetStreet()
    {
        String result = "";
        if (FBFleet.getCurrentFleet() != null)
        {
            result = FBFleet.getCurrentFleet().getStreet();
        }
        return result;
    }
    
    public String getCountry()
    {
        String result = null;
        if (fleetResponse != null)
        {
            result = fleetResponse.getCountry();
        }
        return result;
    }
    
    public static String getCurrentFleetCountry()
    {
        String result = "";
        if (FBFleet.getCurrentFleet() != null)
        {
            result = FBFleet.getCurrentFleet().getCountry();
        }
        return result;
    }
    
    public String getTimezone()
    {
        String result = null;
        if (fleetResponse != null)
        {
            result = fleetResponse.getTimezoneId();
        }
        return result;
    }
    
    public static String getCurrentFleetTimezone()
    {
        String result = "";
        if (FBFleet.getCurrentFleet() != null)
        {
            result = FBFleet.getCurrentFleet().getTimezone();
        }
        return result;
    }
    
    public FBUser getFBUser()
    {

        return fbUser;
    }

    final class FBFleetSoapObserver implements SOAPObserver<FleetResponse, SOAP11Fault>
    {
        @Override
        public void onCompletion(Request<FleetResponse, SOAP11Fault> request)
        {
            fleetResponse = request.getResult();
            // The listener learns only success or failure; the data itself is read afterwards
            // through the getters.
            fleetInfoReceived = fleetResponse != null;

            if (fleetListener != null)
            {
                fleetListener.fleetResponseReceived(fleetInfoReceived);
            }
        }

        @Override
        public void onException(Request<FleetResponse, SOAP11Fault> request, SOAPException e)
        {
            Log.e(TAG, "->onException: " + e.getMessage());
            // The fault is kept for getErrorInfo, and the listener gets false just as for an empty
            // completion.
            soapFault = request.getSOAPFault();
            if (fleetListener != null)
            {
                fleetListener.fleetResponseReceived(false);
            }
        }
    }

    /**
     * Both login callbacks only log; they change no fleet state.
     */
    @Override
    public void loginResponseReceived(FBUser user)
    {
        Log.d(TAG, "Login successfull");
    }

    @Override
    public void loginFailureReceived(SOAP11Fault soapFault, SOAPException e)
    {
        Log.d(TAG, "Login failure");
        
    }

    public synchronized static FBFleet getCurrentFleet()
    {
        return currentFleet;
    }

    /**
     * Replaces the shared fleet used by the static current-fleet helpers; passing null makes them
     * return empty strings.
     */
    public synchronized static void setCurrentFleet(FBFleet currentFleet)
    {
        FBFleet.currentFleet = currentFleet;
    }

}
