/*
 * Tests the app-rating prompt on the main screen: when it appears, what "Later" and "Never" do,
 * and where a rating leads. Its state lives in the "awesome_app_rate" preferences, which the tests
 * read and rewrite between launches to move counters and timestamps instead of waiting real days.
 * The helpers find views by type inside a dialog, reach the Rate option through the expandable
 * button, and fill and confirm the dialogs. Each confirm is followed by idle() so that work posted
 * by the click runs before the asserts. ShadowDialog.getLatestDialog gives the dialog shown last,
 * and it is reset wherever a test must prove that no dialog appears.
 */
package com.sellebex.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest extends AppHost {

    /**
     * The same preferences file the rating dialog reads and writes, so a value put here steers the
     * decision on the next launch.
     */
    SharedPreferences ratePrefs() {
        return app.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }

    /**
     * Depth-first, children in order: the view itself wins if it matches, otherwise the first
     * match found under it, or null when none does, so a dialog's RatingBar or EditText is found
     * by type without an id.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop at once and is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the expandable button, then its Rate option. */
    static void tapRate(ActivityMain main) {
        // The Rate option is taken as the second child of the expandable button's parent, so this
        // depends on the layout keeping that child order.
        View rate = ((ViewGroup) main.findViewById(R.id.fab_expand).getParent()).getChildAt(1);
        // A tap on the expandable button toggles its options, so it is tapped only while Rate is
        // hidden; a second tap would hide Rate again.
        if (rate.getVisibility() != View.VISIBLE) {
            main.findViewById(R.id.fab_expand).performClick();
        }
        rate.performClick();
    }

    /** Gives the shown dialog's stars and presses its rate button. */
    static void rate(int stars) {
        // Works on whatever dialog was shown last, so it must be called right after the rating
        // dialog appears.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets what the click posted run first, such as a started store activity or the feedback
        // dialog that follows a low rating.
        idle();
    }

    /**
     * Fills the first text field of the latest dialog and presses its positive button; meant for
     * the feedback dialog that a low rating opens.
     */
    static void sendFeedback(String text) {
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        find(feedback.getWindow().getDecorView(), EditText.class).setText(text);
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Trace: the first launch stores a count of 1 and shows nothing. A count of 4 makes the next
     * launch the fifth, which still shows nothing. Only after the stored timestamp is eight days
     * old does the third launch show the prompt.
     */
    @Test
    public void thePromptWaitsForFiveLaunchesAndAWeek() throws Exception {
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, ratePrefs().getInt("launch_times", 0));
        // Jumps the count instead of launching four more times; the empty result that follows
        // shows that the count alone does not bring the prompt.
        ratePrefs().edit().putInt("launch_times", 4).apply();
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
        ratePrefs().edit().putLong("timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).apply();
        openMain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Starts past both thresholds and runs five rounds of Later. Each round must set the later
     * flag and keep the next launch silent, and a timestamp 15 days back must bring the prompt
     * back. Never, pressed at the end, must stop it for good.
     */
    @Test
    public void laterWaitsFifteenDaysAndNeverStopsThePrompt() throws Exception {
        ratePrefs().edit().putInt("launch_times", 9).putLong("timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).apply();
        for (int later = 1; later <= 5; later++) {
            ShadowDialog.reset();
            // Reset before each launch, so a dialog found afterwards can only come from that
            // launch.
            openMain();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle();
            assertTrue(ratePrefs().getBoolean("dialog_show_later", false));
            ShadowDialog.reset();
            openMain();
            assertNull(ShadowDialog.getLatestDialog());
            // Fifteen days back is what re-opens the prompt for the next round.
            ratePrefs().edit().putLong("timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).apply();
        }
        // After five Later clicks the prompt must offer Never as its negative button; once it is
        // pressed, the next launch stays silent even though its timestamp is still 15 days old.
        openMain();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Never", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowDialog.reset();
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Five stars reaches the good-rating threshold, so the store page for this package opens and
     * the agreed flag is set. Rating from the menu leaves the launch count at the single launch
     * made by openMain.
     */
    @Test
    public void aGoodRatingOpensTheStorePage() throws Exception {
        ActivityMain main = openMain();
        tapRate(main);
        rate(5);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.sellebex.bts", store.getDataString());
        assertTrue(ratePrefs().getBoolean("dialog_agreed", false));
        assertEquals(1, ratePrefs().getInt("launch_times", 0));
    }

    /**
     * Two stars is below the threshold and opens the feedback dialog. Accepted text reaches the
     * server, a lone space is refused with "Please write your feedback first", and with the server
     * stopped a send ends in the failure toast.
     */
    @Test
    public void aLowRatingSendsTheFeedbackToTheServer() throws Exception {
        ActivityMain main = openMain();
        tapRate(main);
        rate(2);
        sendFeedback("More songs please");
        awaitToast("Thank you for your feedback");
        // The server keeps accepted texts in arrival order, so the first text sent is at index 0.
        assertEquals("More songs please", server.feedback.get(0));
        tapRate(main);
        rate(1);
        sendFeedback(" ");
        awaitToast("Please write your feedback first");
        // Stops the server, so the third send must fail.
        server.stop();
        tapRate(main);
        rate(1);
        sendFeedback("Again");
        awaitToast("Send feedback failed, please try again..");
    }
}
