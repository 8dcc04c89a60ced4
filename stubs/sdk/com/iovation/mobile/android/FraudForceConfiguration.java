/*
 * Stand-in for iovation FraudForce (a vendor download, not on any registry): its configuration.
 */
package com.iovation.mobile.android;

public class FraudForceConfiguration {
    private final String subscriberKey;

    private FraudForceConfiguration(Builder b) {
        subscriberKey = b.subscriberKey;
    }

    public String getSubscriberKey() {
        return subscriberKey;
    }

    public static class Builder {
        private String subscriberKey;

        public Builder subscriberKey(String key) {
            subscriberKey = key;
            return this;
        }

        public FraudForceConfiguration build() {
            return new FraudForceConfiguration(this);
        }
    }
}
