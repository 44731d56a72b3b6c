/*
 * Holds the two size attributes read from a message-list reply's root element as raw strings; the
 * type parameter bounds a message type that no field here uses.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;

public class MessageListResponse<T extends MessageResponse> {

    //response attributes
    @XMLField("@responseSize")
    private String responseSize;
    @XMLField("@resultSize")
    private String resultSize;




    public String getResponseSize() {
        return responseSize;
    }

    public String getResultSize() {
        return resultSize;
    }

}
