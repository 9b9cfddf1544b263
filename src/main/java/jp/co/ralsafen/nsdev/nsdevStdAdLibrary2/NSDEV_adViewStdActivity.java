/*
 * Base activity that builds shared screen furniture from resource ids a subclass fills in before
 * calling onCreate: the title text, a menu button, an optional banner and a preloaded
 * interstitial. Menu selections are matched against the configured ids in a fixed order, so the
 * first matching id wins. Calls to finish(), including the menu button and the return item, pass
 * through the override, which may show the interstitial first. The number of interstitials shown
 * is a static counter, so its maximum applies across all screens of one process. finishActivity
 * also runs an optional callback and can remove the task and kill the process.
 */
package jp.co.ralsafen.nsdev.nsdevStdAdLibrary2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Base class of every screen: the title, the menu button and the standard menu items, the banner
 * and the interstitial ad. A subclass sets its content view and every setting below before it
 * calls super.onCreate.
 */
public class NSDEV_adViewStdActivity extends Activity {
    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_APP_URL = "market://details?id=";

    /**
     * Called by finishActivity() before the screen finishes.
     */
    public interface BeforeAllfinish {
        void beforeFinishCall();
    }

    /**
     * Set by a subclass or caller before finishActivity runs; left null, no callback is made.
     */
    public BeforeAllfinish beforeAllfinish = null;

    public static class NSDEV_BannerAdInfo {
        public int _DispStyle = 0;     //広告表示のスタイル
    }

    /**
     * Resource ids of the screen's title, menu button and menu items; 0 where the screen has none.
     */
    public static class NSDEV_StdInfo {
        public int _menu_help_ID = 0;
        public int _menu_friends_ID = 0;
        public int _menu_review_ID = 0;
        public int _menu_PrivacyPolicy_ID = 0;
        public int _menu_verinfo_ID = 0;
        public int _menu_end_ID = 0;
        public int _menu_ret_ID = 0;
        public int tv_appname_ID = 0;
        public int _app_name_string_ID = 0;
        public int _copyright_string_ID = 0;
        public int _btn_menu_ID = 0;
        public Class<?> _helpActivity = null;
        /**
         * Both flags default to true, so finishActivity ends the task and the process unless a
         * screen clears them.
         */
        public boolean _finishAndkillProcess = true;
        public boolean _finishAndRemoveTask = true;
        public NSDEV_BannerAdInfo _bennerad = new NSDEV_BannerAdInfo();
    }

    /**
     * A subclass must fill these ids before super.onCreate, because onCreate reads them only once.
     */
    public NSDEV_StdInfo _nsdev_std_info = new NSDEV_StdInfo();

    private boolean _bInitAd = false;
    private int _admobID = 0;
    private int _bannerAdLinearLayoutID = 0;
    private int _bannerAdID = 0;
    private AdSize _bannerAdSize = null;
    private boolean _bInterstitialAd = false;
    private int _interstitialAdID = 0;
    /**
     * Integer.MAX_VALUE means no limit until _setAdMaxValue sets one.
     */
    private int _interstitialAdMax = Integer.MAX_VALUE;
    private static int _interstitialAdCount = 0;      // このプロセスで表示したインタースティシャル広告の数
    private InterstitialAd _interstitialAd = null;
    private int _menuID = 0;
    /**
     * Read when the button is tapped, not at onCreate, so it can change while the screen is open.
     */
    private boolean _bMenuAdClickEnd = false;

    public void InitAd(boolean b) {
        _bInitAd = b;
    }

    public void setAdadmobID(int stringId) {
        _admobID = stringId;
    }

    /**
     * The ad stand-ins have no test mode.
     */
    public void setAdDebug(boolean b) {
    }

    public void setAdBannerAdLinearLayoutID(int layoutId) {
        _bannerAdLinearLayoutID = layoutId;
    }

    public void setAdBannerAdID(int stringId, AdSize adSize) {
        _bannerAdID = stringId;
        _bannerAdSize = adSize;
    }

    public void bInterstitialAd(boolean b) {
        _bInterstitialAd = b;
    }

    /**
     * The two flags choose options of the ad SDK that its stand-in does not have.
     */
    public void setAdInterstitialAdID(int stringId, boolean b1, boolean b2) {
        _interstitialAdID = stringId;
    }

    /**
     * NSDEV_AD_STYLE has only the InterstitialAd constant, and only that style sets the limit.
     */
    public void _setAdMaxValue(nsdev_AdCommon.NSDEV_AD_STYLE style, int max) {
        if (style == nsdev_AdCommon.NSDEV_AD_STYLE.InterstitialAd) {
            _interstitialAdMax = max;
        }
    }

    public void setAdMenuID(int menuId) {
        _menuID = menuId;
    }

    /**
     * With true, the menu button closes the screen instead of opening the menu.
     */
    public void menuAdClickEnd(boolean b) {
        _bMenuAdClickEnd = b;
    }

