package com.aldania.core.framework.inf;

import com.aldania.core.network.NetworkPacket;

/**
 * Receives a finished network packet together with its result code.
 */
public interface ILptNetworkListener
{
    void onNetworkResponse(int flag, NetworkPacket packet);
}
