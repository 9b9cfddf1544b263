/*
 * Rule-level tests that call the game's shared state and helpers directly, with little or no UI.
 * They cover the shuffle's corner rule, the text format of stored board cells and its fallbacks,
 * the string, number and colour helpers, text toasts, and the reflection-based database helper for
 * boxed field types. Each test begins in a fresh process, so static PgCommon state from other
 * tests does not leak in.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import static jp.co.ralsafen.nsdev.slidepuzzle.TestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;

/**
 * The rules the game rests on: the shuffle, the stored board cells, and the common helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void setUp() {
        newProcess();
    }

    @Test
    public void shuffleNeverLeavesACheckedCornerSolved() {
        MainActivity main = startMain();
        tapPicture(main, 0);
        GameActivity game = startNext(main, GameActivity.class).get();
        selectMenu(game, R.id.menu_Lepidoptera);
        chooseItem(0);
        // Forty resets make a corner that only sometimes stays solved very unlikely to go
        // unnoticed. In the checked cells, number = second index x 3 + first index, so cell [0][2]
        // would hold 6 when solved and cell [2][0] would hold 2.
        for (int i = 0; i < 40; i++) {
            selectMenu(game, R.id.menu_reset);
            clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            nsdev_squareSV.NSD_PIC_ONE_INFO[][] cells = PgCommon.PgInfo.nsdPicOneInfo;
            assertNotEquals(0, cells[0][0].iNo);
            assertNotEquals(6, cells[0][2].iNo);
            assertNotEquals(2, cells[2][0].iNo);
            // The space cell, found through iV_Space and iH_Space, must always hold number 8 after
            // a shuffle.
            assertEquals(8, cells[PgCommon.PgInfo.iV_Space][PgCommon.PgInfo.iH_Space].iNo);
        }
    }

    @Test
    public void storedCellsLoadBackAndShortValuesKeepDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        PgCommon.setPrefShared(context, 3);
        nsdev_squareSV.NSD_PIC_ONE_INFO cell = new nsdev_squareSV.NSD_PIC_ONE_INFO();
        cell.vhInfo.iVNo = 1;
        cell.vhInfo.iHNo = 2;
        cell.iNo = 7;
        cell.index = 9;
        PgCommon.save_picOneInfo(null, "sld_", 2, 1, cell);
        nsdev_squareSV.NSD_PIC_ONE_INFO loaded = PgCommon.load_picOneInfo(2, 1);
        assertEquals(1, loaded.vhInfo.iVNo);
        assertEquals(2, loaded.vhInfo.iHNo);
        assertEquals(7, loaded.iNo);
        assertEquals(9, loaded.index);
        // ListIndexNo is not carried over from the saved cell and comes back as -1.
        assertEquals(-1, loaded.ListIndexNo);

        // A cell with no stored key loads as null, not as a default cell.
        assertNull(PgCommon.load_picOneInfo(0, 0));
        SharedPreferences picture = context.getSharedPreferences("SlidePuzzle_picOneInfo_3", Context.MODE_PRIVATE);
        // A raw value with only three fields, written under the prefixed key. The unreadable "x"
        // becomes 0, and ListIndexNo keeps the value 0.
        picture.edit().putString("sld_POI_0_0", "1;x;5").commit();
        loaded = PgCommon.load_picOneInfo(0, 0);
        assertEquals(1, loaded.vhInfo.iVNo);
        assertEquals(0, loaded.vhInfo.iHNo);
        assertEquals(5, loaded.iNo);
        assertEquals(0, loaded.ListIndexNo);
    }

    @Test
    public void commonStringNumberAndColourHelpers() {
        assertTrue(Nsdev_stdCommon.NSDStr.isNull(""));
        // null and "" count as equal, while the comparison is case-sensitive: "a" and "A" differ.
        assertTrue(Nsdev_stdCommon.NSDStr.isEqual(null, ""));
        assertFalse(Nsdev_stdCommon.NSDStr.isEqual("a", null));
        assertFalse(Nsdev_stdCommon.NSDStr.isEqual("a", "A"));
        assertEquals(12, Nsdev_stdCommon.NSDNumeric.ToInt("12"));
        // Text that is not a whole number converts to 0 rather than throwing.
        assertEquals(0, Nsdev_stdCommon.NSDNumeric.ToInt("1x"));
        boolean low = false;
        boolean high = false;
        // Both ends of the range are inclusive. Over 200 draws, the chance of never seeing 0 or 3
        // is (3/4)^200, which is negligible.
        for (int i = 0; i < 200; i++) {
            int r = Nsdev_stdCommon.NSDNumeric.IntRandom(0, 3);
            assertTrue(r >= 0 && r <= 3);
            low |= r == 0;
            high |= r == 3;
        }
        assertTrue(low && high);
        assertEquals(0x66000000, Nsdev_stdCommon.NSDResource.getColor(RuntimeEnvironment.getApplication(), R.color.grid_color_filter_on));
    }

    @Test
    public void toastWithoutAViewIsShown() {
        // The host's text toasts have no view, as on Android 11 and later.
        Nsdev_stdCommon.NSDToast.dispToastMessage(RuntimeEnvironment.getApplication(), "saved", Toast.LENGTH_SHORT);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every field is a boxed type, so each can be null, and each must still map to a column and
     * read back.
     */
    public static class BoxedRow {
        public Integer count;
        public Long total;
        public Short part;
        public Byte flags;
    }

    @Test
    public void boxedFieldsGetColumnsWithDefaultsAndAreWrittenAndReadBack() {
        Nsdev_DBHelper.Nsdev_DBInfo dbInfo = new Nsdev_DBHelper.Nsdev_DBInfo();
        dbInfo.DB_Name = "boxed.db";
        Nsdev_DBHelper.Nsdev_DBTableInfo table = new Nsdev_DBHelper.Nsdev_DBTableInfo();
        table.Table_Name = "tblboxed";
        BoxedRow template = new BoxedRow();
        template.count = 7;
        table.DB_FieldInfo = template;
        dbInfo.tbList.add(table);
        Nsdev_DBHelper db = new Nsdev_DBHelper(RuntimeEnvironment.getApplication(), dbInfo);
        // Reading builds a new BoxedRow for each row, so each returned row is a separate object.
        db.createNewClass = dataObject -> dataObject.o = new BoxedRow();

        BoxedRow row = new BoxedRow();
        row.count = 42;
        row.total = 1234567890123L;
        row.part = 3;
        row.flags = 5;
        db.addData(0, row);
        // A row written without the field takes the column default from DB_FieldInfo.
        ContentValues totalOnly = new ContentValues();
        totalOnly.put("total", 1L);
        db.getWritableDB().insert("tblboxed", null, totalOnly);

        // Rows are ordered by _id, so index 0 is the addData row and index 1 is the raw insert.
        // The long value 1234567890123 must survive without being cut to int.
        ArrayList<Object> rows = db.getData(new ArrayList<Long>(), 0, null, null, null, null, null, "_id");
        assertEquals(2, rows.size());
        BoxedRow read = (BoxedRow) rows.get(0);
        assertEquals(Integer.valueOf(42), read.count);
        assertEquals(Long.valueOf(1234567890123L), read.total);
        assertEquals(Short.valueOf((short) 3), read.part);
        assertEquals(Byte.valueOf((byte) 5), read.flags);
        assertEquals(Integer.valueOf(7), ((BoxedRow) rows.get(1)).count);
        db.close();
    }
}
