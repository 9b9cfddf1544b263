/*
 * Runs the puzzle's picture-selection screen. It builds one tile per playable picture from the
 * Pic_list resource, sizes the grid once its container has a width, and paints each tile as the
 * picture plus an overlay chosen by its clear state. Touching a tile either asks to watch a reward
 * ad, for pictures not yet selected, or starts GameActivity. Results from the game, the ad and the
 * menu screens return through onActivityResult, which reloads clear info and redraws the affected
 * tiles. Settings such as game mode, column count and sound flags live in PgCommon.PgInfo, and the
 * toggles and choice dialogs here save their preference group as soon as they change.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ralsafen.nsdev.colorpickerlibrary.NSDEV_ColorPicker_Activity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_CLEAR_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_VH_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.MENU_GRID_COLUMNS_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.Pg_RW_Style;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonMenu.REQUEST_CODE_INFO;

public class MainActivity extends NSDEV_adViewStdActivity
{
	/**
	 * Static, so the picture number chosen before the reward ad is shared by every instance of
	 * this screen and kept while the process lives; -1 marks no pending choice.
	 */
	private static int int_RewardGameNo = -1;	// リワード広告で使用するゲームの選択No
    /**
     * Refers to this screen, for use inside listeners where this means the listener.
     */
    private NSDEV_adViewStdActivity activity = this;
	/**
	 * Holds the colour menu list; onActivityResult passes this same list to PgCommonMenu and
	 * creates one only when none exists.
	 */
	private ListView lv_menu;		// アラート（ＡＬＥＲＴ）ダイアログ風指定
    private String[] sLepidoptera_list;	//蝶ナビゲーションの種類のリスト
	/**
	 * Starts as an idle player made in onCreate; playSound replaces it on each click, and
	 * onDestroy releases the current one.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Drawable ID of the Pic_list entry at QUESTION_NO, which is drawn over unselected tiles
	 * instead of being shown as a tile of its own.
	 */
	int iQuestion_PicId;

	/**
	 * One entry per playable picture, in Pic_list order without the question entry; the adapter
	 * reads this list directly.
	 */
	ArrayList<GridItemData> gridItemDataArrayList;
	GridView gv_main;
	GridViewAdapter gd_arrayAdapter ;
	LinearLayout ll_gv;

	@Override
	public void onCreate(Bundle before)
	{
		// The layout, the ad settings and the menu and resource IDs are all assigned before
		// super.onCreate runs below.
		setContentView(R.layout.main);

        InitAd(true);

        setAdBannerAdLinearLayoutID(R.id.lladView1);
        // Debug builds switch on debug mode and use the debug ad IDs; both branches show a
        // medium-rectangle banner in lladView1.
        if(BuildConfig.bDEBUG) {
            setAdDebug(true);
            setAdadmobID(R.string.admob_debug);
            setAdBannerAdID(R.string.admob_id_debug, AdSize.MEDIUM_RECTANGLE);
        } else {
            setAdadmobID(R.string.admob);
            setAdBannerAdID(R.string.admob_id, AdSize.MEDIUM_RECTANGLE);
        }
        setAdMenuID(R.menu.main_menu);

        _nsdev_std_info._menu_help_ID = R.id.menu_help;
        _nsdev_std_info._menu_friends_ID = R.id.menu_friends;
        _nsdev_std_info._menu_review_ID = R.id.menu_review;
        _nsdev_std_info._menu_PrivacyPolicy_ID = R.id.menu_privacy_policy;
        _nsdev_std_info._menu_verinfo_ID = R.id.menu_verinfo;
        _nsdev_std_info._menu_end_ID= R.id.menu_end;
        _nsdev_std_info.tv_appname_ID = R.id.tv_appname;
        _nsdev_std_info._app_name_string_ID = R.string.app_name;
        _nsdev_std_info._copyright_string_ID = R.string.copyright;
        _nsdev_std_info._btn_menu_ID = R.id.btn_menu;
        _nsdev_std_info._helpActivity = HelpActivity.class;

		super.onCreate(before);

		PgCommon.setPrefShared(this, -1);
		// Every group but the per-picture state (2), so that the colours and score settings that
		// this screen shows and saves are the stored ones.
		PgCommon.load_preferences(Pg_RW_Style.Style_All & ~Pg_RW_Style.Style_Pic_Info);

		//音量ボタンで音量をコントロールする
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// An idle player that playSound releases before the first click sound.
		mPlayer = new MediaPlayer();

		// initView must run before setGridViewLinearLayoutViewWidth, because it sets ll_gv and
		// gv_main, which the layout listener uses; setGameMode then syncs the toggles and saves
		// the mode.
		initStrings();
		initView();

		setGridViewLinearLayoutViewWidth();
		PgCommon.initDataBase(this);
		setGameMode();
	}

	private void setGridViewLinearLayoutViewWidth()
	{
        // The grid can be sized only once ll_gv has a width. This waits through layout passes
        // until the width is non-zero, builds the adapter once, and then removes the listener so
        // later layouts don't rebuild it. Platforms older than Jelly Bean have only the deprecated
        // removal method.
        if(ll_gv != null) {
            ViewTreeObserver vto = ll_gv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (ll_gv.getWidth() != 0) {
                        setGridViewAdapter();
                        //後始末
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ll_gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ll_gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

	private void setGridViewAdapter()
    {
        int width = ll_gv.getWidth( );

        if(width != 0)
        {
            // Each square is the container width divided by the displayed column count, which is
            // the stored value + 2. The division is on ints, so it rounds down before ceil sees
            // it: a width of 1000 with a stored value of 1 gives 3 columns of 333.
            PgCommon.PgInfo.iGridView_OneSquareSize = (int)Math.ceil(width / (PgCommon.PgInfo.iGridView_Columns + 2));
            gv_main.setNumColumns(PgCommon.PgInfo.iGridView_Columns + 2);

            // A new adapter is made on every call, including after a column change; getView then
            // redraws any tile bitmap whose width no longer matches the new square size.
            gd_arrayAdapter = new GridViewAdapter(this, R.layout.griditem, gridItemDataArrayList);
            gv_main.setAdapter(gd_arrayAdapter);

            gv_main.setHorizontalSpacing(PgCommon.PgInfo.iGridView_VHSpacing);
            gv_main.setVerticalSpacing(PgCommon.PgInfo.iGridView_VHSpacing);
        }
    }

	private void initStrings()
	{
        sLepidoptera_list = getResources().getStringArray(R.array.Lepidoptera_list);		//蝶ナビゲーションの種類のリスト
	}

	private void initView() {
        int i, ioffset;

        // Only field 0 of each comma-separated entry is used, as a drawable name that
        // getIdentifier turns into a resource ID.
        String[] str_SelectPicListInfo = getResources().getStringArray(R.array.Pic_list);

        gridItemDataArrayList = new ArrayList<GridItemData>();
        ioffset = 0;
        for (i = 0; i < str_SelectPicListInfo.length; i++) {
            // item.index counts only the entries added to the grid, and ClearList is read by it
            // too, as gameStart does; after QUESTION_NO is skipped, later items have index equal
            // to i minus one.
            String [] strinfo = (str_SelectPicListInfo[i] + ",,,").split(",");

            if(i == PgCommonConstants.QUESTION_NO)
            {
                iQuestion_PicId = this.getResources().getIdentifier(strinfo[0], "drawable", this.getPackageName());
                continue;
            }

            GridItemData item = new GridItemData();
            item.index = ioffset;

            item.iPicSmallId = this.getResources().getIdentifier(strinfo[0], "drawable", this.getPackageName());
            item.bEnabled = true;
            // Takes this picture's clear state from ClearList by its grid index; setOneSquareBmp
            // uses it to choose the overlay.
            item.clearListItem = PgCommon.PgInfo.ClearList.get(item.index);

            gridItemDataArrayList.add(item);
            ioffset++;
        }

        // The views are looked up here, but the adapter is set later, once ll_gv has a width.
        ll_gv = (LinearLayout) findViewById(R.id.ll_gv);
        gv_main = (GridView) findViewById(R.id.gv_main);
    }

    /**
     * Square size that the cached question overlay was decoded for; a different size makes
     * setOneSquareBmp decode it again.
     */
    int iGridView_OneSquareSize_BkQuestion = 0;
	Bitmap bmp_Question;
    /**
     * Paints a tile into item.bmp: first the picture scaled to one square, then an overlay chosen
     * by clear state. It draws into an existing bitmap in place, so getView must null a bitmap of
     * the wrong size first.
     */
    private void setOneSquareBmp(GridItemData item)
    {
        int rid = item.iPicSmallId;

        // The size may still be 0 if this runs before the adapter has set it, so it is computed
        // here the same way; if the container is still unmeasured, the tile is left without a
        // bitmap.
        if(PgCommon.PgInfo.iGridView_OneSquareSize == 0)
        {
            int width = ll_gv.getWidth( );
            if(width != 0) {
                PgCommon.PgInfo.iGridView_OneSquareSize = (int) Math.ceil(width / (PgCommon.PgInfo.iGridView_Columns + 2));
            }
        }

        if(PgCommon.PgInfo.iGridView_OneSquareSize == 0)
        {
            return;
        }

        Bitmap bmp = readOneSquareBmp(rid);

        // ARGB_4444 uses two bytes per pixel; an existing bitmap is reused and drawn over.
        if( item.bmp == null)
        {
            item.bmp = Bitmap.createBitmap(PgCommon.PgInfo.iGridView_OneSquareSize, PgCommon.PgInfo.iGridView_OneSquareSize, Bitmap.Config.ARGB_4444);
        }

        Canvas mCanvas = new Canvas(item.bmp);

        Rect srcRect = new Rect(0,0,bmp.getWidth(), bmp.getHeight());
        Rect dstRect = new Rect(0,0,item.bmp.getWidth(), item.bmp.getHeight());

        // Scales the whole decoded picture to fill the square.
        mCanvas.drawBitmap(bmp, srcRect, dstRect, null );

        switch( item.clearListItem.iClearStyle )
        {
			case GAME_CLEAR_STYLE.STYLE_NotSelect:			// 1:初回
				// NotSelect tiles get the question image on top; it is decoded once and kept in
				// bmp_Question until the square size changes.
				if (bmp_Question == null || iGridView_OneSquareSize_BkQuestion != PgCommon.PgInfo.iGridView_OneSquareSize) {
					bmp_Question = null;
					bmp_Question = readOneSquareBmp(iQuestion_PicId);
					iGridView_OneSquareSize_BkQuestion = PgCommon.PgInfo.iGridView_OneSquareSize;
				}

				mCanvas.drawBitmap(bmp_Question, srcRect, dstRect, null);
				break;
            case GAME_CLEAR_STYLE.STYLE_Clear:			// 2:コンプリート
				Bitmap bmp_chk = readOneSquareBmp(R.drawable.complete);

                // The complete mark's own bounds replace the source rectangle, so the whole mark
                // is scaled onto the square.
                srcRect.right = bmp_chk.getWidth();
                srcRect.bottom = bmp_chk.getHeight();
                mCanvas.drawBitmap(bmp_chk, srcRect, dstRect, null);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a drawable close to the square size in two passes. The first pass reads only the
     * bounds, calculateInSampleSize picks a subsampling factor from them, and the second pass
     * decodes with it. Any exception yields null.
     */
    private Bitmap readOneSquareBmp(int rid)
    {
        Bitmap bmp = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), rid, options);

            // 読み込む際のサイズを計算
            options.inSampleSize = PgCommon.calculateInSampleSize(options, PgCommon.PgInfo.iGridView_OneSquareSize, PgCommon.PgInfo.iGridView_OneSquareSize);

            // inJustDecodeBounds に false をセット
            options.inJustDecodeBounds = false;

            bmp = BitmapFactory.decodeResource(getResources(), rid, options);
        } catch (Exception ex) {
        }
        return bmp;
    }

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The player may already have released itself in its completion listener, and isPlaying
		// then throws; the catch absorbs that, so the database is still closed afterwards.
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying())
					mPlayer.stop();
				mPlayer.release();
			} catch (Exception ex) {
			}
		}

		PgCommon.closeDataBase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		PgCommonMenu.ResultItemInfo rsiinfo;

		// Results come back here from the game, from the reward ad and, by default, from screens
		// opened through the menus.
		switch (requestCode)
		{
            case REQUEST_CODE_INFO.GAME:
                //絵選択を変え戻ってきた時
                if (resultCode == RESULT_OK || resultCode == REQUEST_CODE_INFO.GAME_CLEAR) {
                    // ｸﾘｱｰまたは次へなら、ｸﾘｱｰ情報読み込み
                    PgCommon.load_GameClearInfo();
                    // 「ｸﾘｱｰ」状態に設定
                    setOneSquareBmp(gridItemDataArrayList.get(PgCommon.PgInfo.iSelectPicNo));        // 次へクリックの場合も元の画像に戻る場合あるので、元の画像にもどす
                    // Only tile touches pass ClearNextSelect as true, so the next tile is redrawn
                    // only in that case, and only while iSelectPicNo + 1 stays below
                    // GAME_ALL_COUNT.
                    if (bClearNextSelect && PgCommon.PgInfo.iSelectPicNo + 1 < PgCommonConstants.GAME_ALL_COUNT) {
                        setOneSquareBmp(gridItemDataArrayList.get(PgCommon.PgInfo.iSelectPicNo + 1));
                    }

                    // GAME_CLEAR also opens the score screen on top of this one.
                    if (resultCode == REQUEST_CODE_INFO.GAME_CLEAR) {
                        Intent scoreactivity = new Intent(this, ScoreActivity.class);
                        startActivity(scoreactivity);
                    }
                } else {
                    setOneSquareBmp(gridItemDataArrayList.get(PgCommon.PgInfo.iSelectPicNo));        // 次へクリックの場合も元の画像に戻る場合あるので、元の画像にもどす
                }

                // The tiles were redrawn into their bitmaps, so the grid is told to rebind and
                // redraw its views.
                gd_arrayAdapter.notifyDataSetChanged();
                gv_main.deferNotifyDataSetChanged();
                gv_main.invalidateViews();

                break;

			case REQUEST_CODE_INFO.AD_REWARD:
				// リワード広告　終了
				if( resultCode == RESULT_OK )
				{
					// A finished ad starts the picture stored by checkAd; passing false makes
					// onActivityResult redraw only this tile when the game returns.
					gameStart(int_RewardGameNo, false);
				} else {
					int_RewardGameNo = -1;		// 再度コールされたら抜ける目的
				}
				break;

			default:
				// Any other request code, such as the colour picker's, goes to PgCommonMenu
				// together with this screen and the colour list.
				rsiinfo = new PgCommonMenu.ResultItemInfo();

				rsiinfo.context = this;

				if (lv_menu == null) {
					lv_menu = new ListView(this);
				}

				rsiinfo.lv_menu = lv_menu;
				PgCommonMenu.onActivityResult(requestCode, resultCode, data, rsiinfo);		// 必要な時共通処理コール
				break;
		}
	}

	/**
	 * Asks before showing a reward ad for a picture not yet selected. The number is stored first
	 * because the ad's result arrives later, in onActivityResult. Cancel only closes the dialog
	 * and leaves the number stored.
	 */
	private void checkAd(int int_RewardGameNo)
	{
		MainActivity.int_RewardGameNo = int_RewardGameNo;

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(R.string.msg_question_title);
		alertDlg.setMessage(R.string.msg_question_select);

		alertDlg.setPositiveButton(
				R.string.msg_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, AdRewardActivity.class);
						startActivityForResult(intent, REQUEST_CODE_INFO.AD_REWARD);
						dialog.cancel();
					}
				});

		alertDlg.setNegativeButton(
				R.string.msg_cancel,
				null);

		alertDlg.create().show();
	}

	/**
	 * ゲームモードボタンクリック時のコールバック
	 */
	public void GameModeOnClick(View target)
	{
		// Sets the time-attack flag from the pressed toggle; any other id leaves the flag
		// unchanged but still resyncs and saves.
		switch (target.getId())
		{
			case R.id.tglbtn_nomal:
				PgCommon.PgInfo.bTimeAttack = false;
				break;

			case R.id.tglbtn_timeatack:
				PgCommon.PgInfo.bTimeAttack = true;
				break;
			default:
				break;
		}
		setGameMode();
	}

	/**
	 * ゲームモードセット
	 */
	private void setGameMode() {
		// ゲームモードチェック
		ToggleButton tgb_nomal = (ToggleButton) findViewById(R.id.tglbtn_nomal);
		ToggleButton tgb_timeattack = (ToggleButton) findViewById(R.id.tglbtn_timeatack);
		// Both toggles are set from the flag every time, so a press on the already checked button,
		// which unchecks it, checks it again and exactly one stays on.
		if (PgCommon.PgInfo.bTimeAttack) {
			tgb_nomal.setChecked(false);
			tgb_timeattack.setChecked(true);
		} else {
			tgb_nomal.setChecked(true);
			tgb_timeattack.setChecked(false);
		}

		PgCommon.save_preferences(Pg_RW_Style.Style_StdInfo);
	}

	/**
	 * Kept from the last gameStart call and read in onActivityResult to decide whether the next
	 * tile is redrawn too.
	 */
	boolean bClearNextSelect;
	private void gameStart(int no, boolean bClearNextSelect) {
		this.bClearNextSelect = bClearNextSelect;

		// The selection is saved before the game opens.
		PgCommon.PgInfo.iSelectPicNo = no;
		PgCommon.save_preferences(Pg_RW_Style.Style_StdInfo);

		boolean bRestStart = false;
		// Clear info is reloaded so the check below sees the stored state.
		PgCommon.load_GameClearInfo();
		PgCommon.ClearListItem ClearListItem = PgCommon.PgInfo.ClearList.get(PgCommon.PgInfo.iSelectPicNo);
		// Replaying a completed picture resets it to not cleared with a time of 0, saves that, and
		// passes bRestStart as true to the game.
		if (ClearListItem.iClearStyle == GAME_CLEAR_STYLE.STYLE_Clear) {
			// コンプリート時のみ　ｸﾘｱｰ情報更新　ﾘﾌﾚｯｼｭ
			ClearListItem.iClearStyle = GAME_CLEAR_STYLE.STYLE_NotClear;            // クリアする
			ClearListItem.lBeforeTime = 0L;            // クリアする
			bRestStart = true;
			PgCommon.save_GameClearInfo();
		}

		Intent intent = new Intent(this, GameActivity.class);

		intent.putExtra("bRestStart", bRestStart);
		intent.putExtra("iSelectPicNo", no);
		intent.putExtra("ClearNextSelect", bClearNextSelect);
		// The result returns to onActivityResult under GAME.
		startActivityForResult(intent, REQUEST_CODE_INFO.GAME);
	}

	private void playSound()
	{
		if (PgCommon.PgInfo.SoundEffect)
		{
			// Each sound replaces mPlayer with a new player that releases itself when playback
			// ends; the one replaced, such as the idle player from onCreate, is released here.
			if (mPlayer != null) mPlayer.release();
			mPlayer = MediaPlayer.create(this, R.raw.click);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mPlayer.start();
		}
	}

	/**
	 * メニューの準備(オプションメニューを開くときに呼ばれる)
	 */
	public void setMenu(Menu menu)
	{
		String sTmp;
		// Adds the current default navigation type to its menu title before the common menu setup.
		// The list index is iVH_DefCount - MINI_NO, so when iVH_DefCount equals MINI_NO the first
		// name is shown.
		MenuItem item_DefLepidoptera = menu.findItem(R.id.menu_DefLepidoptera);
		if (item_DefLepidoptera != null) {
			sTmp = getString(R.string.menu_DefLepidoptera);
			sTmp += " (";
			sTmp += sLepidoptera_list[(PgCommon.PgInfo.iVH_DefCount - GAME_VH_STYLE.MINI_NO)];
			sTmp += ")";
			item_DefLepidoptera.setTitle(sTmp);
		}

		PgCommonMenu.setMenu(this, menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both menus run setMenu each time they open, so the title follows the latest setting.
		setMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		setMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	// (メニュー選択時のイベント処理)
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int i;

		switch (item.getItemId())
		{
			// Each toggle below flips one flag and saves the Sound_Info group, which also holds
			// the frame and correct-image flags.
			case R.id.menu_NoDisp:		// フレームのあり/なし
				PgCommon.PgInfo.bViewNo = (PgCommon.PgInfo.bViewNo == false);
				PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
				break;

			case R.id.menu_bgm:		// BGMのあり/なし処理
				PgCommon.PgInfo.BGM = (PgCommon.PgInfo.BGM == false);
				PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
				break;

			case R.id.menu_sound:		// 効果音のあり/なし処理
				PgCommon.PgInfo.SoundEffect = (PgCommon.PgInfo.SoundEffect == false);
				PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
				break;

			case R.id.menu_vib:    // バイブのあり/なし処理
				PgCommon.PgInfo.Vibration = (PgCommon.PgInfo.Vibration == false);
				PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
				break;

			case R.id.menu_score:
				// Score mode 0 is saved before the score screen opens.
				PgCommon.PgInfo.int_score_mode = 0;
				PgCommon.save_preferences(Pg_RW_Style.Style_Score_Info);
				Intent scoreactivity = new Intent(this, ScoreActivity.class);
				startActivity(scoreactivity);
				break;

			case R.id.menu_color:        //色
			{
				// メニュー選択項目リストのインスタンスを生成
				lv_menu = new ListView(this);
				// メニュー選択項目リスト　アダプター
				InflaterAlertListAdapter color_selectAdapter = PgCommonMenu.getColorInfoAdapter(this);

				// メニュー選択項目リストに登録リストを設定

				lv_menu.setChoiceMode(ListView.CHOICE_MODE_NONE);
				lv_menu.setAdapter(color_selectAdapter);

				// リストの選択時の背景色の指定
				lv_menu.setSelector(R.drawable.listselector);
				PgCommonMenu.setSeparateLine(this, lv_menu);

				// The list stays in lv_menu so that onActivityResult can pass the same list to
				// PgCommonMenu when the picker returns.
				final MainActivity context = this;
				lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// リストクリック
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int requestCode;
						String sTitle;
						int color = 0;

						Intent colorIntent = new Intent(context, NSDEV_ColorPicker_Activity.class);

						// Positions 0, 1, 2 and 4 choose the request code, the title and the
						// current colour sent to the picker. Any other position falls to default,
						// with request code 0 and an empty title, and still opens the picker.
						switch( position )
						{
							case 0:
								requestCode = REQUEST_CODE_INFO.COLOR_BACK;		// 背景色
								sTitle = context.getString(R.string.menu_color_back);
								color = PgCommon.PgInfo.PicBackColor;
								break;
							case 1:
								requestCode = REQUEST_CODE_INFO.COLOR_FRAME1;	// 枠色
								sTitle = context.getString(R.string.menu_color_frame1);
								color = PgCommon.PgInfo.PicLineColor;
								break;
							case 2:
								requestCode = REQUEST_CODE_INFO.COLOR_FRAME2;	// 矢印色
								sTitle = context.getString(R.string.menu_color_frame2);
								color = PgCommon.PgInfo.PicMoveLineColor;
								break;
							case 4:
								requestCode = REQUEST_CODE_INFO.COLOR_MATCH_FRAME;		// 赤枠（前）
								sTitle = context.getString(R.string.menu_color_matchframe);
								color = PgCommon.PgInfo.PicMatchLineColor;
								break;
							default:
								requestCode = 0;
								sTitle = "";
								break;
						}

						colorIntent.putExtra("str_title", sTitle);
						colorIntent.putExtra("int_old_color", color);
						// activity is this screen, so the picker's result comes back to its
						// onActivityResult.
						activity.startActivityForResult(colorIntent, requestCode);
					}
				});

				// アラートダイアログのインスタンスを生成
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
				PgCommonMenu.setAlertTitle( this, alertDlg, getString(R.string.menu_color));
				alertDlg.setPositiveButton(
						getString(R.string.msg_return),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 何もしない
							}
						});

				// アラートダイアログにリストを設定
				alertDlg.setView(lv_menu);

				alertDlg.show();
			}
			break;

			case R.id.menu_DefLepidoptera:        //蝶ナビゲーションの種類のリスト　規定値
				String[] items = getResources().getStringArray(R.array.Lepidoptera_list);

				// アラートダイアログのインスタンスを生成
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
				alertDlg.setTitle(R.string.menu_Lepidoptera);
				// The checked row is iVH_DefCount - MINI_NO, and a pick stores which + MINI_NO;
				// picking the third row, for example, stores MINI_NO + 2. The dialog closes on the
				// pick.
				alertDlg.setSingleChoiceItems(items, PgCommon.PgInfo.iVH_DefCount - GAME_VH_STYLE.MINI_NO, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PgCommon.PgInfo.iVH_DefCount = which + GAME_VH_STYLE.MINI_NO;
						PgCommon.save_preferences(Pg_RW_Style.Style_StdInfo);
						dialog.cancel();
					}
				});
				alertDlg.setCancelable(true);
				alertDlg.create().show();
				break;

			case R.id.menu_disp_correct_image:        // 正解画像表示のあり/なし
				PgCommon.PgInfo.DispCorrectImage = (PgCommon.PgInfo.DispCorrectImage == false);
				PgCommon.save_preferences(Pg_RW_Style.Style_Sound_Info);
				break;

            case R.id.menu_columncount:        // 列数
                i = 0;
                int isel_idx = PgCommon.PgInfo.iGridView_Columns;

                items = getResources().getStringArray(R.array.Lepidoptera_list);             // 使用していない

                // アラートダイアログのインスタンスを生成
                alertDlg = new AlertDialog.Builder(this);
                alertDlg.setTitle(R.string.menu_columncount);

                // One label per value from MINI_NO to MAX_NO, each shown as that value + 2; Count
                // must be at least that many for the array to hold them.
                String[] sz_count = new String[MENU_GRID_COLUMNS_STYLE.Count];
                int ii_cnt = 0;
                for (i = MENU_GRID_COLUMNS_STYLE.MINI_NO; i <= MENU_GRID_COLUMNS_STYLE.MAX_NO; i++)
                {
                    sz_count[ii_cnt] = String.valueOf(i + 2);
                    ii_cnt++;
                }

                // The stored value is used as the checked position, and the picked position, not
                // its label, is stored. setGridViewAdapter then rebuilds the grid at once with
                // which + 2 columns.
                alertDlg.setSingleChoiceItems(sz_count, isel_idx, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PgCommon.PgInfo.iGridView_Columns = which;
                        PgCommon.save_preferences(Pg_RW_Style.Style_StdInfo);
                        setGridViewAdapter();
                        dialog.cancel();
                    }
                });
                alertDlg.setCancelable(true);
                alertDlg.create().show();
                break;

            default:
                break;
        }

		// 共通メニュー処理
        PgCommonMenu.onOptionsItemSelected(this, this, null, item, null);

		// Every item, including those handled above, has also gone through the common menu handler
		// before the base class receives it.
		return super.onOptionsItemSelected(item);
	}

	// min～maxの乱数
	private int IntRandom(int min, int max) {
		Random rnd = new Random();

		// nextInt(n) returns 0 to n - 1, so adding min makes both ends inclusive: min 2 and max 5
		// give nextInt(4) + 2, which is 2 to 5.
		int rndMax = max - min + 1;

		int rand = rnd.nextInt(rndMax);

		rand += min;

		return rand;
	}

	private void shuffle(int[] ary) {
		// The shuffle works in place.
		int rand;
		int iSwap;
		// Each position is swapped with a random index drawn from the whole array, which may be
		// the position itself.
		for (int i = 0; i < ary.length; i++) {
			rand = IntRandom(0, ary.length - 1);
			// 入れ替え処理
			iSwap = ary[i];
			ary[i] = ary[rand];
			ary[rand] = iSwap;
		}
	}

	private void Debug_Toast(String strMsg) {
		// Shown only in debug builds.
		if (BuildConfig.bDEBUG) {
			Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 ***  グリットビューの子アクティビティ部分
	 ***/

	static class GridViewHolder {
		ImageView iv_pic;
		/**
		 * Holds the bound item's index, which is also set as the image view's tag; the touch
		 * listener reads that tag to find the item.
		 */
		int index = 0;
	}

	public class GridViewAdapter extends ArrayAdapter<GridItemData> {
		private LayoutInflater inflater;
		private int layoutId;
		private ArrayList<GridItemData> gridItemDataList;
		private Context _context;

		public GridViewAdapter(Context context, int layoutId, ArrayList<GridItemData> gridItemDataList) {
			// Resource 0 is passed because getView inflates layoutId itself and never uses the
			// base class's view creation.
			super(context, 0, gridItemDataList);
			// 各ウィジットは、対応するレイアウトにより自身のビューを再現・表示する
			// そのためにレイアウトリソースを用意する
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
			this.gridItemDataList = gridItemDataList;
			_context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				// convertViewは再利用されるビュー
				// つまり最初は再利用のビューが存在しないので新しくビューを作成
				convertView = inflater.inflate(this.layoutId, parent, false);
				// ViewHolderパターンで高速化
				// 個々のビューやリソースIDを保持するためのクラスを用意
				holder = new GridViewHolder();
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				// The listener is attached once per inflated view and looks up its item from the
				// tag on every event, so it follows whichever item the recycled view now shows.
				holder.iv_pic.setOnTouchListener(new View.OnTouchListener() {
					//ボタンのタッチ効果を実現
					public boolean onTouch(View v, MotionEvent event) {
						try {
							int index = (Integer) v.getTag();
							// item.index equals the item's position in the list, so get(index)
							// returns the touched item.
							GridItemData item = gridItemDataList.get(index);
							ImageView iv = (ImageView) v;

							switch (event.getAction()) {
								// Pressing or moving highlights the tile and records the pressed
								// state, so a rebind keeps the highlight.
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_MOVE:
									item.bColorFilter = true;
									if (item.bEnabled) {
										iv.setColorFilter(Nsdev_stdCommon.NSDResource.getColor(_context, R.color.grid_color_filter_on));
										iv.invalidate();
									}
									break;
								// Release plays the click, then opens the reward-ad question for a
								// NotSelect tile or the game for any other. There is no break, so
								// it falls into the cancel case, which clears the highlight.
								case MotionEvent.ACTION_UP:
									if (item.bEnabled) {
										playSound();
										if (item.clearListItem.iClearStyle == GAME_CLEAR_STYLE.STYLE_NotSelect) {
											checkAd(index);
										} else {
											gameStart(index, true);
										}
									}
								case MotionEvent.ACTION_CANCEL:
								default:
									item.bColorFilter = false;
									if (item.bEnabled) {
										iv.setColorFilter(Nsdev_stdCommon.NSDResource.getColor(_context, R.color.grid_color_filter_off));
										iv.invalidate();
									}
									break;
							}
						} catch (Exception e) {
						}
						// Returning true consumes every event, so the view gets no default click
						// handling.
						return true;
					}
				});

				convertView.setTag(holder);
			} else {
				// A recycled view with no tag is returned unchanged.
				if (convertView.getTag() != null) {
					holder = (GridViewHolder) convertView.getTag();
				} else {
					holder = null;
				}
			}

			if (holder != null) {
				GridItemData item = gridItemDataList.get(position);
				holder.index = item.index;
				holder.iv_pic.setTag(holder.index);
				// Disabled takes priority over pressed, and pressed over normal.
				if (!item.bEnabled) {
					holder.iv_pic.setColorFilter(Nsdev_stdCommon.NSDResource.getColor(_context, R.color.grid_color_filter_enabled_false));           // 使用不可色　ON
				} else if (item.bColorFilter) {
					holder.iv_pic.setColorFilter(Nsdev_stdCommon.NSDResource.getColor(_context, R.color.grid_color_filter_on));                    // 色変更　ON
				} else {
					holder.iv_pic.setColorFilter(Nsdev_stdCommon.NSDResource.getColor(_context, R.color.grid_color_filter_off));           // 元の色　OFF
				}

				if (item.bmp != null)	// 画面変更され画像だけ変更メモ
				{
					// A bitmap made at an older square size, for example after a column change, is
					// dropped so that setOneSquareBmp makes one of the current size.
					if ((item.bmp.getWidth() - PgCommon.PgInfo.iGridView_OneSquareSize) != 0) {
						item.bmp = null;
					}
				}

				if (item.bmp == null) {
					setOneSquareBmp(item);
				}
				// If the size was still unknown, bmp stays null and the image is cleared.
				holder.iv_pic.setImageBitmap(item.bmp);
			}
			return convertView;
		}
	}

	/**
	 * State of one tile. bmp caches its drawn square between binds, and clearListItem starts as a
	 * fresh object that initView replaces with the entry from ClearList.
	 */
	public class GridItemData {
		int index;
		int iPicSmallId;
		boolean bEnabled = true;        //初期化
		boolean bColorFilter = false;
		PgCommon.ClearListItem clearListItem = new PgCommon.ClearListItem();

		Bitmap bmp = null;                // アイコンデータ
	}
}
