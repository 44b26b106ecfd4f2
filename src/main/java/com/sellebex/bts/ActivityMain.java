/*
 * Runs the app's main song-list screen. It opens the local SQLite store, seeds a default
 * shuffle/repeat row, loads songs into a static shared list that a RecyclerView shows, and filters
 * that list as the search text changes, with click, swipe and scroll handling wired to helper
 * classes. Two AsyncTasks do the network work: DownloadSongTask streams one song file to external
 * storage behind a progress dialog and then opens the player with that song's details, and
 * UpdateSongsTask posts the local song count, inserts the returned rows into mastermusic and
 * mastermusicsorting, and reloads the list. The selected song's details sit in public fields that
 * downloadSong copies into a new task. Preference flags pick which ad network fills the banner and
 * interstitial slots, a rating prompt is set up on a fresh start, and a local broadcast receiver
 * registered in onStart turns a bulk-download result into a notification.
 */
package com.sellebex.bts;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.adapter.ActivityHolder;
import app.adapter.ClearSearchListener;
import app.adapter.DatabaseHelper;
import app.adapter.DownloadClickListener;
import app.adapter.FavouriteToggleListener;
import app.adapter.FeedbackSubmitter;
import app.adapter.FeedbackSubmitterB;
import app.adapter.MainActionRunnable;
import app.adapter.MainActivityRef;
import app.adapter.NeverButtonListener;
import app.adapter.RefreshClickListener;
import app.adapter.SequenceComparator;
import app.adapter.SongAdapter;
import app.adapter.SongFilter;
import app.adapter.SongInfo;
import app.adapter.SongOrderComparator;
import app.adapter.SwipeCallback;
import app.music.MusicHelper;
import c.h.a.c.l;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.koushikdutta.async.util.FileCache;
import com.koushikdutta.ion.Ion;
import com.nambimobile.widgets.efab.ExpandableFab;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity implements Serializable {

    public transient DatabaseHelper dbHelper;
    public transient SongAdapter songAdapter;
    /**
     * Static, so one list is shared by every instance and outlives any single activity. onCreate
     * and UpdateSongsTask refill it in place and onDestroy empties it, so the adapter built over
     * this same object sees each change once notifyDataSetChanged runs.
     */
    public transient static final List<SongInfo> songList;
    static {
        songList = new ArrayList<>();
    }
    /**
     * fabVisible mirrors the isvisible preference and controls both the download button and its
     * scroll behaviour. A successful update sets isFavourite back to false. isWaitingForDownload
     * starts true and the first handled download broadcast sets it false, after which the receiver
     * ignores later broadcasts.
     */
    public boolean fabVisible, isFavourite=false, isWaitingForDownload= true;
    public RecyclerView recyclerView;
    public EditText searchField;
    public ImageButton clearButton, refreshButton;
    public ImageView favIcon;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    public Snackbar snackbar;
    public DownloadResultReceiver downloadReceiver;
    public ItemTouchHelper itemTouchHelper;
    public SQLiteDatabase database;
    /**
     * Details of the chosen song, which downloadSong copies into a task. path is used both as the
     * remote file name and as the local file name. The isInMobi values are the preference strings
     * read in onCreate.
     */
    public String path, songTitle, album, year, lyric, isAdmob, lyricEnglish, isInMobiBanner2,isInMobiInterstitial;
    public int favSequence;
    public int songDuration;
    public int selectedPosition;
    /**
     * Static counter shared by all instances, so each call to showNotification posts under a new
     * id and does not replace an earlier notification until the counter wraps.
     */
    public static int notificationId=1;

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke builds a fresh SongFilter over the adapter and filters on the whole
            // current text, so no filter state carries over between calls.
            new SongFilter(songAdapter).filter(s);
            // Whitespace-only text counts as empty for the clear button, so typing only spaces
            // keeps the button hidden, although the filter above still receives the spaces.
            if(s.toString().trim().length()==0){
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static class DownloadSongTask extends AsyncTask<Void,Integer,Object> {
        public final String fileName,songTitle, album, year, lyric, isAdmob, lyricEnglish, isInMobiBanner2,isInMobiInterstitial;
        public final int favSequence;
        public final boolean isVisible, isFavourite;
        /**
         * A weak reference, so a running task does not keep the activity alive. Each callback
         * calls get() on it and uses the result directly.
         */
        public WeakReference<ActivityMain> activityRef;
        public ProgressDialog progressDialog;

        /**
         * Copies every song detail into final fields at construction, so the player later gets the
         * values as they were when the download started, even if the activity's fields change
         * meanwhile.
         */
        public DownloadSongTask(ActivityMain activity, String fileName,boolean isVisible,String songTitle, String album, String year, String lyric, String isAdmob,int favSequence,String lyricEnglish,boolean isFavourite, String isInMobiBanner2,String isInMobiInterstitial){
            activityRef = new WeakReference<>(activity);
            this.fileName=fileName;
            this.isVisible=isVisible;
            this.songTitle=songTitle;
            this.album=album;
            this.year=year;
            this.lyric=lyric;
            this.isAdmob=isAdmob;
            this.favSequence=favSequence;
            this.lyricEnglish=lyricEnglish;
            this.isFavourite=isFavourite;
            this.isInMobiBanner2=isInMobiBanner2;
            this.isInMobiInterstitial=isInMobiInterstitial;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and runs on a 0 to 100 scale with the number format
            // removed, so only the bar and the percentage show.
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Void... params) {

            InputStream input=null;
            FileOutputStream output=null;

            try {
                // The file name is appended directly to the url2 string resource, so any separator
                // has to be part of the resource value.
                URL url = new URL(activityRef.get().getString(R.string.url2)+fileName);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 ends the task with a message string. onPostExecute
                // treats any non-null result as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength returns -1 when the server sends no length. The progress update
                // below is then skipped and the bar stays at zero for the whole download.
                int fileLength = connection.getContentLength();

                // mkdir creates only the last directory level, so the external storage root must
                // already exist for the folder to be made.
                File file = new File( Environment.getExternalStorageDirectory() + "/" + activityRef.get().getString(R.string.dir_name));
                if (!file.exists()) {
                    file.mkdir();
                }

                input = connection.getInputStream();
                // FileOutputStream opens without append, so an existing file with the same name is
                // overwritten from the start.
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + activityRef.get().getString(R.string.dir_name) + "/" + fileName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Reads in chunks of up to 4096 bytes until read returns -1 at the end of the
                // stream.
                while ((count = input.read(data)) != -1) {
                    // On cancel the loop stops and the bytes written so far stay in the file.
                    // AsyncTask then delivers a cancelled task to onCancelled instead of
                    // onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        break;
                    }
                    total += count;
                    // Example: 2048 bytes read of an 8192-byte file gives 2048 * 100 / 8192 = 25.
                    // Because total is a long, the product cannot overflow int, even for files
                    // larger than about 21 MB.
                    if (fileLength > 0) {
                        // the progress bar is updated straight from the worker thread
                        progressDialog.setProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a write error on storage, is returned
                // as its string form, which onPostExecute reads as a failure.
                return e.toString();
            } finally {
                // Both streams are closed on every path. An IOException while closing is ignored
                // and does not change the result already chosen.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
            // Null is the success signal for onPostExecute.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // The dialog is dismissed before either branch runs, so it goes away on success and on
            // failure alike.
            progressDialog.dismiss();

            // On failure the user sees a toast, and whatever part of the file was written is
            // deleted, so no truncated file stays under the song's name.
            if (result != null) {
                Toast.makeText(activityRef.get(), "Download failed, please try again..", Toast.LENGTH_SHORT).show();
                String filePath=Environment.getExternalStorageDirectory().getPath() + "/" + activityRef.get().getString(R.string.dir_name) + "/" +fileName;
                File file = new File(filePath);
                if(file.exists()){
                    file.delete();
                }
            } else {
                // On success the copied song details go to the player screen as intent extras
                // under these keys. path carries only the file name, not the full storage path.
                Bundle dataBundle=new Bundle();
                dataBundle.putString("songtitle", songTitle);
                dataBundle.putString("album", album);
                dataBundle.putString("year", year);
                dataBundle.putString("lyric", lyric);
                dataBundle.putString("path", fileName);
                dataBundle.putString("isadmob", isAdmob);
                dataBundle.putBoolean("isvisible", isVisible);
                dataBundle.putInt("favsequence",favSequence);
                dataBundle.putString("lyricenglish", lyricEnglish);
                dataBundle.putBoolean("isfavourite", isFavourite);
                dataBundle.putString("isinmobibanner2", isInMobiBanner2);
                dataBundle.putString("isinmobiinters", isInMobiInterstitial);

                Intent intent = new Intent(activityRef.get(), ActivityMusicPlayer.class);
                intent.putExtras(dataBundle);
                activityRef.get().startActivity(intent);
            }
        }

        /**
         * Runs in place of onPostExecute for a cancelled task. The null and isShowing checks also
         * cover a dialog that was never created or is already gone.
         */
        @Override
        public void onCancelled() {
            Toast.makeText(activityRef.get(), "Download cancelled", Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted and skips the rest. An empty array
     * returns true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission: permissions) {
            int res = ContextCompat.checkSelfPermission(this, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Snapshots the current song fields into a new task and starts it. Changing the fields after
     * this call does not affect the download already running.
     */
    public final void downloadSong(){

        new DownloadSongTask(this, path, fabVisible,songTitle, album, year, lyric, isAdmob, favSequence, lyricEnglish, isFavourite,isInMobiBanner2, isInMobiInterstitial).execute();

    }

    /**
     * An inner class, so it reads and writes the enclosing activity's flag, window and preferences
     * directly.
     */
    public class DownloadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after isWaitingForDownload is true gets handled. The flag
            // is cleared below, so any later broadcast is dropped.
            if(isWaitingForDownload) {
                String broadcastMessage = intent.getStringExtra("broadcastMessage");
                // An empty message skips the notification, but the reset steps below still run.
                if (broadcastMessage.length() > 0) {
                    showNotification(broadcastMessage,"Songs Download Result");
                }

                // Clears the waiting flag, the keep-screen-on window flag and the isdownloading
                // preference together, which is the same reset onDestroy performs.
                isWaitingForDownload=false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isdownloading", false).apply();
            }
        }
    }

    public static class UpdateSongsTask extends AsyncTask<Void,Void, Object> {

        public Dialog progressDialog;
        public WeakReference<ActivityMain> activityRef;
        public final DatabaseHelper dbHelper;
        public SQLiteDatabase database;
        /**
         * Static, so all instances share it. onPreExecute sets it before doInBackground reads it,
         * and AsyncTask guarantees that order within a single task.
         */
        public static String requestBody;

        /**
         * Takes the helper and the database from the activity when constructed, so the activity's
         * onCreate must already have run.
         */
        public UpdateSongsTask(ActivityMain activity){
            activityRef = new WeakReference<>(activity);
            dbHelper=activityRef.get().dbHelper;
            database=activityRef.get().database;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activityRef.get(),R.style.lightbox_dialog);
            progressDialog.setContentView(R.layout.lightbox_dialog);

            TextView textView=progressDialog.findViewById(R.id.dialogText);
            textView.setText("Getting newest song list..");


            progressDialog.setCancelable(false);
            progressDialog.show();

            // onCreate closes the database after seeding, so the database is reopened here
            // whenever it is closed.
            if(!database.isOpen()){
                database=dbHelper.getWritableDatabase();
            }

            // The mastermusic row count is read as text and sent as the only field of the request
            // body. Example: with 42 rows the body is {"a":"42"}. If no row comes back, the value
            // stays "0".
            Cursor cursor=database.rawQuery("select count(*) from mastermusic",null);

            String masterMusicCount="0";
            if(cursor.moveToFirst()){
                masterMusicCount=cursor.getString(0);
            }

            cursor.close();

            // The database is closed again once the count is read. onPostExecute reopens it before
            // it writes.
            database.close();

            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("a", masterMusicCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            requestBody = jsonBody.toString();
        }

        @Override
        public Object doInBackground(Void... params) {

            HttpURLConnection client=null;
            InputStream inputStream=null;
            BufferedReader reader=null;

            try {

                // POSTs to the url string resource followed by /BTSGetUpdateSongs.
                URL url = new URL(activityRef.get().getString(R.string.url)+"/BTSGetUpdateSongs");

                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setRequestMethod("POST");
                client.setRequestProperty("Content-Type", "application/json");
                // Both the connect and each read may take up to 5000 ms. A timeout is raised as an
                // IOException, which is caught below and leads to a null result.
                client.setReadTimeout(5000);
                client.setConnectTimeout(5000);

                client.connect();
                DataOutputStream out = new DataOutputStream(client.getOutputStream());

                // writeBytes writes only the low byte of each char, which is enough for this body
                // because it holds only ASCII characters: braces, a key and a digit string.
                out.writeBytes(requestBody);

                out.flush();
                out.close();

                inputStream = client.getInputStream();

                if(inputStream==null){
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder writeValue = new StringBuilder();
                String value;

                // Each line is joined back with a newline, so the text ends with a trailing
                // newline, which JSON parsing ignores.
                while ((value = reader.readLine()) != null) {
                    writeValue.append(value).append("\n");
                }

                // An empty body is handled the same way as a failed request.
                if (writeValue.length() == 0) {
                    return null;
                }

                // The worker waits one more second before returning, so the dialog stays up at
                // least that long after the response arrives.
                Thread.sleep(1000);

                return writeValue.toString();


            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                // The connection is disconnected first, then both streams are closed. A failure
                // while closing is only logged.
                if(client!=null){
                    client.disconnect();
                }

                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Reached after a caught exception. A null result makes onPostExecute show the default
            // connection-failed message.
            return null;

        }

        @Override
        public void onPostExecute(Object result) {
            String jsonString= (String) result;

            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            JSONArray jsonArray;
            JSONObject jsonObject;
            String message = "Connection failed..";
            boolean isUpdateData = true;
            String[] title = null, description = null, album=null, year=null,path=null,favSequence=null,lyric=null,imageId=null,isAdmob=null,lyricEnglish=null,songDuration=null;

            // no response means the request failed; keep the default message
            if (jsonString != null) {
                try {
                    jsonArray = new JSONObject(jsonString).getJSONArray("getupdatesongs");
                    // Each element overwrites the values read from the one before it, so only the
                    // last element of getupdatesongs counts. Each field is a single string of
                    // '|'-separated values that is split into a per-song array. Example: a title
                    // of "A|B|C" gives three titles.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        message = jsonObject.getString("message");
                        isUpdateData = jsonObject.getBoolean("isupdatedata");
                        // String.split drops trailing empty strings, so a field such as "x|y|"
                        // gives two entries, not three.
                        title = jsonObject.getString("title").split("\\|");
                        description = jsonObject.getString("description").split("\\|");
                        album = jsonObject.getString("album").split("\\|");
                        year = jsonObject.getString("year").split("\\|");
                        path = jsonObject.getString("path").split("\\|");
                        favSequence=jsonObject.getString("favsequence").split("\\|");
                        lyric = jsonObject.getString("lyric").split("\\|");
                        imageId = jsonObject.getString("imageid").split("\\|");
                        isAdmob = jsonObject.getString("isadmob").split("\\|");
                        lyricEnglish = jsonObject.getString("lyricenglish").split("\\|");
                        songDuration = jsonObject.getString("songduration").split("\\|");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Anything other than the exact message sukses is shown as a toast and ends the update
            // before anything is written.
            if (!message.equals("sukses")) {
                Toast.makeText(activityRef.get(), message, Toast.LENGTH_SHORT).show();
                return;
            }

            // isUpdateData starts true, but it only matters once the message is sukses. A false
            // value leads to the up-to-date toast, and nothing is inserted.
            if (isUpdateData) {

                try {

                    if(!database.isOpen()){
                        database=dbHelper.getWritableDatabase();
                    }

                    ContentValues values = new ContentValues();

                    database.beginTransaction();

                    // title sets the number of rows. Every other array must have at least as many
                    // entries, because each row takes the same index from all eleven arrays.
                    for(int i = 0; i< title.length; i++){
                        values.put("title", title[i]);
                        values.put("description", description[i]);
                        values.put("album", album[i]);
                        values.put("year", year[i]);
                        values.put("path", path[i]);
                        values.put("favsequence",favSequence[i]);
                        values.put("lyric", lyric[i]);
                        values.put("imageid", imageId[i]);
                        values.put("isadmob", isAdmob[i]);
                        values.put("lyricenglish", lyricEnglish[i]);
                        values.put("songduration", songDuration[i]);
                        // All inserts run inside one transaction. If anything throws before
                        // setTransactionSuccessful, endTransaction in the finally block rolls
                        // every row back.
                        database.insert("mastermusic", null, values);
                        // One ContentValues object is reused for every row and cleared after each
                        // insert, so no value carries over to the next song.
                        values.clear();
                    }

                    // This query only tests whether mastermusicsorting has any row. It selects a
                    // constant, so no column data is read.
                    Cursor cursor = database.rawQuery("select '' from mastermusicsorting", null);

                    // an empty sorting table takes every song, otherwise only the new ones
                    String query;
                    // Example: with seqno 1 to 10 in mastermusic and 1 to 8 in mastermusicsorting,
                    // the left join inserts only 9 and 10. Each new row gets its favsequence and
                    // title, and both trailing columns get the string false.
                    if (!cursor.moveToFirst()) query = "INSERT INTO mastermusicsorting SELECT seqno,favsequence,title,'false','false' FROM mastermusic";
                    else query="INSERT INTO mastermusicsorting SELECT a.seqno,a.favsequence,a.title,'false','false' FROM mastermusic a left join mastermusicsorting b on b.seqno = a.seqno where b.seqno is null ";

                    database.execSQL(query);

                    // The transaction is marked successful only after the row inserts and the
                    // sorting insert have both finished.
                    database.setTransactionSuccessful();
                    cursor.close();

                } finally {
                    database.endTransaction();
                    database.close();
                }

                // A successful update leaves favourites mode and greys the icon, so the full song
                // list is what gets shown next.
                if(activityRef.get().isFavourite){
                    activityRef.get().isFavourite=false;
                    activityRef.get().favIcon.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.grey_20), PorterDuff.Mode.MULTIPLY);
                }

                // Refills the shared static list in place instead of replacing it, so the adapter
                // that holds this same list sees the new contents. This path sorts with
                // SongOrderComparator, while onCreate sorts with SequenceComparator.
                List<SongInfo> list = activityRef.get().songList;
                list.clear();
                list.addAll(MusicHelper.loadSongs(activityRef.get(), 1));
                Collections.sort(list, SongOrderComparator.INSTANCE);
                // Detaches drag support, since the list shown now is the full list.
                activityRef.get().itemTouchHelper.attachToRecyclerView(null);
                activityRef.get().songAdapter.notifyDataSetChanged();
                Toast.makeText(activityRef.get(), "The latest song list has been successfully updated", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityRef.get(), "Your song list is up to date", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * True only when there is an active network that reports itself connected. With no active
     * network the result is false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerView);
        searchField = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.bt_clear);
        refreshButton=findViewById(R.id.bt_refresh);
        favIcon=findViewById(R.id.iv_fav);

        MusicHelper.setStatusBarColor(this,R.color.grey_10);
        MusicHelper.setLightStatusBar(this);

        // The action bar is hidden before any view or data setup in onCreate.
        getSupportActionBar().hide();

        // find the parent view the exit snackbar attaches to
        View view = findViewById(android.R.id.content);
        // Walks up from the content view. A CoordinatorLayout is taken at once and ends the walk.
        // A FrameLayout with the content id also ends it. Any other FrameLayout is kept as the
        // fallback while the walk goes on toward the root.
        ViewGroup parentGroup = null;
        do {
            if (view instanceof CoordinatorLayout) {
                parentGroup = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                parentGroup = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
        } while (view != null);
        // Reached only when no CoordinatorLayout or FrameLayout was found anywhere on the way up.
        if (parentGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // The hint stays up for the long duration, the time allowed for the second press.
        Snackbar exitSnackbar = Snackbar.make(parentGroup, "Press BACK again to exit", Snackbar.LENGTH_LONG);
        snackbar = exitSnackbar;
        exitSnackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

        // The shared helper opens a writable database here. It is used to seed mastercontrol
        // further down and then closed.
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();

        favIcon.setOnClickListener(new FavouriteToggleListener(this));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();

        // These preferences decide the startup notification, the download button and which ad
        // network fills each slot. Boolean.parseBoolean gives true only for "true" in any letter
        // case, so a missing key falls back to "true", while a value such as "yes" counts as
        // false.
        boolean isShowNotification=sp.getBoolean("isshownotification",false);
        fabVisible=sp.getBoolean("isvisible",false);
        String messageBody=sp.getString("messageBody","");
        String messageTitle=sp.getString("messsageTitle","");
        String isInMobiBanner1=sp.getString("isinmobibanner1","true");
        isInMobiBanner2=sp.getString("isinmobibanner2","true");
        isInMobiInterstitial=sp.getString("isinmobiinters","true");
        boolean isInMobiBanner1Bool=Boolean.parseBoolean(isInMobiBanner1);

        // True adds an Audience Network banner into banner_container. False loads a Google Mobile
        // Ads banner into the layout's adView, and only that branch sets bannerAdView, which is
        // why the lifecycle methods check it for null.
        if(isInMobiBanner1Bool){
            String placementId=getString(R.string.audienceNetworkBannerKey);

            com.facebook.ads.AdView adViewFb = new com.facebook.ads.AdView(this, placementId, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainerFb =  findViewById(R.id.banner_container);
            adContainerFb.addView(adViewFb);
            adViewFb.loadAd();
        } else {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();

            bannerAdView = findViewById(R.id.adView);
            bannerAdView.loadAd(adRequest);
        }

        boolean isInMobiInterstitialBool=Boolean.parseBoolean(isInMobiInterstitial);

        // Whichever network is chosen, its interstitial is shown as soon as loading finishes. In
        // the Audience Network listener, every callback other than onAdLoaded does nothing.
        if(isInMobiInterstitialBool){
            String placementId = getString(R.string.audienceNetworkInterstisialKey);
            com.facebook.ads.InterstitialAd fbInterstitial = new com.facebook.ads.InterstitialAd(this, placementId);

            InterstitialAdListener fbListener = new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fbInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitial.buildLoadAdConfig().withAdListener(fbListener).build();

            fbInterstitial.loadAd(loadAdConfig);

        } else {
            AdRequest.Builder adRequestBuilder2 = new AdRequest.Builder();
            final AdRequest adRequest2 = adRequestBuilder2.build();
            InterstitialAd.load(this,
                    getString(R.string.adMobInterstisialKey),
                    adRequest2,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load leaves the field null. A loaded ad is stored here and
                            // shown at once, and onDestroy later clears the field.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd adObject) {
                            interstitialAd=adObject;
                            adObject.show(ActivityMain.this);
                        }

                    }
            );
        }

        // The notification is posted only when the isshownotification preference is true, using
        // the stored messageBody and messsageTitle strings.
        if(isShowNotification) showNotification(messageBody,messageTitle);

        // The rating setup runs only on a fresh start, not when the activity is recreated with
        // saved state, so for example a rotation does not increase launch_times.
        if(savedInstanceState==null){
            c.h.a.a_2.a_3 appRating = new c.h.a.a_2.a_3(this);
            Drawable drawable=getApplicationContext().getResources().getDrawable(R.drawable.bts_rate);
            appRating.b.a = drawable;
            Log.d("awesome_app_rating", "Use custom icon drawable.");

            Log.v("awesome_app_rating", "Set minimum launch times to 5.");
            // The thresholds are written to the awesome_app_rate preferences with apply, which
            // updates the in-memory values at once. The fallback numbers in the check further down
            // are used only when a key is missing from the preferences that check reads.
            SharedPreferences.Editor launchTimesEditor = appRating.c_4.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
            launchTimesEditor.putInt("minimum_launch_times", 5);
            launchTimesEditor.apply();

            Log.v("awesome_app_rating", "Set minimum days to 7.");
            SharedPreferences.Editor daysEditor = appRating.c_4.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
            daysEditor.putInt("minimum_days", 7);
            daysEditor.apply();

            Log.v("awesome_app_rating", "Set minimum launch times to show the dialog again to 5.");
            SharedPreferences.Editor launchTimesAgainEditor = appRating.c_4.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
            launchTimesAgainEditor.putInt("minimum_launch_times_to_show_again", 5);
            launchTimesAgainEditor.apply();

            Log.v("awesome_app_rating", "Set minimum days to show the dialog again to 15.");
            SharedPreferences.Editor daysAgainEditor = appRating.c_4.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
            daysAgainEditor.putInt("minimum_days_to_show_again", 15);
            daysAgainEditor.apply();

            appRating.a(c.h.a.d.b_2.FOUR);
            appRating.b(true);

            l dialogOptions = appRating.b;
            dialogOptions.c_4 = new c.h.a.b.e_2(R.string.nevershow, NeverButtonListener.INSTANCE);
            dialogOptions.f = 5;
            Log.d("awesome_app_rating", "Show rate never button after 5 later button clicks.");

            dialogOptions.l.a = new FeedbackSubmitterB(this);

            if (dialogOptions.e) {
                Log.d("awesome_app_rating", "App launch will be counted: countAppLaunch is true.");
                Context launchContext = appRating.c_4;
                // launch_times is read, increased by one and written back. Example: a stored 4
                // becomes 5, and a missing key starts from 0 and becomes 1.
                int launchTimes = launchContext.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).getInt("launch_times", 0);
                SharedPreferences.Editor launchEditor = launchContext.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
                int newLaunchTimes = launchTimes + 1;
                launchEditor.putInt("launch_times", newLaunchTimes);
                launchEditor.apply();
                Log.v("awesome_app_rating", "Increased launch times by 1. It's now " + newLaunchTimes + ".");
            } else {
                Log.i("awesome_app_rating", "App launch not counted this time: countAppLaunch has been set to false.");
            }

            // decide whether the rating dialog is due now
            AppCompatActivity ratingActivity = appRating.c_4;
            Log.i("awesome_app_rating", "Checking conditions.");
            boolean isDialogAgreed = c.h.a.d.a_2.b(ratingActivity).getBoolean("dialog_agreed", false);
            boolean isDoNotShowAgain = c.h.a.d.a_2.b(ratingActivity).getBoolean("dialog_do_not_show_again", false);
            long timestamp = c.h.a.d.a_2.b(ratingActivity).getLong("timestamp", -1L);
            // -1 means no timestamp is stored yet. On that first start the current time is stored,
            // so daysBetween is 0 and the day condition fails on that run.
            if (timestamp == -1L) {
                Log.d("awesome_app_rating", "First app start. Set initial remind timestamp.");
                timestamp = System.currentTimeMillis();
                SharedPreferences.Editor timestampEditor = c.h.a.d.a_2.b(ratingActivity).edit();
                timestampEditor.putLong("timestamp", timestamp);
                timestampEditor.apply();
            }
            boolean isShowLaterClicked = c.h.a.d.a_2.b(ratingActivity).getBoolean("dialog_show_later", false);
            Date startDate = new Date(timestamp);
            Date nowDate = new Date(System.currentTimeMillis());
            // toDays truncates, so 6 days and 23 hours counts as 6 days.
            long daysBetween = TimeUnit.MILLISECONDS.toDays(nowDate.getTime() - startDate.getTime());
            Log.v("awesome_app_rating", "Is dialog agreed: " + isDialogAgreed + ".");
            Log.v("awesome_app_rating", "Do not show again: " + isDoNotShowAgain + ".");

            boolean conditionsMet;
            // After a later click, the show-again thresholds apply, and otherwise the first-time
            // thresholds apply. In both cases a stored agreed flag or do-not-show-again flag
            // blocks the dialog, whatever the day and launch numbers are.
            if (isShowLaterClicked) {
                Log.d("awesome_app_rating", "Show later button has already been clicked.");
                Log.v("awesome_app_rating", "Days between later button click and now: " + daysBetween + ".");
                Log.d("awesome_app_rating", "No custom condition to show again was set.");
                conditionsMet = !isDialogAgreed && !isDoNotShowAgain
                        && daysBetween >= c.h.a.d.a_2.b(ratingActivity).getInt("minimum_days_to_show_again", 14)
                        && c.h.a.d.a_2.a(ratingActivity) >= c.h.a.d.a_2.b(ratingActivity).getInt("minimum_launch_times_to_show_again", 5);
            } else {
                Log.d("awesome_app_rating", "No custom condition was set.");
                Log.v("awesome_app_rating", "Days between first app start and now: " + daysBetween + ".");
                Log.d("awesome_app_rating", "Show later button hasn't been clicked until now.");
                conditionsMet = !isDialogAgreed && !isDoNotShowAgain
                        && daysBetween >= c.h.a.d.a_2.b(ratingActivity).getInt("minimum_days", 3)
                        && c.h.a.d.a_2.a(ratingActivity) >= c.h.a.d.a_2.b(ratingActivity).getInt("minimum_launch_times", 5);
            }

            if (conditionsMet) {
                Log.i("awesome_app_rating", "Show rating dialog now: Conditions met.");
                appRating.c();
            } else {
                Log.i("awesome_app_rating", "Don't show rating dialog: Conditions not met.");
            }
        }

        if(!database.isOpen()){
            database=dbHelper.getWritableDatabase();
        }

        // Seeds one mastercontrol row with shuffle and repeat off, but only when the table is
        // empty. An existing row is left as it is, so earlier settings survive a restart.
        Cursor cursor=database.rawQuery("select '' from mastercontrol",null);
        if(!cursor.moveToFirst()){
            ContentValues values = new ContentValues();

            values.put("isshuffle", "false");
            values.put("isrepeat", "false");

            database.insert("mastercontrol", null, values);
            values.clear();
        }
        cursor.close();

        // Closed after seeding. UpdateSongsTask checks isOpen and reopens the database before it
        // uses it.
        database.close();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable=getApplicationContext().getResources().getDrawable(R.drawable.line_divider);
        // The divider drawable must exist. A null drawable stops onCreate with an exception
        // instead of showing the list without dividers.
        if (dividerDrawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // clear followed by addAll keeps the same static list object. The songs are sorted with
        // SequenceComparator before the adapter is built on this list.
        List<SongInfo> list = songList;
        list.clear();
        list.addAll(MusicHelper.loadSongs(getApplicationContext(),1));
        Collections.sort(list, SequenceComparator.INSTANCE);

        // The adapter gets the application context and the shared list object itself, so later
        // in-place changes to songList appear once notifyDataSetChanged is called.
        songAdapter = new SongAdapter(getApplicationContext(), list,0);

        recyclerView.setAdapter(songAdapter);

        // callback and listener give the adapter a route back into this activity, through
        // MainActivityRef and ActivityHolder.
        songAdapter.callback=new MainActivityRef(this);

        SwipeCallback callback = new SwipeCallback(songAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        // The helper starts detached: only the favourites list can be rearranged.
        itemTouchHelper.attachToRecyclerView(null);

        songAdapter.listener=new ActivityHolder(this);

        searchField.addTextChangedListener(searchWatcher);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClearSearchListener(this));

        refreshButton.setOnClickListener(new RefreshClickListener(this));

        FloatingActionButton fab = findViewById(R.id.fab_download);

        // The download click listener receives both the preferences and an editor, so it can read
        // and write them.
        fab.setOnClickListener(new DownloadClickListener(this,sp,editor));

        if(fabVisible){
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }

        final ExpandableFab expandFab = findViewById(R.id.fab_expand);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Scrolling down (dy > 0) hides both buttons and scrolling up shows them. The
                // isShown checks keep a show or hide from being repeated. When fabVisible is
                // false, the buttons keep the visibility set above.
                if(fabVisible) {

                    if (dy < 0 && !fab.isShown()) {
                        fab.show();
                        expandFab.show();
                    } else if (dy > 0 && fab.isShown()) {
                        fab.hide();
                        expandFab.hide();
                    }

                }
            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the Google Mobile Ads banner is paused here and resumed below. On the Audience
        // Network path bannerAdView stays null, so both steps are skipped.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Unregisters the receiver registered in onStart. Because no result can reach this
        // activity after that, the keep-screen-on flag and the isdownloading preference are reset
        // here, the same way the receiver would reset them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isdownloading",false).apply();

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        interstitialAd= null;

        // songList is static, so clearing it also empties the list for any other live instance of
        // this activity.
        songList.clear();

        // Detaching the adapter lets the RecyclerView let go of its adapter and the views it
        // bound.
        recyclerView.setAdapter(null);

        FileCache cache = Ion.getDefault(getApplicationContext()).getCache();

        // Cleanup runs only when Ion has a cache; every cached response is removed.
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The receiver of an earlier start is let go before a new one is registered (none is
            // there on the first start), and onDestroy lets the last one go.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = new DownloadResultReceiver();

            IntentFilter intentFilter = new IntentFilter();
            // Only local broadcasts carrying exactly this action reach the receiver. Exceptions
            // from unregistering or registering are ignored.
            intentFilter.addAction("fVBZr6JfZm");

            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception ignored){
        }

    }

    @Override
    public void onBackPressed() {

        boolean isSnackbarShown = snackbar.isShown();

        if (isSnackbarShown) {
            // second back press while the hint is visible leaves the app
            super.onBackPressed();
        } else {
            // show the "press back again" hint
            snackbar.show();
        }
    }

    /**
     * Only the first grant result is checked. When it is granted, MainActionRunnable runs with the
     * requestCode 500 ms later, posted on a Handler bound to the calling thread's looper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new MainActionRunnable(this,requestCode), 500);
        }

    }

    public final void showNotification(String notificationMessage,String notificationTitle) {
        PendingIntent contentIntent;

        // An exact match on this title decides what a tap opens: this title opens the store page
        // for this package, and any other title gets an empty Intent.
        if(notificationTitle.equals("New App Version Available")){
            final String appPackageName = getPackageName();

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing PendingIntent
            // instead of creating another one.
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, goToMarket, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent openIntent = new Intent();
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id bts matches the channel created below on Android 8.0 and later. On
        // earlier versions the id is not used.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "bts");
        mBuilder.setSmallIcon(R.drawable.ic_notif);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(soundUri);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText(notificationMessage);
        mBuilder.setColor(getResources().getColor(R.color.colorAccent));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationMessage);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on each call, with the current message as its
            // description and low importance.
            NotificationChannel notificationChannel = new NotificationChannel("bts", "bts", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(notificationMessage);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The id wraps once it goes past 1073741824, which is 2^30. Example: at 1073741825 the
        // counter resets to 0, this notification uses id 0, and the counter moves on to 1. The
        // post-increment therefore never gets close to int overflow.
        if(notificationId>1073741824) notificationId=0;

        notificationManager.notify(notificationId++, mBuilder.build());
    }


    /**
     * Opens a chooser with a recommendation text and a store link built from this build's
     * application id. Any exception thrown while building or starting the chooser is ignored.
     */
    public void onClickShare(View v) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT,"BTS Songs");
            share.putExtra(Intent.EXTRA_TEXT,  "Let me recommend you this awesome BTS Song App\n\n" + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
            startActivity(Intent.createChooser(share, "Choose one"));
        } catch(Exception ignored) {

        }
    }

    /**
     * Sets up the rating dialog the same way onCreate does, but calls c() unconditionally, whereas
     * onCreate calls it only when its day and launch conditions hold. This path also passes
     * FeedbackSubmitter instead of FeedbackSubmitterB.
     */
    public void onClickRate(View v) {
        c.h.a.a_2.a_3 appRating = new c.h.a.a_2.a_3(this);
        Drawable drawable=getApplicationContext().getResources().getDrawable(R.drawable.bts_rate);
        appRating.b.a = drawable;
        Log.d("awesome_app_rating", "Use custom icon drawable.");
        appRating.a(c.h.a.d.b_2.FOUR);
        appRating.b.e = false;
        Log.d("awesome_app_rating", "countAppLaunch is now set to false. This setting will be reset next time you call the Builder constructor.");
        appRating.b.m = true;
        Log.d("awesome_app_rating", "Set cancelable to true.");
        appRating.b(true);
        appRating.b.l.a = new FeedbackSubmitter(this);
        appRating.c();
    }

}
