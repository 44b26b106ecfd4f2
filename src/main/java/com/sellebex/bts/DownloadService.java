/*
 * Runs as an IntentService, so onHandleIntent works off the main thread. It collects each song
 * whose sorting row has isdownload 'false', fetches it from the url2 base plus its path into the
 * dir_name folder on external storage, and flags each success in the table. When the loop ends it
 * sends a local broadcast with a summary text.
 */
package com.sellebex.bts;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads every song that is not on the device yet, marks it downloaded, then tells ActivityMain
 * how it went and stops.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only the exact text 'false' selects a song; seqNos and paths are filled in step, so
        // index i of one matches index i of the other.
        Cursor cursor = database.rawQuery("select a.seqno,a.path from mastermusic a inner join mastermusicsorting b on b.seqno = a.seqno where b.isdownload = 'false'", null);
        List<Integer> seqNos = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        while (cursor.moveToNext()) {
            seqNos.add(cursor.getInt(0));
            paths.add(cursor.getString(1));
        }
        cursor.close();
        File directory = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.dir_name));
        if (!directory.exists()) {
            directory.mkdir();
        }
        int failed = 0;
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(directory, paths.get(i));
            if (download(getString(R.string.url2) + paths.get(i), file)) {
                database = dbHelper.getWritableDatabase();
                // The flag is set right after each file is written, so songs fetched before a
                // later failure stay marked.
                database.execSQL("update mastermusicsorting set isdownload = 'true' where seqno = ?", new Object[]{seqNos.get(i)});
            } else {
                // A failed transfer may leave a partial file, so it is removed; the song stays
                // 'false' and is tried again on the next run.
                file.delete();
                failed++;
            }
        }
        // For example, 1 failure out of 3 gives "1 of 3 songs could not be downloaded, please try
        // again.."; with nothing left to fetch, failed stays 0 and the success text is sent.
        String message = failed == 0
                ? "All songs have been downloaded, they can be played offline now"
                : failed + " of " + paths.size() + " songs could not be downloaded, please try again..";
        Intent result = new Intent("fVBZr6JfZm").putExtra("broadcastMessage", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 fails before the file is opened, so no file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Copies in 4096-byte chunks; both streams close even if the copy throws, and any
            // IOException makes the result false.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
