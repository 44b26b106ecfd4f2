/*
 * Runs the launch check for the welcome screen. If mastercontrol has any row, it goes straight to
 * the main screen. If not, it resets stored preferences, rebuilds mastermusic from '|'-separated
 * resource strings and raw files, and adds any missing sorting rows. It then opens the main
 * screen. The activity's database handle is shared and reopened whenever it is found closed; the
 * inserts run in a single transaction.
 */
package app.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.ActivityWelcome;
import com.sellebex.bts.R;

public final class WelcomeDataLoader implements Runnable {
    public final ActivityWelcome activity;

    @Override
    public final void run() {
        if (!this.activity.database.isOpen()) {
            this.activity.database = this.activity.dbHelper.getWritableDatabase();
        }
        // Only whether a row exists matters; the selected value is never read.
        Cursor masterControlCursor = this.activity.database.rawQuery("select '' from mastercontrol", null);
        if (masterControlCursor.moveToFirst()) {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), ActivityMain.class));
        } else {
            // mastercontrol is empty: reset the preferences and load the bundled song list
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
            // Each put is applied on its own; apply writes to storage in the background, so these
            // calls do not block the thread.
            editor.putBoolean("isshownotification", false).apply();
            editor.putBoolean("isvisible", true).apply();
            editor.putString("messageBody", "").apply();
            editor.putString("messsageTitle", "").apply();
            editor.putString("isinmobibanner1", "false").apply();
            editor.putString("isinmobibanner2", "false").apply();
            editor.putString("isinmobiinters", "false").apply();
            String lyricRaw = this.activity.readRawResource(R.raw.lyric);
            String lyricEnglishRaw = this.activity.readRawResource(R.raw.lyricenglish);
            // Every source is split on '|', giving one element per song in the same order, so
            // index i of each array describes the same song.
            String[] titles = this.activity.getString(R.string.offtitle).split("\\|");
            String[] artist = this.activity.getString(R.string.offdesc).split("\\|");
            String[] album = this.activity.getString(R.string.offalbum).split("\\|");
            String[] year = this.activity.getString(R.string.offyear).split("\\|");
            String[] path = this.activity.getString(R.string.offpath).split("\\|");
            String[] favsequence = this.activity.getString(R.string.offfavseq).split("\\|");
            String[] lyric = lyricRaw.split("\\|");
            String[] img = this.activity.getString(R.string.offimageid).split("\\|");
            String[] isadmob = this.activity.getString(R.string.offisadmob).split("\\|");
            String[] lyricenglish = lyricEnglishRaw.split("\\|");
            String[] songduration = this.activity.getString(R.string.offsongduration).split("\\|");
            try {
                // The handle is checked again because it is shared with the activity and may have
                // been closed since the first check.
                if (!(this.activity.database.isOpen())) {
                    this.activity.database = this.activity.dbHelper.getWritableDatabase();
                }
                this.activity.database.delete("mastermusic", "", new String[0]);
                ContentValues contentValues = new ContentValues();
                this.activity.database.beginTransaction();
                int counter = 0;
                // titles.length sets the song count, so every other array must hold at least as
                // many entries or an ArrayIndexOutOfBoundsException ends the loop.
                while (counter < titles.length) {
                    // favsequence supplies both seqno and the favsequence column, so a song's key
                    // equals its listed sequence.
                    contentValues.put("seqno", favsequence[counter]);
                    contentValues.put("title", titles[counter]);
                    contentValues.put("description", artist[counter]);
                    contentValues.put("album", album[counter]);
                    contentValues.put("year", year[counter]);
                    contentValues.put("path", path[counter]);
                    contentValues.put("favsequence", favsequence[counter]);
                    contentValues.put("lyric", lyric[counter]);
                    contentValues.put("imageid", img[counter]);
                    contentValues.put("isadmob", isadmob[counter]);
                    contentValues.put("lyricenglish", lyricenglish[counter]);
                    contentValues.put("songduration", songduration[counter]);
                    this.activity.database.insert("mastermusic", null, contentValues);
                    contentValues.clear();
                    counter++;
                }
                String sqlSorting;
                Cursor masterMusicSortingCursor = this.activity.database.rawQuery("select '' from mastermusicsorting", null);
                // An empty sorting table is filled from every mastermusic row; otherwise the left
                // join keeps only songs with no sorting row yet (b.seqno is null), so existing
                // rows and their flags stay. New rows start with both flags 'false'.
                if (!masterMusicSortingCursor.moveToFirst()) {
                    sqlSorting = "INSERT INTO mastermusicsorting SELECT seqno,favsequence,title,'false','false' FROM mastermusic";
                } else {
                    sqlSorting = "INSERT INTO mastermusicsorting SELECT a.seqno,a.favsequence,a.title,'false','false' FROM mastermusic a " +
                            "left join mastermusicsorting b on b.seqno = a.seqno where b.seqno is null ";
                }
                this.activity.database.execSQL(sqlSorting);
                // Marked successful only after both the inserts and the sorting step, so
                // endTransaction commits them; an exception before this point rolls them back.
                this.activity.database.setTransactionSuccessful();
                masterMusicSortingCursor.close();
            } finally {
                // The finally block runs even when an insert throws, so the transaction is ended
                // and the database closed either way.
                this.activity.database.endTransaction();
                this.activity.database.close();
            }
            // The main screen opens only after the rebuild has finished and the database is
            // closed.
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), ActivityMain.class));
        }
        masterControlCursor.close();
        this.activity.database.close();
    }

    public WelcomeDataLoader(ActivityWelcome activity) {
        this.activity = activity;
    }
}