    /**
     * Every setting below must be set before this runs. Each step checks its own setting, so a
     * screen can have any mix of title, button, banner and interstitial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (_bInitAd) {
            // _admobID is a string resource id; the string is resolved here and passed as the
            // application id.
            MobileAds.initialize(this, getString(_admobID));
        }

        // A screen without a title view gets null here, and the step is skipped.
        TextView tv_appname = (TextView) findViewById(_nsdev_std_info.tv_appname_ID);
        if (tv_appname != null) {
            tv_appname.setText(getAppName());
        }

        View btn_menu = findViewById(_nsdev_std_info._btn_menu_ID);
        if (btn_menu != null) {
            btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is checked on each tap, so the button can act as close or as the
                    // menu opener.
                    if (_bMenuAdClickEnd) {
                        finish();
                    } else {
                        openOptionsMenu();
                    }
                }
            });
        }

        LinearLayout ll_ad = (LinearLayout) findViewById(_bannerAdLinearLayoutID);
        // A banner needs both a container on this screen and a size from setAdBannerAdID; without
        // either, no AdView is made.
        if (ll_ad != null && _bannerAdSize != null) {
            AdView adView = new AdView(this);
            adView.setAdSize(_bannerAdSize);
            adView.setAdUnitId(getString(_bannerAdID));
            ll_ad.addView(adView);
            // The view is added to the layout before it loads, so it fills in place when the ad
            // arrives.
            adView.loadAd(new AdRequest.Builder().build());
        }

        if (_bInterstitialAd) {
            _interstitialAd = new InterstitialAd(this);
            _interstitialAd.setAdUnitId(getString(_interstitialAdID));
            // Loading starts here so the ad may be ready by the time finish() checks isLoaded.
            _interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Uses the configured string when set, otherwise the activity's title.
     */
    private String getAppName() {
        if (_nsdev_std_info._app_name_string_ID != 0) {
            return getString(_nsdev_std_info._app_name_string_ID);
        }
        return getTitle().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (_menuID != 0) {
            // A screen with no menu id inflates nothing, but the superclass result is still
            // returned.
            getMenuInflater().inflate(_menuID, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids left at 0 still take part in these comparisons, and the branches are tried in this
        // order.
        if (id == _nsdev_std_info._menu_help_ID) {
            startActivity(new Intent(this, _nsdev_std_info._helpActivity));
        } else if (id == _nsdev_std_info._menu_friends_ID) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares the app name and a store link built from this package's name, as plain text.
            intent.putExtra(Intent.EXTRA_TEXT, getAppName() + "\n" + STORE_PAGE_URL + getPackageName());
            startActivity(intent);
        } else if (id == _nsdev_std_info._menu_review_ID) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URL + getPackageName())));
        } else if (id == _nsdev_std_info._menu_PrivacyPolicy_ID) {
            // The id is found by name in the running app's package at run time, so the library
            // needs no such resource of its own.
            int urlId = getResources().getIdentifier("privacy_policy_url", "string", getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlId))));
        } else if (id == _nsdev_std_info._menu_verinfo_ID) {
            showVersionInfo();
        } else if (id == _nsdev_std_info._menu_end_ID) {
            finishActivity();
        } else if (id == _nsdev_std_info._menu_ret_ID) {
            finish();
        }
        // Every branch falls through to the superclass, whatever was handled above.
        return super.onOptionsItemSelected(item);
    }

    private void showVersionInfo() {
        String versionName = "";
        // If the package lookup fails, the version is left empty and the dialog still shows.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(getAppName());
        alertDlg.setMessage("Version " + versionName + "\n" + getString(_nsdev_std_info._copyright_string_ID));
        alertDlg.setPositiveButton(android.R.string.ok, null);
        alertDlg.create().show();
    }

    /**
     * Ends the screen, and with the default flags the whole app: its task and its process.
     */
    public void finishActivity() {
        // The callback runs before any finishing, while the screen is still intact.
        if (beforeAllfinish != null) {
            beforeAllfinish.beforeFinishCall();
        }
        if (_nsdev_std_info._finishAndRemoveTask) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        // Runs after the finish request, ending the whole process; the static interstitial count
        // starts again from 0 in a new process.
        if (_nsdev_std_info._finishAndkillProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The interstitial ad shows as the screen finishes, while fewer than its maximum were shown.
     */
    @Override
    public void finish() {
        // The ad shows only when it has loaded and the shared count is under the limit. The count
        // is raised before show(), so each shown ad counts once.
        if (_interstitialAd != null && _interstitialAd.isLoaded() && _interstitialAdCount < _interstitialAdMax) {
            _interstitialAdCount++;
            _interstitialAd.show();
        }
        // The screen finishes whether or not an ad showed.
        super.finish();
    }
}
