// Stand-in for the maio SDK's MaioAds: after init every zone can show, and show() "plays" the
// whole video (opened, started, finished without skipping, closed) through to the listener.
package jp.maio.sdk.android;

import android.app.Activity;

public final class MaioAds {
    private static final int VIDEO_SECONDS = 15;

    private static MaioAdsListener listener;
    private static boolean initialized;

    private MaioAds() {
    }

    public static void setAdTestMode(boolean testMode) {
    }

    public static void init(Activity activity, String mediaId, MaioAdsListener maioAdsListener) {
        listener = maioAdsListener;
        initialized = true;
        listener.onInitialized();
    }

    public static void setMaioAdsListener(MaioAdsListener maioAdsListener) {
        listener = maioAdsListener;
    }

    public static boolean canShow(String zoneId) {
        return initialized;
    }

    public static void show(String zoneId) {
        if (!canShow(zoneId)) {
            return;
        }
        listener.onOpenAd(zoneId);
        listener.onStartedAd(zoneId);
        listener.onFinishedAd(VIDEO_SECONDS, false, VIDEO_SECONDS, zoneId);
        listener.onClosedAd(zoneId);
    }
}
