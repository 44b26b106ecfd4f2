package app.adapter;

import com.sellebex.bts.ActivityMain;

import java.util.Comparator;

/**
 * Ascending comparison on order; the static field read is not used.
 */
public final class SequenceComparator implements Comparator {
    public static final SequenceComparator INSTANCE = new SequenceComparator();

    @Override
    public final int compare(Object first, Object second) {
        SongInfo firstSong = (SongInfo) first;
        SongInfo secondSong = (SongInfo) second;
        int notificationId = ActivityMain.notificationId;
        // Throws if either song's order is null.
        return firstSong.order.compareTo(secondSong.order);
    }
}
