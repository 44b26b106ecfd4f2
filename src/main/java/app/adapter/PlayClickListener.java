/*
 * On a dialog button click, packs the chosen song's fields and several of the main activity's
 * flags into a Bundle and opens ActivityMusicPlayer with it. The which argument is not read, so
 * any button of the dialog starts the player.
 */
package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.ActivityMusicPlayer;

public final class PlayClickListener implements DialogInterface.OnClickListener {
    public final ActivityMain activity;
    public final SongInfo item;

    public PlayClickListener(ActivityMain activity, SongInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityMain activity = this.activity;
        SongInfo item = this.item;

        // The keys must match those ActivityMusicPlayer reads.
        Bundle bundle = new Bundle();
        bundle.putString("songtitle", item.title);
        bundle.putString("album", item.album);
        bundle.putString("year", item.year);
        bundle.putString("path", item.path);
        bundle.putString("lyric", item.lyric);
        bundle.putString("isadmob", item.isAdmob);
        // isvisible, isfavourite and the two InMobi strings come from the main activity's current
        // state, not from the song.
        bundle.putBoolean("isvisible", activity.fabVisible);
        bundle.putInt("favsequence", item.order);
        bundle.putString("lyricenglish", item.lyricEnglish);
        bundle.putBoolean("isfavourite", activity.isFavourite);
        bundle.putString("isinmobibanner2", activity.isInMobiBanner2);
        bundle.putString("isinmobiinters", activity.isInMobiInterstitial);

        // The intent is built on the application context but started from the activity, so the
        // player opens in the activity's task.
        Intent intent = new Intent(activity.getApplicationContext(), ActivityMusicPlayer.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
