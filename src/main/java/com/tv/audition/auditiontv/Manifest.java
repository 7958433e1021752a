/*
 * Permission-name constants: the platform flashlight permission and the app's own C2D_MESSAGE
 * permission.
 */
package com.tv.audition.auditiontv;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
        public static final java.lang.String C2D_MESSAGE = "com.tv.audition.auditiontv.permission.C2D_MESSAGE";
    }
}
