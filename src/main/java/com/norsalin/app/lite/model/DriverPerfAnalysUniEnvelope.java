/*
 * Builds the SOAP 1.1 request for a driver's universal performance analysis. A
 * getUniversalPerformanceAnalysisDriver body element holds a request node with limit, offset and
 * version attributes. That node also holds a DriverNameID child and an Analysis child whose
 * AnalysisKind is fixed to ToursSummary. DriverPAUni builds this envelope and sends it with
 * GETUNIPERFANALYS as the SOAP action.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * 
 * @see BaseSOAP11Envelope
 */
public class DriverPerfAnalysUniEnvelope extends BaseSOAP11Envelope {

	private static final String TAG = DriverPerfAnalysUniEnvelope.class.getSimpleName();

	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
    /**
     * Public because DriverPAUni passes it as the SOAP action, so the action always equals the
     * body element name.
     */
    public static final String GETUNIPERFANALYS = "getUniversalPerformanceAnalysisDriver";
	private static final String GETUNIPERFANALYSREQUEST = "GetUniversalPerformanceAnalysisDriverRequest";
	private static final String GETDRIVERNAMEID = "DriverNameID";
	private static final String GETANALYSIS = "Analysis";
	private static final String GETANALYSISKIND = "AnalysisKind";
	private static final String GETANALYSISKINDTOURSSUM = "ToursSummary";
	
	public DriverPerfAnalysUniEnvelope(String driverNameId, String offset) {
        Log.i(TAG, "->ctor-offset: "+offset);
	    declarePrefix("data", FB_DATA_NAMESPACE);
        
        XMLParentNode requestNode = this.getBody().addNode(FB_DATA_NAMESPACE, GETUNIPERFANALYS);
        XMLParentNode getDriverPerformAnalysUniRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETUNIPERFANALYSREQUEST);
        getDriverPerformAnalysUniRequestNode.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        getDriverPerformAnalysUniRequestNode.addAttribute(null, "offset", offset);
        // The version value, namespace and child layout match the MB envelope exactly; only the
        // operation and request element names differ between the two requests.
        getDriverPerformAnalysUniRequestNode.addAttribute(null, "version", "10500");

        requestNode.addElement(getDriverPerformAnalysUniRequestNode);
        getDriverPerformAnalysUniRequestNode.addTextNode(FB_DATA_NAMESPACE, GETDRIVERNAMEID, driverNameId);
        XMLParentNode analysisNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETANALYSIS);
        analysisNode.addTextNode(FB_DATA_NAMESPACE, GETANALYSISKIND, GETANALYSISKINDTOURSSUM);

        getDriverPerformAnalysUniRequestNode.addElement(analysisNode);
        Log.i(TAG, "<-ctor");
	}
}
