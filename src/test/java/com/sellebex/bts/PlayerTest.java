/*
 * Tests ActivityMusicPlayer started from a row click on the main screen, with song1.mp3 to
 * song3.mp3 stored first so the media player shadow finds each file and reports 180000 ms.
 * playerScreen keeps the controller of the last started player so a test can end its lifecycle.
 * playerNotification reads the first posted notification, whose actions hold previous, play/pause
 * and next in that order. The tests cover the lyric tabs, downloading a missing file, play, pause
 * and seek, wrapping at the list ends, shuffle and repeat, completion and the notification
 * buttons.
 */
package com.sellebex.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.SeekBar;

import com.sellebex.bts.Services.OnClearFromRecentServices;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHost {

    ActivityController<ActivityMusicPlayer> playerScreen;

    /** Opens the song in the given row of the main screen, with every song on the device. */
    ActivityMusicPlayer play(int row) throws Exception {
        return start(songIntent(row));
    }

    /**
     * Returns the intent the row click would start without starting it, so a test can change the
     * stored files before the player opens.
     */
    Intent songIntent(int row) throws Exception {
        for (int song = 1; song <= 3; song++) {
            // Each file is 1100 zero bytes; the content doesn't matter, because
            // AppLauncher.mediaInfo decides playback from the file's presence alone.
            storeSong("song" + song + ".mp3", 1100);
        }
        ActivityMain main = openMain();
        row(main, row).findViewById(R.id.lyt_parent).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    ActivityMusicPlayer start(Intent song) {
        playerScreen = Robolectric.buildActivity(ActivityMusicPlayer.class, song).setup();
        idle();
        return playerScreen.get();
    }

    Notification playerNotification() {
        // Assumes the player's notification is the first one posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    @Test
    public void theLyricTabsSwitchBetweenRomanizedAndEnglish() throws Exception {
        ActivityMusicPlayer player = play(0);
        assertEquals("Morning lantern, romanized placeholder verse", text(player.getWindow().getDecorView(), R.id.tv_lyric));
        player.findViewById(R.id.bt_english).performClick();
        assertEquals("Morning lantern, English placeholder verse", text(player.getWindow().getDecorView(), R.id.tv_lyric));
        player.findViewById(R.id.bt_roman).performClick();
        assertEquals("Morning lantern, romanized placeholder verse", text(player.getWindow().getDecorView(), R.id.tv_lyric));
    }

    @Test
    public void aSongWhoseFileIsGoneIsDownloadedBeforeItPlays() throws Exception {
        Intent song = songIntent(1);
        // The file is removed after the row click but before the player starts; once playback
        // begins it must be back, 1100 bytes long.
        songFile("song2.mp3").delete();
        ActivityMusicPlayer player = start(song);
        AppLauncher.await(() -> player.mediaPlayer.isPlaying());
        assertEquals(1100, songFile("song2.mp3").length());
        assertEquals("Paper Boats", player.titleView.getText().toString());
    }

    @Test
    public void playPauseAndSeek() throws Exception {
        ActivityMusicPlayer player = play(0);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("Pause", playerNotification().actions[1].title);
        player.findViewById(R.id.bt_play).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("Play", playerNotification().actions[1].title);
        SeekBar seekBar = player.findViewById(R.id.seek_song_progressbar);
        seekBar.setProgress(5000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        // Progress 5000 must land at 90000 ms, half of the 180000 ms duration, shown as 1:30 of
        // 3:00.
        assertEquals(90000, player.mediaPlayer.getCurrentPosition());
        assertEquals("1:30", text(player.getWindow().getDecorView(), R.id.tv_song_current_duration));
        assertEquals("3:00", text(player.getWindow().getDecorView(), R.id.tv_song_total_duration));
        player.findViewById(R.id.bt_play).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void nextWrapsAfterTheLastSongAndPreviousStopsAtTheFirst() throws Exception {
        // Row 2 holds the last of three songs: next wraps to the first, previous on the first
        // stays there, and next then moves on to the second.
        ActivityMusicPlayer player = play(2);
        player.findViewById(R.id.bt_next).performClick();
        assertEquals("Morning Lantern", player.titleView.getText().toString());
        assertEquals("Placeholder One - 2019", player.albumView.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.bt_prev).performClick();
        assertEquals("Morning Lantern", player.titleView.getText().toString());
        player.findViewById(R.id.bt_next).performClick();
        assertEquals("Paper Boats", player.titleView.getText().toString());
    }

    @Test
    public void shuffleAndRepeatAreStoredAndFollowed() throws Exception {
        ActivityMusicPlayer player = play(0);
        player.findViewById(R.id.bt_repeat).performClick();
        // With repeat on, completion replays the same song; the second repeat press turns repeat
        // off again.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertEquals("Morning Lantern", player.titleView.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.bt_repeat).performClick();
        player.findViewById(R.id.bt_shuffle).performClick();
        player.findViewById(R.id.bt_next).performClick();
        assertTrue(Arrays.asList("Morning Lantern", "Paper Boats", "Quiet Harbour").contains(player.titleView.getText().toString()));
        // A new player from the same intent shows shuffle on and repeat off, read through the
        // buttons' tags, so both choices outlast the activity.
        ActivityMusicPlayer reopened = Robolectric.buildActivity(ActivityMusicPlayer.class, player.getIntent()).setup().get();
        assertEquals("selected", reopened.findViewById(R.id.bt_shuffle).getTag(R.id.bt_shuffle));
        assertEquals(null, reopened.findViewById(R.id.bt_repeat).getTag(R.id.bt_repeat));
    }

    @Test
    public void completionPlaysTheNextSong() throws Exception {
        ActivityMusicPlayer player = play(0);
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertEquals("Paper Boats", player.titleView.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("Paper Boats", shadowOf(playerNotification()).getContentTitle());
        // Two more completions go from the second song to the third and then wrap to the first.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertEquals("Morning Lantern", player.titleView.getText().toString());
    }

    @Test
    public void theNotificationButtonsMoveThePlayer() throws Exception {
        ActivityMusicPlayer player = play(1);
        // Kept so it can be sent again after the player is destroyed; from row 1, next goes to the
        // third song, previous goes back to the second, and play/pause stops playback.
        PendingIntent next = playerNotification().actions[2].actionIntent;
        next.send();
        idle();
        assertEquals("Quiet Harbour", player.titleView.getText().toString());
        playerNotification().actions[0].actionIntent.send();
        idle();
        assertEquals("Paper Boats", player.titleView.getText().toString());
        playerNotification().actions[1].actionIntent.send();
        idle();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("Play", playerNotification().actions[1].title);
        // The player started OnClearFromRecentServices; calling onTaskRemoved on it cancels every
        // notification.
        Intent clearOnRemove = shadowOf(player).getNextStartedService();
        Robolectric.buildService(OnClearFromRecentServices.class, clearOnRemove).create().get().onTaskRemoved(null);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // a closed player no longer follows them
        playerScreen.pause().stop().destroy();
        next.send();
        idle();
        // The destroyed player's title stays at the second song.
        assertEquals("Paper Boats", player.titleView.getText().toString());
    }
}
