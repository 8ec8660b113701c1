/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads). There is no network and
 * no ad server here, so initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK set-up entry point.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing: the AdView stand-in needs no set-up.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
