package com.sysazo.local.navitimetruck;

/**
 * The app's build constants (an Android build generates this class; this build has no such step).
 * A release build: DEBUG is false.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
