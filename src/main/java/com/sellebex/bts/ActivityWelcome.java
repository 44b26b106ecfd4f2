/*
 * Startup screen that picks an online or offline path. With no connected network it runs
 * WelcomeDataLoader after one second. Otherwise it starts LoadInitialTask, which POSTs a small
 * JSON body to the configured server. On a "sukses" reply the task fills the local music tables
 * from bundled resources, but only when mastercontrol has no rows. It then saves the reply's flags
 * to default SharedPreferences and opens ActivityMain. The lifecycle methods cancel an unfinished
 * task when the screen pauses or is destroyed, and start a fresh one on resume.
 */
package com.sellebex.bts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.DatabaseHelper;
import app.adapter.WelcomeDataLoader;
import app.music.MusicHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWelcome extends AppCompatActivity {
    public static final int NO_VALUE = 0;
    public transient DatabaseHelper dbHelper;
    /**
     * Opened writable in onCreate and closed at the end of a successful onPostExecute. Code that
     * uses it checks isOpen and reopens it through dbHelper first.
     */
    public SQLiteDatabase database;
    /**
     * Stays null on the offline path. It is only set when onCreate or onResume starts a request.
     */
    public LoadInitialTask loadTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        MusicHelper.setStatusBarColor(this, R.color.grey_10);
        MusicHelper.setLightStatusBar(this);
        getSupportActionBar().hide();
        this.dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        this.database = this.dbHelper.getWritableDatabase();
        boolean connected = false;
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline along with a network that is not yet connected.
        NetworkInfo connMng = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (connMng != null && connMng.isConnected()) {
            connected = true;
        }
        if (!connected) {
            // Offline path: no request is made, and WelcomeDataLoader runs on the main thread
            // after 1000 ms with this activity.
            new Handler().postDelayed(new WelcomeDataLoader(this), 1000);
        } else if (this.loadTask == null) {
            this.loadTask = new LoadInitialTask(this);
            this.loadTask.execute(new Void[0]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            // cancel(true) also interrupts the worker thread. A cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so no database work or navigation follows.
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Leaving the screen also cancels an unfinished task; onResume then makes the request
            // again.
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a cancelled task is replaced. A finished task is not rerun, and on the offline path
        // loadTask is null, so nothing starts here.
        if (this.loadTask != null && this.loadTask.isCancelled()) {
            this.loadTask = new LoadInitialTask(this);
            this.loadTask.execute(new Void[0]);
        }
    }

    /**
     * Reads a whole raw resource into memory and decodes it as UTF-8. It returns null when the
     * resource is missing, a read fails or the charset is unsupported.
     */
    public final String readRawResource(int resourceId) {
        InputStream inputStream;
        try {
            inputStream = ActivityWelcome.this.getResources().openRawResource(resourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                // read returns -1 at end of stream. Only the count actually read is copied, so a
                // final short chunk of, say, 300 bytes adds no stale bytes from the 1024-byte
                // buffer.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            return byteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the startup request. The activity is reached through a WeakReference so the pending
     * task does not itself keep the screen alive.
     */
    public static class LoadInitialTask extends AsyncTask<Void, Void, String> {
        public String categoryId;
        public WeakReference<ActivityWelcome> activityRef;
        /**
         * Static, so every task instance shares it. onPreExecute writes it on the main thread
         * before doInBackground reads it.
         */
        public static String requestBody;

        public LoadInitialTask(ActivityWelcome context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            // Builds the body {"a":"26"} from the category number 26.
            this.categoryId = String.valueOf(26);
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("a", this.categoryId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = jsonParam.toString();
        }

        @Override
        public String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            InputStream inputStream = null;
            String response = null;
            try {
                urlConnection = (HttpURLConnection) new URL(this.activityRef.get().getString(R.string.url) + "/InitialMusicBTSPostNew").openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setReadTimeout(5000);
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char. The ASCII body built in
                // onPreExecute passes through unchanged.
                wr.writeBytes(requestBody);
                wr.flush();
                wr.close();
                // For HTTP error statuses HttpURLConnection throws an IOException here, so those
                // replies reach the catch below and yield null.
                inputStream = urlConnection.getInputStream();
                if (inputStream == null) {
                    urlConnection.disconnect();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
                StringBuilder buffer = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    // readLine strips line terminators and each line is re-joined with "\n". A
                    // body "ok" therefore becomes "ok\n".
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                    buffer.append("\n");
                }
                // An empty body returns null, which onPostExecute treats the same as no
                // connection.
                if (buffer.length() == 0) {
                    urlConnection.disconnect();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
                // An interrupt from cancel(true) during this one-second pause throws
                // InterruptedException, which is caught below and yields null.
                Thread.sleep(1000);
                urlConnection.disconnect();
                response = buffer.toString();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                return null;
            } catch (Throwable th) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // This default decides the outcome when parsing fails or "getinitial" is missing. It
            // does not equal "sukses", so that reply goes to the toast-and-finish branch.
            String message = "Connection failed..";
            boolean isVisible = false;
            boolean isShowNotification = false;
            String messageBody = "";
            String messageTitle = "";
            String isInMobiBanner1 = "";
            String isInMobiBanner2 = "";
            String isInMobiInters = "";
            if (result != null) {
                try {
                    JSONArray json = new JSONObject(result).getJSONArray("getinitial");
                    // Each entry overwrites the same variables, so with several entries the last
                    // one wins. An empty array keeps the defaults. If a key is missing partway
                    // through, fields already read keep their new values.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        message = jsonObject.getString("message");
                        isShowNotification = jsonObject.getBoolean("isshownotification");
                        isVisible = jsonObject.getBoolean("isvisible");
                        messageBody = jsonObject.getString("messagebody");
                        messageTitle = jsonObject.getString("messagetitle");
                        isInMobiBanner1 = jsonObject.getString("isinmobibanner1");
                        isInMobiBanner2 = jsonObject.getString("isinmobibanner2");
                        isInMobiInters = jsonObject.getString("isinmobiinters");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (message.equals("sukses")) {

                    ActivityWelcome activity = this.activityRef.get();
                    if (!activity.database.isOpen()) {
                        activity.database = activity.dbHelper.getWritableDatabase();
                    }
                    // A row in mastercontrol means seeding is skipped. The music tables are filled
                    // only while this table is empty.
                    Cursor controlCursor = activity.database.rawQuery("select '' from mastercontrol", null);
                    if (!controlCursor.moveToFirst()) {
                        //read the raw lyric resources
                        String lyricInd = activity.readRawResource(R.raw.lyric);
                        String lyricEn = activity.readRawResource(R.raw.lyricenglish);

                        //offline title list
                        String[] offTitle = activity.getString(R.string.offtitle).split("\\|");
                        String[] offDesc = activity.getString(R.string.offdesc).split("\\|");
                        String[] offAlbum = activity.getString(R.string.offalbum).split("\\|");
                        String[] offYear = activity.getString(R.string.offyear).split("\\|");
                        String[] offPath = activity.getString(R.string.offpath).split("\\|");
                        String[] offSeq = activity.getString(R.string.offfavseq).split("\\|");
                        String[] offImageId = activity.getString(R.string.offimageid).split("\\|");
                        String[] offIsAdmob = activity.getString(R.string.offisadmob).split("\\|");
                        String[] offSongDuration = activity.getString(R.string.offsongduration).split("\\|");

                        String[] offLyricInd = lyricInd.split("\\|");
                        String[] offLyricEn = lyricEn.split("\\|");

                        try {
                            if (!activity.database.isOpen()) {
                                activity.database = activity.dbHelper.getWritableDatabase();
                            }
                            // An empty where clause deletes every row of mastermusic before the
                            // new rows go in.
                            activity.database.delete("mastermusic", "", new String[]{});
                            // One ContentValues is reused and cleared after each insert so no
                            // column carries over to the next row.
                            ContentValues dataMusic = new ContentValues();
                            activity.database.beginTransaction();

                            // The arrays are read in parallel by index up to offTitle.length.
                            // Every other array, including both lyric lists, needs at least that
                            // many entries.
                            for (int i = 0; i < offTitle.length; i++) {
                                // seqno and favsequence both take the same value from offfavseq.
                                dataMusic.put("seqno", offSeq[i]);
                                dataMusic.put("title", offTitle[i]);
                                dataMusic.put("description", offDesc[i]);
                                dataMusic.put("album", offAlbum[i]);
                                dataMusic.put("year", offYear[i]);
                                dataMusic.put("path", offPath[i]);
                                dataMusic.put("favsequence", offSeq[i]);
                                dataMusic.put("lyric", offLyricInd[i]);
                                dataMusic.put("imageid", offImageId[i]);
                                dataMusic.put("isadmob", offIsAdmob[i]);
                                dataMusic.put("lyricenglish", offLyricEn[i]);
                                dataMusic.put("songduration", offSongDuration[i]);
                                activity.database.insert("mastermusic", null, dataMusic);
                                dataMusic.clear();
                            }

                            Cursor sortingCursor = activity.database.rawQuery("select '' from mastermusicsorting", null);
                            String query;
                            // When mastermusicsorting is empty, every mastermusic row is copied.
                            // Otherwise the left join with "b.seqno is null" adds only seqnos not
                            // already present, so existing sorting rows and their flags are kept.
                            if (!sortingCursor.moveToFirst()) {
                                query = "INSERT INTO mastermusicsorting SELECT " +
                                        "seqno,favsequence,title,'false','false' FROM mastermusic";
                            } else
                                query = "INSERT INTO mastermusicsorting SELECT " +
                                        "a.seqno,a.favsequence,a.title,'false','false' FROM mastermusic a left join mastermusicsorting b on b.seqno = a.seqno where b.seqno is null ";
                            activity.database.execSQL(query);
                            // Reached only if every insert and the execSQL succeed. endTransaction
                            // in the finally block then commits, and otherwise rolls the inserts
                            // back.
                            activity.database.setTransactionSuccessful();
                            sortingCursor.close();
                        } finally {
                            activity.database.endTransaction();
                        }
                    }
                    controlCursor.close();
                    // Closes the database shared through the activity. Later users must reopen it
                    // via dbHelper, as the checks above do.
                    activity.database.close();

                    SharedPreferences preferences;
                    preferences = PreferenceManager.getDefaultSharedPreferences(this.activityRef.get());
                    SharedPreferences.Editor editor = preferences.edit();
                    // Each apply queues an asynchronous write of the reply's values, or of the
                    // defaults when fields were absent.
                    editor.putBoolean("isshownotification", isShowNotification).apply();
                    editor.putBoolean("isvisible", isVisible).apply();
                    editor.putString("messageBody", messageBody).apply();
                    editor.putString("messsageTitle", messageTitle).apply();
                    editor.putString("isinmobibanner1", isInMobiBanner1).apply();
                    editor.putString("isinmobibanner2", isInMobiBanner2).apply();
                    editor.putString("isinmobiinters", isInMobiInters).apply();

                    // ActivityMain is started without finishing this activity.
                    Intent intent = new Intent(this.activityRef.get(), ActivityMain.class);
                    this.activityRef.get().startActivity(intent);
                } else {
                    // Any other message, including the "Connection failed.." default, is shown as
                    // a toast and the screen closes.
                    Toast.makeText(this.activityRef.get(), message, Toast.LENGTH_SHORT).show();
                    this.activityRef.get().finish();
                }
            } else {
                // A null result, from an error status, empty body, I/O failure or interrupt,
                // switches to the same delayed WelcomeDataLoader path used when there is no
                // network.
                Toast.makeText(this.activityRef.get().getApplicationContext(), "Offline mode..", Toast.LENGTH_SHORT).show();
                final ActivityWelcome activity = this.activityRef.get();
                new Handler().postDelayed(new WelcomeDataLoader(activity), 1000);
            }
        }

        @Override
        public void onCancelled() {
        }
    }
}
