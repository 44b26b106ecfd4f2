/*
 * Shared stateless comparator that ranks SongInfo by order through Integer.compareTo; equal orders
 * compare as 0 and keep their relative place under a stable sort such as Collections.sort.
 */
package app.adapter;

import java.util.Comparator;

/**
 * Ascending comparison on order.
 */
public final class SequenceComparator implements Comparator {
    public static final SequenceComparator INSTANCE = new SequenceComparator();

    @Override
    public final int compare(Object first, Object second) {
        SongInfo firstSong = (SongInfo) first;
        SongInfo secondSong = (SongInfo) second;
        return firstSong.order.compareTo(secondSong.order);
    }
}
