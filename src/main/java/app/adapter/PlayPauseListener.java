/*
 * Toggles playback on the player activity's MediaPlayer, swaps the floating button icon and
 * updates the playback notification with "album - year" and the title. The last argument is 0
 * after pausing and 1 after starting.
 */
package app.adapter;

import android.view.View;

import app.music.MusicHelper;

import com.sellebex.bts.ActivityMusicPlayer;
import com.sellebex.bts.R;

public final class PlayPauseListener implements View.OnClickListener {
    public final ActivityMusicPlayer activity;

    public PlayPauseListener(ActivityMusicPlayer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMusicPlayer activity = this.activity;
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.playFab.setImageResource(R.drawable.ic_play_arrow);
            MusicHelper.notifyPlayback(activity, activity.album + " - " + activity.year, activity.songTitle, 0);
        } else {
            activity.mediaPlayer.start();
            activity.playFab.setImageResource(R.drawable.ic_pause);
            // The progress runnable is posted to the handler again on every resume, so progress
            // updates start running again.
            activity.handler.post(activity.progressRunnable);
            MusicHelper.notifyPlayback(activity, activity.album + " - " + activity.year, activity.songTitle, 1);
        }
    }
}
