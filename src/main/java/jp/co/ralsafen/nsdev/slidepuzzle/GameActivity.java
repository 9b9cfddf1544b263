/*
 * Runs one slide-puzzle round: it reads the chosen picture and restart flag from the start intent,
 * sets up the ad and menu base class, sound, vibration and the nsdev_squareSV board, shuffles the
 * board, and keeps a time-attack clock. Game state lives in the static PgCommon.PgInfo (mode, grid
 * size, piece numbers, clear list) and is saved to preferences at each mode change. The board
 * reports progress through its StateInfo callbacks, and on a clear the round is recorded, the next
 * picture may be unlocked, and in time-attack mode a dialog offers to store the time. Layout
 * listeners and window focus changes recompute the piece size and bottom spacer before each
 * redraw.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import static jp.co.ralsafen.nsdev.slidepuzzle.PgCommon.PgInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.co.ralsafen.nsdev.colorpickerlibrary.NSDEV_ColorPicker_Activity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_CLEAR_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_MODE_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_VH_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.Pg_RW_Style;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.SOUND_ONOFF_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonMenu.REQUEST_CODE_INFO;

/**
 * Activity for a single puzzle round; banner, interstitial and standard menu handling come from
 * NSDEV_adViewStdActivity and are set up in onCreate.
 */
public class GameActivity extends NSDEV_adViewStdActivity {

	// サウンドインデックス
	private static final int SOUND_SOUND_EFFECT = 0;
	/**
	 * Each index is the position of its resource in the arrays passed to setSound in initSound
	 * (click, click2, complete, bgm), so both lists must keep the same order.
	 */
	private static final int SOUND_SOUND_EFFECT2 = 1;
	private static final int SOUND_GAME_COMPLETE = 2;
	private static final int SOUND_BGM_INDEX = 3;

	private LinearLayout ll_all = null;
	private LinearLayout ll_pic = null;
	private LinearLayout ll_bottom_space = null;
	private ImageView iv_smallPic = null;
	TextView tv_no = null;
	TextView tv_answer = null;
	TextView tv_timer = null;
	private ListView lv_menu = null;

	/**
	 * Board view created in initView and added into ll_pic; most layout and drawing calls go
	 * through it.
	 */
	private nsdev_squareSV sv_Pic = null;

	private PgCommon.NSDSound nsdSound = null;
	private PgCommon.NSDVibration nsdVibration = null;

	/**
	 * Last heights seen by the layout listeners; starting at -1 means the first layout with a
	 * height above 1 counts as a change.
	 */
	private int svPic_BeforeHeight = -1;
	private int lladView1_BeforeHeight = -1;

	private LinearLayout lladView1 = null;

	/**
	 * Grid-size labels, indexed by iVH_Count minus GAME_VH_STYLE.MINI_NO.
	 */
	private String[] sLepidoptera_list = null;

	/**
	 * Keeps the completion sound to one play per game; resetNewGame clears it.
	 */
	private boolean bCompleteSound = false;
	/**
	 * From the start intent; when true, clearing this picture also unlocks the next picture's
	 * entry.
	 */
	private boolean bClearNextSelect = false;

	/**
	 * Drawable IDs for Pic_list entries that have a second field, in list order; drawAll indexes
	 * it by iSelectPicNo.
	 */
	private ArrayList<Integer> PictureIDList = new ArrayList<Integer>();

	/**
	 * Runs mUpdateTimeTask on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * startTime is the System.nanoTime value at timerStart, long_BeforeTime the nanoseconds
	 * carried from earlier sessions, long_time the last shown total in milliseconds.
	 */
	long startTime;
	long long_time = 0;
	long long_BeforeTime = 0;
	AlertDialog alertDialog_saveTime = null;


