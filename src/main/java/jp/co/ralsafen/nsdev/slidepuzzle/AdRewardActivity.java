/*
 * Shows a screen with a medium-rectangle banner and one button that plays a rewarded video, either
 * from maio zones or from AdMob. When a view counts as rewarded, the screen finishes with
 * RESULT_OK. A handler task starts in onResume and is removed in onPause and onDestroy; each tick
 * it polls the maio zone lists and enables the button once an ad can show. If no maio zone is
 * ready for several ticks, the task checks AdMob instead and asks it to load. A click tries
 * shuffled maio zones first, then AdMob, and mutes the music stream before showing. Both SDKs'
 * callbacks share iAdRewardedFlag and iVolume_STREAM_MUSIC, which the close callbacks read to
 * restore the volume and decide the result.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

/**
 * Acts as the AdMob rewarded-video listener itself, while the maio listener is an anonymous object
 * built in onCreate.
 */
public class AdRewardActivity extends NSDEV_adViewStdActivity implements RewardedVideoAdListener {

    private String sAdReward_maio_MEDIA_EID;
    private String[] sAdReward_maio_is_list;
    private String[] sAdReward_maio_rw_list;
    private String[] sAdReward_admob_id_rw_list;

    private String AdReward_btn_loading, AdReward_btn_text;

    private Button btn_adreward;
    /**
     * Number of ticks with no maio zone ready before AdMob is checked, so maio ads get the first
     * chance each time the poll starts over.
     */
    private final int adreward_ad_get_timer_max = 3;
    /**
     * Counts idle ticks toward adreward_ad_get_timer_max and goes back to 0 whenever any maio zone
     * becomes ready.
     */
    private int adreward_ad_get_timer_count = 0;
    /**
     * Step of the button's pulsing text size, cycling from 0 to 15.
     */
    private int int_ad_text_size = 0;

    /**
     * Set to 1 by either SDK's reward callback and read when the ad is closed, to choose between
     * returning a result and resetting the button.
     */
    private int iAdRewardedFlag = 0;

    /**
     * Music volume saved just before an ad is shown, with the stream then muted, and written back
     * when the ad closes.
     */
    int iVolume_STREAM_MUSIC;

    private RewardedVideoAd mRewardedVideoAd;
    private String[] maio_is_zone_id_string;
    private String[] maio_rw_zone_id_string;
    private String[] admob_rw_id_string;

