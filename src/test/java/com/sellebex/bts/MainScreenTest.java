/*
 * Drives ActivityMain through Robolectric against the local SongServer, one behaviour per test:
 * search and clear, refreshing the song list online and offline, marking and reordering
 * favourites, the server's notice becoming a notification, sharing the store link, the banner
 * chosen by server settings, and pressing back twice. Row checks compare text rows built from the
 * visible views of each laid-out row, and drag sends a built-up touch sequence to the list.
 */
package com.sellebex.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

    @Test
    public void searchFiltersTheTitlesAndClearBringsAllBack() throws Exception {
        ActivityMain main = openMain();
        ((EditText) main.findViewById(R.id.et_search)).setText("BOAT");
        AppLauncher.await(() -> rows(main).size() == 1);
        assertEquals("2.   Paper Boats Placeholder One 2019", rows(main).get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_clear).getVisibility());
        main.findViewById(R.id.bt_clear).performClick();
        AppLauncher.await(() -> rows(main).size() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.bt_clear).getVisibility());
    }

    @Test
    public void refreshAddsTheServersNewSongsThenSaysUpToDate() throws Exception {
        ActivityMain main = openMain();
        main.findViewById(R.id.bt_refresh).performClick();
        awaitToast("The latest song list has been successfully updated");
        List<String> rows = rows(main);
        // Three songs become 5, and the newly listed song with number 5 comes last.
        assertEquals(5, rows.size());
        assertEquals("5.   Night Ferry Placeholder Three 2022", rows.get(4));
        main.findViewById(R.id.bt_refresh).performClick();
        awaitToast("Your song list is up to date");
        assertEquals(5, rows(main).size());
        setOnline(false);
        main.findViewById(R.id.bt_refresh).performClick();
        // Offline, the toast is expected at once, with no polling.
        assertEquals("Please turn on your internet connection to get updated song list !", toast());
    }

    @Test
    public void favouritesAreListedAndADraggedOneKeepsItsPlace() throws Exception {
        ActivityMain main = openMain();
        // Row 2 is marked before row 0, and the favourites list then shows them in that marking
        // order, without the number prefix that all-songs rows carry.
        row(main, 2).findViewById(R.id.img_fav).performClick();
        row(main, 0).findViewById(R.id.img_fav).performClick();
        main.findViewById(R.id.iv_fav).performClick();
        assertEquals(Arrays.asList("Quiet Harbour Placeholder Two 2020", "Morning Lantern Placeholder One 2019"), rows(main));
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.bt_move).getVisibility());
        // Dragging row 0 down to the bottom edge of row 1 swaps the two; leaving favourites (3
        // rows) and coming back shows that the swapped order was kept.
        drag(main, row(main, 0), row(main, 1).getBottom());
        main.findViewById(R.id.iv_fav).performClick();
        assertEquals(3, rows(main).size());
        main.findViewById(R.id.iv_fav).performClick();
        assertEquals(Arrays.asList("Morning Lantern Placeholder One 2019", "Quiet Harbour Placeholder Two 2020"), rows(main));
    }

    /** Presses the row's drag handle and moves the finger down to y, as a user would. */
    static void drag(ActivityMain main, View row, int y) {
        View list = main.findViewById(R.id.recyclerView);
        View handle = row.findViewById(R.id.bt_move);
        // The handle's left is relative to its parent, so the parent's left is added to get an x
        // inside the row.
        float x = handle.getLeft() + handle.getWidth() / 2f + ((View) handle.getParent()).getLeft();
        float startY = row.getTop() + row.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, startY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 10 ms apart, each a tenth nearer to y, so step 5 is at startY + (y -
            // startY) / 2; idling after each move lets the list react before the next.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 10, android.view.MotionEvent.ACTION_MOVE, x, startY + (y - startY) * step / 10, 0));
            idle();
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 200, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void theServersNoticeIsPostedAsANotification() throws Exception {
        // These three settings make the server hand out a notice, and the posted notification must
        // carry its title and body and open the store page built from the package name.
        server.settings.put("isshownotification", true);
        server.settings.put("messagetitle", "New App Version Available");
        server.settings.put("messagebody", "Version 2 is out");
        openMain();
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("New App Version Available", shadowOf(notifications.get(0)).getContentTitle());
        assertEquals("Version 2 is out", shadowOf(notifications.get(0)).getContentText());
        Intent store = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=com.sellebex.bts", store.getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() throws Exception {
        ActivityMain main = openMain();
        ViewGroup options = (ViewGroup) main.findViewById(R.id.fab_expand).getParent();
        // The share option is the first child of fab_expand's parent and stays hidden until
        // fab_expand is pressed.
        assertEquals(View.GONE, options.getChildAt(0).getVisibility());
        main.findViewById(R.id.fab_expand).performClick();
        assertEquals(View.VISIBLE, options.getChildAt(0).getVisibility());
        options.getChildAt(0).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.sellebex.bts"));
    }

    @Test
    public void theStoredSettingsChooseTheBanner() throws Exception {
        ActivityMain adMob = openMain();
        assertNotNull(adMob.bannerAdView);
        assertEquals(1, ((ViewGroup) adMob.findViewById(R.id.banner_container)).getChildCount());
        // The setting is changed between the two openMain calls, so only the second screen gets
        // it; that screen leaves bannerAdView null and adds a com.facebook.ads AdView as the
        // container's second child.
        server.settings.put("isinmobibanner1", "true");
        ActivityMain audienceNetwork = openMain();
        assertNull(audienceNetwork.bannerAdView);
        View banner = ((ViewGroup) audienceNetwork.findViewById(R.id.banner_container)).getChildAt(1);
        assertTrue(banner instanceof com.facebook.ads.AdView);
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        ActivityMain main = openMain();
        main.onBackPressed();
        idle();
        // The first back press only shows the snackbar; the second, with the snackbar up, finishes
        // the activity.
        assertTrue(main.snackbar.isShown());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
