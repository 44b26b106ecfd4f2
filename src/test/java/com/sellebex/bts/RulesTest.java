/*
 * Checks rules that hold apart from any one screen: duration formatting, title search, favourite
 * ordering in the database, songs and favourites kept across starts, and downloads that wait for
 * storage permission. Most tests start the main screen with openMain, drive its rows by clicks,
 * and read the outcome from the adapter, the SQLite table, or Robolectric's shadows of the
 * activity and the application. Search is tested by calling performFiltering and publishResults
 * directly, which separates the background step from the step that changes the shown list.
 */
package com.sellebex.bts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;

import app.adapter.DatabaseHelper;
import app.adapter.SongFilter;
import app.adapter.TimeFormatter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHost {

    /**
     * 3725000 ms is 1 h 2 min 5 s, giving "1:2:05": hours and minutes are not padded, seconds are
     * padded to two digits. 59999 ms drops the part-second and gives "0:59" with no hour part.
     * 600000 ms is exactly ten minutes, "10:00".
     */
    @Test
    public void durationsShowHoursOnlyWhenThereAndPadSeconds() {
        TimeFormatter formatter = new TimeFormatter();
        assertEquals("1:2:05", formatter.formatDuration(3725000));
        assertEquals("0:59", formatter.formatDuration(59999));
        assertEquals("10:00", formatter.formatDuration(600000));
    }

    /**
     * Albums and lyrics contain "Placeholder" but no title does, so that query matches nothing and
     * search must look at titles only.
     */
    @Test
    public void searchMatchesTheTitleOnlyInAnyCase() throws Exception {
        ActivityMain main = openMain();
        SongFilter filter = new SongFilter(main.songAdapter);
        filter.publishResults("placeholder", filter.performFiltering("placeholder"));
        assertEquals(0, main.songAdapter.filteredItems.size());
        filter.performFiltering("LANTERN");
        // filtering runs in the background: the shown list changes only when the results are published
        assertEquals(0, main.songAdapter.getItemCount());
        // The match appears only after publishing. Case is ignored, so "LANTERN" finds "Morning
        // Lantern" among the three songs stored at the first start.
        filter.publishResults("LANTERN", filter.performFiltering("LANTERN"));
        assertEquals("Morning Lantern", main.songAdapter.filteredItems.get(0).title);
        // An empty query restores the whole list, equal to allItems.
        filter.publishResults("", filter.performFiltering(""));
        assertEquals(main.songAdapter.allItems, main.songAdapter.filteredItems);
    }

    @Test
    public void removingAFavouriteClosesTheGapInTheirOrder() throws Exception {
        ActivityMain main = openMain();
        // Marks rows 0, 1 and 2 as favourites, in that order, giving them orders 1, 2 and 3.
        for (int row = 0; row < 3; row++) {
            row(main, row).findViewById(R.id.img_fav).performClick();
        }
        // A second tap on row 1 removes that favourite.
        row(main, 1).findViewById(R.id.img_fav).performClick();
        Cursor cursor = DatabaseHelper.getInstance(app).getWritableDatabase().rawQuery("select seqno, favsongorder from mastermusicfavourite order by favsongorder", null);
        // Sized by the row count; the cursor position is used as the index, so rows land in
        // favourite order.
        int[][] favourites = new int[cursor.getCount()][];
        while (cursor.moveToNext()) {
            favourites[cursor.getPosition()] = new int[]{cursor.getInt(0), cursor.getInt(1)};
        }
        cursor.close();
        // Song 3 moves from order 3 to 2, so the orders stay 1..n with no gap: {1,1} and {3,2}.
        assertArrayEquals(new int[][]{{1, 1}, {3, 2}}, favourites);
    }

    @Test
    public void aSecondStartKeepsTheSongsAndTheirFavourites() throws Exception {
        ActivityMain main = openMain();
        // Refresh must bring the catalogue's two further songs, making five rows.
        main.findViewById(R.id.bt_refresh).performClick();
        awaitToast("The latest song list has been successfully updated");
        // Row 3 is the first added song, "Lanterns Again".
        row(main, 3).findViewById(R.id.img_fav).performClick();
        main.finish();
        // A new start must neither drop nor duplicate songs: exactly five rows remain.
        main = openMain();
        assertEquals(5, rows(main).size());
        // The favourites view must show only the song marked before the restart.
        main.findViewById(R.id.iv_fav).performClick();
        assertEquals(Arrays.asList("Lanterns Again Placeholder Two 2021"), rows(main));
    }

    @Test
    public void downloadsWaitForTheStoragePermission() throws Exception {
        // With storage permission denied, both download routes must ask for it instead of
        // downloading.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMain main = openMain();
        main.findViewById(R.id.fab_download).performClick();
        assertEquals(9999, shadowOf(main).getLastRequestedPermission().requestCode);
        row(main, 0).findViewById(R.id.lyt_parent).performClick();
        // Tapping a song row asks with 7503 rather than the download button's 9999, so each route
        // resumes from its own result.
        assertEquals(7503, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric shows no permission dialog, so the grant is delivered by calling
        // onRequestPermissionsResult directly.
        main.onRequestPermissionsResult(9999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Nothing starts at once: the service is started only after main-looper time passes, and
        // 500 ms of idling is enough.
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.onRequestPermissionsResult(7503, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits until the row route has started an activity; by then song1.mp3 must be on disk
        // with its 1100 bytes.
        AppLauncher.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(1100, songFile("song1.mp3").length());
    }
}
