package com.aldania.core.framework.inf;

import com.aldania.core.network.NetworkPacket;

/**
 * Receives a network packet together with an int flag.
 */
public interface ILptNetworkListener
{
    void onNetworkResponse(int flag, NetworkPacket packet);
}
