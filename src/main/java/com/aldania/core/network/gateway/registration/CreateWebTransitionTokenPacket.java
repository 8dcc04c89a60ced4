/*
 * Requests a web transition token, sending the session access token as the bearer instead of the
 * registration token.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class CreateWebTransitionTokenPacket extends RegistrationV2BasePacket
{
	public CreateWebTransitionTokenPacket()
	{
		// Runs after the superclass constructor has set the registration bearer header, so this
		// assignment replaces it.
		mAuthorizationHeader = "Bearer " + mSessionManager.accessToken;
		m_uri = "auth/v1/prelogin/tokens/webtransition";
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		CreateWebTransitionTokenResponse transitionTokenResponse = this.createGdcGatewayResponse(response, CreateWebTransitionTokenResponse.class);
		// The whole raw response string, not a parsed field, is stored as otpToken.
		transitionTokenResponse.otpToken = response;
		setGdcResponse(transitionTokenResponse);
	}

	public static class CreateWebTransitionTokenResponse extends GdcGatewayResponse{
		public String otpToken;
	}
}
