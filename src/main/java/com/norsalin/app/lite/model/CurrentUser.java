package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading current user
 * 
 */
public final class CurrentUser {

	/**
	 * Tag to identify logtags
	 */
	private static final String TAG = "CurrentUser";

	/**
	 * Service paths as they appear in the user's right list; each has*Right check tests for an
	 * exact string match.
	 */
	private static final String TIMEMANAGSOAPREAD = "timemgmt/soap/getdata";

	private static final String POSSERVICE = "transporting/soap/PosService";

	private static final String BASICSERVICE = "transporting/soap/BasicService";

	public static final String TEXTSERVICE = "transporting/soap/TextService";

	public static final String ORDERSEND_SERVICE = "transporting/soap/OrderSendService";

	private static final String UNIPERFANALYSVEHICLE = "vm/soap/getUniversalPerformanceAnalysisVehicle";

	private static final String UNIPERFANALYSDRIVER = "vm/soap/getUniversalPerformanceAnalysisDriver";

	public static final String MBPERFANALYSVEHICLE = "vm/soap/getMBPerformanceAnalysisVehicle";

	public static final String MBPERFANALYSDRIVER = "vm/soap/getMBPerformanceAnalysisDriver";

	public static final String TMLIGHT_SERVICE = "common/tmlight";

	public static final String TM3G_SERVICE = "common/tm3g";

	/**
	 * Shared by the whole process: a new request replaces the listener, so only the latest caller
	 * is notified.
	 */
	private static CurrentUserListener currentUserListener;

	private static CurrentUserResponse currentUserresp;

	private static SOAP11Fault soapFault;

	/* no instantiation */
	private CurrentUser() {

	}

	/**
	 * The listener is stored before the endpoint check; when the check fails nothing is sent and
	 * no callback follows.
	 */
	public static void getCurrentUser(final String sessionId,
			final CurrentUserListener currentUserListener, String index) {

		Log.i(TAG, "->getCurrentUser");

		CurrentUser.currentUserListener = currentUserListener;
		final RequestFactory factory = new RequestFactoryImpl();
		String endpoint = ServiceEndpoints
				.buildBasicServiceEndPoint(sessionId);
		// An endpoint containing "localhost" or equal to "INVALID_URL" is treated as unusable.
		if (!endpoint.contains("localhost") && !"INVALID_URL".equals(endpoint)) {
			factory.buildRequest(endpoint,
					new CurrentUserEnvelope(index),
					CurrentUserEnvelope.GETCURRENTUSER,
					CurrentUserResponse.class).execute(currentUserObserver);
		}

		Log.i(TAG, "<-getCurrentUser");
	}

	/**
	 * One observer for all requests; it reads the static listener when the callback runs.
	 */
	private static SOAPObserver<CurrentUserResponse, SOAP11Fault> currentUserObserver = new CurrentUserSoapObserver();

	/**
	 * Check current logged in person has basic service rights.
	 * 
	 * @return boolean
	 */
	public static boolean hasBasicServiceRight() {
		return getCurrentRightsList().contains(BASICSERVICE);
	}

	/**
	 * Check current logged in person has position information right.
	 * 
	 * @return boolean
	 */
	public static boolean hasPosServiceRight() {
		return getCurrentRightsList().contains(POSSERVICE);
	}

	/**
	 * Check for the text service right.
	 * 
	 * @return true or false
	 */
	public static boolean hasTextServiceRight() {
		return getCurrentRightsList().contains(TEXTSERVICE);
	}

	/**
	 * Check for the TM2G order send service right.
	 * 
	 * @return boolean
	 */
	public static boolean hasTM2GRight() {
		return getCurrentRightsList().contains(ORDERSEND_SERVICE);
	}

	/**
	 * Check for the new TM3G message service right
	 * 
	 * @return boolean
	 */
	public static boolean hasTM3GRights() {
		// Either of the two message service rights is enough.
		return (getCurrentRightsList().contains(TM3G_SERVICE) || getCurrentRightsList()
				.contains(TMLIGHT_SERVICE));
	}

	/**
	 * Check for the MB driver performance analyse.
	 * 
	 * @return true or false.
	 */
	public static boolean hasMBPerformAnalyseDriverRight() {
		return getCurrentRightsList().contains(MBPERFANALYSDRIVER);
	}

	/**
	 * Check for the MB vehicle performance analyse.
	 * 
	 * @return true or false.
	 */
	public static boolean hasMBPerformAnalyseVehicleRight() {
		return getCurrentRightsList().contains(MBPERFANALYSVEHICLE);
	}

	/**
	 * Check for the Universal Performance analyse.
	 * 
	 * @return true or false.
	 */
	public static boolean hasUniPerformAnalyseDriverRight() {
		return getCurrentRightsList().contains(UNIPERFANALYSDRIVER);
	}

	public static boolean hasUniPerformAnalyseVehicleRight() {
		return getCurrentRightsList().contains(UNIPERFANALYSVEHICLE);
	}

	public static boolean hasTimeManagSoapReadRight() {
		return getCurrentRightsList().contains(TIMEMANAGSOAPREAD);
	}

	public static CurrentUserResponse getCurrentUserresp() {
		return currentUserresp;
	}

	/**
	 * Replacing the response changes the result of every has*Right check.
	 */
	public static void setCurrentUserresp(CurrentUserResponse currentUserresp) {
		CurrentUser.currentUserresp = currentUserresp;
	}
	
	/**
	 * Rights of the current user, or an empty list if none are known.
	 * 
	 * @return List<String>.
	 */
	private static List<String> getCurrentRightsList() {

		// Returning a fresh list instead of null makes every has*Right check false until a
		// response with rights is stored.
		return getCurrentUserresp() != null
				&& getCurrentUserresp().getRightList() != null ? getCurrentUserresp()
				.getRightList() : new ArrayList<String>();

	}

	/**
	 * Observer for the current user request.
	 * 
	 */
	final static class CurrentUserSoapObserver implements
			SOAPObserver<CurrentUserResponse, SOAP11Fault> {

		public void onCompletion(
				Request<CurrentUserResponse, SOAP11Fault> request) {
			// Stored before the listener runs, so the listener can already query rights; a null
			// result clears them.
			setCurrentUserresp(request.getResult());
			List<String> listRight = null;
			String loginName = null;
			if (getCurrentUserresp() != null) {
				listRight = getCurrentUserresp().getRightList();
				// The login name handed on is the ID field, not UserSettings/Login.
				loginName = request.getResult().getId();
			}
			if (currentUserListener != null) {
				currentUserListener.currentUserResponseReceived(loginName,
						listRight);
			}

		}

		public void onException(
				Request<CurrentUserResponse, SOAP11Fault> request,
				SOAPException e) {

			Log.e(TAG, "->onException: " + e.getMessage());
			// The listener is called only when a SOAP fault exists, with the fault string in place
			// of the login name and no rights; the stored response is left as it was.
			soapFault = request.getSOAPFault();
			if (currentUserListener != null && soapFault != null) {
				currentUserListener.currentUserResponseReceived(
						soapFault.getFaultString(), null);
			}

		}

	}

}
