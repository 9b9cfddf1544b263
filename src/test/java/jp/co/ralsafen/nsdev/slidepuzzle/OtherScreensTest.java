/*
 * Robolectric tests for the help, colour picker and reward-video screens, each reached the way a
 * user reaches it from MainActivity. Each test opens the screen through the main menu or a grid
 * tap, takes the next started activity, then checks its views and the result code or intent it
 * sets before finishing.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import static jp.co.ralsafen.nsdev.slidepuzzle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.ralsafen.nsdev.colorpickerlibrary.NSDEV_ColorPicker_Activity;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private MainActivity main;

    @Before
    public void setUp() {
        newProcess();
        main = startMain();
    }

    /**
     * The cast assumes the view's background is a plain ColorDrawable. Any other drawable makes
     * the test fail with a ClassCastException.
     */
    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void helpShowsItsTextAndBannerAndCloses() {
        selectMenu(main, R.id.menu_help);
        HelpActivity help = startNext(main, HelpActivity.class).get();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the help window may carry the whole help text.
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.help_text),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(((LinearLayout) help.findViewById(R.id.lladViewHelp)).getChildAt(0) instanceof AdView);
        help.findViewById(R.id.btn_menu).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void colourPickerReturnsTheChosenColourOrNothing() {
        selectMenu(main, R.id.menu_color);
        ListView menu = colourList();
        // List position 1 is the frame colour. Its picker opens with yellow, rgb(255, 255, 0), in
        // both the old and the new preview.
        menu.performItemClick(null, 1, 1);
        NSDEV_ColorPicker_Activity picker = startNext(main, NSDEV_ColorPicker_Activity.class).get();
        assertEquals("Frame colour", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Color.rgb(255, 255, 0), background(picker, R.id.tv_old_color));
        assertEquals(Color.rgb(255, 255, 0), background(picker, R.id.tv_new_color));

        ListView colours = (ListView) picker.findViewById(R.id.lv_color);
        assertEquals(27, colours.getAdapter().getCount());
        // Choosing swatch 5 out of 27 sets the new preview to 0xFF0080FF. OK then returns that
        // same value as int_new_color.
        colours.performItemClick(null, 5, 5);
        assertEquals(0xFF0080FF, background(picker, R.id.tv_new_color));
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0xFF0080FF, shadowOf(picker).getResultIntent().getIntExtra("int_new_color", 0));
        assertTrue(picker.isFinishing());

        menu.performItemClick(null, 1, 1);
        picker = startNext(main, NSDEV_ColorPicker_Activity.class).get();
        // Cancel must set RESULT_CANCELED, so MainActivity gets no colour from this picker.
        picker.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void rewardVideoTurnsReadyPlaysAndReturnsOk() {
        tapPicture(main, 1);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AdRewardActivity reward = startNext(main, AdRewardActivity.class).get();
        Button button = (Button) reward.findViewById(R.id.btn_adrewardA);
        // Until the video is ready, the button is disabled and shows the loading text.
        assertFalse(button.isEnabled());
        assertEquals(reward.getString(R.string.AdReward_btn_loading), button.getText().toString());

        // Advancing the main looper by one second lets the pending ready step run. The button then
        // enables and changes its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(button.isEnabled());
        assertEquals(reward.getString(R.string.AdReward_btn_text), button.getText().toString());

        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        assertTrue(reward.isFinishing());
    }

    @Test
    public void rewardScreenMenuButtonClosesIt() {
        tapPicture(main, 1);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AdRewardActivity reward = startNext(main, AdRewardActivity.class).get();
        reward.findViewById(R.id.btn_menu).performClick();
        assertTrue(reward.isFinishing());
        // Closing through the menu button reports RESULT_CANCELED. MainActivity only starts the
        // locked game on RESULT_OK, so the game must not start.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reward).getResultCode());
    }
}
