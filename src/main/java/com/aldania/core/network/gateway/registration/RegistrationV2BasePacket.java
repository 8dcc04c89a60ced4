/*
 * Shared base for registration packets: it authorizes with the registration token held by
 * RegistrationV2Manager and reports that these are not user method packets.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

class RegistrationV2BasePacket extends GatewayBasePacket
{
	public RegistrationV2BasePacket()
	{
		super(SessionManager.instance);
		// Subclasses needing the session access token overwrite this in their constructors.
		mAuthorizationHeader = "Bearer " + RegistrationV2Manager.getInstance().registrationToken;
	}

	@Override
	public boolean isUserMethodPacket()
	{
		return false;
	}
}
