/*
 * Shows the help layout with a medium-rectangle banner and up to one interstitial ad, using debug
 * or release ad IDs depending on BuildConfig.bDEBUG.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.nsdev_AdCommon;

public class HelpActivity extends NSDEV_adViewStdActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.help);
		
		//-------------------------------------
		// 広告設定 ここから

		//インタースティシャル広告のOn/Off
		bInterstitialAd(true);

    	// All ad settings are made before super.onCreate, so the base class has them when its
    	// onCreate runs.
    	setAdBannerAdLinearLayoutID(R.id.lladViewHelp);
		
		if(BuildConfig.bDEBUG) {
			setAdDebug(true);
	    	// BannerID
	    	setAdBannerAdID(R.string.admob_id_debug, AdSize.MEDIUM_RECTANGLE);
	    	// InterstitialID
	    	setAdInterstitialAdID(R.string.admob_id_is_debug, true, true);
		} else {
	    	// BannerID
	    	setAdBannerAdID(R.string.admob_id, AdSize.MEDIUM_RECTANGLE );
	    	// InterstitialID
	    	setAdInterstitialAdID(R.string.admob_id_is, true, true);
		}
		
		//インタースティシャル広告の最大値を指定
		_setAdMaxValue(nsdev_AdCommon.NSDEV_AD_STYLE.InterstitialAd, 1);

		
    	//広告表示のスタイルを指定
		_nsdev_std_info._bennerad._DispStyle = 1;
    	//広告OFFボタンのResID
		_nsdev_std_info._btn_menu_ID = R.id.btn_menu;
 
		//-------------------------------------
		// 広告設定ここまで

		menuAdClickEnd(true);
		
		// Called last, after the layout and every ad option are set.
		super.onCreate(savedInstanceState);
		
	}


	
}
