/*
 * Base state for a network request: an outcome code, response texts, a cancel flag and a
 * sequential ID taken from a shared counter at construction.
 */
package com.aldania.core.network;

public abstract class NetworkPacket
{
    public final static int GENERAL_FAILURE = -1;
    public final static int SUCCESS = 0;
    public final static int VALID_CELL_SESSION_REQUIRED = -2;
    public final static int NETWORK_FAILURE = -3;
    public final static int TIMEOUT_FAILURE = -4;
    public final static int HTTP_FAILURE = -5;
    public static final String TAG = "NetworkPacket";

    private static int sPacketID;
    protected boolean isCancelled = false;

    public String responseErrorIDString;
    public String responseMessage;

    /**
     * The code starts as GENERAL_FAILURE, so a packet that never completes reads as failed.
     */
    public byte responseCode = GENERAL_FAILURE;
    public int packetID;

    /**
     * IDs run 0, 1, 2 and onward; once the counter reaches Integer.MAX_VALUE it resets to 0, so
     * IDs repeat after wraparound.
     */
    public NetworkPacket()
    {
        packetID = sPacketID;
        sPacketID++;
        if (sPacketID == Integer.MAX_VALUE)
        {
            sPacketID = 0;
        }
    }

    public void beforeExecute(NetworkProvider provider)
    {
        // override to do pre-execute work
    }

    public int getTotalTriesAllowed()
    {
        return 1;
    }
}
