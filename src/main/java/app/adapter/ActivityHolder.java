/*
 * Wraps the main activity so it can be passed as the song adapter's item listener.
 */
package app.adapter;

import com.sellebex.bts.ActivityMain;

public final class ActivityHolder implements SongAdapter.ItemListener {
    public final ActivityMain activity;

    public ActivityHolder(ActivityMain activity) {
        this.activity = activity;
    }
}
