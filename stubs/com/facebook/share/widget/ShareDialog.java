package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog. There is no Facebook app here: a link share is
 * logged and reported to the registered callback as done.
 */
public class ShareDialog {
    private static final String TAG = "ShareDialog";
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i(TAG, "Shared " + content.getContentTitle() + ": " + content.getContentDescription()
                + " " + content.getContentUrl());
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
