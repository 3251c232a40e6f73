package com.google.android.gms.ads;

/**
 * Plain stand-in for the ad service's listener, which is not rebuilt here: the stand-in
 * InterstitialAd never calls it.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
