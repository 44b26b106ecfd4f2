/*
 * Click handler that starts downloading every song, but only after the storage permission and then
 * the network are checked. After both pass, the shared-preferences flag "isdownloading" stops a
 * second tap from starting DownloadService again while a run is marked as in progress.
 */
package app.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.util.AppUtils;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.DownloadService;

public final class DownloadClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public DownloadClickListener(ActivityMain activity, SharedPreferences prefs, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.prefs = prefs;
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain activity = this.activity;
        SharedPreferences prefs = this.prefs;
        SharedPreferences.Editor editor = this.editor;
        // Only write access to external storage is checked; without it the click requests that
        // permission and starts nothing else.
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (activity.hasPermissions(permissions)) {
            if (activity.isNetworkAvailable()) {
                // This flag is set, and the screen kept on, even when a download is already
                // running, because both happen before the flag check.
                activity.isWaitingForDownload = true;
                // Keeps the screen on while the download is running.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!prefs.getBoolean("isdownloading", false)) {
                    Toast.makeText(activity.getApplicationContext(), "Please sit down & relax, we'll let you know when the download is complete", Toast.LENGTH_SHORT).show();
                    // The flag is written before the service starts, so a quick second tap already
                    // sees true.
                    editor.putBoolean("isdownloading", true).apply();
                    activity.startService(new Intent(activity, DownloadService.class));
                } else {
                    AppUtils.showToast(activity, "We are currently downloading all songs", Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showToast(activity, "All songs can be played offline after you download them first, please turn on your internet connection !", Toast.LENGTH_SHORT);
            }
        } else {
            // 9999 is the request code the permission result is delivered with.
            ActivityCompat.requestPermissions(activity, permissions, 9999);
        }
    }
}
