/*
 * Posts a card refund request with its card fields encrypted and decodes the reply as
 * RequestRefundResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.RegistrationRequestRefundRequest;
import com.aldania.core.data.gdc.RequestRefundResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class RequestRefundPacket extends GdcPacket {

	private RequestRefundResponse mRequestRefundResponse;

	@Override
	public void setResponse(String json) {
		super.setResponse(json);
		mRequestRefundResponse = mGson.fromJson(json, RequestRefundResponse.class);
		setGdcResponse(mRequestRefundResponse);
	}

	public RequestRefundPacket(SessionManager sessionManager, RegistrationRequestRefundRequest req) {
		super(sessionManager);
		// These fields are replaced in place on the caller's object before serializing.
		// Serializing first would send them as given. Reusing req for another packet would pass
		// the stored values through encryptFieldValue a second time.
		req.CVV = encryptFieldValue(req.CVV);
		req.PAN = encryptFieldValue(req.PAN);
		req.Pin = encryptFieldValue(req.Pin);
		setRequestString(mGson.toJson(req));
	}

	public RequestRefundResponse getRequestRefundResponse() {
		return mRequestRefundResponse;
	}

	@Override
	public int getHttpMethod() {
		return HTTP_POST;
	}

	@Override
	public String getUri() {
		return "Registration/RefundCard";
	}
}
