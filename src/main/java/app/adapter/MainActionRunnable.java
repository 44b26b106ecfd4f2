/*
 * Runnable that carries out one of three actions for the main activity, chosen by the action code
 * given at construction. Code 7503 downloads the current song when online. Code 9999 starts the
 * service that downloads all songs. Any other value opens the music player for the song whose
 * fields the activity currently holds.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.util.AppUtils;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.ActivityMusicPlayer;
import com.sellebex.bts.DownloadService;

import java.util.Objects;

public final class MainActionRunnable implements Runnable {
    public final ActivityMain activity;
    public final int action;

    public MainActionRunnable(ActivityMain activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        ActivityMain activity = this.activity;
        int action = this.action;
        // A null activity throws here, before any branch runs.
        Objects.requireNonNull(activity);
        if (action == 7503) {
            if (activity.isNetworkAvailable()) {
                activity.downloadSong();
            } else {
                AppUtils.showToast(
                        activity,
                        "This song can be played offline after you download it first, please turn on your internet connection !",
                        Toast.LENGTH_SHORT);
            }
        } else if (action == 9999) {
            // This is set before the network check, so it is true even when the offline toast is
            // shown.
            activity.isWaitingForDownload = true;
            Context applicationContext = activity.getApplicationContext();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag comes from the default shared preferences; true means a download-all run is
            // already marked as started.
            boolean isDownloading = sharedPreferences.getBoolean("isdownloading", false);
            if (activity.isNetworkAvailable()) {
                Context context = activity;
                // Only when the flag is false is it set and DownloadService started; otherwise
                // only a toast is shown, so a second service is not started from here.
                if (!isDownloading) {
                    Toast.makeText(
                            context.getApplicationContext(),
                            "Please sit down & relax, we'll let you know when the download is complete",
                            Toast.LENGTH_SHORT).show();
                    // The flag is written before startService, so a repeated run sees it at once.
                    editor.putBoolean("isdownloading", true).apply();
                    context.startService(new Intent(context, DownloadService.class));
                } else {
                    AppUtils.showToast(
                            activity,
                            "We are currently downloading all your favorite songs",
                            Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showToast(
                        activity,
                        "All songs can be played offline after you download them first, please turn on your internet connection !",
                        Toast.LENGTH_SHORT);
            }
        } else {
            // Each activity field goes into the bundle under a fixed key, for example fabVisible
            // as "isvisible" and isInMobiInterstitial as "isinmobiinters". The receiving activity
            // must read the same keys.
            Bundle bundle = new Bundle();
            bundle.putString("songtitle", activity.songTitle);
            bundle.putString("album", activity.album);
            bundle.putString("year", activity.year);
            bundle.putString("lyric", activity.lyric);
            bundle.putString("path", activity.path);
            bundle.putString("isadmob", activity.isAdmob);
            bundle.putBoolean("isvisible", activity.fabVisible);
            bundle.putInt("favsequence", activity.favSequence);
            bundle.putString("lyricenglish", activity.lyricEnglish);
            bundle.putBoolean("isfavourite", activity.isFavourite);
            bundle.putString("isinmobibanner2", activity.isInMobiBanner2);
            bundle.putString("isinmobiinters", activity.isInMobiInterstitial);

            // The intent is built on the application context but started from the activity, so the
            // player opens in the activity's task.
            Intent intent = new Intent(activity.getApplicationContext(), ActivityMusicPlayer.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
