/*
 * One dispo message, which adds the client timestamp read from its header to the fields of
 * MessageResponse.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Single message of the dispo message list response.
 */
@XMLObject(value = "p725:Msg")
public class DispoMessageResponse extends MessageResponse {

	@XMLField(value = "Header/ClientTimestamp")
	private String clientTimestamp;

	public String getClientTimestamp() {
		return clientTimestamp;
	}



}
