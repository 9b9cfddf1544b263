/*
 * Robolectric tests for the score table. Scores are put into the database through PgCommon, then
 * the screen is opened either from the main menu or as if returning from a game with result 8. The
 * tests check the row order (fastest first), the newest-row marker, the picture and piece filter
 * tabs and their persistence, the 100-row cap, and deleting all rows.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import static jp.co.ralsafen.nsdev.slidepuzzle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {
    private MainActivity main;
    private ScoreActivity score;

    @Before
    public void setUp() {
        newProcess();
        main = startMain();
    }

    /**
     * Returns the new row id. One test stores it as the newest score so the table can mark that
     * row.
     */
    private long addScore(int level, int pieceNo, long time, String name) {
        PgCommon.SQL_DATA_INFO info = new PgCommon.SQL_DATA_INFO();
        info.level = level;
        info.pieceNo = pieceNo;
        info.score1 = time;
        info.username = name;
        return PgCommon.addDataBase(main, info);
    }

    private void openFromMenu() {
        selectMenu(main, R.id.menu_score);
        score = startNext(main, ScoreActivity.class).get();
    }

    private ListAdapter rows() {
        return ((ListView) score.findViewById(R.id.listview_scorelist)).getAdapter();
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows().getCount(); i++) {
            names.append(((Score_InflaterData) rows().getItem(i)).getTextline4());
        }
        return names.toString();
    }

    private void clickTab(int menuId, int index) {
        ((LinearLayout) score.findViewById(menuId)).getChildAt(index).performClick();
    }

    @Test
    public void tableListsFastestFirstAndMarksTheNewestScore() {
        addScore(0, 1, 5000, "A");
        long newest = addScore(0, 2, 4000, "C");
        addScore(1, 1, 3000, "B");
        // A time saved in a game: GameActivity marks it and MainActivity opens the table (result 8).
        PgCommon.PgInfo.long_score_id = newest;
        PgCommon.PgInfo.int_score_mode = 1;
        // The newest id and the score mode must be saved before the return from the game, because
        // ScoreActivity reads them from preferences.
        PgCommon.save_preferences(PgCommonConstants.Pg_RW_Style.Style_Score_Info);
        returnFromGame(main, 8);
        score = startNext(main, ScoreActivity.class).get();

        assertEquals(1, ((ListView) score.findViewById(R.id.listview_scorelist_label)).getAdapter().getCount());
        // Order by time: B at 3000, C at 4000, then A at 5000.
        assertEquals("BCA", names());
        Score_InflaterData row = (Score_InflaterData) rows().getItem(1);
        // Only the newest row, C at index 1, gets flag 2.
        assertEquals(2, row.getFlag());
        View line = rows().getView(1, null, null);
        assertEquals("now", ((TextView) line.findViewById(R.id.tv_score_datetime)).getText().toString());
        // 4000 is shown as "4.000". Level 0 is shown as "No.1", and piece number 2 as "5x5".
        assertEquals("4.000", ((TextView) line.findViewById(R.id.tv_score_score)).getText().toString());
        assertEquals("No.1", ((TextView) line.findViewById(R.id.tv_score_level)).getText().toString());
        assertEquals("5x5", ((TextView) line.findViewById(R.id.tv_score_piece)).getText().toString());
    }

    @Test
    public void tabsFilterByPictureAndPiecesAndAreRemembered() {
        addScore(0, 1, 5000, "A");
        addScore(0, 2, 4000, "C");
        addScore(1, 1, 3000, "B");
        openFromMenu();
        // There is one more picture tab than the 30 grid pictures. With no tab clicked, all three
        // scores show.
        assertEquals(31, ((LinearLayout) score.findViewById(R.id.ll_score_pic_menu)).getChildCount());
        assertEquals(7, ((LinearLayout) score.findViewById(R.id.ll_score_piece_menu)).getChildCount());

        // Tab 1 keeps only level-0 scores (C, A). Piece tab 2 then leaves only A, whose piece
        // number is 1.
        clickTab(R.id.ll_score_pic_menu, 1);
        assertEquals("CA", names());
        clickTab(R.id.ll_score_piece_menu, 2);
        assertEquals("A", names());

        // After a restart, both filters come back. The chosen picture tab keeps its black
        // background.
        newProcess();
        main = startMain();
        openFromMenu();
        assertEquals("A", names());
        View selected = ((LinearLayout) score.findViewById(R.id.ll_score_pic_menu)).getChildAt(1);
        assertEquals(0xFF000000, ((ColorDrawable) selected.getBackground()).getColor());
    }

    @Test
    public void tableShowsAtMostOneHundredScores() {
        for (int i = 0; i < 120; i++) {
            addScore(0, 1, 1000 + i, "P" + i);
        }
        openFromMenu();
        // 120 scores are stored but only 100 rows are listed. The rank text on the last row is
        // "100", which means ranks count from 1.
        assertEquals(100, rows().getCount());
        assertEquals("100", ((Score_InflaterData) rows().getItem(99)).getTextline1());
    }

    @Test
    public void deleteAllEmptiesTheTableAndTheMenuReturns() {
        addScore(0, 1, 5000, "A");
        openFromMenu();
        assertNotNull(openMenu(score, R.id.btn_menu).findItem(R.id.menu_score_delete));
        selectMenu(score, R.id.menu_score_delete);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows().getCount());
        // The table is emptied in the database too, not only in the list.
        assertEquals(0, PgCommon.loadAllDataBase().size());

        selectMenu(score, R.id.menu_score_ret);
        assertTrue(score.isFinishing());
    }
}
