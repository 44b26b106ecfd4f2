/*
 * Holds the main activity as a SongAdapter.ItemCallback; this class declares no methods of its
 * own.
 */
package app.adapter;

import com.sellebex.bts.ActivityMain;

public final class MainActivityRef implements SongAdapter.ItemCallback {
    public final ActivityMain activity;

    public MainActivityRef(ActivityMain activity) {
        this.activity = activity;
    }
}
