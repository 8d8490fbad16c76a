package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener; no ad loads here, so none of these is called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
