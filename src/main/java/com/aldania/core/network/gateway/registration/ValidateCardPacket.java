/*
 * Validates a card before login: the card number is normalized, the request is sent with the
 * session access token instead of the registration token, and a reply carrying error code 10071
 * has its flex part parsed as a FundingDelayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.ValidateCardRequest;
import com.aldania.core.data.gateway.ValidateCardResponse;
import com.aldania.core.data.gdc.FundingDelayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

public class ValidateCardPacket extends RegistrationV2BasePacket
{
	public ValidateCardPacket(ValidateCardRequest request)
	{
		// This mutates the caller's request and happens before serialization, so the normalized
		// number is what gets sent.
		request.cardnumber = LptUtil.stripFormatting(request.cardnumber);
		mAuthorizationHeader = "Bearer " + mSessionManager.accessToken;

		setRequestString(SessionManager.instance.gson.toJson(request));
		m_uri = "auth/v1/prelogin/tokens/pce";
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		ValidateCardResponse validateCardResponse = createGdcGatewayResponse(response, ValidateCardResponse.class);

		if (!LptUtil.isNull(validateCardResponse))
		{
			//On error code 10071, parse the flex response as a funding delay response
			if (GdcResponse.findErrorCode(validateCardResponse, 10071))
			{
				FundingDelayResponse fundingDelayResponse = extractFlexResponse(validateCardResponse, FundingDelayResponse.class);
				validateCardResponse.mFlexResponse = fundingDelayResponse;
			}
		}
		setGdcResponse(validateCardResponse);
	}
}
