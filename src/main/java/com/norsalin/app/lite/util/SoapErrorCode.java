/*
 * Maps numeric SOAP error codes to the string resource ids of their messages.
 */
package com.norsalin.app.lite.util;

import com.norsalin.app.lite.R;

public enum SoapErrorCode {
    LM_CONFIG_NOT_SUFFICIENT(1200046, R.string.lm_config_not_sufficient);

    private int code;
    private int stringResource;

    SoapErrorCode(int code, int stringResourceId) {
        this.code = code;
        this.stringResource = stringResourceId;
    }

    public int getCode() {
        return this.code;
    }

    public int getStringResource() {
        return this.stringResource;
    }

    /**
     * Linear scan over all constants: 1200046 yields LM_CONFIG_NOT_SUFFICIENT, and any unknown
     * code yields null.
     */
    public static SoapErrorCode getByCode(int code) {
        SoapErrorCode[] codes = values();
        for (SoapErrorCode errorCode : codes) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
