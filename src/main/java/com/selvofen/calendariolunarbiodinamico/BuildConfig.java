package com.selvofen.calendariolunarbiodinamico;

/**
 * What the Android build would generate: the application id the settings and store links use.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.selvofen.calendariolunarbiodinamico";
}
