/*
 * Dialog button handler that downloads the current song when the network is available. Otherwise a
 * toast explains that songs play offline only after they are downloaded.
 */
package app.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.sellebex.bts.ActivityMain;

public final class OfflinePlayPrompt implements DialogInterface.OnClickListener {
    public final ActivityMain activity;

    public OfflinePlayPrompt(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityMain activity = this.activity;
        // These are the same steps as the 7503 action of MainActionRunnable.
        if (activity.isNetworkAvailable()) {
            activity.downloadSong();
        } else {
            AppUtils.showToast(activity, "This song can be played offline after you download it first, please turn on your internet connection !", Toast.LENGTH_SHORT);
        }
    }
}
