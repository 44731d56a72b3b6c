/*
 * Builds HTTPS SOAP endpoint URLs from a changeable base host, a fixed service path and a service
 * name, with an optional session id appended as a jsessionid parameter. Every public builder
 * delegates to buildServiceEndPoint, so changing currentBaseServerUrl redirects all later requests
 * at once. The error and status strings are shared constants for other code to compare against.
 */
package com.norsalin.app.lite.model;

public class ServiceEndpoints {

    public final static String FALLBACK_DEFAULT_SERVER_URL = "www.vendor-portal.example";

    /**
     * Public, static and not final, so any code can switch the host at run time; it holds only the
     * host, without scheme or path.
     */
    public static String currentBaseServerUrl = FALLBACK_DEFAULT_SERVER_URL;

    private static final String VMSOAP_V1_1_SERVICES = "/vmsoap_v1_1/services";
    private static final String SOAP_V1_1_SERVICES = "/soap_v1_1/services";
    private static final String DTRPSOAP_V1_0_SERVICES = "/dtrpsoap_v1_0/services";
    private static final String Messaging_V1_0_SERVICES = "/TransportManagement/Conversation/v1_0/services";

    public static final String ERROR_NO_RIGHT = "You have no right";
    public static final String ERROR_URL_REWRITING = "url rewriting";
    public final static String NOK = "nok";
    public static final String INVALID_URL = "INVALID_URL";

    private static final String JSESSION_STRING = ";jsessionid=";
    private static final String HTTPS = "https://";


    public static String buildTmMessageServiceEndpoint(String sessionId) {
        return buildServiceEndPoint("TransportManagementConversationService", Messaging_V1_0_SERVICES, sessionId);
    }

    public static String buildBasicServiceEndPoint(String sessionId) {
        return buildServiceEndPoint("BasicService", SOAP_V1_1_SERVICES, sessionId);
    }

    /**
     * There is no session before login, so the null session id yields a URL without the jsessionid
     * part.
     */
    public static String buildLoginEndPoint() {
        return buildServiceEndPoint("BasicService", SOAP_V1_1_SERVICES, null);
    }

    public static String buildPosServiceEndPoint(String sessionId) {
        return buildServiceEndPoint("PosService", SOAP_V1_1_SERVICES, sessionId);
    }

    public static String buildTextServiceEndPoint2G(String sessionId) {
        return buildServiceEndPoint("TextService", SOAP_V1_1_SERVICES, sessionId);
    }

    public static String buildPerformanceAnalysisServiceEndPoint(String sessionId) {
        return buildServiceEndPoint("PerformanceAnalysisService", VMSOAP_V1_1_SERVICES, sessionId);
    }

    public static String buildDrivingTimeAndRestPeriodServiceEndPoint(String sessionId) {
        return buildServiceEndPoint("DrivingTimesAndRestPeriodsService", DTRPSOAP_V1_0_SERVICES, sessionId);
    }

    private static String buildServiceEndPoint(String serviceName, String servicePath, String sessionId) {
        String url = "";

        if (serviceName != null && servicePath != null) {

            url = HTTPS + currentBaseServerUrl + servicePath + "/" + serviceName;

            if (sessionId != null) {
                url = new StringBuilder(url).append(JSESSION_STRING).append(sessionId).toString();
            }
        } else {
            url = INVALID_URL;
        }

        return url;
    }

}
