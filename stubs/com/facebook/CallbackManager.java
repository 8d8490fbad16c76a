package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's CallbackManager; the share dialog here answers at once. */
public class CallbackManager {
    /** The share dialog here starts no activity, so no activity result is its own. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This always returns false, unlike the SDK's, which handles its own requests.
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
