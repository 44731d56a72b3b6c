/*
 * Parsed reply to a getTextFromDispo request: each Msg element becomes a DispoMessageResponse, and
 * getMessageList returns them for the shared MessageListResponse type.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * Response for the <code>GetTextFromDispoRequest</code>.
 */
@XMLObject(value = "//p725:getTextFromDispoResponse/p725:GetTextFromDispoResponse")
public class DispoMessageListResponse extends
		MessageListResponse<DispoMessageResponse> {

	@XMLField(value = "p725:Msg")
	private List<DispoMessageResponse> listVehicleMsgResponse;

	public List<DispoMessageResponse> getMessageList() {

		return listVehicleMsgResponse;

	}

}
