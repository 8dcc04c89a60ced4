package com.aldania.core.data;

/**
 * Keys the messaging SDK is configured with at start-up.
 */
public class BrazeConfiguration {
    public String brazeApiId;
    public String endPoint;
    public String firebaseSenderId;
}
