/*
 * Robolectric tests that reach GameActivity from the main screen the way a user does, then check
 * the shared PgCommon.PgInfo, the text views, sounds, results and pixels of the rendered board.
 * Each test starts from newProcess and a fresh MainActivity, so saved state from one test does not
 * carry into the next. Pixel helpers repeat the board's centring arithmetic so that a cell's
 * centre can be sampled.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GameActivityTest {
    private MainActivity main;
    /**
     * Kept so tests can drive the game through pause and resume.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private nsdev_squareSV board;

    @Before
    public void setUp() {
        newProcess();
        main = startMain();
    }

    /**
     * Opens the first picture from the main screen, as a user does.
     */
    private void openGame() {
        tapPicture(main, 0);
        controller = startNext(main, GameActivity.class);
        game = controller.get();
        board = board(game);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private Bitmap boardBitmap() {
        Bitmap bmp = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bmp));
        return bmp;
    }

    private int boardPixel(int px, int py) {
        return boardBitmap().getPixel(px, py);
    }

    /**
     * Repeats setRectInfo's centring so sampled pixels land where the view draws.
     */
    private int boardLeft() {
        return (board.getWidth() - board.getOnePieceSize() * PgCommon.PgInfo.iVH_Count) / 2;
    }

    private int boardTop() {
        return (board.getHeight() - board.getOnePieceSize() * PgCommon.PgInfo.iVH_Count) / 2;
    }

    private int cellPixel(int x, int y) {
        int size = board.getOnePieceSize();
        // Samples a cell's centre. Example with size 308: column 1 is at boardLeft() + 462.
        return boardPixel(boardLeft() + size * x + size / 2, boardTop() + size * y + size / 2);
    }

    /**
     * Allows a difference of up to 7 per channel, for scaling and smoothing; alpha is not
     * compared.
     */
    private static void assertColorNear(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private PgCommon.NSDSound sound() throws Exception {
        return (PgCommon.NSDSound) field(game, "nsdSound");
    }

    /**
     * The shadow SoundPool records which resources were played.
     */
    private boolean soundPlayed(int resId) throws Exception {
        return shadowOf(sound().soundPool).wasResourcePlayed(resId);
    }

    private MediaPlayer bgm() throws Exception {
        return sound().SoundBGMList.get(0).mPlayer;
    }

    private int[] boardNumbers() {
        int n = PgCommon.PgInfo.iVH_Count;
        int[] numbers = new int[n * n];
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                // Flattened row by row, so index i is the home cell of piece i, and numbers[i] ==
                // i means a correct cell.
                numbers[y * n + x] = PgCommon.PgInfo.nsdPicOneInfo[x][y].iNo;
            }
        }
        return numbers;
    }

    /**
     * Steps the main looper task by task: the time-attack timer re-posts itself with no delay,
     * so the looper never goes idle while it runs.
     */
    private static void runTasks(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * A cell next to the blank, as {x, y}.
     */
    private int[] neighbourOfBlank() {
        int x = PgCommon.PgInfo.iV_Space;
        int y = PgCommon.PgInfo.iH_Space;
        // The left neighbour, or the right one when the blank is in column 0; it is always in the
        // same row.
        return new int[]{x > 0 ? x - 1 : x + 1, y};
    }

    @Test
    public void openShowsNumberSourcePictureAndCorrectImage() {
        openGame();
        assertEquals("No.1", text(R.id.tv_no));
        // Before the first tap, the answer shows "?" rather than a count.
        assertEquals("?/16", text(R.id.tv_answer));
        assertEquals(View.GONE, game.findViewById(R.id.tv_timer).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_smallPic).getVisibility());
        assertNotNull(((android.widget.ImageView) game.findViewById(R.id.iv_smallPic)).getDrawable());
        // The whole picture (its light background in the corner), the message band in the middle.
        assertColorNear(Color.rgb(247, 185, 185), boardPixel(boardLeft() + 3, boardTop() + 3));
        // The middle of the board lies under the dark message band, so its red channel is low.
        assertTrue(Color.red(boardPixel(boardLeft() + 3, board.getHeight() / 2)) < 150);

        assertNotNull(openMenu(game, R.id.btn_menu).findItem(R.id.menu_Lepidoptera));
        selectMenu(game, R.id.menu_disp_correct_image);
        assertEquals(View.GONE, game.findViewById(R.id.iv_smallPic).getVisibility());
    }

    @Test
    public void tapStartsAShuffledBoardWithNoCornerSolved() {
        openGame();
        // The first tap on the board moves from stop to start, mode 1, and shuffles the board.
        tapBoardCenter(board);
        assertEquals(1, PgCommon.PgInfo.iGameMode);
        int n = 4;
        int[] numbers = boardNumbers();
        // Each check reads the row-by-row layout at index y*n + x.
        assertEquals(n * n - 1, numbers[PgCommon.PgInfo.iH_Space * n + PgCommon.PgInfo.iV_Space]);
        // These three corners, top-left, top-right and bottom-left, must not hold their home
        // pieces after the shuffle.
        assertNotEquals(0, numbers[0]);
        assertNotEquals(n - 1, numbers[n - 1]);
        assertNotEquals(n * (n - 1), numbers[n * (n - 1)]);
        // Sorting must give 0 to 15, so each piece appears exactly once.
        int[] sorted = numbers.clone();
        java.util.Arrays.sort(sorted);
        for (int i = 0; i < n * n; i++) {
            assertEquals(i, sorted[i]);
        }
        assertTrue(text(R.id.tv_answer).matches("\\d+/16"));
        // The blank cell shows the background colour; the pieces are drawn.
        assertEquals(PgCommon.PgInfo.PicBackColor, cellPixel(PgCommon.PgInfo.iV_Space, PgCommon.PgInfo.iH_Space));
    }

    @Test
    public void slideMovesAPieceIntoTheBlankAndTheBoardIsRestored() throws Exception {
        openGame();
        tapBoardCenter(board);
        int blankX = PgCommon.PgInfo.iV_Space;
        int blankY = PgCommon.PgInfo.iH_Space;
        int[] cell = neighbourOfBlank();
        int piece = PgCommon.PgInfo.nsdPicOneInfo[cell[0]][cell[1]].iNo;

        // A tap on a cell that is not next to the blank moves nothing.
        int[] before = boardNumbers();
        // Two columns away from the blank, kept inside 0 to 3 for a 4 by 4 board.
        tapCell(board, blankX >= 2 ? blankX - 2 : blankX + 2, blankY);
        assertArrayEquals(before, boardNumbers());

        tapCell(board, cell[0], cell[1]);
        assertEquals(piece, PgCommon.PgInfo.nsdPicOneInfo[blankX][blankY].iNo);
        // The blank piece, 15, moves to the tapped cell.
        assertEquals(15, PgCommon.PgInfo.nsdPicOneInfo[cell[0]][cell[1]].iNo);
        assertEquals(cell[0], PgCommon.PgInfo.iV_Space);
        int correct = 0;
        int[] numbers = boardNumbers();
        for (int i = 0; i < 16; i++) {
            correct += numbers[i] == i ? 1 : 0;
        }
        assertEquals(correct + "/16", text(R.id.tv_answer));
        assertTrue(soundPlayed(R.raw.click));
        assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Starting a fresh process and reopening proves the board and the mode were saved.
        newProcess();
        main = startMain();
        openGame();
        assertEquals(1, PgCommon.PgInfo.iGameMode);
        assertArrayEquals(numbers, boardNumbers());
    }

    @Test
    public void solvingShowsTheClearImageAndReturnsOk() throws Exception {
        openGame();
        tapBoardCenter(board);
        // The helper leaves the board one slide from solved. Tapping (3,3) must then move the last
        // piece home and leave the blank in the bottom-right cell.
        setOneSlideFromSolved();
        tapCell(board, 3, 3);
        assertEquals(2, PgCommon.PgInfo.iGameMode);
        assertEquals("16/16", text(R.id.tv_answer));
        assertTrue(soundPlayed(R.raw.complete));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        int clear = boardPixel(board.getWidth() / 2, board.getHeight() / 2);
        // The centre is checked for a warm colour, which the test takes to be the clear image.
        assertTrue(Color.red(clear) > 200 && Color.green(clear) > 150 && Color.blue(clear) < 80);

        // Later taps step through the clear screens back to the start.
        for (int mode : new int[]{3, 4, 0}) {
            tapBoardCenter(board);
            assertEquals(mode, PgCommon.PgInfo.iGameMode);
        }
    }

    @Test
    public void timeAttackTimerKeepsItsTimeAcrossPauseAndTheTimeIsSaved() throws Exception {
        // Time attack is switched on in the main screen before the game opens.
        main.findViewById(R.id.tglbtn_timeatack).performClick();
        openGame();
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_timer).getVisibility());
        tapBoardCenter(board);
        // Lets some real time pass so the timer has a nonzero value to show.
        Thread.sleep(20);
        runTasks(5);
        assertTrue(bgm().isPlaying());

        controller.pause();
        assertFalse(bgm().isPlaying());
        // Pausing stores the elapsed time in the first clear-list entry.
        long paused = PgCommon.PgInfo.ClearList.get(0).lBeforeTime;
        assertTrue(paused > 0);
        controller.resume();
        assertTrue(bgm().isPlaying());
        runTasks(5);
        double shown = Double.parseDouble(text(R.id.tv_timer).replace(",", ""));
        // Commas are stripped from the shown seconds. The stored value divided by 1,000,000 is
        // checked against the seconds times 1,000, so both sides are compared in milliseconds.
        assertTrue(shown * 1000 >= paused / 1000000);

        setOneSlideFromSolved();
        tapCell(board, 3, 3);
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Alice");
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Saving a named time-attack score returns result code 8 and finishes the game, while the
        // process stays alive.
        assertEquals(8, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ArrayList<Object> scores = PgCommon.loadAllDataBase();
        assertEquals(1, scores.size());
        PgCommon.SQL_DATA_INFO score = (PgCommon.SQL_DATA_INFO) scores.get(0);
        assertEquals("Alice", score.username);
        assertEquals(0, score.level);
        // The first picture is recorded as piece number 1.
        assertEquals(1, score.pieceNo);
        assertEquals(score._id, PgCommon.PgInfo.long_score_id);
    }

    @Test
    public void pieceCountAndResetStartNewBoards() {
        openGame();
        tapBoardCenter(board);
        selectMenu(game, R.id.menu_Lepidoptera);
        // Choosing the item at index 2 gives a 5 by 5 board, which is rebuilt and shuffled at
        // once.
        chooseItem(2);
        assertEquals(5, PgCommon.PgInfo.iVH_Count);
        assertEquals(5, PgCommon.PgInfo.nsdPicOneInfo.length);
        assertTrue(text(R.id.tv_answer).matches("\\d+/25"));
        assertNotEquals(0, PgCommon.PgInfo.nsdPicOneInfo[0][0].iNo);

        selectMenu(game, R.id.menu_reset);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, PgCommon.PgInfo.iGameMode);
        assertEquals("?/25", text(R.id.tv_answer));
        // Reset returns to stop mode and sets bInit.
        assertTrue(PgCommon.PgInfo.bInit);
    }

    @Test
    public void gameMenuSettingsRedrawAndSave() throws Exception {
        openGame();
        tapBoardCenter(board);
        setOneSlideFromSolved();
        Bitmap shown = boardBitmap();
        shadowOf(board).clearWasInvalidated();
        selectMenu(game, R.id.menu_NoDisp);
        assertFalse(PgCommon.PgInfo.bViewNo);
        assertFalse(game.getSharedPreferences("SlidePuzzle", Context.MODE_PRIVATE).getBoolean("bViewNo", true));
        assertTrue(shadowOf(board).wasInvalidated());
        // The assignment inside the call keeps the new bitmap for the next comparison, and the two
        // bitmaps must differ once the numbers are hidden.
        assertFalse(shown.sameAs(shown = boardBitmap()));

        MediaPlayer first = bgm();
        selectMenu(game, R.id.menu_bgm);
        assertFalse(bgm().isPlaying());
        selectMenu(game, R.id.menu_bgm);
        assertTrue(bgm().isPlaying());
        // The stopped player is released when the BGM starts again with a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        selectMenu(game, R.id.menu_color);
        ListView list = colourList();
        // The item at row 3 is the match-line option; clicking its checkbox turns the frame off.
        list.getAdapter().getView(3, null, list).findViewById(R.id.cb_item).performClick();
        assertFalse(PgCommon.PgInfo.bViewMatchLineColor);
        assertFalse(shown.sameAs(boardBitmap()));
        list.performItemClick(null, 0, 0);
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        // Item 0 opens the colour picker; feeding back magenta must repaint the blank cell, so
        // that item sets the cell background colour.
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("int_new_color", Color.MAGENTA));
        idle();
        assertEquals(Color.MAGENTA, cellPixel(PgCommon.PgInfo.iV_Space, PgCommon.PgInfo.iH_Space));

        // The return item finishes only this screen, without killing the process.
        selectMenu(game, R.id.menu_ret);
        assertTrue(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
