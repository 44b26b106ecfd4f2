/*
 * Reads songs from the app's SQLite tables into SongInfo objects and builds the media player's
 * notification, whose three buttons send package-local broadcasts carrying an action name. The
 * other static methods tint the status bar and log errors. Each notifyPlayback call reposts under
 * one fixed notification id, so the newest call replaces the earlier one.
 */
package app.music;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.adapter.DatabaseHelper;
import app.adapter.SongInfo;

import com.sellebex.bts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the song lists, posts the player's notification and colours the status bar.
 */
public final class MusicHelper {
    /**
     * One id for every player notification, so each notifyPlayback call updates the same entry
     * instead of adding another.
     */
    private static final int PLAYER_NOTIFICATION_ID = 1001;

    /**
     * Source 1 gives all songs in their song order, source 2 the favourites in their favourite
     * order; callers sort the list themselves.
     */
    public static List<SongInfo> loadSongs(Context context, int source) {
        // Any source other than 2, not only 1, takes the all-songs branch.
        boolean favourites = source == 2;
        // Column 5 is favsongorder or songorder depending on the source; the inner join with
        // mastermusicfavourite drops every song that has no favourite row.
        String query = "select a.seqno,a.title,a.album,a.year,a.lyric,"
                + (favourites ? "c.favsongorder" : "b.songorder")
                + ",a.path,a.isadmob,a.lyricenglish,a.songduration,b.isdownload,b.isfavourite"
                + " from mastermusic a inner join mastermusicsorting b on b.seqno = a.seqno"
                + (favourites ? " inner join mastermusicfavourite c on c.seqno = a.seqno" : "");
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        List<SongInfo> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            SongInfo song = new SongInfo();
            song.id = cursor.getInt(0);
            song.title = cursor.getString(1);
            song.album = cursor.getString(2);
            song.year = cursor.getString(3);
            song.lyric = cursor.getString(4);
            song.order = cursor.getInt(5);
            song.path = cursor.getString(6);
            song.isAdmob = cursor.getString(7);
            song.lyricEnglish = cursor.getString(8);
            song.songDuration = cursor.getInt(9);
            song.isDownloaded = cursor.getString(10);
            song.isFavourite = cursor.getString(11);
            // Stored as the text "true" or "false", so only songs from the favourites query are
            // marked movable.
            song.isMovable = String.valueOf(favourites);
            songs.add(song);
        }
        cursor.close();
        database.close();
        return songs;
    }

    /**
     * Shows the playing song with previous, play/pause and next buttons; state 1 means playing.
     */
    public static void notifyPlayback(Activity activity, String subtitle, String title, int state) {
        // Action index 0 is previous, 1 play/pause and 2 next; with state 1 the middle button
        // shows the pause icon and title, and any other value shows play.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "btssongs")
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(title)
                .setContentText(subtitle)
                .addAction(0, "Previous", playerAction(activity, "actionprevious", 0))
                .addAction(state == 1 ? R.drawable.ic_pause : R.drawable.ic_play_arrow,
                        state == 1 ? "Pause" : "Play", playerAction(activity, "actionplay", 1))
                .addAction(0, "Next", playerAction(activity, "actionnext", 2));
        NotificationManagerCompat.from(activity).notify(PLAYER_NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent playerAction(Context context, String actionName, int requestCode) {
        // setPackage limits the BTS_SONGS broadcast to this app; the actionname extra tells the
        // receiver which button was pressed.
        Intent intent = new Intent("BTS_SONGS").setPackage(context.getPackageName()).putExtra("actionname", actionName);
        // Each button gets its own request code (0, 1, 2) because PendingIntents whose intents
        // differ only in extras are otherwise matched as one, and FLAG_UPDATE_CURRENT would leave
        // all three carrying the last extra.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Dark status bar icons, so they show on a light status bar colour. */
    public static void setLightStatusBar(Activity activity) {
        // The light status bar flag exists from API 23, so on older versions nothing happens;
        // OR-ing keeps the system UI flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void logError(String message, Throwable cause) {
        Log.e("MusicHelper", message, cause);
    }
}
