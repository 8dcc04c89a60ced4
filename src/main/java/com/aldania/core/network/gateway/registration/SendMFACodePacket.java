/*
 * Asks the onboarding service to send an MFA code to a phone number; the request carries that
 * number plus the registration token from the stored sign-up response, and the reply exposes a
 * numeric sendmfacoderesultcode.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.RegistrationV2Manager;

public class SendMFACodePacket extends RegistrationV2BasePacket
{
	public SendMFACodePacket(Request request)
	{
		setRequestString(mSessionManager.gson.toJson(request));
		m_uri = "onboard/v1/registration/MFA/Send";
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		Response sendMFACodeResponse = createGdcGatewayResponse(response, Response.class);
		setGdcResponse(sendMFACodeResponse);
	}

	//region Request
	public static class Request
	{
		String mobilephone;
		String registrationtoken;

		public Request(String mobilePhone)
		{
			mobilephone = mobilePhone;
			RegistrationV2Manager regManager = RegistrationV2Manager.getInstance();
			// Read once at construction, so the sign-up response must already be stored in
			// RegistrationV2Manager.
			registrationtoken = regManager.signUpResponse.registrationtoken;
		}
	}
	//endregion

	//region Response
	public static class Response extends GdcGatewayResponse
	{
		public int sendmfacoderesultcode;
	}
	//endregion
}
