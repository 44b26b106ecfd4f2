/*
 * Toggles the main list between all songs and favourites. Each branch flips isFavourite, tints the
 * header icon, refills the shared static ActivityMain.songList in place, sorts it by order and
 * then notifies the adapter. Drag reordering is turned on only while favourites are shown.
 */
package app.adapter;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.music.MusicHelper;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.R;

import java.util.Collections;
import java.util.List;

public final class FavouriteToggleListener implements View.OnClickListener {
    public final ActivityMain activity;

    public FavouriteToggleListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain activity = this.activity;
        if (activity.isFavourite) {
            activity.isFavourite = false;
            activity.favIcon.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.grey_20), PorterDuff.Mode.MULTIPLY);
            List songs = ActivityMain.songList;
            // Clearing and refilling the same list object, instead of replacing it, lets every
            // reference to the static list see the new songs.
            songs.clear();
            // loadSongs is called with 1 when leaving favourites and with 2 when entering them.
            songs.addAll(MusicHelper.loadSongs(activity.getApplicationContext(), 1));
            Collections.sort(songs, AscendingOrderComparator.INSTANCE);
            // Passing null detaches the ItemTouchHelper, so rows of the full list cannot be
            // dragged.
            activity.itemTouchHelper.attachToRecyclerView(null);
            activity.songAdapter.notifyDataSetChanged();
        } else {
            activity.isFavourite = true;
            activity.favIcon.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.purple_300), PorterDuff.Mode.MULTIPLY);
            List songs = ActivityMain.songList;
            songs.clear();
            songs.addAll(MusicHelper.loadSongs(activity.getApplicationContext(), 2));
            Collections.sort(songs, FavouriteSequenceComparator.INSTANCE);
            // Attaching to recyclerView turns dragging back on for the favourites.
            activity.itemTouchHelper.attachToRecyclerView(activity.recyclerView);
            activity.songAdapter.notifyDataSetChanged();
        }
    }
}
