package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

/**
 * SOAPFault that also carries the error message from the fault detail.
 */
public class FBFault extends SOAP11Fault
{

    /**
     * Read from the fault detail, in addition to the standard fault fields.
     */
    @XMLField("detail/Error/ErrorMessage")
    private String errorMessage;

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