    /**
     * Static, so it is cleared in onDestroy.
     */
    private static MaioAdsListener maioadslistener;
    private final Handler handler_maioRewardedVideo = new Handler();
    /**
     * One poll tick: it pulses the button text, then picks the first ready ad source in a fixed
     * order: the is list, then the rw list, then AdMob.
     */
    private final Runnable runnable_maioRewardedVideo = new Runnable() {
        public void run() {

            //Timer

            //文字サイズ変更のタイマー
            setBtnTextSize();

            //true = admob広告を使う
            //false = maio広告を使う
            Boolean SwitchFlag = true;

            // 指定のゾーンの配信準備が整っているかどうかを確認する
            for (String tmpzoneid : maio_is_zone_id_string) {
                Log.v("check", "1ID: " + tmpzoneid);
                // Zones are checked in resource order here, unlike the shuffled order used when
                // showing, and the first ready zone stops the search.
                if (MaioAds.canShow(tmpzoneid)) {
                    //準備が整っている。広告を表示する等
                    set_ad_Enabled(true, "maio IS ID:" + tmpzoneid);
                    SwitchFlag = false; //maioの広告を使う
                    break;
                }
            }

            // The rw list is checked only when no zone in the is list could show.
            if (SwitchFlag) {
                for (String tmpzoneid : maio_rw_zone_id_string) {
                    Log.v("check", "2ID: " + tmpzoneid);
                    if (MaioAds.canShow(tmpzoneid)) {
                        //準備が整っている。広告を表示する等
                        set_ad_Enabled(true, "maio RW ID:" + tmpzoneid);
                        SwitchFlag = false; //maioの広告を使う
                        break;
                    }
                }
            }

            // No maio zone is ready. With the counter starting at 0, ticks 1 to 3 only raise it to
            // 3, and tick 4 and every later tick check AdMob, until a ready maio zone resets the
            // count.
            if (SwitchFlag) {

                if (adreward_ad_get_timer_count >= adreward_ad_get_timer_max) {
                    if (mRewardedVideoAd.isLoaded()) {
                        //広告の準備ができている
                        set_ad_Enabled(true, "admob rw");
                    } else {
                        // While AdMob has nothing loaded, each tick keeps the button on its
                        // loading text and asks for another load.
                        set_ad_Enabled(false);
                        loadAdmobRewardedVideoAd();
                    }
                } else {
                    adreward_ad_get_timer_count++;
                }

            } else {
                adreward_ad_get_timer_count = 0;
            }


            // Re-posts itself, so polling goes on until removeCallbacks runs in onPause or
            // onDestroy.
            handler_maioRewardedVideo.postDelayed(runnable_maioRewardedVideo, PgCommonConstants.videoreward.timer_millisec);
        }

        // Grows the text one pixel per tick, 36 px at step 1 up to 50 px at step 15, then drops
        // back to 35 px at step 16, a 16-tick cycle.
        private void setBtnTextSize() {
            int_ad_text_size++;
            if (int_ad_text_size < 16) {
                btn_adreward.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 + int_ad_text_size);
            } else {
                int_ad_text_size = 0;
                btn_adreward.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
            }
        }
    };

    AudioManager audioManager;

    /**
     * Reads the ad resources, inflates the layout and sets the base-class banner options, all
     * before super.onCreate, so they are in place when the base onCreate runs. It then sets up
     * maio, AdMob and audio.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //広告関連の文字列の読み込み
        sAdReward_maio_MEDIA_EID = getString(R.string.maio_MEDIA_EID);
        sAdReward_maio_is_list = getResources().getStringArray(R.array.adreward_maio_is_list);
        sAdReward_maio_rw_list = getResources().getStringArray(R.array.adreward_maio_rw_list);
        sAdReward_admob_id_rw_list = getResources().getStringArray(R.array.adreward_admob_id_rw_list);

        AdReward_btn_loading = getString(R.string.AdReward_btn_loading);
        AdReward_btn_text = getString(R.string.AdReward_btn_text);


        // Inflated before super.onCreate, because the banner container ID set next refers to a
        // view in this layout.
        setContentView(R.layout.adreward_layout);

        //-------------------------------------
        //広告設定 ここから

        setAdBannerAdLinearLayoutID(R.id.lladrewardViewAd);

        //インタースティシャル広告のOn/Off
        bInterstitialAd(false);

        // Debug builds use the debug banner ID and the base class's debug mode. Release builds use
        // the real banner ID.
        if (BuildConfig.bDEBUG) {
            // BannerID
            setAdDebug(true);
            setAdBannerAdID(R.string.admob_id_debug, AdSize.MEDIUM_RECTANGLE);
        } else {
            // BannerID
            setAdBannerAdID(R.string.admob_id, AdSize.MEDIUM_RECTANGLE);
        }

        //広告表示のスタイルを指定
        _nsdev_std_info._bennerad._DispStyle = 1;
        //広告OFFボタンのResID

        _nsdev_std_info._btn_menu_ID = R.id.btn_menu;

        //-------------------------------------
        //広告設定ここまで

        menuAdClickEnd(true);

        super.onCreate(savedInstanceState);


        // The button starts disabled with the loading text, and only the poll task or a show
        // attempt changes it.
        btn_adreward = (Button) findViewById(R.id.btn_adrewardA);
        set_ad_Enabled(false);


        // A missing or empty zone list is stored as null rather than as an empty array.
        try {
            if (sAdReward_maio_is_list != null && sAdReward_maio_is_list.length != 0) {
                maio_is_zone_id_string = sAdReward_maio_is_list.clone();
            } else {
                maio_is_zone_id_string = null;
            }
        } catch (Exception e) {
            maio_is_zone_id_string = null;
        }

        try {
            if (sAdReward_maio_rw_list != null && sAdReward_maio_rw_list.length != 0) {
                maio_rw_zone_id_string = sAdReward_maio_rw_list.clone();
            } else {
                maio_rw_zone_id_string = null;
            }
        } catch (Exception e) {
            maio_rw_zone_id_string = null;
        }

        // In debug builds maio is put in test mode before init.
        if (BuildConfig.bDEBUG) {
            MaioAds.setAdTestMode(true);
        }

        String sMaioMediaID = "";
        // The media ID from resources is used only if NSDStr.isNull returns false for it.
        if (!Nsdev_stdCommon.NSDStr.isNull(sAdReward_maio_MEDIA_EID)) {
            sMaioMediaID = sAdReward_maio_MEDIA_EID;
        }
        maioadslistener = new MaioAdsListener() {

            @Override
            public void onInitialized() {
                Debug_Toast("SDK準備完了");
                Log.v("App 正常 コールバック", "SDKの準備ができました");
            }

            @Override
            public void onChangedCanShow(String zoneId, boolean newValue) {
                //zoneId の配信可能状態が変わった
                Debug_Toast("onChangedCanShow: " + zoneId);
                Log.v("onChangedCanShow", "onChangedCanShow: " + zoneId + newValue);
            }

            @Override
            public void onOpenAd(String zoneId) {
                Debug_Toast("onOpenAd");
                Log.v("App 正常 コールバック", "広告が表示されました");
            }

            @Override
            public void onStartedAd(String zoneId) {
                Debug_Toast("onOpenAd");
                Log.v("App 正常 コールバック", "広告の再生が開始されました");
            }

            @Override
            public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                //リワード判定とリワードの付与
                //skippedはユーザーが動画をスキップしたかどうか
                Debug_Toast("onFinishedAd");
                Log.v("App 正常 コールバック", "広告の再生が終了しました");

                // Only a video played without skipping counts as rewarded. The reward itself is
                // granted later, in onClosedAd.
                if (!skipped) {
                    iAdRewardedFlag = 1;
                }
            }

            @Override
            public void onClosedAd(String zoneId) {
                //zoneId の広告が閉じられた
                Debug_Toast("onClosedAd");
                Log.v("App 正常 コールバック", "広告が閉じられました");

                // Restores the volume saved when the maio ad was shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume_STREAM_MUSIC, 0);

                if (iAdRewardedFlag == 1) {
                    SetRewardAndReturn();
                } else {
                    NotWatchAllVideo();
                }
            }

            @Override
            public void onClickedAd(String zoneId) {
                //ユーザーが広告をクリックした
                Debug_Toast("onClickedAd");
                Log.v("App 正常 コールバック", "広告クリックされました");
            }

            @Override
            public void onFailed(FailNotificationReason reason, String zoneId) {
                Debug_Toast("onFailed");
                Log.v("App エラー コールバック", reason.toString());
            }
        };

        // The listener is passed to init and also registered again with setMaioAdsListener.
        MaioAds.init(this, sMaioMediaID, maioadslistener);

        MaioAds.setMaioAdsListener(maioadslistener);


        try {
            if (sAdReward_admob_id_rw_list != null && sAdReward_admob_id_rw_list.length != 0) {
                admob_rw_id_string = sAdReward_admob_id_rw_list.clone();
            } else {
                admob_rw_id_string = null;
            }
        } catch (Exception e) {
            admob_rw_id_string = null;
        }

        // One AdMob rewarded-video instance serves this screen, and this activity receives its
        // callbacks.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        //AudioManagerを取得
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Makes the hardware volume keys change the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    private void set_ad_Enabled(boolean b) {
        set_ad_Enabled(b, "");
    }

    /**
     * The enabled state shows the ready text and the enabled color; the disabled state shows the
     * loading text and the disabled color. Debug builds add the ad ID on a second line.
     */
    private void set_ad_Enabled(boolean b, String id) {
        btn_adreward.setEnabled(b);
        if (b) {
            btn_adreward.setText(AdReward_btn_text);
            btn_adreward.setTextColor(getResources().getColor(R.color.AdReward_ad_button_text_enabled_color));
            if (BuildConfig.bDEBUG) {
                btn_adreward.setText(btn_adreward.getText() + "\n" + id);
            }
        } else {
            btn_adreward.setText(AdReward_btn_loading);
            btn_adreward.setTextColor(getResources().getColor(R.color.AdReward_ad_button_text_disabled_color));
            if (BuildConfig.bDEBUG) {
                btn_adreward.setText(btn_adreward.getText() + "\n" + id);
            }
        }
    }

    /**
     * Handles the reward button click; the View argument is not used.
     */
    public void OnClickAdRewardAdView(View v) {
        //maioRewardedVideo
        showRewardedVideoAd();
    }

    //maioRewardedVideoA
    //start

    private void showRewardedVideoAd() {
        // Works on shuffled copies of the zone lists, so among several ready zones a random one is
        // shown while the stored lists keep their order.
        Boolean SwitchFlag = true;

        String sShowZoneID = "";
        String[] tmpStringArray = new String[maio_is_zone_id_string.length];
        System.arraycopy(maio_is_zone_id_string, 0, tmpStringArray, 0, maio_is_zone_id_string.length);
        shuffle(tmpStringArray);
        for (String tmpzoneid : tmpStringArray) {
            if (MaioAds.canShow(tmpzoneid)) {
                //動画再生
                iVolume_STREAM_MUSIC = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                MaioAds.show(tmpzoneid);
                SwitchFlag = false; //maioの広告を使う
                sShowZoneID = tmpzoneid;
                break;
            }
        }

        if (SwitchFlag) {
            tmpStringArray = new String[maio_rw_zone_id_string.length];
            System.arraycopy(maio_rw_zone_id_string, 0, tmpStringArray, 0, maio_rw_zone_id_string.length);
            shuffle(tmpStringArray);
            for (String tmpzoneid : tmpStringArray) {
                if (MaioAds.canShow(tmpzoneid)) {
                    //動画再生
                    iVolume_STREAM_MUSIC = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    MaioAds.show(tmpzoneid);
                    SwitchFlag = false; //maioの広告を使う
                    sShowZoneID = tmpzoneid;
                    break;
                }
            }
        }

        // When no maio zone could show, AdMob is tried; if nothing is loaded yet, that call only
        // starts a load. SwitchFlag is then cleared, so the debug toast reports false in every
        // case.
        if (SwitchFlag) {
            //ここでSwitchFlag == true ならadmobからreward広告を呼ぶ。
            showAdmobRewardedVideoAd();
            sShowZoneID = "Admob reward";
            SwitchFlag = false;
        }

        // Disabled after every attempt, so the button stays on loading text until a later poll
        // tick finds an ad again.
        set_ad_Enabled(false);
        Debug_Toast("Show RW:" + SwitchFlag + " ID:" + sShowZoneID);
    }

    /**
     * Hands RESULT_OK back to the calling activity and closes this screen.
     */
    private void SetRewardAndReturn() {
        //リワードを付与
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The ad closed without a reward, so the button goes back to its loading state.
     */
    private void NotWatchAllVideo() {
        //再生の途中で閉じられた
        set_ad_Enabled(false);
    }
    //maioRewardedVideoE
    //end

//admobRewardVideo
//    start
    private void loadAdmobRewardedVideoAd() {

        // Release builds pick a random ID from the list; with three IDs, IntRandom(0, 2) gives
        // index 0, 1 or 2.
        if (BuildConfig.bDEBUG) {
            mRewardedVideoAd.loadAd(getString(R.string.admob_id_rw_debug), new AdRequest.Builder().build());
        } else {
            mRewardedVideoAd.loadAd(admob_rw_id_string[IntRandom(0,admob_rw_id_string.length-1)], new AdRequest.Builder().build());
        }
    }

    private void showAdmobRewardedVideoAd() {
        // Shows only an ad that has already loaded; otherwise it starts a load, and a later tick
        // can enable the button.
        if (mRewardedVideoAd.isLoaded()) {
            iVolume_STREAM_MUSIC = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

            mRewardedVideoAd.show();
        } else {
            loadAdmobRewardedVideoAd();
        }
    }


    /**
     * Marks the view as rewarded; the result is returned only when the ad is closed.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        Debug_Toast("onRewarded! currency: " + reward.getType() + "  amount: " +
                reward.getAmount());
        iAdRewardedFlag = 1;

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Debug_Toast("onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Debug_Toast("onRewardedVideoAdClosed");

        // Restores the volume saved in showAdmobRewardedVideoAd.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume_STREAM_MUSIC, 0);

        if (iAdRewardedFlag == 1) {
            SetRewardAndReturn();
        } else {
            // With no reward, the button is reset and a fresh AdMob ad is requested at once.
            NotWatchAllVideo();

            //新しい広告を読み込む。
            loadAdmobRewardedVideoAd();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load starts another load immediately.
        Debug_Toast("onRewardedVideoAdFailedToLoad");
        //新しい広告を読み込む。
        loadAdmobRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Debug_Toast("onRewardedVideoAdLoaded");

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Debug_Toast("onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Debug_Toast("onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Debug_Toast("onRewardedVideoCompleted");
    }


    //admobRewardVideo
    //end

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pauses the AdMob instance and stops polling while the screen is not in front.
        mRewardedVideoAd.pause(this);
        //タイマー停止
        handler_maioRewardedVideo.removeCallbacks(runnable_maioRewardedVideo);

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Polling restarts here with a BuildConfig delay, while later ticks use the interval from
        // PgCommonConstants.
        mRewardedVideoAd.resume(this);

        super.onResume();
        //タイマー開始
        handler_maioRewardedVideo.postDelayed(runnable_maioRewardedVideo, BuildConfig.iVideoRerwardTimerMillisec);
    }

    @Override
    protected void onDestroy() {
        //タイマー解除
        if (null != handler_maioRewardedVideo && null != runnable_maioRewardedVideo) {
            // Removes any pending tick before the AdMob instance is destroyed.
            handler_maioRewardedVideo.removeCallbacks(runnable_maioRewardedVideo);
        }

        mRewardedVideoAd.destroy(this);

        // Drops the static reference to the listener, which holds this activity.
        maioadslistener = null;

        super.onDestroy();
    }


    /**
     * Returns a value from Imin to Imax, inclusive. For IntRandom(2, 4), the bound is 3, so
     * nextInt gives 0 to 2, and the result is 2 to 4. If Imax is below Imin, the bound is not
     * positive and nextInt throws.
     */
    private static int IntRandom(int Imin, int Imax) {
        int iDifference = Imax - Imin + 1;
        int iRand = new Random().nextInt(iDifference) + Imin;
        return iRand;
    }


    private void Debug_Toast(String sMes) {
        // Toasts appear only in debug builds.
        if (BuildConfig.bDEBUG) {
            Toast.makeText(this, sMes, Toast.LENGTH_SHORT).show();
        }
    }

    //配列をシャッフルする。
    private void shuffle(String[] array) {
        // Swaps each position, in place, with a random index anywhere in the array.
        for (int i = 0; i < array.length; i++) {
            int j = IntRandom(0, array.length - 1);
            String temp = array[i];
            array[i] = array[j];
            array[j] = temp;

        }
    }


}
