/*
 * Sends an entered multi-factor code to the registration verify endpoint as JSON. The base class
 * sees the raw reply text first, and the reply is then stored as a generic gateway response.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.RegistrationV2Manager;

public class VerifyMFACodePacket extends RegistrationV2BasePacket {

	public VerifyMFACodePacket(Request request)
	{
		setRequestString(mSessionManager.gson.toJson(request));
		m_uri = "onboard/v1/registration/MFA/Verify";
	}

	@Override
	public void setResponse(String response)
    {
		super.setResponse(response);
		GdcGatewayResponse gdcGatewayResponse = createGdcGatewayResponse(response, GdcGatewayResponse.class);
		setGdcResponse(gdcGatewayResponse);
	}

	public static class Request {
		String mfacode;
		String registrationtoken;

		public Request(String mfaCode) {
			mfacode = mfaCode;
			// This is read when the request is built, so a sign-up response must already be stored
			// in the manager; a null signUpResponse throws here.
			registrationtoken = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
		}
	}
}
