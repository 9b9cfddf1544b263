package jp.co.ralsafen.nsdev.nsdevStdAdLibrary2;

/**
 * 広告共通定義
 */
public class nsdev_AdCommon {
    /**
     * The kinds of ad whose count _setAdMaxValue limits.
     */
    public enum NSDEV_AD_STYLE {
        InterstitialAd
    }
}
