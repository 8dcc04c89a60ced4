/*
 * Validates SSN last four digits and birth date during registration, keeping the registration
 * bearer header from RegistrationV2BasePacket, and parses the reply into an access token and an
 * AuthenticationLevel.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.managers.SessionManager;

public class ValidateSSNDOBPacket extends RegistrationV2BasePacket
{
	public ValidateSSNDOBPacket(ValidateSSNDOBRequest request)
	{
		setRequestString(SessionManager.instance.gson.toJson(request));
		m_uri = "auth/v1/prelogin/tokens/ssndob";
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		ValidateSSNDOBResponse validateSSNDOBResponse = createGdcGatewayResponse(response, ValidateSSNDOBResponse.class);
		setGdcResponse(validateSSNDOBResponse);
	}

	//region Request
	public static class ValidateSSNDOBRequest
	{
		String birthdate;
		String ssnlast4;

		/**
		 * SSN last four comes first and birthday second; Gson serializes them under the field
		 * names birthdate and ssnlast4.
		 */
		public ValidateSSNDOBRequest(String ssnLast4, String birthday)
		{
			birthdate = birthday;
			ssnlast4 = ssnLast4;
		}
	}
	//endregion

	//region Response
	public static class ValidateSSNDOBResponse extends GdcGatewayResponse
	{
		public String accesstoken;
		public AuthenticationLevel authenticationlevel;
	}
	//endregion

}
