/*
 * Posts a customer-care case as JSON to the account cases endpoint and parses the reply into a
 * response that carries the new case id and case number.
 */
package com.aldania.core.network.gateway.support;

import com.aldania.core.data.gateway.SubmitCustomerCareRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class SubmitAccountCasesPacket extends GatewayBasePacket {
	SubmitAccountCasesResponse mSubmitAccountCasesResponse;

	public SubmitAccountCasesPacket(SessionManager manager, SubmitCustomerCareRequest request) {
		super(manager);
		// Channel and record type are written onto the caller's request object before it is
		// serialized, so any values the caller set there are replaced and the caller's object is
		// changed.
		request.Channel = "Android";
		request.RecordType = "WebSupport";
		String jsonRequest = mGson.toJson(request);
		setRequestString(jsonRequest);
		m_uri = "account/v1/account/cases";
	}

	public void setResponse(String response) {
		super.setResponse(response);
		mSubmitAccountCasesResponse = createGdcGatewayResponse(response, SubmitAccountCasesResponse.class);
		setGdcResponse(mSubmitAccountCasesResponse);
	}

	public int getHttpMethod() {
		return HTTP_POST;
	}

	public class SubmitAccountCasesResponse extends GdcGatewayResponse {
		public String id;
		public String casenumber;
	}
}
