/*
 * Lets the user seek the track with the seek bar: touching it removes progressRunnable from the
 * handler, and releasing it seeks the media player to the chosen point and posts the runnable
 * again so the updates resume.
 */
package app.adapter;

import android.widget.SeekBar;

import com.sellebex.bts.ActivityMusicPlayer;

import java.util.Objects;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ActivityMusicPlayer activity;

    public SeekBarListener(ActivityMusicPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.progressRunnable);
        int duration = activity.mediaPlayer.getDuration();
        int progress = seekBar.getProgress();
        Objects.requireNonNull(activity.timeFormatter);
        // progress runs from 0 to 10000; convert it to whole seconds of the track
        int totalSeconds = duration / 1000;
        // The result is truncated to whole seconds: a duration of 215400 ms gives 215 s, and
        // progress 5000 gives 0.5 × 215 = 107.5, so the player seeks to 107000 ms.
        int newTime = (int) ((double) progress / 10000.0 * totalSeconds);
        activity.mediaPlayer.seekTo(newTime * 1000);
        activity.handler.post(activity.progressRunnable);
    }
}
