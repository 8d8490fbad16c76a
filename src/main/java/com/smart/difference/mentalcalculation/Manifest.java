/*
 * Groups two permission-name string constants under a nested permission class, read as
 * Manifest.permission.
 */
package com.smart.difference.mentalcalculation;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.smart.difference.mentalcalculation.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
