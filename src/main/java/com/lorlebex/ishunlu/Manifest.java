/*
 * Holds permission name strings as compile-time constants, one for the location service and one
 * scoped to this app's package.
 */
package com.lorlebex.ishunlu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.lorlebex.ishunlu.permission.JPUSH_MESSAGE";
    }
}
