/*
 * Static helpers for a slide puzzle app. They convert dp to px, pick a bitmap sample size, run a
 * one-table score database through Nsdev_DBHelper, and persist the shared PgInfo state to
 * SharedPreferences in groups chosen by bit flags. They also set the screen orientation, show a
 * numeric choice dialog and write debug logs, and nested classes wrap sound playback and
 * vibration. Every static method works on three shared fields: PgInfo, prefShared and
 * prefShared_picOneInfo. setPrefShared must run before any load or save method, and initDataBase
 * must run before the other database methods.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon.NSDNumeric;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon.NSDStr;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_CLEAR_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_MODE_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_VH_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.OrientationStyle;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.Pg_RW_Style;
import jp.co.ralsafen.nsdev.slidepuzzle.nsdev_squareSV.NSD_PIC_ONE_INFO;

public class PgCommon {

    /**
     * App-wide preference file named by R.string.Preferences; null until setPrefShared runs, and
     * every load/save method that reads it dereferences it without a check.
     */
    public static SharedPreferences prefShared = null;
    /**
     * Per-picture preference file holding grid and tile state; its name is the main file name plus
     * "_picOneInfo_" and the picture number, so each picture keeps its own saved game.
     */
    public static SharedPreferences prefShared_picOneInfo = null;

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 11 dp at
     * density 1.5 gives 16.5 + 0.5 = 17.0, so 17.
     */
    public static int convertDpToPx(Context context, int sizeInDp){
        //スクリーンの密度を取得します。
        float fScale = context.getResources().getDisplayMetrics().density;
        //dp * 密度　で　単位：px　に変換。
        return (int)(sizeInDp * fScale + 0.5);
    }

    /**
     * Returns the shrink factor that makes both decoded dimensions fit the requested size, taking
     * the larger of the two ratios. For an 800x600 image against 400x400 the ratios are 2.0 and
     * 1.5, so the result is 2. The image size is read from outWidth and outHeight of the given
     * options.
     */
    public static int calculateInSampleSize(BitmapFactory.Options bmopt,int reqWidth,int reqHeight) {
        float widthInSampleSize = 0;
        float heightInSampleSize = 0;
        int ret = 0;
        try {
            if (reqWidth != 0) {
                // The ratio is a float, so Math.ceil below rounds it up: a 1000 px width against
                // 300 gives 4. A zero requested size leaves that axis at 0, and if both are 0 the
                // result is 0.
                widthInSampleSize = (float) bmopt.outWidth / reqWidth;
            }
            if (reqHeight != 0) {
                heightInSampleSize = (float) bmopt.outHeight / reqHeight;
            }
            ret = (int) Math.ceil(Math.max(widthInSampleSize, heightInSampleSize)) ;
        } catch (Exception e) {
            ret = (int) Math.ceil(Math.max(widthInSampleSize, heightInSampleSize)) ;
        }
        return ret;
    }






    /**
     * Describes a database with one table, tblscore1, whose fields come from an SQL_DATA_INFO
     * instance and which is indexed on pieceNo, level and score1. Because it is the first table
     * added, the other database methods address it as table 0. The createNewClass callback puts a
     * new SQL_DATA_INFO into each data object passed to it. It is assigned before
     * setInitTableInfo, so it is already in place when setInitTableInfo runs.
     */
    public static void initDataBase(Context context) {
        //　データベース準備
        PgInfo.dbInfo = new Nsdev_DBHelper.Nsdev_DBInfo();
        PgInfo.dbInfo.DB_Name = "dbScore.db";

        Nsdev_DBHelper.Nsdev_DBTableInfo tbInfo1 = new Nsdev_DBHelper.Nsdev_DBTableInfo();
        tbInfo1.Table_Name = "tblscore1";
        tbInfo1.DB_FieldInfo = new SQL_DATA_INFO();
        tbInfo1.IndexFieldName.add("pieceNo");
        tbInfo1.IndexFieldName.add("level");
        tbInfo1.IndexFieldName.add("score1");
        PgInfo.dbInfo.tbList.add(tbInfo1);

        PgInfo.dbScore = new Nsdev_DBHelper(context, PgInfo.dbInfo);

        PgInfo.dbScore.createNewClass = new Nsdev_DBHelper.CreateNewClass() {
            @Override
            public void setClass(Nsdev_DBHelper.Nsdev_DataObject dataObj) {
                dataObj.o = new SQL_DATA_INFO();
            }
        };
        PgInfo.dbScore.setInitTableInfo();
    }

    /**
     * Overwrites the caller's datetime field with the current time, formatted for the device
     * locale as a numeric date with year plus time. It then inserts the record into table 0 and
     * returns the long that addData gives back.
     */
    public static long addDataBase(Context context, SQL_DATA_INFO S)
    {
        S.datetime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_YEAR);
        long counts = PgInfo.dbScore.addData(0,S);
        return counts;
    }
    /**
     * Queries table 0 with every filter argument null and "score1" as the last argument, and
     * returns the object list that getData produces.
     */
    public static ArrayList<Object> loadAllDataBase(){
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Object> objList = PgInfo.dbScore.getData(ids,0,null, null, null, null, null, "score1");
        return objList;
    }

    /**
     * Table 0 is the only table that initDataBase registers, so this clears all stored scores.
     */
    public static void deleteAllDataBase()
    {
        PgInfo.dbScore.deleteTable(0);
    }

    /**
     * Nulling the helper makes repeated calls do nothing. After this, initDataBase must run again
     * before add, load or delete is used.
     */
    public static void closeDataBase(){
        if (PgInfo.dbScore != null) {
            PgInfo.dbScore.close();
            PgInfo.dbScore = null;
        }
    }










    /**
     * A picture number of -1 means the currently selected picture, read from PgInfo.iSelectPicNo
     * at the time of the call. A call made before load_preferences restores that field therefore
     * opens the default picture's file. For picture 3 the second file is named Preferences +
     * "_picOneInfo_3". Call this again whenever the selected picture changes, or per-picture loads
     * and saves will use the previous picture's file.
     */
    public static void setPrefShared(Context context, int iPicNo) {
        prefShared = null;
        prefShared = context.getSharedPreferences(
                        context.getString(R.string.Preferences), Context.MODE_PRIVATE);
        prefShared_picOneInfo = null;

        int iPic = iPicNo;
        if (iPic == -1) {
            iPic = PgInfo.iSelectPicNo;
        }
        prefShared_picOneInfo = context.getSharedPreferences(context.getString(R.string.Preferences) +
                "_picOneInfo_" + String.valueOf(iPic), Context.MODE_PRIVATE);
    }

    public static void load_preferences() {
        // Style_All sets every group bit: StdInfo is selection and grid, Pic_Info per-picture
        // state, Color_Info colours, Clear_Info the clear list, Sound_Info the sound, vibration
        // and display switches, and Score_Info the score settings.
        load_preferences(Pg_RW_Style.Style_All);
    }
    /**
     * Loads only the groups whose bits are set in iPre. Most reads use the field's current value
     * as the default, so a missing key leaves that field unchanged. StdInfo is read before
     * Pic_Info, so in a single call the just-loaded iVH_DefCount becomes the fallback grid count
     * for the picture.
     */
    public static void load_preferences(int iPre) {
        if ((iPre & Pg_RW_Style.Style_StdInfo) != 0) {
            PgInfo.iSelectPicNo = prefShared.getInt("iSelectPicNo", PgInfo.iSelectPicNo);
            PgInfo.iGridView_Columns = prefShared.getInt("iGridView_Columns", PgInfo.iGridView_Columns);
            PgInfo.iVH_DefCount = prefShared.getInt("iVH_DefCount", PgInfo.iVH_DefCount);
            PgInfo.bTimeAttack = prefShared.getBoolean("bTimeAttack", PgInfo.bTimeAttack);
        }
        if ((iPre & Pg_RW_Style.Style_Sound_Info) != 0){
            PgInfo.SoundEffect = prefShared.getBoolean("SoundEffect", PgInfo.SoundEffect);
            PgInfo.BGM = prefShared.getBoolean("BGM", PgInfo.BGM);
            PgInfo.bViewNo = prefShared.getBoolean("bViewNo", PgInfo.bViewNo);
            PgInfo.Vibration = prefShared.getBoolean("Vibration", PgInfo.Vibration);
            PgInfo.DispCorrectImage = prefShared.getBoolean("DispCorrectImage", PgInfo.DispCorrectImage);
        }
        if ((iPre & Pg_RW_Style.Style_Color_Info) != 0) {
            PgInfo.PicAllBackColor = prefShared.getInt("PicAllBackColor", PgInfo.PicAllBackColor);
            PgInfo.PicBackColor = prefShared.getInt("PicBackColor", PgInfo.PicBackColor);
            PgInfo.PicLineColor = prefShared.getInt("PicLineColor", PgInfo.PicLineColor);
            PgInfo.PicMoveLineColor = prefShared.getInt("PicMoveLineColor", PgInfo.PicMoveLineColor);
            PgInfo.bViewMatchLineColor = prefShared.getBoolean("bViewMatchLineColor", PgInfo.bViewMatchLineColor);
            PgInfo.PicMatchLineColor = prefShared.getInt("PicMatchLineColor", PgInfo.PicMatchLineColor);
        }
        // Reads from prefShared_picOneInfo, so the picture chosen in setPrefShared decides which
        // saved grid is restored.
        if ((iPre & Pg_RW_Style.Style_Pic_Info) != 0) {
            load_picOneInfo();
        }
        if ((iPre & Pg_RW_Style.Style_Clear_Info) != 0) {
            load_GameClearInfo();
        }
        if ((iPre & Pg_RW_Style.Style_Score_Info) != 0) {
            PgInfo.int_score_mode = prefShared.getInt("int_score_mode", PgInfo.int_score_mode);
            PgInfo.long_score_id = prefShared.getLong("long_score_id", PgInfo.long_score_id);
            PgInfo.str_default_playername = prefShared.getString("str_default_playername", PgInfo.str_default_playername);
            PgInfo.int_hsv_score_pic_menu_x = prefShared.getInt("int_hsv_score_pic_menu_x", PgInfo.int_hsv_score_pic_menu_x);
            PgInfo.int_hsv_score_piece_menu_x = prefShared.getInt("int_hsv_score_piece_menu_x", PgInfo.int_hsv_score_piece_menu_x);
            PgInfo.int_score_pic_now = prefShared.getInt("int_score_pic_now", PgInfo.int_score_pic_now);
            PgInfo.int_score_piece_now = prefShared.getInt("int_score_piece_now", PgInfo.int_score_piece_now);
        }
    }

    /**
     * Builds or refreshes one ClearListItem for each of the GAME_ALL_COUNT games. A game with no
     * stored value defaults to STYLE_NotClear if it is the first one and to STYLE_NotSelect
     * otherwise. lBeforeTime defaults to 0 rather than to the item's current value.
     */
    public static void load_GameClearInfo() {
        if (PgInfo.ClearList == null) {
            PgInfo.ClearList = new ArrayList<ClearListItem>();
        }
        for (int i=0;i < PgCommonConstants.GAME_ALL_COUNT;i++) {
            boolean bAdd = false;
            int iClear = GAME_CLEAR_STYLE.STYLE_NotSelect;
            if (i == 0) {
                // １番目のデータのみ
                iClear = GAME_CLEAR_STYLE.STYLE_NotClear;
            }
            // Keys carry the game index as a suffix, such as "iGameClear_0" and "lBeforeTime_0",
            // matching save_GameClearInfo.
            iClear = prefShared.getInt("iGameClear_" + String.valueOf(i), iClear);
            ClearListItem item = null;
            // Existing items are updated in place, and missing ones are appended. Because i counts
            // up from 0 and each pass adds at most one item, an appended item always lands at
            // position i.
            if (PgInfo.ClearList.size() > i) {
                item = PgInfo.ClearList.get(i);
            } else {
                bAdd = true;
            }
            if (item == null) {
                item = new ClearListItem();
            }
            item.iClearStyle = iClear;
            item.lBeforeTime = prefShared.getLong("lBeforeTime_" + String.valueOf(i), 0);
            if (bAdd) {
                PgInfo.ClearList.add(item);
            }
        }
    }

    /**
     * Restores one picture's game state from the per-picture file. iGameMode defaults to
     * MODE_STOP, iVH_Count to iVH_DefCount and the line width to 2, while the other fields keep
     * their current values. It then allocates a new square grid of iVH_Count cells per side and
     * rebuilds PicInfoList so that each saved cell goes back to its stored list position.
     */
    public static void load_picOneInfo() {
        PgInfo.iGameMode = prefShared_picOneInfo.getInt("iGameMode", GAME_MODE_STYLE.MODE_STOP);
        PgInfo.bInit = prefShared_picOneInfo.getBoolean("bInit", PgInfo.bInit);
        PgInfo.bInit_list = prefShared_picOneInfo.getBoolean("bInit_list", PgInfo.bInit_list);
        PgInfo.iVH_Count = prefShared_picOneInfo.getInt("iVH_Count", PgInfo.iVH_DefCount);
        PgInfo.iPicLineWidth = prefShared_picOneInfo.getInt("iPicLineWidth", 2);
        PgInfo.iV_Space = prefShared_picOneInfo.getInt("iV_Space", PgInfo.iV_Space);
        PgInfo.iH_Space = prefShared_picOneInfo.getInt("iH_Space", PgInfo.iH_Space);
        PgInfo.nsdPicOneInfo = null;

        PgInfo.nsdPicOneInfo = new NSD_PIC_ONE_INFO[PgInfo.iVH_Count][PgInfo.iVH_Count];
        String cond = PgCommonConstants.sSlideLoadSaveName;
        int iY = -1;
        int iX = -1;
        if (PgInfo.nsdPicOneInfo != null) {
            iY = PgInfo.nsdPicOneInfo.length;
            iX = PgInfo.nsdPicOneInfo[0].length;
        }

        // The list is refilled with iY*iX placeholders, 16 for a 4x4 grid, so that set() below
        // succeeds for any saved position from 0 to iY*iX-1. Placeholders remain wherever no cell
        // points.
        PgInfo.PicInfoList.clear();
        for (int i = 0;i < iY * iX; i++) {
            PgInfo.PicInfoList.add(new NSD_PIC_ONE_INFO());
        }
        for (int y = 0; y < iY; y++) {
            for (int x = 0; x < iX; x++) {
                PgInfo.nsdPicOneInfo[y][x] = load_picOneInfo(cond, y, x);
                // A cell with no stored string becomes a new default object, so after this loop
                // every grid slot is non-null.
                if (PgInfo.nsdPicOneInfo[y][x] == null) {
                    PgInfo.nsdPicOneInfo[y][x] = new NSD_PIC_ONE_INFO();
                }
                // A ListIndexNo of -1 marks a cell with no list position. Such cells stay in the
                // grid but are not placed in PicInfoList.
                if (PgInfo.nsdPicOneInfo[y][x].ListIndexNo != -1) {
                    PgInfo.PicInfoList.set(PgInfo.nsdPicOneInfo[y][x].ListIndexNo,PgInfo.nsdPicOneInfo[y][x]);
                }
            }
        }
    }

    /**
     * Uses the same key prefix, sSlideLoadSaveName, that save_picOneInfo() writes with.
     */
    public static NSD_PIC_ONE_INFO load_picOneInfo(int y, int x) {
        String cond = PgCommonConstants.sSlideLoadSaveName;
        return load_picOneInfo(cond, y, x);
    }

    /**
     * Reads the cell string stored under cond + "POI_" + y + "_" + x; for y=1, x=2 the key ends in
     * "POI_1_2". It returns null when the read fails or when NSDStr.isNull accepts the stored
     * string, with "" as the default for a missing key. Otherwise it returns an object filled from
     * the five semicolon-separated fields.
     */
    public static NSD_PIC_ONE_INFO load_picOneInfo(String cond, int y, int x) {
        NSD_PIC_ONE_INFO pic_one_info = null;
        String strPicOne = "";
        try {
            String strKey = cond + "POI_" + String.valueOf(y) + "_" + String.valueOf(x);
            strPicOne = prefShared_picOneInfo.getString(strKey, "");
            if (NSDStr.isNull(strPicOne)) {
                return null;
            }
            pic_one_info = new NSD_PIC_ONE_INFO();
        } catch (Exception e){
            return null;
        }

        try {
            String keyEq = ";";
            // Padding with five separators and splitting with limit -1 guarantees that indexes 0
            // to 4 exist even if fewer fields were stored. For example, "3;1;7" becomes
            // "3;1;7;;;;;", which splits into eight parts, and the missing fields are passed as
            // empty strings to NSDNumeric.ToInt.
            strPicOne += keyEq + keyEq + keyEq + keyEq + keyEq;
            String[] strs = strPicOne.split(keyEq,-1);
            // Field order is iVNo, iHNo, iNo, index, ListIndexNo, the same order the saving
            // overload writes. If parsing fails part way, the fields set so far are kept and the
            // object is still returned.
            pic_one_info.vhInfo.iVNo = NSDNumeric.ToInt(strs[0]);
            pic_one_info.vhInfo.iHNo = NSDNumeric.ToInt(strs[1]);
            pic_one_info.iNo = NSDNumeric.ToInt(strs[2]);
            pic_one_info.index = NSDNumeric.ToInt(strs[3]);
            pic_one_info.ListIndexNo = NSDNumeric.ToInt(strs[4]);
        } catch (Exception e){
        }
        return pic_one_info;
    }

    /**
     * Returns the string under the key "PicInfoList" in the current picture's file, or "" when
     * that key is absent.
     */
    public static String load_picInfoIndexList() {
        return prefShared_picOneInfo.getString("PicInfoList","");
    }


    /**
     * Writes the same keys, grouped by the same bits, that load_preferences reads, so a key
     * renamed on one side must be renamed on the other. The Pic_Info and Clear_Info groups use
     * their own editors and commit before this editor commits at the end. commit writes
     * synchronously.
     */
    public static void save_preferences(int iPre) {

        SharedPreferences.Editor ed = prefShared.edit();

        if ((iPre & Pg_RW_Style.Style_StdInfo) != 0) {
            ed.putInt("iSelectPicNo", PgInfo.iSelectPicNo);
            ed.putInt("iGridView_Columns", PgInfo.iGridView_Columns);
            ed.putInt("iVH_DefCount", PgInfo.iVH_DefCount);
            ed.putBoolean("bTimeAttack", PgInfo.bTimeAttack);
        }

        if ((iPre & Pg_RW_Style.Style_Sound_Info) != 0) {
            ed.putBoolean("SoundEffect", PgInfo.SoundEffect);
            ed.putBoolean("BGM", PgInfo.BGM);
            ed.putBoolean("bViewNo", PgInfo.bViewNo);
            ed.putBoolean("Vibration", PgInfo.Vibration);
            ed.putBoolean("DispCorrectImage", PgInfo.DispCorrectImage);
        }

        if ((iPre & Pg_RW_Style.Style_Color_Info) != 0) {
            ed.putInt("PicAllBackColor", PgInfo.PicAllBackColor);
            ed.putInt("PicBackColor",PgInfo.PicBackColor);
            ed.putInt("PicLineColor",PgInfo.PicLineColor);
            ed.putInt("PicMoveLineColor",PgInfo.PicMoveLineColor);
            ed.putBoolean("bViewMatchLineColor", PgInfo.bViewMatchLineColor);
            ed.putInt("PicMatchLineColor",PgInfo.PicMatchLineColor);
        }

        // Goes to the per-picture file through a separate editor, so it commits on its own.
        if ((iPre & Pg_RW_Style.Style_Pic_Info) != 0) {
            save_picOneInfo();
        }
        if ((iPre & Pg_RW_Style.Style_Clear_Info) != 0) {
            save_GameClearInfo();
        }
        if ((iPre & Pg_RW_Style.Style_Score_Info) != 0) {
            ed.putInt("int_score_mode", PgInfo.int_score_mode);
            ed.putLong("long_score_id", PgInfo.long_score_id);
            ed.putString("str_default_playername", PgInfo.str_default_playername);
            ed.putInt("int_hsv_score_pic_menu_x", PgInfo.int_hsv_score_pic_menu_x);
            ed.putInt("int_hsv_score_piece_menu_x", PgInfo.int_hsv_score_piece_menu_x);
            ed.putInt("int_score_pic_now", PgInfo.int_score_pic_now);
            ed.putInt("int_score_piece_now", PgInfo.int_score_piece_now);
        }

        ed.commit();
    }

    /**
     * Writes each ClearList entry under keys indexed by its list position. ClearList must be
     * non-null, which load_GameClearInfo ensures.
     */
    public static void save_GameClearInfo() {
        SharedPreferences.Editor ed = prefShared.edit();

        for (int i=0;i< PgInfo.ClearList.size();i++) {
            ClearListItem item = PgInfo.ClearList.get(i);
            ed.putInt("iGameClear_" + String.valueOf(i),item.iClearStyle);
            ed.putLong("lBeforeTime_" + String.valueOf(i),item.lBeforeTime);
        }

        ed.commit();
    }

    /**
     * Saves the scalar picture settings, then writes every non-null grid cell through this one
     * editor, and commits once at the end. Null cells are skipped, so any string stored earlier
     * under their keys is left in place.
     */
    public static void save_picOneInfo() {
        SharedPreferences.Editor ed = prefShared_picOneInfo.edit();

        ed.putInt("iGameMode", PgInfo.iGameMode);
        ed.putBoolean("bInit", PgInfo.bInit);
        ed.putBoolean("bInit_list", PgInfo.bInit_list);
        ed.putInt("iVH_Count", PgInfo.iVH_Count);
        ed.putInt("iPicLineWidth", PgInfo.iPicLineWidth);
        ed.putInt("iV_Space", PgInfo.iV_Space);
        ed.putInt("iH_Space", PgInfo.iH_Space);

        String strKey = PgCommonConstants.sSlideLoadSaveName;
        int iY = -1;
        int iX = -1;
        if (PgInfo.nsdPicOneInfo != null) {
            iY = PgInfo.nsdPicOneInfo.length;
            iX = PgInfo.nsdPicOneInfo[0].length;
        }
        for (int y = 0; y < iY; y++) {
            for (int x = 0; x < iX; x++) {
                if (PgInfo.nsdPicOneInfo[y][x] != null) {
                    // Recomputes each cell's ListIndexNo from its current position in PicInfoList
                    // before writing. indexOf gives -1 for an object not in the list, which
                    // load_picOneInfo treats as having no list position.
                    PgInfo.nsdPicOneInfo[y][x].ListIndexNo = PgInfo.PicInfoList.indexOf(PgInfo.nsdPicOneInfo[y][x]);
                    save_picOneInfo(ed, strKey, y, x, PgInfo.nsdPicOneInfo[y][x]);
                }
            }
        }
        ed.commit();
    }

    /**
     * When an editor is passed in, the caller owns it and commits it, which lets save_picOneInfo()
     * batch every cell. With null, this method opens its own editor and commits it. The stored
     * string is "iVNo;iHNo;iNo;index;ListIndexNo", for example "2;0;9;9;5". A null cell is stored
     * as an empty string.
     */
    public static void save_picOneInfo(SharedPreferences.Editor ed, String strKey, int y, int x, NSD_PIC_ONE_INFO pic_one_info) {

        boolean boolSaveCommit = true;
        if (ed != null) {
            boolSaveCommit = false;
        }else{
            ed = prefShared_picOneInfo.edit();
        }

        String strSaveData = "";
        if (pic_one_info != null) {
            strSaveData =  strSaveData + String.valueOf(pic_one_info.vhInfo.iVNo);
            strSaveData =  strSaveData + ";" + String.valueOf(pic_one_info.vhInfo.iHNo);
            strSaveData =  strSaveData + ";" + String.valueOf(pic_one_info.iNo);
            strSaveData =  strSaveData + ";" + String.valueOf(pic_one_info.index);
            strSaveData =  strSaveData + ";" + String.valueOf(pic_one_info.ListIndexNo);
        }
        ed.putString(strKey + "POI_" + String.valueOf(y) + "_" + String.valueOf(x), strSaveData);

        if (boolSaveCommit) {
            ed.commit();
        }
    }

    /**
     * Requests a new orientation only when the current configuration differs from the target. Auto
     * clears any lock unless the configuration orientation is undefined, Vertical uses sensor
     * portrait so both portrait directions are allowed, and any other value changes nothing.
     */
    public static void setOrientationStyle(Activity ac, int iOS) {
        switch (iOS) {
            case OrientationStyle.Auto:
                if (ac.getBaseContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
                    ac.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                break;
            case OrientationStyle.Horizontal:
                if (ac.getBaseContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    ac.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case OrientationStyle.Vertical:
                if (ac.getBaseContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    ac.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Shows a single-choice dialog whose labels are the numbers iMinNo to iMinNo+iItemCount-1,
     * with the iChecked value preselected. For iMinNo 3 and a count of 4 the labels are "3" to
     * "6", and iChecked 5 selects position 2. The listener receives the position, so callers add
     * iMinNo back to get the value.
     */
    public static void setMenu_No(Context context, DialogInterface.OnClickListener listener,
                                  int iTitleID, int iChecked, int iMinNo, int iItemCount){
        String[] items = new String[iItemCount];
        for (int i=0;i < iItemCount;i++) {
            items[i] = Integer.toString(i + iMinNo);
        }
// ダイアログを設定
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(iTitleID);
        build.setSingleChoiceItems(items, iChecked - iMinNo, listener);
        build.setCancelable(true);
// ダイアログを表示
        (build.create()).show();
    }

    public static void setLog(String strTitle, int iValue) {
        setLog(strTitle, iValue, null, null);
    }
    /**
     * Logs only when BuildConfig.bDEBUG is set, using the tag "Test". Each value is paired by
     * position with strNames, which must therefore be at least as long as values; the output looks
     * like "title 5 a:1 b:2".
     */
    public static void setLog(String strTitle, int iValue, String[] strNames, Object[] values) {
        if (BuildConfig.bDEBUG) {
            String strLog = strTitle + " " + String.valueOf(iValue);
            if (values != null) {
                int i = 0;
                for (Object vl:values) {
                    strLog += " " + strNames[i] + ":" + values[i];
                    i++;
                }
            }
            Log.i("Test", strLog);
        }
    }

    /**
     * Mutable state for the whole app, held in the single static instance PgInfo. The initial
     * values here are what the load methods fall back to when a preference key is missing.
     */
    static public class PgInfoC {
        public static int iOrientationStyle = Configuration.ORIENTATION_PORTRAIT;
        public int iGridView_OneSquareSize = 0;
        public int iPic_OneSquareSize = 0;
        /**
         * Tile grid indexed [y][x]; load_picOneInfo replaces it with a square array of side
         * iVH_Count.
         */
        public NSD_PIC_ONE_INFO[][] nsdPicOneInfo = null;
        public int PicAllBackColor = Color.rgb(0,0,0);
        public int PicBackColor = Color.rgb(88,88,88);
        public int PicLineColor = Color.rgb(255,255,0);
        public int PicMoveLineColor = Color.rgb(255,0,0);
        public boolean bViewMatchLineColor = true;
        public int PicMatchLineColor = Color.rgb(252,218,131);
        public boolean bViewNo = true;
        public int iViewNoSeconds = 2;
        public boolean SoundEffect = true;
        public boolean BGM = true;
        public boolean Vibration = true;
        public boolean DispCorrectImage = true;
        public int iSelectPicNo = 0;
        public int iGridView_Columns = 2;
        public int iGridView_VHSpacing = 3;
        /**
         * Stays null until load_GameClearInfo creates it; save_GameClearInfo needs it non-null.
         */
        public ArrayList<ClearListItem> ClearList = null;

        public boolean bInit = false;
        public boolean bInit_list = false;
        public int iGameMode = GAME_MODE_STYLE.MODE_STOP;
        /**
         * iVH_DefCount is the default grid side for a picture without saved state, and iVH_Count
         * is the side of the loaded picture's grid.
         */
        public int iVH_DefCount = GAME_VH_STYLE.STYLE_4;
        public int iVH_Count = GAME_VH_STYLE.STYLE_4;
        public int iPicLineWidth = 2;
        /**
         * Holds the cells in list order. Each cell's position here is saved as its ListIndexNo and
         * used on load to restore the same order.
         */
        public ArrayList<NSD_PIC_ONE_INFO> PicInfoList = new ArrayList<NSD_PIC_ONE_INFO>();

        public int iV_Space = -1;
        public int iH_Space = -1;
        public int iMoveMinCount = 200;
        public int iMoveMaxCount = 400;

        // タイムアタック
        public boolean bTimeAttack = false;

        // save score
        public int int_score_mode = 0;
        public long long_score_id = 0;
        public String str_default_playername = "player1";
        public int int_hsv_score_pic_menu_x = 0;
        public int int_hsv_score_piece_menu_x = 0;
        public int int_score_pic_now = 0;
        public int int_score_piece_now = 0;
        /**
         * Set by initDataBase and reset to null by closeDataBase.
         */
        public Nsdev_DBHelper dbScore = null;
        public Nsdev_DBHelper.Nsdev_DBInfo dbInfo = null;
    }

    /**
     * Clear state of one game, together with a long value lBeforeTime; both are persisted under
     * keys indexed by the item's position in ClearList.
     */
    static public class ClearListItem {
        int iClearStyle = GAME_CLEAR_STYLE.STYLE_NotClear;
        long lBeforeTime = 0;
    }

    /**
     * Every static method in this class reads and writes this one shared instance.
     */
    public static PgInfoC PgInfo = new PgInfoC();


    // 効果音とBGMを鳴らすためのクラス
    public static class NSDSound {
        /**
         * The first four values are the styles a sound is registered with. STYLE_ALL,
         * STYLE_ALL_BGM and STYLE_ALL_SOUND_EFFECT act as group filters in stopSoundStyle and
         * onPauseSoundStyle. A sound registered with one of those three is added to the list but
         * is never loaded or played.
         */
        public enum SOUND_STYLE {
            STYLE_SOUND_EFFECT,
            STYLE_SOUND_EFFECT_STOP_BGM,
            STYLE_BGM_ONE,
            STYLE_BGM_LOOP,
            STYLE_ALL,
            STYLE_ALL_BGM,
            STYLE_ALL_SOUND_EFFECT
        }

        final Context context;
        final Activity activity;
        /**
         * An item's index field equals its position in SoundList and is the ID that playSound and
         * stopSound take. SoundBGMList holds the same BGM items again, in BGM-number order.
         */
        ArrayList<NSDItem> SoundList = new ArrayList<NSDItem> ();
        ArrayList<NSDItem> SoundBGMList= new ArrayList<NSDItem> ();
        SoundPool soundPool = null;
        /**
         * Stream count and quality used by initSoundPool() when called without arguments.
         */
        int iSoundPoolMaxStreams = 10;
        int iSoundPoolSrcQuality = 0;
        /**
         * Next BGM number to hand out, counting from 0 in registration order; release does not
         * reset it.
         */
        int iBGM_Index = 0;

        /**
         * One registered sound. iSoundPoolID is its load ID in the pool, iStreamID is the stream
         * of its last effect play (0 when none), and mPlayer is the player of its last BGM play.
         */
        public class NSDItem {
            int index = -1;
            SOUND_STYLE SoundStyle = SOUND_STYLE.STYLE_SOUND_EFFECT;
            int		iBgmNo = -1;
            int		soundId = 0;
            MediaPlayer mPlayer = null;
            int		iSoundPoolID = 0;
            int 	iPriority = 1;
            int 	iStreamID = 0;
        }

        /**
         * Makes the volume keys control the music stream, the same stream the SoundPool and the
         * default MediaPlayer output use.
         */
        public void init() {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        }

        public NSDSound(Activity activity, Context context){
            this.activity = activity;
            this.context = context;
        }

        public void initSoundPool() {
            initSoundPool(iSoundPoolMaxStreams,iSoundPoolSrcQuality);
        }
        /**
         * Any existing pool is released first, so every iSoundPoolID loaded before this call no
         * longer refers to a sound in the new pool.
         */
        public void initSoundPool(int iCS, int iSQ) {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if (soundPool == null) {
                soundPool = new SoundPool(iCS, AudioManager.STREAM_MUSIC, iSQ);
            }

            iSoundPoolMaxStreams = iCS;
            iSoundPoolSrcQuality = iSQ;
        }
        /**
         * The stored count takes effect at the next initSoundPool() call without arguments.
         */
        public void setSoundPoolMaxStreams(int i, int iSQ) {
            iSoundPoolMaxStreams = i;
        }
        public int getSoundPoolMaxStreams() {
            return iSoundPoolMaxStreams;
        }

        /**
         * Appends a new item and returns its index, or -1 if an exception occurs. Effects lazily
         * create the pool and load the resource, while BGMs receive the next BGM number.
         * Registering an effect, a BGM and another BGM gives indexes 0, 1 and 2 and BGM numbers 0
         * and 1. The item is added before loading, so a failed load still leaves an entry in the
         * list even though -1 is returned.
         */
        public int setSound(SOUND_STYLE SoundStyle, int soundId) {
            int ret = -1;
            try {
                NSDItem item = new NSDItem();
                item.SoundStyle = SoundStyle;
                item.soundId = soundId;

                SoundList.add(item);
                item.index = SoundList.size() - 1;
                switch (SoundStyle) {
                    case STYLE_SOUND_EFFECT:
                    case STYLE_SOUND_EFFECT_STOP_BGM:
                        if (soundPool == null) {
                            initSoundPool();
                        }
                        item.iSoundPoolID = soundPool.load(context, item.soundId, item.iPriority);

                        break;
                    case STYLE_BGM_ONE:
                    case STYLE_BGM_LOOP:
                        item.iBgmNo = iBGM_Index;
                        iBGM_Index++;
                        SoundBGMList.add(item);
                        break;

                }

                ret = item.index;

            } catch(Exception e) {

            }

            return ret;
        }

        /**
         * Pairs styles and IDs by position and stops at the shorter array: three styles with two
         * IDs register two sounds.
         */
        public int[] setSound(SOUND_STYLE[] SoundStyle, int[] soundId) {

            int[] ret = new int[soundId.length > SoundStyle.length ? SoundStyle.length : soundId.length];

            for (int i=0;i < ret.length;i++) {
                ret[i] = setSound(SoundStyle[i], soundId[i]);
            }
            return ret;
        }

        /**
         * Plays the first registered item with this resource ID; if none matches, nothing happens.
         */
        public void playSoundID(int soundId) {
            for(int pos1=0;pos1 < SoundList.size();pos1++) {
                try {
                    NSDItem item = SoundList.get(pos1);
                    if (item.soundId == soundId) {
                        playSound(item.index);
                        return;
                    }
                } catch(Exception e) {

                }
            }
        }

        /**
         * Takes an index from setSound and ignores out-of-range values. An effect plays at full
         * left and right volume with priority 0, no loop and rate 1.0, and its stream ID is kept
         * so stopSound can end it. Nothing plays if the pool has been released.
         */
        public void playSound(int SoundID) {
            try {
                if (0 <= SoundID && SoundID < SoundList.size()) {
                    NSDItem item = SoundList.get(SoundID);

                    // An effect of this style first stops every BGM item before it plays.
                    if (item.SoundStyle == SOUND_STYLE.STYLE_SOUND_EFFECT_STOP_BGM) {
                        // BGMを全て停止
                        for (int i_bgm=0;i_bgm < SoundBGMList.size();i_bgm++) {
                            stopSound(SoundBGMList.get(i_bgm).index);
                        }
                    }
                    switch(item.SoundStyle) {
                        case STYLE_SOUND_EFFECT:
                        case STYLE_SOUND_EFFECT_STOP_BGM:
                            if (soundPool != null) {
                                item.iStreamID = soundPool.play(item.iSoundPoolID, 1.0f, 1.0f, 0, 0, 1.0f);
                            }

                            break;
                        case STYLE_BGM_ONE:
                        case STYLE_BGM_LOOP:
                            // Each play builds a new MediaPlayer and replaces item.mPlayer, and a
                            // player that finishes releases itself in onCompletion. The one
                            // replaced, which a loop or a stop leaves unreleased, is released here.
                            if (item.mPlayer != null) {
                                item.mPlayer.release();
                            }
                            item.mPlayer = MediaPlayer.create(context, item.soundId);
                            item.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // 再生完了時にリソースを開放
                                    mp.release();
                                }
                            });

                            if (item.SoundStyle == SOUND_STYLE.STYLE_BGM_LOOP) {
                                // ループ再生する場合
                                item.mPlayer.setLooping(true);
                            }
                            item.mPlayer.start();
                            break;
                        default:
                            break;
                    }
                }
            } catch(Exception e) {
            }
        }

        /**
         * Plays the BGM item with this BGM number. Numbers are unique, so at most one item
         * matches.
         */
        public void playBGM(int bgmNo) {
            for (int i_bgm=0;i_bgm < SoundBGMList.size();i_bgm++) {
                NSDItem item = SoundBGMList.get(i_bgm);
                if (item.iBgmNo == bgmNo) {
                    if (item.SoundStyle== SOUND_STYLE.STYLE_BGM_ONE
                            || item.SoundStyle== SOUND_STYLE.STYLE_BGM_LOOP) {
                        playSound(item.index);
                    }
                }
            }
        }

        /**
         * Calls start() on the existing player without recreating it, so a BGM paused by
         * onPauseSoundStyle continues from where it stopped.
         */
        public void onResumeBGM(int bgmNo) {
            for (int i_bgm=0;i_bgm < SoundBGMList.size();i_bgm++) {
                NSDItem item = SoundBGMList.get(i_bgm);
                if (item.iBgmNo == bgmNo) {
                    if (item.SoundStyle== SOUND_STYLE.STYLE_BGM_ONE
                            || item.SoundStyle== SOUND_STYLE.STYLE_BGM_LOOP) {
                        try {
                            if (item.mPlayer != null) {
                                item.mPlayer.start();
                            }
                        } catch(Exception e) {

                        }
                    }
                }
            }
        }

        public void stopSound(int SoundID) {
            try {
                if (0 <= SoundID && SoundID < SoundList.size()) {
                    NSDItem item = SoundList.get(SoundID);
                    stopSound(item);
                }
            } catch(Exception e) {
            }
        }

        /**
         * STYLE_ALL matches every item, STYLE_ALL_BGM both BGM styles, STYLE_ALL_SOUND_EFFECT both
         * effect styles, and any other value only items with exactly that style.
         */
        public void stopSoundStyle(SOUND_STYLE SoundStyle) {

            try {
                for(int pos1=0;pos1 < SoundList.size();pos1++) {
                    NSDItem item = SoundList.get(pos1);
                    boolean isSoundStyle = false;
                    if (SoundStyle == SOUND_STYLE.STYLE_ALL) {
                        isSoundStyle = true;
                    } else if (SoundStyle == SOUND_STYLE.STYLE_ALL_BGM) {
                        if (item.SoundStyle == SOUND_STYLE.STYLE_BGM_ONE
                                || item.SoundStyle == SOUND_STYLE.STYLE_BGM_LOOP) {
                            isSoundStyle = true;
                        }
                    } else if (SoundStyle == SOUND_STYLE.STYLE_ALL_SOUND_EFFECT) {
                        if (item.SoundStyle == SOUND_STYLE.STYLE_SOUND_EFFECT
                                || item.SoundStyle == SOUND_STYLE.STYLE_SOUND_EFFECT_STOP_BGM) {
                            isSoundStyle = true;
                        }
                    } else {
                        if (item.SoundStyle == SoundStyle) {
                            isSoundStyle = true;
                        }
                    }
                    if (isSoundStyle) {
                        stopSound(item);
                    }
                }
            } catch(Exception e) {
            }
        }
        /**
         * A BGM player is stopped but not released, so playSound releases it when it next plays
         * that item. An effect stream is stopped and its ID reset to 0 so the same stream is not
         * stopped twice.
         */
        private void stopSound(NSDItem item) {
            // 音が再生中なら止める
            if (item.mPlayer != null) {
                if (item.mPlayer.isPlaying()) {
                    item.mPlayer.stop();
                }
            } else {
                if (item.iStreamID != 0) {
                    if (soundPool != null) {
                        soundPool.stop(item.iStreamID);
                    }
                    item.iStreamID = 0;
                }
            }
        }

        /**
         * Uses the same filter as stopSoundStyle. BGM players are paused so that onResumeBGM can
         * continue them, while effects, which have no player, go through stopSound and cannot be
         * resumed.
         */
        public void onPauseSoundStyle(SOUND_STYLE SoundStyle){
            try {
                for(int pos1=0;pos1 < SoundList.size();pos1++) {
                    NSDItem item = SoundList.get(pos1);
                    boolean isSoundStyle = false;
                    if (SoundStyle == SOUND_STYLE.STYLE_ALL) {
                        isSoundStyle = true;
                    } else if (SoundStyle == SOUND_STYLE.STYLE_ALL_BGM) {
                        if (item.SoundStyle == SOUND_STYLE.STYLE_BGM_ONE
                                || item.SoundStyle == SOUND_STYLE.STYLE_BGM_LOOP) {
                            isSoundStyle = true;
                        }
                    } else if (SoundStyle == SOUND_STYLE.STYLE_ALL_SOUND_EFFECT) {
                        if (item.SoundStyle == SOUND_STYLE.STYLE_SOUND_EFFECT
                                || item.SoundStyle == SOUND_STYLE.STYLE_SOUND_EFFECT_STOP_BGM) {
                            isSoundStyle = true;
                        }
                    } else {
                        if (item.SoundStyle == SoundStyle) {
                            isSoundStyle = true;
                        }
                    }
                    if (isSoundStyle) {
                        // 音が再生中なら止める
                        if (item.mPlayer != null) {
                            if (item.mPlayer.isPlaying()) {
                                if (item.SoundStyle == SOUND_STYLE.STYLE_BGM_ONE
                                        || item.SoundStyle == SOUND_STYLE.STYLE_BGM_LOOP) {
                                    item.mPlayer.pause();
                                } else {
                                    item.mPlayer.stop();
                                }
                            }

                        } else {
                            stopSound(item);
                        }
                    }
                }
            } catch(Exception e) {
            }

        }

        /**
         * Stops and releases every player, releases the pool and empties both lists, so indexes
         * returned earlier are no longer valid. A later setSound recreates the pool, and its BGM
         * numbers continue from iBGM_Index, which is not reset.
         */
        public void release() {
            for(int pos1=0;pos1 < SoundList.size();pos1++) {
                try {
                    NSDItem item = SoundList.get(pos1);
                    if (item.mPlayer != null) {
                        if (item.mPlayer.isPlaying()) {
                            item.mPlayer.stop();
                        }
                        item.mPlayer.release();
                        item.mPlayer = null;
                    }
                } catch(Exception e) {
                }
            }
// 使い終わったら開放してやる
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            SoundList.clear();
            SoundBGMList.clear();

        }
    }



    /**
     * Wraps the system vibrator; while the _bVibration switch is off, both play methods return
     * without vibrating.
     */
    public static class NSDVibration {
        private Vibrator _vibrator = null;
        private boolean _bVibration = true;

        public NSDVibration(Context context) {
            _vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        public boolean getVibration() {
            return _bVibration;
        }
        public void setVibration(boolean b) {
            _bVibration = b;
        }

        /**
         * Vibrates for iPtn times 100 ms, so 3 gives 300 ms.
         */
        public void VibPlay(int iPtn) {
            if (!_bVibration || _vibrator == null) {
                return;
            }
            int VIBRATOR_INTERVAL = 100;
            _vibrator.vibrate(VIBRATOR_INTERVAL * iPtn);
        }

        /**
         * Passes the pattern and repeat index straight to Vibrator.vibrate: the pattern alternates
         * wait and vibrate durations, and a repeat index of -1 plays it once.
         */
        public void VibPlay(long[] longPtn, int iR) {
            if (!_bVibration || _vibrator == null) {
                return;
            }

            _vibrator.vibrate(longPtn, iR);
        }

        /**
         * After the vibrator is cancelled and nulled, every later VibPlay call returns early.
         */
        public void release() {
            if (_vibrator != null) {
                _vibrator.cancel();
                _vibrator = null;
            }
        }

    }



    // Nsdev_DBHelperに渡す基本のクラス
    public static class SQL_DATA_INFO {
        /**
         * The fields of this class supply the column layout of tblscore1, because initDataBase
         * passes an instance as DB_FieldInfo.
         */
        public long _id = 0;
        public String username;
        public String datetime;
        public int level = 0;
        public int pieceNo = 0;
        /**
         * score1 is one of the table's indexes and is the final argument to getData in
         * loadAllDataBase.
         */
        public long score1 = 0;
    }


}
