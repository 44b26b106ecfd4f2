/*
 * On a tap, starts UpdateSongsTask to fetch an updated song list when a network is available, and
 * otherwise shows a short toast asking the user to turn on the internet.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.sellebex.bts.ActivityMain;

public final class RefreshClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public RefreshClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain activity = this.activity;
        if (activity.isNetworkAvailable()) {
            new ActivityMain.UpdateSongsTask(activity).execute(new Void[0]);
            // Returning here keeps the toast for the offline case only.
            return;
        }
        AppUtils.showToast(activity, "Please turn on your internet connection to get updated song list !", Toast.LENGTH_SHORT);
    }
}
