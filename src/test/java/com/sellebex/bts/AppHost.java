/*
 * Sets up each Robolectric test. Before it, a local SongServer is started, the external-storage
 * write permission is granted, and media player shadows take their media info from
 * AppLauncher.mediaInfo; after it, the server stops. Subclasses drive the app through openMain,
 * which passes from the welcome screen to ActivityMain and keeps the controller in mainScreen so
 * tests can move the screen through its lifecycle. The static helpers read the screen back: rows
 * and row read the RecyclerView's laid-out children, toast and awaitToast read the latest toast,
 * and idle drains the main looper before a read.
 */
package com.sellebex.bts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import songserver.SongServer;

/** The host's part for the tests: a device with the server replacement on this machine. */
public abstract class AppHost {
    public SongServer server;
    public Application app;
    public org.robolectric.android.controller.ActivityController<ActivityMain> mainScreen;

    @Before
    public void startDevice() throws IOException {
        // each test is a new process for the app
        DatabaseHelper.instance = null;
        // Serves the files under stubs/server/songs, resolved from the working directory, on port
        // 18089.
        server = new SongServer(18089, Paths.get("stubs/server/songs").toAbsolutePath()).start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(AppLauncher::mediaInfo);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going online reuses the first network the shadow lists as the active one; going offline
        // sets no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(online ? connectivity.getAllNetworkInfo()[0] : null);
    }

    /** Starts the app from its launcher activity and follows into the main screen. */
    public ActivityMain openMain() throws InterruptedException {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        // The next started activity is polled for up to ten seconds rather than read once, and the
        // main screen is built from that intent.
        Intent next = AppLauncher.await(() -> shadowOf(welcome).getNextStartedActivity());
        mainScreen = Robolectric.buildActivity(ActivityMain.class, next).setup();
        idle();
        return mainScreen.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> rows(Activity main) {
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows off screen are not listed;
        // each row is the text of its visible TextViews joined by spaces.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(AppLauncher.rowText((ViewGroup) list.getChildAt(i)).trim());
        }
        return rows;
    }

    public static View row(ActivityMain main, int position) {
        idle();
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text, for at most ten seconds. */
    public static void awaitToast(String text) throws InterruptedException {
        AppLauncher.await(() -> text.equals(toast()));
    }

    public File songFile(String path) {
        // Builds the same path DownloadService writes to: external storage plus dir_name.
        return new File(Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.dir_name) + "/" + path);
    }

    public File storeSong(String path, int bytes) throws IOException {
        File file = songFile(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds the given number of zero bytes.
            out.write(new byte[bytes]);
        }
        return file;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
