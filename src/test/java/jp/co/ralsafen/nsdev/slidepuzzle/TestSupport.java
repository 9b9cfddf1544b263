package jp.co.ralsafen.nsdev.slidepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host set-up and the user's gestures, shared by the tests.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * A new process: the last one's database closed, the app's static state as it starts, and
     * media the host can play.
     */
    static void newProcess() {
        PgCommon.closeDataBase();
        PgCommon.PgInfo = new PgCommon.PgInfoC();
        PgCommon.prefShared = null;
        PgCommon.prefShared_picOneInfo = null;
        // A minute long: the host's looping player doubles its queued events at every loop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    static MainActivity startMain() {
        return start(MainActivity.class, null).get();
    }

    /**
     * Starts the activity that the given one started last, with that intent.
     */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(cls, intent);
    }

    /**
     * Runs what the main looper has for the next frame.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The options menu as the screen's menu button opens it.
     */
    static Menu openMenu(Activity activity, int menuButtonId) {
        activity.findViewById(menuButtonId).performClick();
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    /**
     * Selects a menu item; the menu, if open, closes as it does for a user.
     */
    static void selectMenu(Activity activity, int itemId) {
        activity.closeOptionsMenu();
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The list of colour settings in the dialog that the colour menu opens.
     */
    static ListView colourList() {
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /**
     * Chooses an item of the latest dialog's list.
     */
    static void chooseItem(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        idle();
    }

    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static ImageView gridPicture(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.gv_main);
        return (ImageView) grid.getChildAt(position).findViewById(R.id.iv_pic);
    }

    static void tapPicture(MainActivity main, int position) {
        tap(gridPicture(main, position), 10, 10);
    }

    /**
     * Opens the first picture's game and hands its result back to the main screen.
     */
    static void returnFromGame(MainActivity main, int resultCode) {
        tapPicture(main, 0);
        Intent game = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(game, resultCode, new Intent());
    }

    static nsdev_squareSV board(GameActivity game) {
        return (nsdev_squareSV) ((ViewGroup) game.findViewById(R.id.ll_pic)).getChildAt(0);
    }

    static void tapBoardCenter(nsdev_squareSV board) {
        tap(board, board.getWidth() / 2f, board.getHeight() / 2f);
    }

    /**
     * Taps the middle of the board's cell at column x, row y.
     */
    static void tapCell(nsdev_squareSV board, int x, int y) {
        int count = PgCommon.PgInfo.iVH_Count;
        int size = board.getOnePieceSize();
        int left = (board.getWidth() - size * count) / 2;
        int top = (board.getHeight() - size * count) / 2;
        tap(board, left + size * x + size / 2f, top + size * y + size / 2f);
    }

    /**
     * The board solved but for one slide: the blank one cell left of its home, so a tap on the
     * last cell solves it.
     */
    static void setOneSlideFromSolved() {
        int n = PgCommon.PgInfo.iVH_Count;
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                PgCommon.PgInfo.nsdPicOneInfo[x][y].iNo = y * n + x;
            }
        }
        PgCommon.PgInfo.nsdPicOneInfo[n - 2][n - 1].iNo = n * n - 1;
        PgCommon.PgInfo.nsdPicOneInfo[n - 1][n - 1].iNo = n * n - 2;
        PgCommon.PgInfo.iV_Space = n - 2;
        PgCommon.PgInfo.iH_Space = n - 1;
    }
}
