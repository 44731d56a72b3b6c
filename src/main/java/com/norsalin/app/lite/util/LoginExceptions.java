/*
 * Names two connection timeout cases and pairs each with the fully qualified class name of its
 * exception type, readable through getException.
 */
package com.norsalin.app.lite.util;

public enum LoginExceptions {
    CONNECTION_TIMEOUT("org.apache.http.conn.ConnectTimeoutException"),
    SOCKET_TIMEOUT("java.net.SocketTimeoutException"),;

    public String exception;

    LoginExceptions(String exceptionStr) {
        this.exception = exceptionStr;
    }

    public String getException() { return exception; }
}
