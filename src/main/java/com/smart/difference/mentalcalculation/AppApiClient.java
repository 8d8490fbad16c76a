/*
 * Application subclass that only stores one GoogleApiClient and hands it back through a getter and
 * setter; it never builds or connects one.
 */
package com.smart.difference.mentalcalculation;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppApiClient extends Application {

    private GoogleApiClient mGoogleApiClient;

    public GoogleApiClient getAppGoogleApiClient(){

        return mGoogleApiClient;
    }

    public void setAppGoogleApiClient(GoogleApiClient mGoogleApiClient){
        this.mGoogleApiClient = mGoogleApiClient;
    }


}
