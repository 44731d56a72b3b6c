package com.norsalin.app.lite.model;

import java.util.List;

/**
 * Interface to receive the result of user request.
 */
public interface CurrentUserListener {

	/**
	 * Called when a result was received.
	 *
	 * @param loginName the user id, or the fault string on error
	 * @param listRight list of permitted functionalities
	 */
	void currentUserResponseReceived(String loginName, List<String> listRight);

}
