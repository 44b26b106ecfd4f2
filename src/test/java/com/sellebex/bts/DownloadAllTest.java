/*
 * Checks the download-all button from the main screen through to DownloadService. The first press
 * starts the service, and a second press only reports that a download is running. Running the
 * service must end with one result notification, the files on storage, the isdownloading
 * preference cleared and a status icon on a rebuilt row.
 */
package com.sellebex.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadAllTest extends AppHost {

    @Test
    public void downloadAllStoresEverySongAndReportsIt() throws Exception {
        openMain();
        mainScreen.pause().stop().destroy();
        ActivityMain main = openMain();
        main.findViewById(R.id.fab_download).performClick();
        assertEquals("Please sit down & relax, we'll let you know when the download is complete", toast());
        main.findViewById(R.id.fab_download).performClick();
        assertEquals("We are currently downloading all songs", toast());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // startCommand hands the intent to the IntentService, whose work runs on its own thread,
        // hence the polling below.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Returns null while nothing is posted, so await keeps polling for up to ten seconds.
        List<Notification> posted = AppLauncher.await(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications());
        idle();
        // a closed main screen no longer reports it
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Songs Download Result", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("All songs have been downloaded, they can be played offline now", shadowOf(posted.get(0)).getContentText());
        assertTrue(songFile("song3.mp3").exists());
        // The default true makes a missing key fail the check too.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isdownloading", true));
        // Switching to favourites and back reloads the list, so row 2 reflects the finished
        // download.
        main.findViewById(R.id.iv_fav).performClick();
        main.findViewById(R.id.iv_fav).performClick();
        assertTrue(row(main, 2).findViewById(R.id.img_status).getVisibility() == android.view.View.VISIBLE
                && ((android.widget.ImageView) row(main, 2).findViewById(R.id.img_status)).getDrawable() != null);
    }
}
