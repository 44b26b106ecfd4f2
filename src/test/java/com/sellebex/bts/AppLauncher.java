package com.sellebex.bts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: starts the server replacement, launches the app's launcher activity under
 * Robolectric as Android would, follows into the screen it opens and prints the song rows.
 * Run it with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppHost {

    @Test
    public void launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is taken from the manifest rather than named, so this follows any
        // change of launcher.
        Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = await(() -> shadowOf(welcome).getNextStartedActivity());
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        List<String> rows = rows(main);
        System.out.println(main.getClass().getSimpleName() + " shows " + rows.size() + " songs:");
        rows.forEach(row -> System.out.println("  " + row));
    }

    /** A device plays a song file that is there and cannot play one that is not. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        // listFiles gives null when the directory is missing; then no source is playable.
        File[] songs = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.dir_name)).listFiles();
        for (File song : songs == null ? new File[0] : songs) {
            if (source.equals(DataSource.toDataSource(song.getPath()))) {
                // Every stored song plays as 180000 ms, shown as 3:00, with no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        }
        return null;
    }

    static String rowText(ViewGroup row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Hidden views are skipped, so a row reads as a user sees it.
            if (row.getChildAt(i).getVisibility() != View.VISIBLE) {
                continue;
            }
            if (row.getChildAt(i) instanceof TextView) {
                // Every text ends with a space; callers trim the last one.
                text.append(((TextView) row.getChildAt(i)).getText()).append(' ');
            } else if (row.getChildAt(i) instanceof ViewGroup) {
                text.append(rowText((ViewGroup) row.getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Lets the main looper run until the value shows, for at most ten seconds. */
    static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        // 500 rounds with a 20 ms sleep gives about ten seconds, plus the time idle takes.
        for (int i = 0; i < 500; i++) {
            idle();
            T result = value.get();
            // Both null and false mean not yet, so one loop waits for objects and for conditions
            // alike.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
