/*
 * Runs when a track finishes and decides what plays next from the mastercontrol settings row.
 * Repeat restarts the same track. Otherwise the next position is picked at random or by stepping
 * forward with wrap-around, and the song at that position is read from the full or the favourites
 * ordering table. The activity's fields and views are then updated and playback restarts. The
 * activity's database is reopened if needed and closed at the end.
 */
package app.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.widget.TextView;

import app.music.MusicHelper;
import app.util.AppUtils;

import com.sellebex.bts.ActivityMusicPlayer;
import com.sellebex.bts.R;

import java.util.Random;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ActivityMusicPlayer activity;

    public PlaybackCompletionListener(ActivityMusicPlayer activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        ActivityMusicPlayer activity = this.activity;
        activity.playFab.setImageResource(R.drawable.ic_play_arrow);
        // The database may already be closed by an earlier completion, because this method closes
        // it before returning.
        if (!activity.database.isOpen()) {
            activity.database = activity.dbHelper.getWritableDatabase();
        }

        SQLiteDatabase database = activity.database;
        boolean shuffle = false;
        boolean repeatSetting = false;
        Cursor cursor = database.rawQuery("select isshuffle,isrepeat from mastercontrol", null);
        boolean repeat;
        // With no settings row both flags stay false, so playback moves forward in order.
        if (cursor.moveToFirst()) {
            // The values are stored as text; Boolean.parseBoolean gives true only for "true" in
            // any letter case, so any other text reads as false.
            shuffle = Boolean.parseBoolean(cursor.getString(0));
            repeatSetting = Boolean.parseBoolean(cursor.getString(1));
            repeat = repeatSetting;
        } else {
            repeat = false;
        }

        cursor.close();
        // Repeat wins over shuffle: the same MediaPlayer restarts and the position is left
        // unchanged.
        if (repeat) {
            player.start();
            activity.playFab.setImageResource(R.drawable.ic_pause);
            activity.handler.post(activity.progressRunnable);
        } else {
            String whereClause;
            if (shuffle) {
                Random random = new Random();
                // nextInt gives 0 to songCount-1, and the +1 below shifts that to 1..songCount, so
                // songCount 10 yields 1 to 10. songCount must be positive, or nextInt throws.
                int order = random.nextInt(activity.songCount);
                activity.songOrder = order;
                if (activity.isFavourite) {
                    StringBuilder builder = AppUtils.newBuilder("where b.favsongorder = ");
                    order = activity.songOrder + 1;
                    String clause = builder.append(order).toString();
                    activity.songOrder = order;
                    whereClause = clause;
                } else {
                    StringBuilder builder = AppUtils.newBuilder("where b.songorder = ");
                    order = activity.songOrder + 1;
                    String clause = builder.append(order).toString();
                    activity.songOrder = order;
                    whereClause = clause;
                }
            } else {
                int order = activity.songOrder;
                int count = activity.songCount;
                // Wrap-around works like this: with songCount 5, position 5 goes to 1 and position
                // 3 goes to 4.
                if (order == count) {
                    activity.songOrder = 1;
                } else {
                    order++;
                    activity.songOrder = order;
                }

                if (activity.isFavourite) {
                    StringBuilder builder = AppUtils.newBuilder("where b.favsongorder = ");
                    order = activity.songOrder;
                    whereClause = builder.append(order).toString();
                } else {
                    StringBuilder builder = AppUtils.newBuilder("where b.songorder = ");
                    order = activity.songOrder;
                    whereClause = builder.append(order).toString();
                }
            }

            String table;
            // Favourites use their own table and the favsongorder column; the full list uses
            // mastermusicsorting and the songorder column.
            if (activity.isFavourite) {
                table = "mastermusicfavourite";
            } else {
                table = "mastermusicsorting";
            }

            SQLiteDatabase songDatabase = activity.database;
            String query = AppUtils.concat4("select a.title,album,year,lyric,path,isadmob,lyricenglish from mastermusic a inner join ", table, " b on b.seqno = a.seqno ", whereClause);
            cursor = songDatabase.rawQuery(query, null);
            // If no row matches the position, the activity keeps the previous song's fields, and
            // that song is shown and restarted.
            if (cursor.moveToFirst()) {
                activity.songTitle = cursor.getString(0);
                activity.album = cursor.getString(1);
                activity.year = cursor.getString(2);
                activity.lyric = cursor.getString(3);
                activity.path = cursor.getString(4);
                activity.isAdmob = Boolean.parseBoolean(cursor.getString(5));
                activity.lyricEnglish = cursor.getString(6);
            }

            cursor.close();
            String subtitle = activity.album + " - " + activity.year;
            TextView textView = activity.titleView;
            textView.setText(activity.songTitle);
            textView = activity.albumView;
            textView.setText(subtitle);
            // The lyric version follows the toggle set by the Roman and English buttons.
            if (activity.showRoman) {
                textView = activity.lyricView;
                textView.setText(activity.lyric);
            } else {
                textView = activity.lyricView;
                textView.setText(activity.lyricEnglish);
            }

            // restartPlayback and the notification use the fields just loaded, so they must run
            // after the cursor read.
            activity.restartPlayback(1);
            MusicHelper.notifyPlayback(activity, subtitle, activity.songTitle, 1);
        }

        activity.database.close();
    }
}
