/*
 * Tests the start screen, which asks the server for settings before opening the main screen. The
 * answer goes into the default preferences and the bundled songs are seeded. When offline, or when
 * the server does not answer, the screen still moves on after a one-second delay. A refusal
 * message closes it without storing any settings. The tests change server.settings or stop the
 * server before launching, then read the outcome from preferences, toasts and the next started
 * activity.
 */
package com.sellebex.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppHost {

    /**
     * Non-default values are put in the start-up answer, so finding them in the preferences proves
     * they were stored. The server sends "messagetitle", and the value is read back under the key
     * "messsageTitle".
     */
    @Test
    public void onlineStartStoresTheSettingsAndSeedsTheBundledSongs() throws Exception {
        server.settings.put("isinmobibanner1", "true");
        server.settings.put("messagetitle", "Hello");
        ActivityMain main = openMain();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("true", prefs.getString("isinmobibanner1", null));
        assertEquals("Hello", prefs.getString("messsageTitle", null));
        assertTrue(prefs.getBoolean("isvisible", false));
        // Only the three bundled songs are listed, numbered, not the catalogue's two later songs.
        assertEquals(Arrays.asList("1.   Morning Lantern Placeholder One 2019", "2.   Paper Boats Placeholder One 2019", "3.   Quiet Harbour Placeholder Two 2020"), rows(main));
    }

    /**
     * A pause and resume while the request runs must still lead to the main screen.
     */
    @Test
    public void aPauseDuringTheRequestAsksAgainOnReturn() throws Exception {
        ActivityController<ActivityWelcome> welcome = Robolectric.buildActivity(ActivityWelcome.class).setup();
        welcome.pause().resume();
        Intent next = AppLauncher.await(() -> shadowOf(welcome.get()).getNextStartedActivity());
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }

    /**
     * After idling, nothing has started yet; one second of main-looper time releases the move.
     * Even offline, "false" is stored for isinmobiinters.
     */
    @Test
    public void offlineStartSeedsFromTheBundledListAfterASecond() throws Exception {
        setOnline(false);
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(ActivityMain.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", PreferenceManager.getDefaultSharedPreferences(app).getString("isinmobiinters", null));
    }

    /**
     * With the server stopped, the request is made and fails. The app must toast "Offline mode.."
     * and still open the main screen after one second.
     */
    @Test
    public void noAnswerFallsBackToOfflineMode() throws Exception {
        server.stop();
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        awaitToast("Offline mode..");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(ActivityMain.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Any message other than "sukses" refuses the start. The screen finishes, opens nothing and
     * stores no settings, so isvisible is absent.
     */
    @Test
    public void aRefusalIsShownAndTheScreenCloses() throws Exception {
        server.settings.put("message", "Please update the app");
        ActivityController<ActivityWelcome> welcome = Robolectric.buildActivity(ActivityWelcome.class).setup();
        awaitToast("Please update the app");
        assertTrue(welcome.get().isFinishing());
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("isvisible"));
    }
}
