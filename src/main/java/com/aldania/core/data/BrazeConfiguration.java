package com.aldania.core.data;

/** The Braze SDK's settings: API key, SDK endpoint and the push sender id. */
public final class BrazeConfiguration {
    public final String brazeApiId;
    public final String endPoint;
    public final String firebaseSenderId;

    public BrazeConfiguration(String brazeApiId, String endPoint, String firebaseSenderId) {
        this.brazeApiId = brazeApiId;
        this.endPoint = endPoint;
        this.firebaseSenderId = firebaseSenderId;
    }
}
