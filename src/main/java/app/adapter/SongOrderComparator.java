/*
 * Singleton comparator for SongInfo lists that uses the order field. It is a raw Comparator, so
 * anything but SongInfo fails with ClassCastException, and a null order throws
 * NullPointerException.
 */
package app.adapter;

import java.util.Comparator;

/**
 * Sorts songs by order in ascending order.
 */
public final class SongOrderComparator implements Comparator {
    public static final SongOrderComparator INSTANCE = new SongOrderComparator();

    @Override
    public final int compare(Object first, Object second) {
        SongInfo firstSong = (SongInfo) first;
        SongInfo secondSong = (SongInfo) second;
        return firstSong.order.compareTo(secondSong.order);
    }
}