	@Override
    public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.game);
		final Intent startIntent = getIntent();
		boolean bRestStart = startIntent.getBooleanExtra("bRestStart", false);
		// Picture number from the intent, defaulting to the value already held in PgInfo.
		PgCommon.PgInfo.iSelectPicNo = startIntent.getIntExtra("iSelectPicNo", PgCommon.PgInfo.iSelectPicNo);
		bClearNextSelect = startIntent.getBooleanExtra("ClearNextSelect", false);
		PgCommon.setPrefShared(this, PgCommon.PgInfo.iSelectPicNo);

		bInterstitialAd(true);
		setAdBannerAdLinearLayoutID(R.id.lladView1);
		if ( BuildConfig.bDEBUG ) {
			setAdDebug(true);
			setAdBannerAdID(R.string.admob_id_debug, AdSize.SMART_BANNER);
			setAdInterstitialAdID(R.string.admob_id_is_debug, true, true);
		} else {
			setAdBannerAdID(R.string.admob_id, AdSize.SMART_BANNER);
			setAdInterstitialAdID(R.string.admob_id_is, true, true);
		}
		setAdMenuID(R.menu.game_menu);
		_nsdev_std_info._menu_help_ID = R.id.menu_help;
		_nsdev_std_info._menu_friends_ID = R.id.menu_friends;
		_nsdev_std_info._menu_review_ID = R.id.menu_review;
		_nsdev_std_info._menu_PrivacyPolicy_ID = R.id.menu_privacy_policy;
		_nsdev_std_info._menu_verinfo_ID = R.id.menu_verinfo;
		_nsdev_std_info._menu_ret_ID = R.id.menu_ret;
		_nsdev_std_info.tv_appname_ID = R.id.tv_appname;
		_nsdev_std_info._app_name_string_ID = R.string.app_name;
		_nsdev_std_info._copyright_string_ID = R.string.copyright;
		_nsdev_std_info._btn_menu_ID = R.id.btn_menu;
		_nsdev_std_info._helpActivity = HelpActivity.class;
		_nsdev_std_info._finishAndkillProcess = false;
		_nsdev_std_info._finishAndRemoveTask = false;

		// All _nsdev_std_info fields and ad IDs are assigned before the base class onCreate runs.
		super.onCreate(savedInstanceState);

		PgCommon.load_preferences();

		// ボリュームボタンの音量調整がメディア用の音量になるようにセット
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// バイブレーション初期化設定
		nsdVibration = new PgCommon.NSDVibration(this);
		nsdVibration.setVibration(PgInfo.Vibration);

		// initSound must run before playSound because it creates nsdSound; the BGM only starts
		// when BGM is on and the mode is not a clear mode.
		initSound();
		playSound(SOUND_BGM_INDEX);

		PgCommon.setOrientationStyle(this, PgCommon.PgInfoC.iOrientationStyle);

		// Picture list and strings are loaded before initView; initView creates sv_Pic, which the
		// listeners and setMsg use.
		initPictureList();
		initStrings();
		initView();
		setLinearLayoutViewHeight();
		setMsg();

		long_BeforeTime = 0;

		// その他
		if ( bRestStart ) {
			PgCommon.PgInfo.iGameMode = GAME_MODE_STYLE.MODE_STOP;
			resetNewGame();
		} else {
			if ( PgCommon.PgInfo.bTimeAttack ) {
				long_BeforeTime = PgInfo.ClearList.get(PgCommon.PgInfo.iSelectPicNo).lBeforeTime;
			}
		}
	}

	/**
	 * Adds two layout listeners that call setViewSize and drawAll. The board redraws when its
	 * height moves by more than 2 px, or when the gap between its screen height and iVH_Count
	 * pieces exceeds PicHeightTopBottomSpaceMaxSize (screen height 900 with 4 pieces of 200 leaves
	 * 100, so it redraws whenever that constant is below 100). The ad area redraws on a height
	 * change of more than 2 px.
	 */
	private void setLinearLayoutViewHeight() {
		if ( sv_Pic != null ) {
			sv_Pic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					boolean draw = false;

					if ( Math.abs(svPic_BeforeHeight - sv_Pic.getHeight()) > 2 ) {
						draw = true;
						svPic_BeforeHeight = sv_Pic.getHeight();
					} else {
						if ( sv_Pic != null ) {
							int n = Math.abs(sv_Pic.getScreenHeight()-(sv_Pic.getOnePieceSize()*PgCommon.PgInfo.iVH_Count));
							if ( n > PgCommonConstants.PicHeightTopBottomSpaceMaxSize ) {
								draw = true;
								svPic_BeforeHeight = sv_Pic.getHeight();
							}
						}
					}

					if ( draw ) {
						setViewSize();
						drawAll();
					}
				}
			});
		}

		if ( lladView1 != null ) {
			lladView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					boolean draw = false;

					if ( Math.abs(lladView1_BeforeHeight - lladView1.getHeight()) > 2 ) {
						draw = true;
						lladView1_BeforeHeight = lladView1.getHeight();
					}

					if ( draw ) {
						setViewSize();
						drawAll();
					}
				}
			});
		}
	}

	/**
	 * Preferences are reloaded and the board's listener re-attached each time the activity becomes
	 * visible.
	 */
	@Override
    public void onStart() {
		super.onStart();

		PgCommon.load_preferences();

        if ( sv_Pic != null ) {
        	sv_Pic.setListener();
        }
    }

	/**
	 * Background music resumes only outside the clear modes; timerStart does nothing unless
	 * time-attack is on and the mode is MODE_START.
	 */
	@Override
    public void onResume() {
		super.onResume();

		if ( PgInfo.iGameMode != GAME_MODE_STYLE.MODE_CLEAR
			&& PgInfo.iGameMode != GAME_MODE_STYLE.MODE_CLEAR2
			&& PgInfo.iGameMode != GAME_MODE_STYLE.MODE_CLEAR_SOURCE_DISP
			) {
			// バックグランドからの復帰復旧処理
			if ( nsdSound != null ) {
				nsdSound.onResumeBGM(0);
			}
		}

		timerStart();
    }

	/**
	 * Pausing stops all sounds, and timerStop adds the time since startTime to the stored total so
	 * the clock survives the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if ( nsdSound != null ) {
			nsdSound.onPauseSoundStyle(PgCommon.NSDSound.SOUND_STYLE.STYLE_ALL);
		}

		timerStop();
	}

	@Override
    public void onDestroy() {
    	super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//親クラスのonActivityResultをコールしてください。
		super.onActivityResult(requestCode, resultCode, data);

		// lv_menu is created on demand so the shared result handler always receives a list view.
		PgCommonMenu.ResultItemInfo resultItemInfo = new PgCommonMenu.ResultItemInfo();
		resultItemInfo.context = this;
		if ( lv_menu == null ) {
			lv_menu = new ListView(this);
		}
		resultItemInfo.lv_menu = lv_menu;
		PgCommonMenu.onActivityResult(requestCode, resultCode, data, resultItemInfo);
	}


	/**
	 * Each focus change re-measures the layout and redraws, which picks up the final view sizes
	 * after layout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// スクロール領域のサイズにより設定更新
		setViewSize();
	    drawAll();

	    super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * From this file it is only reached from the board's ChangeGameMode in MODE_START, so it saves
	 * the piece state and reshuffles; MODE_STOP only refreshes the message and drawing.
	 */
	private void changeGamemode() {
		boolean bNewGame = false;
		switch (PgCommon.PgInfo.iGameMode) {
		case GAME_MODE_STYLE.MODE_STOP:
			break;
		case GAME_MODE_STYLE.MODE_START:
		case GAME_MODE_STYLE.MODE_CLEAR:
		case GAME_MODE_STYLE.MODE_CLEAR2:
			bNewGame = true;
			break;
		}

		// 現在の状態を保存
		PgCommon.save_preferences(Pg_RW_Style.Style_Pic_Info);

		if ( bNewGame ) {
			resetNewGame();
		} else {
			setMsg();
			drawAll();
		}
	}

	/**
	 * Clearing bInit makes setSlideGameInfo build a new shuffle; the completion-sound flag and
	 * stored time are reset too.
	 */
	private void resetNewGame() {
		PgCommon.PgInfo.bInit = false;
		bCompleteSound = false;
		timerClear();
		setNewGame();
	}

	/**
	 * Appending ",," guarantees split yields a second field: "a" becomes "a,," and splits (with -1
	 * keeping trailing empties) into "a", "", "". Entries whose second field is empty add nothing,
	 * so later IDs shift down by one.
	 */
	private void initPictureList() {
		// Picture list
		String[] arySlide_list = getResources().getStringArray(R.array.Pic_list);
		for ( int i=0; i<arySlide_list.length; i++ ) {
			String sPicName = arySlide_list[i] + ",,";
			String[] aryStr = sPicName.split(",", -1);

			if ( ! Nsdev_stdCommon.NSDStr.isNull(aryStr[1]) ) {
				PictureIDList.add(getResources().getIdentifier(aryStr[1], "drawable", getPackageName()));
			}
		}
	}

	private void initStrings() {
		sLepidoptera_list = getResources().getStringArray(R.array.Lepidoptera_list);
	}

	/**
	 * Registers the four resources in index order and installs a finish hook that releases sound
	 * and vibration.
	 */
	private void initSound() {
		// 効果音初期化設定
		nsdSound = new PgCommon.NSDSound(this, this);
		nsdSound.init();

		// サウンドリソース設定
		nsdSound.setSound(new PgCommon.NSDSound.SOUND_STYLE[]{
				PgCommon.NSDSound.SOUND_STYLE.STYLE_SOUND_EFFECT,
				PgCommon.NSDSound.SOUND_STYLE.STYLE_SOUND_EFFECT,
				PgCommon.NSDSound.SOUND_STYLE.STYLE_SOUND_EFFECT_STOP_BGM,
				PgCommon.NSDSound.SOUND_STYLE.STYLE_BGM_LOOP},
				new int[]{R.raw.click, R.raw.click2, R.raw.complete, R.raw.bgm});
		beforeAllfinish = new BeforeAllfinish() {
			@Override
			public void beforeFinishCall() {
				nsdSound.release();

				// バイブレーション解放(未設定時も実施)
				if ( nsdVibration != null ) {
					nsdVibration.release();
					nsdVibration = null;
				}
			}
		};
	}

	/**
	 * Effects play only when SoundEffect is on, the completion sound at most once per game, and
	 * the BGM never in a clear mode.
	 */
	private void playSound(int index) {
		PgCommon.setLog("SOUND playSound", 0, new String[]{"index"}, new Object[]{index});
		switch(index) {
		case SOUND_SOUND_EFFECT:
		case SOUND_SOUND_EFFECT2:
			if ( PgInfo.SoundEffect ) {
				nsdSound.playSound(index);
			}
			break;
		case SOUND_GAME_COMPLETE:
			// 完了音は一度だけ鳴らす
			if ( ! bCompleteSound ) {
				if ( PgInfo.SoundEffect ) {
					nsdSound.playSound(index);
				}
			}
			// Set even when effects are off, so turning effects on after a clear does not replay
			// it.
			bCompleteSound = true;
			break;
		case SOUND_BGM_INDEX:
			if ( PgInfo.iGameMode != GAME_MODE_STYLE.MODE_CLEAR
				&& PgInfo.iGameMode != GAME_MODE_STYLE.MODE_CLEAR2
				&& PgInfo.iGameMode != GAME_MODE_STYLE.MODE_CLEAR_SOURCE_DISP ) {
				if ( PgInfo.BGM ) {
					nsdSound.playBGM(0);
				}
			}
			break;
		}
	}

	/**
	 * playChangeValue is a bit mask; each set bit restarts or stops its sound group according to
	 * the new setting.
	 */
	private void playChangeSound(int playChangeValue) {
		if ( (playChangeValue & SOUND_ONOFF_STYLE.ONOFF_BGM) != 0 ) {
			if ( PgInfo.BGM ) {
				playSound(SOUND_BGM_INDEX);
			} else {
				nsdSound.stopSoundStyle(PgCommon.NSDSound.SOUND_STYLE.STYLE_ALL_BGM);
			}
		}
		if ( (playChangeValue & SOUND_ONOFF_STYLE.ONOFF_SOUND_EFFECT) != 0 ) {
			if ( ! PgInfo.SoundEffect ) {
				nsdSound.stopSoundStyle(PgCommon.NSDSound.SOUND_STYLE.STYLE_ALL_SOUND_EFFECT);
			}
		}
	}

	/**
	 * Looks up views, shows the preview image and timer by their settings, then builds the board
	 * with the vibration object made in onCreate.
	 */
	private void initView() {
		lladView1 = (LinearLayout)findViewById(R.id.lladView1);
		ll_all = (LinearLayout)findViewById(R.id.ll_all);
		ll_pic = (LinearLayout)findViewById(R.id.ll_pic);
		ll_bottom_space = (LinearLayout)findViewById(R.id.ll_bottom_space);
		iv_smallPic = (ImageView)findViewById(R.id.iv_smallPic);
		if ( PgInfo.DispCorrectImage ) {
			iv_smallPic.setVisibility(View.VISIBLE);
		} else {
			iv_smallPic.setVisibility(View.GONE);
		}
		tv_no = (TextView)findViewById(R.id.tv_no);
		tv_answer = (TextView)findViewById(R.id.tv_answer);
		tv_timer = (TextView)findViewById(R.id.tv_timer);
		if ( PgInfo.bTimeAttack ) {
			tv_timer.setVisibility(View.VISIBLE);
		} else {
			tv_timer.setVisibility(View.GONE);
		}

		// スライドパズル初期化
		sv_Pic = new nsdev_squareSV(this);
		sv_Pic.setVibration(nsdVibration);
		sv_Pic.setLineWidth(PgInfo.iPicLineWidth);
		sv_Pic.setClearImageID(R.drawable.clear);
		// Callbacks the board uses to report mode changes, correct-piece counts and click sounds.
		sv_Pic.stateInfo = new nsdev_squareSV.StateInfo() {
			@Override
			public void ChangeGameMode() {
				// 現在の状態を保存(チェンジモード)
				PgCommon.save_preferences(Pg_RW_Style.Style_StdInfo);

				// On MODE_CLEAR the clock stops, clear info is reloaded before marking this
				// picture cleared, and the result is saved with RESULT_OK. In time-attack mode the
				// save dialog uses long_time, the last value the timer showed.
				switch (PgInfo.iGameMode) {
				case GAME_MODE_STYLE.MODE_STOP:
					break;
				case GAME_MODE_STYLE.MODE_START:
					changeGamemode();
					break;
				case GAME_MODE_STYLE.MODE_CLEAR:
					PgCommon.setLog("SOUND ChangeGameMode", 0);
					playSound(SOUND_GAME_COMPLETE);
					mHandler.removeCallbacks(mUpdateTimeTask);
					PgCommon.load_GameClearInfo();
					PgInfo.ClearList.get(PgCommon.PgInfo.iSelectPicNo).iClearStyle = GAME_CLEAR_STYLE.STYLE_Clear;
					if ( bClearNextSelect ) {
						// Bounds check against GAME_ALL_COUNT; only an entry still STYLE_NotSelect
						// is raised to STYLE_NotClear.
						if ( PgInfo.iSelectPicNo + 1 < PgCommonConstants.GAME_ALL_COUNT ) {
							PgCommon.ClearListItem nextClear = PgInfo.ClearList.get(PgInfo.iSelectPicNo + 1);
							if ( nextClear.iClearStyle == GAME_CLEAR_STYLE.STYLE_NotSelect ) {
								nextClear.iClearStyle = GAME_CLEAR_STYLE.STYLE_NotClear;
							}
						}
					}
					PgCommon.save_GameClearInfo();
					setResult(RESULT_OK, new Intent());
					setMsg();
					if ( PgCommon.PgInfo.bTimeAttack ) {
						save_time();
						return;
					}
					break;
				}
			}

			// Shows correct pieces over total, e.g. 5/16 on a 4x4 grid.
			@Override
			public void setCorrectCount(int iCorrect) {
				tv_answer.setText(String.valueOf(iCorrect)
						+ "/" + String.valueOf(PgInfo.iVH_Count*PgInfo.iVH_Count));
			}

			@Override
			public void soundClick(int soundIndex) {
				PgCommon.setLog("SOUND soundClick", 0);
				playSound(soundIndex);
			}
		};
		setLepidoptera();
		ll_pic.addView(sv_Pic);
	}

	/**
	 * The start prompt shows only in MODE_STOP; the number is 1-based, so picture 0 shows "No.1".
	 */
	private void setMsg() {
		String msg = "";
		if ( PgInfo.iGameMode == GAME_MODE_STYLE.MODE_STOP ) {
			msg = getString(R.string.msg_game_start);
		}
		sv_Pic.setMsg(msg);

		String sNo = "No." + String.valueOf(PgInfo.iSelectPicNo+1);
		tv_no.setText(sNo);
	}

	public void setLepidoptera() {
		sv_Pic.setLepidoptera(PgInfo.iVH_Count);
	}

	/**
	 * Takes the square size from the board, then draws the source picture with a "?/total" count
	 * while stopped, or the shuffled pieces otherwise.
	 */
	private void drawAll() {
		PgInfo.iPic_OneSquareSize = sv_Pic.getLepidopteraSize();

		sv_Pic.setRectInfo(PgInfo.iPic_OneSquareSize);
        sv_Pic.setImage(PictureIDList.get(PgInfo.iSelectPicNo), iv_smallPic);
        if ( PgInfo.iGameMode == GAME_MODE_STYLE.MODE_STOP ) {
            sv_Pic.drawSourcePicArea();
    		tv_answer.setText("?/" + String.valueOf(PgInfo.iVH_Count*PgInfo.iVH_Count));
        } else {
    		sv_Pic.drawPicArea();
        }
    }

	/**
	 * Sets the grid, shuffles if needed, updates text and sizes, draws, saves, then starts the
	 * clock.
	 */
	private void setNewGame() {
		setLepidoptera();
		setSlideGameInfo();
		setMsg();
		setViewSize();

		drawAll();

		PgCommon.save_preferences(Pg_RW_Style.Style_Pic_Info);

		// タイマー開始
        timerStart();
	}

	/**
	 * Reloads clear info so long_BeforeTime holds the stored nanoseconds, then posts the updater,
	 * which keeps reposting itself.
	 */
	private void timerStart() {
		if ( PgInfo.bTimeAttack ) {
			if ( PgInfo.iGameMode == GAME_MODE_STYLE.MODE_START ) {
				PgCommon.load_GameClearInfo();
				long_BeforeTime = PgInfo.ClearList.get(PgInfo.iSelectPicNo).lBeforeTime;
				startTime = System.nanoTime();
				mHandler.post(mUpdateTimeTask);
			}
		}
	}
	/**
	 * Adds this session to the stored total and saves: 2,000,000,000 stored plus 3,000,000,000
	 * elapsed gives 5,000,000,000 ns (5 s).
	 */
	private void timerStop() {
		if ( PgInfo.bTimeAttack ) {
			if ( PgInfo.iGameMode == GAME_MODE_STYLE.MODE_START ) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				PgCommon.ClearListItem clearList = PgInfo.ClearList.get(PgInfo.iSelectPicNo);
				long_BeforeTime = clearList.lBeforeTime + (System.nanoTime() - startTime);
				clearList.lBeforeTime = long_BeforeTime;
				PgCommon.save_GameClearInfo();
			}
		}
	}
	/**
	 * Zeroes the display, the field and the stored time for this picture.
	 */
	private void timerClear() {
		if ( PgInfo.bTimeAttack ) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			tv_timer.setText("0");
			PgCommon.PgInfo.ClearList.get(PgCommon.PgInfo.iSelectPicNo).lBeforeTime = long_BeforeTime = 0L;
			PgCommon.save_GameClearInfo();
		}
	}
	/**
	 * Same accumulation as timerStop, but without removing the updater or checking the mode.
	 */
	private void timerEnd() {
		if ( PgInfo.bTimeAttack ) {
			PgCommon.ClearListItem clearList = PgInfo.ClearList.get(PgInfo.iSelectPicNo);
			long_BeforeTime = clearList.lBeforeTime + (System.nanoTime() - startTime);
			clearList.lBeforeTime = long_BeforeTime;
			PgCommon.save_GameClearInfo();
		}
	}

	/**
	 * Only shuffles when bInit is false, then marks the piece state initialised and saves it.
	 */
	private void setSlideGameInfo() {
		if ( ! PgInfo.bInit ) {
			int[][] aryiNo = cleateSlideGameInfo();
			for ( int y=0; y<PgInfo.iVH_Count; y++ ) {
				for ( int x=0; x<PgInfo.iVH_Count; x++ ) {
					PgInfo.nsdPicOneInfo[y][x].iNo = aryiNo[y][x];
				}
			}
			PgInfo.bInit = true;
			PgInfo.bInit_list = false;

			// 現在の状態を保存
			PgCommon.save_preferences(Pg_RW_Style.Style_Pic_Info);
		}
	}

	/**
	 * Builds a solved grid (aryiNo[x][y] = y*n + x) and shuffles it by walking the blank, which
	 * starts at the bottom-right corner holding n*n-1. Each pass makes between iMoveMinCount and
	 * iMoveMaxCount random moves; a pass that leaves a corner solved, or n or more pieces in
	 * place, is followed by another pass of iMoveMinCount moves. Returns the grid and sets
	 * iV_Space/iH_Space to the blank's final position.
	 */
	private int[][] cleateSlideGameInfo() {

		int[][] aryiNo = new int[PgInfo.iVH_Count][PgInfo.iVH_Count];
		int[][] aryiNoSave = new int[PgInfo.iVH_Count][PgInfo.iVH_Count];
		int maxW = PgInfo.iVH_Count - 1;
		int maxH = PgInfo.iVH_Count - 1;
		int iNo = 0;

		for ( int y=0; y<PgInfo.iVH_Count; y++ ) {
			for ( int x=0; x<PgInfo.iVH_Count; x++ ) {
				aryiNo[x][y] = iNo;
				aryiNoSave[x][y] = iNo;
				iNo++;
			}
		}
		int iMoveCount = Nsdev_stdCommon.NSDNumeric.IntRandom(PgInfo.iMoveMinCount, PgInfo.iMoveMaxCount);
		PgInfo.iV_Space = maxW;
		PgInfo.iH_Space = maxH;
		int iNoSave = aryiNo[maxW][maxH];

		int X = maxW;	// 空ｘ
		int Y = maxH;	// 空ｙ
		int iCorrectState = 0; // 0:なし、1:[0][0]一致、2:[0][max]一致、3:[max][0]一致
		boolean bCorrectMove = false;
		int iRetry = 0;
		boolean bEnd;

		// Each outer pass continues from the grid left by the previous one.
		do {
			int iCount = 0;
			int iBeforeDirection = -1;
			do {
				// 0:X-1,1:Y-1,2:Y+1,3:X+1
				int iDirection = Nsdev_stdCommon.NSDNumeric.IntRandom(0, 3);
				boolean bReset = false;
				// For a solved corner the blank is steered toward it so that corner's piece gets
				// moved; once the blank reaches it the random direction is used and the steering
				// ends.
				if ( bCorrectMove ) {
					// 一致している角へ空きを移動
					switch ( iCorrectState ) {
					case 1:
						if ( X > 0 ) {
							iDirection = 0;
						} else if ( Y > 0 ) {
							iDirection = 1;
						} else {
							bReset = true;
						}
						break;
					case 2:
						if ( X > 0 ) {
							iDirection = 0;
						} else if ( Y < maxH ) {
							iDirection = 2;
						} else {
							bReset = true;
						}
						break;
					case 3:
						if ( X < maxW ) {
							iDirection = 3;
						} else if ( Y > 0 ) {
							iDirection = 1;
						} else {
							bReset = true;
						}
						break;
					}
				}

				// 直前と逆方向・範囲外は選び直し
				int iNextX = X;
				int iNextY = Y;
				switch ( iDirection ) {
				case 0:
					// continue goes to the while test; iCount has not grown, so a new direction is
					// drawn and a rejected move is not counted.
					if ( iBeforeDirection == 3 || X == 0 ) {
						continue;
					}
					iNextX = X - 1;
					break;
				case 1:
					if ( iBeforeDirection == 2 || Y == 0 ) {
						continue;
					}
					iNextY = Y - 1;
					break;
				case 2:
					if ( iBeforeDirection == 1 || Y == maxH ) {
						continue;
					}
					iNextY = Y + 1;
					break;
				case 3:
					if ( iBeforeDirection == 0 || X == maxW ) {
						continue;
					}
					iNextX = X + 1;
					break;
				}

				// The steering is cleared only after a move has passed the range and reversal
				// checks.
				if ( bReset ) {
					iCorrectState = 0;
					bCorrectMove = false;
				}

				// ピースを移動
				int iSwap = aryiNo[X][Y];
				aryiNo[X][Y] = aryiNo[iNextX][iNextY];
				aryiNo[iNextX][iNextY] = iSwap;
				iCount++;
				X = iNextX;
				Y = iNextY;
				iBeforeDirection = iDirection;
			} while ( iCount < iMoveCount );

			// 完成状態確認
			if ( aryiNo[0][0] == aryiNoSave[0][0] ) {
				iCorrectState = 1;
			} else if ( aryiNo[0][maxH] == aryiNoSave[0][maxH] ) {
				iCorrectState = 2;
			} else if ( aryiNo[maxW][0] == aryiNoSave[maxW][0] ) {
				iCorrectState = 3;
			} else {
				iCorrectState = 0;
			}

			if ( iCorrectState == 0 ) {
				int iMatch = 0;
				bEnd = false;
				for ( int y=0; y<PgInfo.iVH_Count; y++ ) {
					for ( int x=0; x<PgInfo.iVH_Count; x++ ) {
						if ( aryiNo[x][y] == aryiNoSave[x][y] ) {
							iMatch++;
						} else {
							bEnd = true;
						}
					}
				}
				// On 4x4, four or more pieces in place (of 16) cause another pass, unless more
				// than 5 passes have run; iRetry counts corner passes too.
				if ( iMatch >= PgInfo.iVH_Count ) {
					if ( iRetry > 5 ) {
						bEnd = true;
					} else {
						iMoveCount = PgInfo.iMoveMinCount;
						bEnd = false;
					}
				}
			} else {
				// 角が一致している為、続けてスライド
				iMoveCount = PgInfo.iMoveMinCount;
				bEnd = false;
				bCorrectMove = true;
			}
			iRetry++;
		} while ( ! bEnd );

		// iV_Space iH_Space再セット
		boolean bFind = false;
		// bFind in the outer condition stops the search once the blank's number is found.
		for ( int y=0; y<PgCommon.PgInfo.iVH_Count && ! bFind; y++ ) {
			for ( int x=0; x<PgCommon.PgInfo.iVH_Count; x++ ) {
				if ( aryiNo[x][y] == iNoSave ) {
					PgCommon.PgInfo.iV_Space = x;
					PgCommon.PgInfo.iH_Space = y;
					bFind = true;
					break;
				}
			}
		}

		return aryiNo;
	}

	private void setViewSize() {
		int iWidth = ll_all.getWidth();
		int iHeight = ll_all.getHeight();

        int iPicSize_Height = 0;
        int iPicSize_Width = 0;
        if ( sv_Pic != null ) {
        	if ( sv_Pic.getScreenHeight() != 0 ) {
				iPicSize_Height = sv_Pic.getScreenHeight() / PgInfo.iVH_Count;
        	}
        	if ( sv_Pic.getScreenWidth() != 0 ) {
				iPicSize_Width = sv_Pic.getScreenWidth() / PgInfo.iVH_Count;
        	}
        }

        if ( iPicSize_Height == 0 ) {
            iPicSize_Height = (int)Math.ceil( (iHeight-(PgInfo.iPicLineWidth*2)) / (PgInfo.iVH_Count+1) );
        }
        if ( iPicSize_Width == 0 ) {
            iPicSize_Width = (int)Math.ceil( iWidth / PgInfo.iVH_Count );
        }
        int iTemp = (iPicSize_Width > iPicSize_Height) ? iPicSize_Height : iPicSize_Width;
        PgInfo.iPic_OneSquareSize = iTemp;

        // スペース部のサイズ調整
		int iPicHeightTopBottomSpaceSize = iHeight - (PgInfo.iVH_Count*PgInfo.iPic_OneSquareSize+PgCommonConstants.PicHeightTopBottomSpaceMaxSize);
		ViewGroup.LayoutParams params = ll_bottom_space.getLayoutParams();
        // Layout params are only changed when the computed height differs; a negative value
        // collapses a positive spacer to 0.
        if ( params.height != iPicHeightTopBottomSpaceSize ) {
        	if ( iPicHeightTopBottomSpaceSize < 0 && params.height > 0 ) {
        		params.height = 0;
        		ll_bottom_space.setLayoutParams(params);
        	} else if ( iPicHeightTopBottomSpaceSize > 0 ) {
				// When the spare height beats the width leftover (50 vs 22, n 4) it drops 22
				// rounded down to a multiple of 4: 50 - 20 = 30. Otherwise it keeps the remainder
				// mod n (30 vs 40 gives 30 % 4 = 2).
				int iWidthSpace = (iWidth-PgInfo.iPic_OneSquareSize*PgInfo.iVH_Count);
		        if ( iPicHeightTopBottomSpaceSize > iWidthSpace ) {
		        	if ( iWidthSpace > PgCommon.PgInfo.iVH_Count ) {
		        		int iWaste = iWidthSpace % PgCommon.PgInfo.iVH_Count;
		        		iPicHeightTopBottomSpaceSize = iPicHeightTopBottomSpaceSize - (iWidthSpace - iWaste);
		        	}
		        } else if ( iPicHeightTopBottomSpaceSize > PgInfo.iVH_Count ) {
		        	iPicHeightTopBottomSpaceSize = iPicHeightTopBottomSpaceSize % PgCommon.PgInfo.iVH_Count;
		        }
        		params.height = iPicHeightTopBottomSpaceSize;
        		ll_bottom_space.setLayoutParams(params);
        	}
        }
	}


	// Menu Functions
	private void setMenu(Menu menu) {
		// Appends the current grid-size label to the size menu title before the shared menu setup.
		MenuItem menuItem_t = menu.findItem(R.id.menu_Lepidoptera);
		if ( menuItem_t != null ) {
			menuItem_t.setTitle(getString(R.string.menu_Lepidoptera) + " (" + sLepidoptera_list[PgInfo.iVH_Count - GAME_VH_STYLE.MINI_NO] + ")");
		}

		PgCommonMenu.setMenu(this, menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// Context and options menus share the same setup.
		setMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu再設定
		setMenu(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// メニューアイテムを選択したときの処理
		switch(item.getItemId()) {
		// The selected index plus MINI_NO becomes the grid size, and resetNewGame reshuffles at
		// once without changing the game mode.
		case R.id.menu_Lepidoptera:
			final String[] sLepidoptera_list = getResources().getStringArray(R.array.Lepidoptera_list);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.menu_Lepidoptera);
			alertDialogBuilder.setSingleChoiceItems(sLepidoptera_list, PgInfo.iVH_Count - GAME_VH_STYLE.MINI_NO,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PgInfo.iVH_Count = which + GAME_VH_STYLE.MINI_NO;
							resetNewGame();
							dialog.cancel();
						}
					});
			alertDialogBuilder.setCancelable(true);

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			break;
		case R.id.menu_NoDisp:
			// Number display is saved with the sound settings and redrawn.
			PgInfo.bViewNo = ! PgInfo.bViewNo;
			PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
			drawAll();
			break;
		case R.id.menu_bgm:
			PgInfo.BGM = ! PgInfo.BGM;
			PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
			playChangeSound(SOUND_ONOFF_STYLE.ONOFF_BGM);
			break;
		// Each list row opens the color picker with its own request code, title and current color;
		// positions without a case keep request code 0, an empty title and color 0.
		case R.id.menu_color:
			lv_menu = new ListView(this);
			final GameActivity context = this;

			InflaterAlertListAdapter adapter = PgCommonMenu.getColorInfoAdapter(this);
			lv_menu.setChoiceMode(ListView.CHOICE_MODE_NONE);
			lv_menu.setAdapter(adapter);
			lv_menu.setSelector(R.drawable.listselector);
			PgCommonMenu.setSeparateLine(this, lv_menu);

			lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, NSDEV_ColorPicker_Activity.class);
					int requestCode = 0;
					String sTitle = "";
					int iColor = 0;
					switch(position) {
					case 0:
						requestCode = REQUEST_CODE_INFO.COLOR_BACK;
						sTitle = context.getString(R.string.menu_color_back);
						iColor = PgInfo.PicBackColor;
						break;
					case 1:
						requestCode = REQUEST_CODE_INFO.COLOR_FRAME1;
						sTitle = context.getString(R.string.menu_color_frame1);
						iColor = PgInfo.PicLineColor;
						break;
					case 2:
						requestCode = REQUEST_CODE_INFO.COLOR_FRAME2;
						sTitle = context.getString(R.string.menu_color_frame2);
						iColor = PgInfo.PicMoveLineColor;
						break;
					case 4:
						requestCode = REQUEST_CODE_INFO.COLOR_MATCH_FRAME;
						sTitle = context.getString(R.string.menu_color_matchframe);
						iColor = PgInfo.PicMatchLineColor;
						break;
					}

					intent.putExtra("str_title", sTitle);
					intent.putExtra("int_old_color", iColor);

					// The chosen color returns through onActivityResult to PgCommonMenu.
					startActivityForResult(intent, requestCode);
				}
			});

			AlertDialog.Builder alertDialogBuilder_color = new AlertDialog.Builder(this);
			PgCommonMenu.setAlertTitle(this, alertDialogBuilder_color, getString(R.string.menu_color));
			alertDialogBuilder_color.setPositiveButton(getString(R.string.msg_return), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			alertDialogBuilder_color.setView(lv_menu);

			AlertDialog alertDialog_color;
			alertDialog_color = alertDialogBuilder_color.create();
			alertDialog_color.show();

			break;
		case R.id.menu_disp_correct_image:
			PgInfo.DispCorrectImage = ! PgInfo.DispCorrectImage;
			PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
			if ( PgInfo.DispCorrectImage ) {
				iv_smallPic.setVisibility(View.VISIBLE);
			} else {
				iv_smallPic.setVisibility(View.GONE);
			}
			break;
		// After confirmation the round returns to MODE_STOP and is reshuffled, showing the source
		// picture.
		case R.id.menu_reset:
			AlertDialog.Builder alertDialogBuilderReset = new AlertDialog.Builder(this);
			alertDialogBuilderReset.setTitle(R.string.app_name);
			alertDialogBuilderReset.setMessage(R.string.msg_reset);
			alertDialogBuilderReset.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PgCommon.PgInfo.iGameMode = GAME_MODE_STYLE.MODE_STOP;
					resetNewGame();
					dialog.cancel();
				}
			});
			alertDialogBuilderReset.setNegativeButton(getString(R.string.msg_cancel), null);

			AlertDialog alertDialogReset;
			alertDialogReset = alertDialogBuilderReset.create();
			alertDialogReset.show();
			break;
		case R.id.menu_sound:
			PgInfo.SoundEffect = ! PgInfo.SoundEffect;
			PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
			playChangeSound(SOUND_ONOFF_STYLE.ONOFF_SOUND_EFFECT);
			break;
		case R.id.menu_vib:
			// バイブレーション設定
			PgInfo.Vibration = ! PgInfo.Vibration;
			nsdVibration.setVibration(PgInfo.Vibration);

			// バイブレーションを設定保存
			PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
			break;
		// Other items go to the shared handler, which gets a non-null list view.
		default:
			PgCommonMenu.OptionsItemInfo optionsItemInfo = new PgCommonMenu.OptionsItemInfo();
			if ( lv_menu == null ) {
				lv_menu = new ListView(this);
			}
			optionsItemInfo.lv_menu = lv_menu;
			PgCommonMenu.onOptionsItemSelected(this, this, null, item, optionsItemInfo);
		}
		// The base class also sees every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}


	// タイマー処理
	private Runnable mUpdateTimeTask = new Runnable() {
		// Total nanoseconds are this session plus long_BeforeTime, shown in milliseconds:
		// 2,000,000,000 + 1,500,000,000 ns gives 3500 ms, shown as "3.500". Reposting keeps it
		// running until removeCallbacks.
		public void run() {
			long_time = (System.nanoTime() - startTime) + long_BeforeTime;

	        // ナノ秒をミリ秒に変換
	        long_time /= 1000000;

			tv_timer.setText(GetTime(long_time));

			mHandler.post(this);
		}
	};

	/**
	 * Divides milliseconds by 1000 with half-up rounding to 3 places and groups thousands per the
	 * default locale: 1234567 gives "1,234.567".
	 */
	private String GetTime(long lTime) {
		BigDecimal b = BigDecimal.valueOf(1000);
		BigDecimal d1 = BigDecimal.valueOf(lTime);

		BigDecimal rec = d1.divide(b, 3,  BigDecimal.ROUND_HALF_UP);

		String strOutput = "";
		DecimalFormat fmt = new DecimalFormat();
		fmt.applyPattern("#,##0.000");

		strOutput = fmt.format(rec);

		return strOutput;
	}

	/**
	 * Asks whether to store the time and for a name, showing level, grid size and time. OK writes
	 * a database record and ends with result GAME_CLEAR; cancel ends with RESULT_OK.
	 */
	private void save_time() {
		final EditText editView = new EditText(this);	// ユーザインプットのラインを創出
		editView.setText(PgCommon.PgInfo.str_default_playername);
		editView.setLines(1);
		editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.title_save_time));
		String str_pieceNo = getResources().getStringArray(R.array.Lepidoptera_list)[PgCommon.PgInfo.iVH_Count - GAME_VH_STYLE.MINI_NO];
		// Level label is the first comma field of Score_list at iSelectPicNo + 1.
		String sLevel = getResources().getStringArray(R.array.Score_list)[PgCommon.PgInfo.iSelectPicNo+1].split(",")[0];
		String str_message = GetTime(long_time);
		alertDialogBuilder.setMessage(getString(R.string.title_save_time_ask)
										+ "\n"
										+ getString(R.string.title_your_level)
										+ sLevel
										+ "\n"
										+ getString(R.string.title_your_pieceNo)
										+ str_pieceNo
										+ "\n"
										+ getString(R.string.title_your_time)
										+ str_message
										+ "\n"
										+ getString(R.string.title_username_ask)
										);
		final GameActivity context = this;
		alertDialogBuilder.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PgCommon.SQL_DATA_INFO info = new PgCommon.SQL_DATA_INFO();
				// Level and piece size are stored as indices; score1 is the time in milliseconds.
				info.level = PgCommon.PgInfo.iSelectPicNo;
				info.pieceNo = PgCommon.PgInfo.iVH_Count - GAME_VH_STYLE.MINI_NO;
				info.score1 = long_time;
				info.username = editView.getText().toString();
				// The returned record id and score mode 1 are kept in PgInfo and saved with the
				// entered name as the next default.
				PgCommon.PgInfo.long_score_id = PgCommon.addDataBase(context, info);
				PgCommon.PgInfo.int_score_mode = 1;
				PgCommon.PgInfo.str_default_playername = info.username;
				PgCommon.save_preferences(Pg_RW_Style.Style_Score_Info);

				Intent data = new Intent();
				setResult(REQUEST_CODE_INFO.GAME_CLEAR, data);
				finishActivity();

				dialog.cancel();
			}
		});

		alertDialogBuilder.setNegativeButton( getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finishActivity();
				dialog.cancel();
			}
		});
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setView(editView);

		// A dialog that is still showing is kept, so a later call does not open a second one;
		// otherwise a new one shows this game's time and level.
		if ( alertDialog_saveTime == null || ! alertDialog_saveTime.isShowing() ) {
			alertDialog_saveTime = alertDialogBuilder.create();
		}
		if ( ! alertDialog_saveTime.isShowing() ) {
			alertDialog_saveTime.show();
		}
	}
}
