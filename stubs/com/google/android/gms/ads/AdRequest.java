/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads): an ad request that the
 * AdView stand-in accepts without sending anywhere.
 */
package com.google.android.gms.ads;

/**
 * A request for one banner, made with {@link Builder}.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Accepted and ignored: no ad is fetched, so there are no live ads to keep off test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
