/*
 * Robolectric tests for the picture-selection screen. They drive the real MainActivity through the
 * static TestSupport helpers and check four kinds of outcome: the views it shows, the intents and
 * request codes it starts, the values it writes to the "SlidePuzzle" preferences, and what it does
 * when results are fed back through the activity shadow. Tests that check persistence build a new
 * process and start the screen again, so settings must survive a restart. Picture state is checked
 * by sampling real bitmap pixels instead of reading flags.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import static jp.co.ralsafen.nsdev.slidepuzzle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import jp.co.ralsafen.nsdev.colorpickerlibrary.NSDEV_ColorPicker_Activity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.AdHiddenActivity;

/**
 * Native graphics mode makes Robolectric draw real pixels, so the getPixel checks see the overlay
 * and marker art. The fixed screen qualifiers keep the grid layout the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MainActivityTest {
    /**
     * Reassigned in tests that restart, so later steps use the newly created activity and not the
     * one from setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        newProcess();
        main = startMain();
    }

    /**
     * The same preference file the activity saves to, so its saved values can be read back
     * directly.
     */
    private SharedPreferences prefs() {
        return main.getSharedPreferences("SlidePuzzle", Context.MODE_PRIVATE);
    }

    /**
     * Samples the grid item's bitmap at fractions of its size. For a 300x300 bitmap, fx 0.75 gives
     * x = 225, and the cast truncates, so fractions below 1 stay inside the bitmap.
     */
    private int gridPixel(int position, float fx, float fy) {
        Bitmap bmp = ((BitmapDrawable) gridPicture(main, position).getDrawable()).getBitmap();
        return bmp.getPixel((int) (bmp.getWidth() * fx), (int) (bmp.getHeight() * fy));
    }

    /**
     * True for dark, nearly neutral pixels. For (60, 65, 70): red 60 < 90, |60-65| = 5 and |65-70|
     * = 5, so the result is true. Pure red (255, 0, 0) fails the first test.
     */
    private static boolean isQuestionGrey(int pixel) {
        return Color.red(pixel) < 90 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 12
                && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 12;
    }

    @Test
    public void startShowsTheGridOfPicturesWithTitleBannerAndModes() {
        GridView grid = (GridView) main.findViewById(R.id.gv_main);
        assertEquals(30, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());
        assertEquals("Slide Puzzle", ((TextView) main.findViewById(R.id.tv_appname)).getText().toString());
        assertTrue(((LinearLayout) main.findViewById(R.id.lladView1)).getChildAt(0) instanceof AdView);
        assertTrue(((ToggleButton) main.findViewById(R.id.tglbtn_nomal)).isChecked());
        assertFalse(((ToggleButton) main.findViewById(R.id.tglbtn_timeatack)).isChecked());
        // Only the first picture is open; the others carry the question overlay.
        assertFalse(isQuestionGrey(gridPixel(0, 0.5f, 0.5f)));
        assertTrue(isQuestionGrey(gridPixel(1, 0.5f, 0.5f)));
    }

    @Test
    public void menuButtonOpensTheOptionsMenu() {
        Menu menu = openMenu(main, R.id.btn_menu);
        assertNotNull(menu.findItem(R.id.menu_score));
    }

    @Test
    public void modeTogglesSetAndSaveTheGameMode() {
        ToggleButton normal = (ToggleButton) main.findViewById(R.id.tglbtn_nomal);
        ToggleButton timeAttack = (ToggleButton) main.findViewById(R.id.tglbtn_timeatack);
        timeAttack.performClick();
        assertTrue(timeAttack.isChecked());
        assertFalse(normal.isChecked());
        assertTrue(prefs().getBoolean("bTimeAttack", false));

        normal.performClick();
        assertTrue(normal.isChecked());
        assertFalse(timeAttack.isChecked());
        assertFalse(prefs().getBoolean("bTimeAttack", true));
    }

    @Test
    public void tapOnAnOpenPictureStartsItsGame() {
        tapPicture(main, 0);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("iSelectPicNo", -1));
        assertTrue(started.intent.getBooleanExtra("ClearNextSelect", false));
    }

    @Test
    public void tapOnALockedPictureAsksForTheRewardVideo() {
        tapPicture(main, 2);
        AlertDialog dialog = latestDialog();
        // Declining the dialog must start nothing at all, so that activity queue is checked empty
        // before the second tap.
        clickButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());

        tapPicture(main, 2);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        IntentForResult reward = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AdRewardActivity.class.getName(), reward.intent.getComponent().getClassName());
        assertEquals(7, reward.requestCode);

        // Sending RESULT_OK back to the reward intent's request is what makes MainActivity launch
        // the game for the picture that was tapped.
        shadowOf(main).receiveResult(reward.intent, Activity.RESULT_OK, null);
        IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(2, game.intent.getIntExtra("iSelectPicNo", -1));
        assertFalse(game.intent.getBooleanExtra("ClearNextSelect", true));
    }

    @Test
    public void clearedGameShowsCompleteAndUnlocksTheNextPicture() {
        tapPicture(main, 0);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        GameActivity game = start(GameActivity.class, started.intent).get();
        nsdev_squareSV board = board(game);
        tapBoardCenter(board);                       // start: shuffles
        // With the board set one move from solved, tapping the bottom-right cell must end the
        // game, and the game then sets RESULT_OK.
        setOneSlideFromSolved();
        tapCell(board, PgCommon.PgInfo.iVH_Count - 1, PgCommon.PgInfo.iVH_Count - 1);
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());

        // The game's own result intent is passed back to MainActivity. idle then runs the pending
        // main-looper work, so the grid redraws before its pixels are sampled.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        idle();
        // The lower-right area of a cleared picture must show a green marker: green above 100 and
        // red below 80.
        int complete = gridPixel(0, 0.75f, 0.75f);
        assertTrue(Color.green(complete) > 100 && Color.red(complete) < 80);
        assertFalse(isQuestionGrey(gridPixel(1, 0.5f, 0.5f)));
        // After the clear, picture 0's stored value becomes 2 and picture 1's becomes 0. Picture 1
        // also loses its grey overlay.
        assertEquals(2, prefs().getInt("iGameClear_0", -1));
        assertEquals(0, prefs().getInt("iGameClear_1", -1));

        // Played again, a cleared picture starts anew.
        tapPicture(main, 0);
        IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        // Replaying a cleared picture sets bRestStart and resets its stored clear value to 0
        // before the game screen starts.
        assertTrue(again.intent.getBooleanExtra("bRestStart", false));
        assertEquals(0, prefs().getInt("iGameClear_0", -1));
        start(GameActivity.class, again.intent);
        assertEquals(0, PgCommon.PgInfo.iGameMode);
    }

    @Test
    public void timeSavedInAGameOpensTheScoreScreen() {
        // Result 8 from a game means a time was saved, and it sends the user to the score table.
        returnFromGame(main, 8);
        assertEquals(ScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchSettingsAreCheckedSavedAndReloaded() {
        int[] items = {R.id.menu_bgm, R.id.menu_sound, R.id.menu_vib, R.id.menu_NoDisp, R.id.menu_disp_correct_image};
        Menu menu = openMenu(main, R.id.btn_menu);
        for (int id : items) {
            assertTrue(menu.findItem(id).isChecked());
            selectMenu(main, id);
        }
        assertFalse(prefs().getBoolean("BGM", true));
        assertFalse(prefs().getBoolean("SoundEffect", true));
        assertFalse(prefs().getBoolean("Vibration", true));
        assertFalse(prefs().getBoolean("bViewNo", true));
        assertFalse(prefs().getBoolean("DispCorrectImage", true));

        // A fresh process rules out settings that live only in memory. The reloaded menu must show
        // every switch unchecked.
        newProcess();
        main = startMain();
        menu = openMenu(main, R.id.btn_menu);
        for (int id : items) {
            assertFalse(menu.findItem(id).isChecked());
        }
    }

    @Test
    public void defaultPieceCountAndGridColumnsDialogs() {
        selectMenu(main, R.id.menu_DefLepidoptera);
        // Choice index 2 stores a side of 5. The game then shows "?/25", which is 5 x 5 pieces.
        chooseItem(2);
        assertEquals(5, prefs().getInt("iVH_DefCount", -1));
        assertEquals("Default pieces (5x5)", openMenu(main, R.id.btn_menu).findItem(R.id.menu_DefLepidoptera).getTitle().toString());
        tapPicture(main, 0);
        GameActivity game = startNext(main, GameActivity.class).get();
        assertEquals("?/25", ((TextView) game.findViewById(R.id.tv_answer)).getText().toString());

        selectMenu(main, R.id.menu_columncount);
        // The column dialog stores the chosen index (1), not the count. The grid then shows 3
        // columns instead of the default 4.
        chooseItem(1);
        assertEquals(1, prefs().getInt("iGridView_Columns", -1));
        assertEquals(3, ((GridView) main.findViewById(R.id.gv_main)).getNumColumns());
    }

    @Test
    public void colourIsPickedSavedShownAndReloaded() {
        selectMenu(main, R.id.menu_color);
        ListView list = colourList();
        list.performItemClick(null, 0, 0);
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NSDEV_ColorPicker_Activity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.requestCode);
        assertEquals("Background colour", picker.intent.getStringExtra("str_title"));
        // The picker gets request code 1, the item's title, and the current colour. That colour is
        // rgb(88, 88, 88) before any change.
        assertEquals(Color.rgb(88, 88, 88), picker.intent.getIntExtra("int_old_color", 0));

        Intent result = new Intent().putExtra("int_new_color", Color.BLUE);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals(Color.BLUE, prefs().getInt("PicBackColor", 0));
        // The colour list's adapter item is updated in place, so the open dialog shows the new
        // colour without being rebuilt.
        assertEquals(Color.BLUE, ((InflaterAlertData) list.getAdapter().getItem(0)).getColor());

        newProcess();
        main = startMain();
        selectMenu(main, R.id.menu_color);
        list = colourList();
        assertEquals(Color.BLUE, ((InflaterAlertData) list.getAdapter().getItem(0)).getColor());
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent from the queue. Each call therefore
     * returns the intent for the menu item just chosen.
     */
    private Intent selectAndGetStarted(int itemId) {
        selectMenu(main, itemId);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuItemsStartTheirScreensAndIntents() {
        assertEquals(ScoreActivity.class.getName(), selectAndGetStarted(R.id.menu_score).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), selectAndGetStarted(R.id.menu_help).getComponent().getClassName());
        assertEquals(AdHiddenActivity.class.getName(), selectAndGetStarted(R.id.menu_AdHidden).getComponent().getClassName());

        Intent friends = selectAndGetStarted(R.id.menu_friends);
        assertEquals(Intent.ACTION_SEND, friends.getAction());
        assertTrue(friends.getStringExtra(Intent.EXTRA_TEXT).contains("Slide Puzzle"));
        Intent review = selectAndGetStarted(R.id.menu_review);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review link must end with this app's own package name.
        assertTrue(review.getDataString().endsWith("id=" + main.getPackageName()));
        Intent privacy = selectAndGetStarted(R.id.menu_privacy_policy);
        assertEquals(main.getString(R.string.privacy_policy_url), privacy.getDataString());
    }

    @Test
    public void versionInfoShowsNameVersionAndCopyright() {
        selectMenu(main, R.id.menu_verinfo);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Slide Puzzle", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("1.0.2"));
        assertTrue(dialog.getMessage().toString().contains(main.getString(R.string.copyright)));
    }

    @Test
    public void endFinishesTheApp() {
        selectMenu(main, R.id.menu_end);
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill request instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
