/*
 * Receives the sessionid attribute of the LoginResponse element, parsed out of a login reply.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject("//p725:loginResponse")
public class LoginResponse
{
    @XMLField("p725:LoginResponse/@sessionid")
    private String sessionId;

    public String getSessionId()
    {
        return sessionId;
    }
}
