/*
 * Shows the saved puzzle scores as a filtered table, with two horizontal rows of tabs that choose
 * a level and a piece number. onCreate configures the base ad activity before super.onCreate, then
 * loads preferences and builds the tabs from string arrays. It reads every score record once into
 * dataList and renders it. A tab click stores the chosen index and both scroll offsets in
 * PgCommon.PgInfo, saves them and renders again. Rendering highlights the selected tabs and fills
 * a one-row header list and a body list of at most 100 matching records.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.nsdev_AdCommon;

public class ScoreActivity extends NSDEV_adViewStdActivity {

	/**
	 * Every score record from PgCommon.loadAllDataBase, each cast to PgCommon.SQL_DATA_INFO when
	 * shown. It is reloaded only at start and after deleting all records; tab clicks just filter
	 * it again.
	 */
	private ArrayList<Object> dataList;

	private LinearLayout ll_score_pic_menu;
	private HorizontalScrollView hsv_score_pic_menu;
	/**
	 * Level tabs in Score_list order; each tab's tag holds its index into that array.
	 */
	private ArrayList<TextView> tvList_pic;
	private String[] sPicNameList;

	private LinearLayout ll_score_piece_menu;
	private HorizontalScrollView hsv_score_piece_menu;
	/**
	 * Piece tabs in Score_piece_list order; each tab's tag holds its index into that array.
	 */
	private ArrayList<TextView> tvList_piece;
	private String[] sPieceNameList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The ad and standard-library settings below are assigned before super.onCreate runs.
		// After it, initStrings must precede initView, because initView creates one tab per string
		// in those arrays.
		setContentView(R.layout.score);

		{//	AdMob
			//	full screen
			bInterstitialAd(true);

			//	AdLinearLayout
			setAdBannerAdLinearLayoutID(R.id.lladView1);

			//	Debug
			if (BuildConfig.bDEBUG) {
				setAdDebug(true);
				setAdBannerAdID(R.string.admob_id_debug, AdSize.SMART_BANNER);
				setAdInterstitialAdID(R.string.admob_id_is_debug, true, true);
			}	else {
				setAdBannerAdID(R.string.admob_id, AdSize.SMART_BANNER);
				setAdInterstitialAdID(R.string.admob_id_is, true, true);
			}

			//	AdInterstitialMax
			_setAdMaxValue(nsdev_AdCommon.NSDEV_AD_STYLE.InterstitialAd, 1);

			//	menu_ID
			setAdMenuID(R.menu.score_menu);
		}

		//	標準ライブラリSetting
		{
			_nsdev_std_info._menu_ret_ID = R.id.menu_score_ret;
			_nsdev_std_info.tv_appname_ID = R.id.tv_score_title;
			_nsdev_std_info._btn_menu_ID = R.id.btn_menu;
			_nsdev_std_info._helpActivity = HelpActivity.class;
		}

		super.onCreate(savedInstanceState);

		// The preferences object is set on PgCommon and load_preferences runs before initView and
		// ShowData, which read PgInfo's selection indexes and scroll offsets.
		PgCommon.prefShared = getSharedPreferences(getString(R.string.Preferences), Context.MODE_PRIVATE);

		PgCommon.load_preferences();

		initStrings();
		initView();

		LoadData();
		ShowData();
	}

	private void initStrings() {
		sPicNameList = getResources().getStringArray(R.array.Score_list);
		sPieceNameList = getResources().getStringArray(R.array.Score_piece_list);
	}

	private void initView() {
		tvList_pic = new ArrayList<TextView>();
		//	各レベルのスコア表示のTextViewを作成して、ScrollViewに追加する
		ll_score_pic_menu = (LinearLayout) findViewById(R.id.ll_score_pic_menu);
		// One tab per Score_list entry; in ShowData a selected index of 0 means no level filter.
		for (int i = 0; i < sPicNameList.length; i++) {
			TextView tv = new TextView(this, null, android.R.attr.textAppearanceSmall);
			{
				// The tab is added before setInitTextView because getLayoutParams returns null
				// until the LinearLayout assigns its default LinearLayout.LayoutParams; the cast
				// in setInitTextView relies on this.
				ll_score_pic_menu.addView(tv);
			}
			setInitTextView(tv);
			{
				tv.setText(sPicNameList[i]);
				tv.setTag(i);
			}
			//	各レベルの選択ボタンを押すと、ScoreLevelAndPieceClickへ
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is read from the tag rather than from the loop variable, so each
					// listener reports the tab it is attached to.
					int i = (int) v.getTag();
					PgCommon.PgInfo.int_score_pic_now = i;
					ScoreLevelAndPieceClick(v);
				}
			});
			tvList_pic.add(tv);
		}

		tvList_piece = new ArrayList<TextView>();
		//	各ピースNo.スコア表示のTextViewを作成して、ScrollViewに追加する
		ll_score_piece_menu = (LinearLayout) findViewById(R.id.ll_score_piece_menu);
		for (int i = 0; i < sPieceNameList.length; i++) {
			TextView tv = new TextView(this, null, android.R.attr.textAppearanceSmall);
			{
				ll_score_piece_menu.addView(tv);
			}
			setInitTextView(tv);
			{
				tv.setText(sPieceNameList[i]);
				tv.setTag(i);
			}
			//	各ピースNo.の選択ボタンを押すと、ScoreLevelAndPieceClickへ
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = (int) v.getTag();
					PgCommon.PgInfo.int_score_piece_now = i;
					ScoreLevelAndPieceClick(v);
				}
			});
			tvList_piece.add(tv);
		}

		hsv_score_pic_menu = (HorizontalScrollView) findViewById(R.id.hsv_score_pic_menu);
		// The saved scroll offset is applied 100 ms later so the tabs have been laid out;
		// HorizontalScrollView clamps scrollTo to its content width, which is zero before layout.
		hsv_score_pic_menu.postDelayed(new Runnable() {
			@Override
			public void run() {
				hsv_score_pic_menu.scrollTo(PgCommon.PgInfo.int_hsv_score_pic_menu_x, 0);
			}
		} ,100);
		hsv_score_piece_menu = (HorizontalScrollView) findViewById(R.id.hsv_score_piece_menu);
		hsv_score_piece_menu.postDelayed(new Runnable() {
			@Override
			public void run() {
				hsv_score_piece_menu.scrollTo(PgCommon.PgInfo.int_hsv_score_piece_menu_x, 0);
			}
		} ,100);

	}

	/**
	 * Sizes one tab: wrap width, 48 dp high, a 1 dp gap on the right, 10 dp by 5 dp padding, black
	 * text on white, centred. The view must already be inside a LinearLayout, because the cast
	 * needs its layout params.
	 */
	private void setInitTextView(TextView tv) {
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv.getLayoutParams();
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = PgCommon.convertDpToPx(this, 48);
			params.rightMargin = PgCommon.convertDpToPx(this, 1);
			params.gravity = Gravity.CENTER;
			tv.setLayoutParams(params);
		}
		tv.setPadding(
				PgCommon.convertDpToPx(this, 10),
				PgCommon.convertDpToPx(this, 5),
				PgCommon.convertDpToPx(this, 10),
				PgCommon.convertDpToPx(this, 5)
		);
		tv.setBackgroundColor(Nsdev_stdCommon.NSDResource.getColor(this, R.color.white));
		tv.setTextColor(Nsdev_stdCommon.NSDResource.getColor(this, R.color.black));
		tv.setClickable(true);
		tv.setGravity(Gravity.CENTER);
	}

	/**
	 * Both scroll offsets are saved with the selection so the tabs reopen at the same place;
	 * dataList is not reloaded, only filtered again.
	 */
	private void ScoreLevelAndPieceClick(View v) {
		PgCommon.PgInfo.int_hsv_score_pic_menu_x = hsv_score_pic_menu.getScrollX();
		PgCommon.PgInfo.int_hsv_score_piece_menu_x = hsv_score_piece_menu.getScrollX();
		PgCommon.save_preferences(PgCommonConstants.Pg_RW_Style.Style_Score_Info);

		ShowData();
	}

	private void LoadData() {
		dataList = PgCommon.loadAllDataBase();
	}

	/**
	 * The selected tab is drawn black with white text; every other tab uses the score_line_bg2
	 * drawable with black text.
	 */
	private void ShowData() {
		//	選択されたレベルと、ピースNo.のスコアを表示する

		//	レベルの選択ボタン背景色作成
		for (int i = 0; i < tvList_pic.size(); i++) {
			TextView tvMenuItem = tvList_pic.get(i);
			if (PgCommon.PgInfo.int_score_pic_now == i) {
				tvMenuItem.setBackgroundColor(getResources().getColor(R.color.black));
				tvMenuItem.setTextColor(getResources().getColor(R.color.white));
			} else {
				tvMenuItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.score_line_bg2));
				tvMenuItem.setTextColor(getResources().getColor(R.color.black));
			}
		}
		//	ピースNo.の選択ボタン背景色作成
		for (int i = 0; i < tvList_piece.size(); i++) {
			TextView tvMenuItem = tvList_piece.get(i);
			if (PgCommon.PgInfo.int_score_piece_now == i) {
				tvMenuItem.setBackgroundColor(getResources().getColor(R.color.black));
				tvMenuItem.setTextColor(getResources().getColor(R.color.white));
			} else {
				tvMenuItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.score_line_bg2));
				tvMenuItem.setTextColor(getResources().getColor(R.color.black));
			}
		}

		//	ScoreListを作成
		ArrayList<Score_InflaterData> listInflaterData = new ArrayList<Score_InflaterData>();

		//	ScoreListのヘッダ作成
		{
			// Flag 1 makes Score_InflaterListAdapter draw this row as the black header; it is
			// placed in its own ListView, separate from the records.
			Score_InflaterData data = new Score_InflaterData();
			data.setFlag(1);
			data.setTextline1(getString(R.string.layout_score_no));
			data.setTextline2(getString(R.string.layout_score_level));
			data.setTextline3(getString(R.string.layout_score_piece));
			data.setTextline4(getString(R.string.layout_score_username));
			data.setTextline5(getString(R.string.layout_score_time));
			data.setTextline6(getString(R.string.layout_score_datetime));
			listInflaterData.add(data);
		}

		Score_InflaterListAdapter adapter = new Score_InflaterListAdapter(this, listInflaterData);
		ListView listview = (ListView) findViewById(R.id.listview_scorelist_label);
		//	ScoreListのヘッダ表示更新
		listview.setAdapter(adapter);


		listInflaterData = new ArrayList<Score_InflaterData>();

		{
			int scoreListNo = 1;
			// Filter rule: a tab index of 0 keeps all records, and an index n keeps only records
			// whose level (or pieceNo) equals n - 1; for example piece tab 3 keeps only pieceNo 2.
			// The same offset maps back to labels, so info.level + 1 picks the level tab's name.
			// Rows are numbered in dataList order after filtering.
			for (int i = 0; i < dataList.size(); i++) {
				PgCommon.SQL_DATA_INFO info = (PgCommon.SQL_DATA_INFO) dataList.get(i);
				boolean enable = true;
				if (PgCommon.PgInfo.int_score_pic_now != 0) {
					int closeNo = PgCommon.PgInfo.int_score_pic_now - 1;
					if (closeNo != info.level) {
						enable = false;
					}
				}
				if (PgCommon.PgInfo.int_score_piece_now != 0) {
					int closeNo = PgCommon.PgInfo.int_score_piece_now - 1;
					if (closeNo != info.pieceNo) {
						enable = false;
					}
				}
				if (enable) {
					//	ScoreList更新
					//	背景色作成
					Score_InflaterData data = new Score_InflaterData();

					{
						// Flag 2 marks the record whose id equals long_score_id while
						// int_score_mode is 1; the adapter gives it its own background and shows
						// "now" in place of its date.
						int flag = 0;
						if (info._id == PgCommon.PgInfo.long_score_id &&
							PgCommon.PgInfo.int_score_mode == 1) {
							flag = 2;
						}
						data.setFlag(flag);
					}

					data.setTextline1(String.valueOf(scoreListNo));
					data.setTextline2(sPicNameList[info.level + 1]);
					data.setTextline3(sPieceNameList[info.pieceNo + 1]);
					data.setTextline4(info.username);
					data.setTextline5(GetTime(info.score1));
					data.setTextline6(info.datetime);
					listInflaterData.add(data);

					scoreListNo++;

					// Stops after the 100th shown row, when scoreListNo has become 101.
					if (scoreListNo > 100) {
						break;
					}

				}
			}
		}

		//	ScoreList更新
		adapter = new Score_InflaterListAdapter(this, listInflaterData);
		listview = (ListView) findViewById(R.id.listview_scorelist);
		listview.setAdapter(adapter);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo mif) {
		super.onCreateContextMenu(menu, v, mif);
		// Applies the same toggle sync as the options menu.
		PgCommonMenu.setMenu(this, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		PgCommonMenu.setMenu(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The delete item asks for confirmation: OK deletes every record, reloads dataList and
	 * redraws, and Cancel does nothing. Other ids go to PgCommonMenu without an ad or menu info.
	 * super is called in both cases, so the base class also receives the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_score_delete) {
			AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
			alertbuilder.setTitle(R.string.menu_score_delete);
			alertbuilder.setMessage(getString(R.string.msg_delete_score));
			alertbuilder.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//	全データを削除
					PgCommon.deleteAllDataBase();
					//	再読み込み
					LoadData();
					//	画面表示
					ShowData();
				}
			});
			alertbuilder.setNegativeButton(getString(R.string.msg_cancel), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertbuilder.setCancelable(true);
			AlertDialog alertDialog = alertbuilder.create();
			alertDialog.show();
		} else {
			PgCommonMenu.onOptionsItemSelected(this, this, null, item, null);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns a millisecond count into seconds with three decimals, rounding half up, then groups
	 * thousands; for example 1234567 becomes 1,234.567.
	 */
	private String GetTime(long lg) {
		BigDecimal bign;
		bign = BigDecimal.valueOf(1000);
		bign = BigDecimal.valueOf(lg).divide(bign, 3, BigDecimal.ROUND_HALF_UP);
		String s = new DecimalFormat("#,##0.000").format(bign);
		return s;
	}

}
