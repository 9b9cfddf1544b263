/*
 * Groups the app's shared constants as nested classes of int codes. These are bit masks selecting
 * what is read or written from the database and which sounds are on, index codes counting from 0
 * with a Count member, and plain values such as grid sizes, a timer interval and a permission
 * request code. Several top-level members are static but not final, so code at run time can change
 * them and every reader then sees the new value.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

/**
 * 定数設定クラス
 */
public final class PgCommonConstants {
    /**
     * Not final, so any code can reassign this label.
     */
    public static String sDragDropLabel = "index";
    /**
     * Prefix string. Like the label above, it is not final.
     */
    public static String sSlideLoadSaveName = "sld_";

    /** -------------------------------------------------------------------------- */
    /** データベースの読み込み値を指定するための指定                               */
    /** * ------------------------------------------------------------------------ */
    public static class Pg_RW_Style{
        /**
         * Flags are combined with | and tested with &. Style_All is 0x3F = 63, the OR of all six
         * flags from 0x01 to 0x20. For example, Style_Pic_Info | Style_Sound_Info = 0x12 = 18
         * selects just those two parts.
         */
        public static final int Style_All = 0x3F;
        public static final int Style_StdInfo = 0x01;   //DB全体情報
        public static final int Style_Pic_Info = 0x02;  //画像情報
        public static final int Style_Color_Info = 0x04;   //カラー情報
        public static final int Style_Clear_Info = 0x08;
        public static final int Style_Score_Info = 0x20;
        public static final int Style_Sound_Info = 0x10;    //サウンド情報
    }

    /**
     * 画面の向きを指定 自動,縦、横
     */
    public static class OrientationStyle{
        public static final int Auto = 0;
        public static final int Vertical = 1;
        public static final int Horizontal = 2;

        /**
         * Count is one past the last code, 3 here, so it works as an array size or loop bound.
         */
        public static final int Count = Horizontal + 1;
    }

    /** ------------------------------------------------------------ */
    /** グリッドビューの列数の最小・最大値を定義                       */
    /** ------------------------------------------------------------ */
    public static class MENU_GRID_COLUMNS_STYLE{
        /**
         * These codes are 0-based indexes, not the numbers in their names. Count is 4 and
         * MINI_DISP_NO equals 2.
         */
        public static final int STYLE_2 = 0;
        public static final int STYLE_3 = 1;
        public static final int STYLE_4 = 2;
        public static final int STYLE_5 = 3;
        public static final int Count = STYLE_5 + 1;
        public static final int MINI_NO = STYLE_2;
        public static final int MINI_DISP_NO = STYLE_4;
        public static final int MAX_NO = STYLE_5;
    }

    /** ------------------------------------------------------------ */
    /** ピースの個数指定                                             */
    /** ------------------------------------------------------------ */
    public static int QUESTION_NO = 30;
    /**
     * Not final; both this and QUESTION_NO start at 30.
     */
    public static int GAME_ALL_COUNT = 30;

    /** ------------------------------------------------------------ */
    /** クリア状態定義                                               */
    /** ------------------------------------------------------------ */
    public static class GAME_CLEAR_STYLE{
        // 未クリア処理
        public static final int STYLE_NotClear = 0;
        /**
         * The three states are distinct codes from 0 to 2, and this one lies between the
         * not-cleared and cleared values.
         */
        public static final int STYLE_NotSelect = 1;         //未選択（全部解除するときなどに利用）
        public static final int STYLE_Clear = 2;
    }

    /** ------------------------------------------------------------ */
    /** 画像サイズ定義                                               */
    /** ------------------------------------------------------------ */
    public static class PICTURE_STYLE{
        public static final int STYLE_SMALL = 0;
        public static final int STYLE_LARGE = 1;
        /**
         * Two sizes, so Count is 2.
         */
        public static final int Count = STYLE_LARGE + 1;
    }

    /** ------------------------------------------------------------ */
    /** グリッドビューの最小・最大値を定義                               */
    /** ------------------------------------------------------------ */
    public static class GAME_VH_STYLE{
        /**
         * Unlike the index codes above, each value equals the number in its name. MINI_NO to
         * MAX_NO covers 3 to 8, six sizes.
         */
        public static final int STYLE_3 = 3;
        public static final int STYLE_4 = 4;
        public static final int STYLE_5 = 5;
        public static final int STYLE_6 = 6;
        public static final int STYLE_7 = 7;
        public static final int STYLE_8 = 8;
        public static final int MINI_NO = STYLE_3;
        public static final int MAX_NO = STYLE_8;

    }

