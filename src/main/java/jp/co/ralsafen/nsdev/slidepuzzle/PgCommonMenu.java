/*
 * Static menu and dialog helpers shared by the puzzle's activities, all reading or writing the
 * settings held in PgCommon.PgInfo. onActivityResult takes a colour returned by an activity
 * started with one of the colour request codes, stores it in the matching PgInfo colour and saves
 * the colour settings. When a menu list is supplied, it then rebuilds that list through
 * getColorInfoAdapter so the swatches show the new value. setMenu mirrors boolean settings onto
 * checkable menu items, onOptionsItemSelected starts AdHiddenActivity, and the last two helpers
 * style dialog titles and list dividers.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.AdHiddenActivity;

public class PgCommonMenu {

	/**
	 * Groups the activity, context and menu list that a caller hands to onOptionsItemSelected.
	 */
	public static class OptionsItemInfo {
		Activity activity;
		Context context;
		ListView lv_menu;
	}

	/**
	 * Context and optional menu ListView for onActivityResult; when lv_menu is null the new colour
	 * is only saved and no list is rebuilt.
	 */
	public static class ResultItemInfo {
		Context context;
		ListView lv_menu;
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; codes 1 to 4
	 * each select one colour setting to update.
	 */
	public static class REQUEST_CODE_INFO {
		public static final int COLOR_BACK = 1;
		public static final int COLOR_FRAME1 = 2;
		public static final int COLOR_FRAME2 = 3;
		public static final int COLOR_MATCH_FRAME = 4;
		public static final int GAME = 5;
		public static final int AD_REWARD = 7;
		public static final int GAME_CLEAR = 8;
	}

	/**
	 * Any result other than RESULT_OK is ignored, so a cancelled activity leaves the colours as
	 * they were. For the four colour codes the int extra "int_new_color" is read, falling back to
	 * the current colour if the extra is absent; for example COLOR_FRAME2 with an extra of
	 * 0xFF00FF00 sets PicMoveLineColor to that value. Other request codes match no case and do
	 * nothing. data must be non-null for the colour codes, because getIntExtra is called on it.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, ResultItemInfo rii) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_INFO.COLOR_BACK:
				case REQUEST_CODE_INFO.COLOR_FRAME1:
				case REQUEST_CODE_INFO.COLOR_FRAME2:
				case REQUEST_CODE_INFO.COLOR_MATCH_FRAME:
					switch (requestCode) {
						case REQUEST_CODE_INFO.COLOR_BACK:
							PgCommon.PgInfo.PicBackColor = data.getIntExtra("int_new_color", PgCommon.PgInfo.PicBackColor);
							break;
						case REQUEST_CODE_INFO.COLOR_FRAME1:
							PgCommon.PgInfo.PicLineColor = data.getIntExtra("int_new_color", PgCommon.PgInfo.PicLineColor);
							break;
						case REQUEST_CODE_INFO.COLOR_FRAME2:
							PgCommon.PgInfo.PicMoveLineColor = data.getIntExtra("int_new_color", PgCommon.PgInfo.PicMoveLineColor);
							break;
						case REQUEST_CODE_INFO.COLOR_MATCH_FRAME:
							PgCommon.PgInfo.PicMatchLineColor = data.getIntExtra("int_new_color", PgCommon.PgInfo.PicMatchLineColor);
							break;
					}
					// Saving runs once after the inner switch, whichever of the four colours
					// changed.
					PgCommon.save_preferences(PgCommonConstants.Pg_RW_Style.Style_Color_Info);
					if (rii.lv_menu != null) {
						// A new adapter is built instead of changing rows in place, because
						// getColorInfoAdapter reads the colours from PgInfo only when it builds
						// the list.
						InflaterAlertListAdapter adapter = getColorInfoAdapter(rii.context);
						rii.lv_menu.setAdapter(adapter);
					}
					break;
			}
		}
	}

	/**
	 * Builds the five-row colour settings list in a fixed order: background, frame 1, frame 2, the
	 * match-frame visibility checkbox, then the match-frame colour. Rows 0, 1, 2 and 4 show a
	 * colour swatch. Row 3 turns the swatch off and shows a checkbox instead, so it carries no
	 * colour.
	 */
	public static InflaterAlertListAdapter getColorInfoAdapter(Context context) {
		ArrayList<InflaterAlertData> alertData = new ArrayList<InflaterAlertData>();
		for (int i = 0; i < 5; i++) {
			InflaterAlertData data = new InflaterAlertData();
			data.setCheckView(false);
			data.setBmpView(false);
			data.setColorView(true);
			data.setEnabled(true);
			switch (i) {
				case 0:
					data.setColor(PgCommon.PgInfo.PicBackColor);
					data.setName(context.getString(R.string.menu_color_back));
					break;
				case 1:
					data.setColor(PgCommon.PgInfo.PicLineColor);
					data.setName(context.getString(R.string.menu_color_frame1));
					break;
				case 2:
					data.setColor(PgCommon.PgInfo.PicMoveLineColor);
					data.setName(context.getString(R.string.menu_color_frame2));
					break;
				case 3:
					data.setColorView(false);
					data.setCheckBoxView(true);
					data.setCheck(PgCommon.PgInfo.bViewMatchLineColor);
					data.setName(context.getString(R.string.menu_view_matchframe));
					// Ticking the checkbox writes to PgInfo and saves immediately; this row does
					// not go through onActivityResult.
					data.setCheckBoxonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							boolean check = ((CheckBox) view).isChecked();
							PgCommon.PgInfo.bViewMatchLineColor = check;
							PgCommon.save_preferences(PgCommonConstants.Pg_RW_Style.Style_Color_Info);
						}
					});
					break;
				case 4:
					data.setColor(PgCommon.PgInfo.PicMatchLineColor);
					data.setName(context.getString(R.string.menu_color_matchframe));
					break;
			}
			alertData.add(data);
		}
		return new InflaterAlertListAdapter(context, alertData);
	}

	/**
	 * Syncs each toggle item's checked state with PgInfo before the menu is shown. findItem
	 * returns null when a menu resource lacks that item, so each lookup is guarded and menus that
	 * hold only some of the items still work.
	 */
	public static void setMenu(Context context, Menu menu) {
		MenuItem menuItem;

		menuItem = menu.findItem(R.id.menu_bgm);
		if (menuItem != null) menuItem.setChecked(PgCommon.PgInfo.BGM);

		menuItem = menu.findItem(R.id.menu_sound);
		if (menuItem != null) menuItem.setChecked(PgCommon.PgInfo.SoundEffect);

		menuItem = menu.findItem(R.id.menu_vib);
		if (menuItem != null) menuItem.setChecked(PgCommon.PgInfo.Vibration);

		menuItem = menu.findItem(R.id.menu_NoDisp);
		if (menuItem != null) menuItem.setChecked(PgCommon.PgInfo.bViewNo);

		menuItem = menu.findItem(R.id.menu_disp_correct_image);
		if (menuItem != null) menuItem.setChecked(PgCommon.PgInfo.DispCorrectImage);

	}

	/**
	 * Only the AdHidden item is handled; any other id returns without effect. The extras carry the
	 * debug flag, a 1000 ms timer, a style number and several id lists read from resources.
	 * iAdHidden_admob_Banner_ID carries the string resource id, an int, rather than the resolved
	 * text. Request code 0 is not one of REQUEST_CODE_INFO, so onActivityResult above ignores its
	 * result.
	 */
	public static void onOptionsItemSelected(Activity activity, Context context, InterstitialAd interAd, MenuItem item, OptionsItemInfo oii) {
		int id = item.getItemId();
		if (id == R.id.menu_AdHidden) {
			Intent intent = new Intent(context, AdHiddenActivity.class);
			intent.putExtra("bAdvDebugFlag", BuildConfig.bDEBUG);
			intent.putExtra("iAdvTimer_millisec", 1000);
			intent.putExtra("iAdHiddenStyleNo", 1);
			intent.putExtra("iAdHidden_admob_Banner_ID", R.string.admob_id);
			intent.putExtra("sAdHidden_maio_MEDIA_EID", activity.getResources().getString(R.string.maio_MEDIA_EID));
			intent.putExtra("sAdHidden_maio_is_list", activity.getResources().getStringArray(R.array.adhidden_maio_is_list));
			intent.putExtra("sAdHidden_maio_rw_list", activity.getResources().getStringArray(R.array.adhidden_maio_rw_list));
			intent.putExtra("sAdHidden_admob_id_rw_list", activity.getResources().getStringArray(R.array.adhidden_admob_id_rw_list));
			activity.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Replaces the dialog's standard title with a TextView drawn black on white, padded 15 px at
	 * the sides and 20 px at the top and bottom. Its text appearance comes from the platform
	 * dialog-title style, using the device-default variant on API 14 and above.
	 */
	public static void setAlertTitle(Context context, AlertDialog.Builder builder, String title) {
		TextView tvTitle = new TextView(context);
		tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvTitle.setPadding(15, 20, 15, 20);
		tvTitle.setText(title);
		if (Build.VERSION.SDK_INT <= 13) {
			tvTitle.setTextAppearance(context, android.R.style.TextAppearance_DialogWindowTitle);
		} else if (Build.VERSION.SDK_INT >= 14) {
			tvTitle.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
		}
		tvTitle.setBackgroundColor(Color.WHITE);
		tvTitle.setTextColor(Color.BLACK);
		builder.setCustomTitle(tvTitle);
	}

	/**
	 * The divider colour comes from R.color.separate_line and is 2 px high; it is also drawn after
	 * header views and before footer views.
	 */
	public static void setSeparateLine(Context context, ListView listView) {
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.separate_line)));
		listView.setDividerHeight(2);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(true);
	}

}
