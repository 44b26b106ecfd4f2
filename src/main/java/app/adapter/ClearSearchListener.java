/*
 * Empties the search box and reruns the song filter with an empty term, which puts the adapter
 * back on its full song list.
 */
package app.adapter;

import android.view.View;

import com.sellebex.bts.ActivityMain;

import java.util.Objects;

public final class ClearSearchListener implements View.OnClickListener {
    public final ActivityMain activity;

    public ClearSearchListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain activity = this.activity;
        activity.searchField.setText("");
        SongAdapter songAdapter = activity.songAdapter;
        // Throws NullPointerException if the activity has no adapter yet.
        Objects.requireNonNull(songAdapter);
        new SongFilter(songAdapter).filter("");
    }
}
