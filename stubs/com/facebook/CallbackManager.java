package com.facebook;

/** Stand-in for the Facebook SDK's CallbackManager; the share dialog here answers at once. */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
