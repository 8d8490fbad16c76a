package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's entry point: there is no Facebook app here to set up. */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * This does nothing, unlike the SDK, which sets itself up here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
