/*
 * Collects the OK elements of a logout reply; Logout only looks at whether this list is empty or
 * not.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * Data model object for Logout SOAP response
 */
@XMLObject("//p725:logoutResponse/LogoutResponse")
public class LogoutResponse
{
    @XMLField("p725:OK")
    private List<OK> oks;

    public List<OK> getOKs()
    {
        return oks;
    }
}
