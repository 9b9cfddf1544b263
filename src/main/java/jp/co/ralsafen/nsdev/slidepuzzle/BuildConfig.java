package jp.co.ralsafen.nsdev.slidepuzzle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.co.ralsafen.nsdev.slidepuzzleby04";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "slidepuzzleby04";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.2";
    // Fields from the variant
    public static final Boolean bDEBUG = false;

    // Fields from build type
    public static final int iVideoRerwardTimerMillisec = 1000;
}
