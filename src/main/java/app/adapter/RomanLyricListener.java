/*
 * Mirror of the English switch: it sets showRoman, colours the Roman button as active and the
 * English button grey, and shows activity.lyric.
 */
package app.adapter;

import android.view.View;

import com.sellebex.bts.ActivityMusicPlayer;
import com.sellebex.bts.R;

public final class RomanLyricListener implements View.OnClickListener {
    public final ActivityMusicPlayer activity;

    public RomanLyricListener(ActivityMusicPlayer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMusicPlayer activity = this.activity;
        // This is kept in the activity, so a track that starts on completion shows the same lyric
        // version.
        activity.showRoman = true;
        activity.romanButton.setTextColor(activity.getResources().getColor(R.color.purple_300));
        activity.englishButton.setTextColor(activity.getResources().getColor(R.color.grey_20));
        activity.lyricView.setText(activity.lyric);
    }
}
