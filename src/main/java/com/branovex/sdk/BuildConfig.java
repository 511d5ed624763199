package com.branovex.sdk;

/**
 * SDK Buildconfig.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.branovex.sdk";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "4.2.50";

    @SuppressWarnings("WeakerAccess")
    public static final int BUILD_NUMBER = 33;
}
