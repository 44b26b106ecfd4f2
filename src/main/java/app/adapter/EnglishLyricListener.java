/*
 * Switches the player's lyric view to the English text: it clears showRoman, highlights the
 * English button and greys the Roman one.
 */
package app.adapter;

import android.view.View;

import com.sellebex.bts.ActivityMusicPlayer;
import com.sellebex.bts.R;

public final class EnglishLyricListener implements View.OnClickListener {
    public final ActivityMusicPlayer activity;

    public EnglishLyricListener(ActivityMusicPlayer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMusicPlayer activity = this.activity;
        // PlaybackCompletionListener reads showRoman, so this choice also holds for the next track
        // it loads.
        activity.showRoman = false;
        activity.englishButton.setTextColor(activity.getResources().getColor(R.color.purple_300));
        activity.romanButton.setTextColor(activity.getResources().getColor(R.color.grey_20));
        activity.lyricView.setText(activity.lyricEnglish);
    }
}
