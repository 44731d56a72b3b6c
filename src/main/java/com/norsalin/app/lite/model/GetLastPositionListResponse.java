/*
 * Parsed root of a last position response. It holds the list of position entries together with the
 * two size attributes the server puts on GetLastPositionResponse.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * Data model object for last position list response
 */
@XMLObject("//p725:getLastPositionResponse/p725:GetLastPositionResponse")
public class GetLastPositionListResponse
{

    /**
     * Each p725:Positions element becomes one GetLastPositionResponse, which carries its own
     * XMLObject mapping.
     */
    @XMLField("p725:Positions")
    private List<GetLastPositionResponse> lastPositionResponse;
    /**
     * Attributes are kept as raw strings, so callers must convert them before doing paging
     * arithmetic.
     */
    @XMLField("@responseSize")
    private String responseSize;
    @XMLField("@resultSize")
    private String resultSize;

    public List<GetLastPositionResponse> getLastPositionList()
    {
        return lastPositionResponse;
    }

    public String getResultSize()
    {
        return resultSize;
    }

    public String getResponseSize()
    {
        return responseSize;
    }
}
