/*
 * Builds the SOAP 1.1 request for a driver's MB performance analysis. A
 * getMBPerformanceAnalysisDriver body element holds a request node with limit, offset and version
 * attributes. That node also holds a DriverNameID child and an Analysis child whose AnalysisKind
 * is fixed to ToursSummary. DriverPAMB builds this envelope and passes GETMBPERFANALYS as the SOAP
 * action.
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
public class DriverPerfAnalysMBEnvelope extends BaseSOAP11Envelope {

	private static final String TAG = DriverPerfAnalysMBEnvelope.class.getSimpleName();

	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
    /**
     * Public because DriverPAMB reuses it as the SOAP action, which keeps the action and the body
     * element name identical.
     */
    public static final String GETMBPERFANALYS = "getMBPerformanceAnalysisDriver";
	private static final String GETMBPERFANALYSREQUEST = "GetMBPerformanceAnalysisDriverRequest";
	private static final String GETDRIVERNAMEID = "DriverNameID";
	private static final String GETANALYSIS = "Analysis";
	private static final String GETANALYSISKIND = "AnalysisKind";
	private static final String GETANALYSISKINDTOURSSUM = "ToursSummary";
	
	public DriverPerfAnalysMBEnvelope(String driverNameId, String offset) {
        Log.i(TAG, "->ctor-offset: "+offset);
	    declarePrefix("data", FB_DATA_NAMESPACE);
        
        XMLParentNode requestNode = this.getBody().addNode(FB_DATA_NAMESPACE, GETMBPERFANALYS);
        XMLParentNode getDriverPerformAnalysMBRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETMBPERFANALYSREQUEST);
        getDriverPerformAnalysMBRequestNode.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        getDriverPerformAnalysMBRequestNode.addAttribute(null, "offset", offset);
        getDriverPerformAnalysMBRequestNode.addAttribute(null, "version", "10500");

        requestNode.addElement(getDriverPerformAnalysMBRequestNode);
        getDriverPerformAnalysMBRequestNode.addTextNode(FB_DATA_NAMESPACE, GETDRIVERNAMEID, driverNameId);
        // Analysis is a nested element holding its own AnalysisKind child rather than a flat text
        // node, and this class always requests the ToursSummary kind.
        XMLParentNode analysisNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETANALYSIS);
        analysisNode.addTextNode(FB_DATA_NAMESPACE, GETANALYSISKIND, GETANALYSISKINDTOURSSUM);

        getDriverPerformAnalysMBRequestNode.addElement(analysisNode);
        Log.i(TAG, "<-ctor");
	}
}