    /** ------------------------------------------------------------ */
    /** ゲームの実行状態                                                   */
    /** 解答中・クリア中・お終い                                     */
    /** ------------------------------------------------------------ */
    public static class GAME_MODE_STYLE{
        public static final int MODE_STOP = 0;
        public static final int MODE_START = 1;
        /**
         * The clear phases take 2, 3 and 4, above STOP and START.
         */
        public static final int MODE_CLEAR = 2;     //クリアー画面が表示された状態
        public static final int MODE_CLEAR2 = 3;    //クリアー後メッセージが終わった状態
        public static final int MODE_CLEAR_SOURCE_DISP = 4;    //クリアー後のオリジナル画像の表示
    }

    /** ------------------------------------------------------------ */
    /** サウンドの種類                                               */
    /** 主人公の移動音                                               */
    /** クリア音・BGM                                                */
    /** ------------------------------------------------------------ */
    public static class SOUND_STYLE{
        public static final int STYLE_Click = 0;
        public static final int STYLE_Click2 = 1;
        public static final int STYLE_Complete = 2;
        public static final int STYLE_BGM = 3;
    }

    /** ------------------------------------------------------------ */
    /** サウンドのオンオフ設定用定義                                 */
    /** ------------------------------------------------------------ */
    public static class SOUND_ONOFF_STYLE{
        /**
         * Bit flags: ONOFF_ALL = 1 | 2 = 3. A setting is tested with &, e.g. 3 & ONOFF_BGM is
         * nonzero.
         */
        public static final int ONOFF_BGM = 1;
        public static final int ONOFF_SOUND_EFFECT = 2;
        public static final int ONOFF_ALL = ONOFF_BGM | ONOFF_SOUND_EFFECT;
    }

    /** ------------------------------------------------------------ */
    /** 動画導線                                                   */
    /** ------------------------------------------------------------ */
    public static class videoreward{
        /**
         * 1000 milliseconds is one second.
         */
        public static final int timer_millisec  = 1000;     //タイマーの取得間隔をミリ秒単位で指定
    }

    /** ------------------------------------------------------------ */
    /** インターステシャール                                                   */
    /** ------------------------------------------------------------ */
    public static class InterstitialAd{
        public static final int iOpenCount  = 1;    //インターステシャールを表示する間隔を指定する。
    }

    /** ------------------------------------------------------------ */
    /** パズルのコーナー指定                                                   */
    /** ------------------------------------------------------------ */
    public static class CORNER_STYLE{
        /**
         * 0 marks no corner; the four corners take 1 to 4.
         */
        public static final int STYLE_UNKNOWN = 0;
        public static final int STYLE_LEFT_TOP = 1;
        public static final int STYLE_RIGHT_TOP = 2;
        public static final int STYLE_LEFT_BOTTOM = 3;
        public static final int STYLE_RIGHT_BOTTOM = 4;
    }

    /** ------------------------------------------------------------ */
    /** 上下左右の方向を設定                                                   */
    /** ------------------------------------------------------------ */
    public static class MOVE_DIRECTION_STYLE{
        /**
         * MinimumNo and MaximumNo bound the four directions from 0 to 3 for loops.
         * DIRECTION_UNKNOWN is -1, outside that range, so a range check rejects it.
         */
        public static final int MinimumNo = 0;
        public static final int DIRECTION_UNKNOWN = -1;
        public static final int DIRECTION_TOP = 0;
        public static final int DIRECTION_LEFT = 1;
        public static final int DIRECTION_RIGHT = 2;
        public static final int DIRECTION_BOTTOM = 3;
        public static final int MaximumNo = 3;
    }

    /**
     * Not final, so any code can change it at run time.
     */
    public static int PicHeightTopBottomSpaceMaxSize = 6;    //画像の最大上下空き空間の幅＝比率ではない
    /**
     * 写真アクセス権限用リクエストコード
     */
    public static final int REQUEST_PERMISSION = 1;

}
