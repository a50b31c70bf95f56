/*
 * Defines permission name strings as constants in a nested class: one platform camera permission
 * and two permissions scoped to this app's package.
 */
package com.elvavik.icare;

public final class Manifest {
    public static final class permission {
        public static final String CAMERA = "android.permission.CAMERA";
        public static final String MAPS_RECEIVE = "com.elvavik.icare.permission.MAPS_RECEIVE";
        public static final String MIPUSH_RECEIVE = "com.elvavik.icare.permission.MIPUSH_RECEIVE";
    }
}
