/*
 * Stateless singleton comparator that sorts SongInfo objects by their order field, smallest first;
 * FavouriteToggleListener uses it when the full song list is shown.
 */
package app.adapter;

import java.util.Comparator;

/**
 * Orders songs by ascending order.
 */
public final class AscendingOrderComparator implements Comparator {
    public static final AscendingOrderComparator INSTANCE = new AscendingOrderComparator();

    @Override
    public final int compare(Object first, Object second) {
        SongInfo firstSong = (SongInfo) first;
        SongInfo secondSong = (SongInfo) second;
        return firstSong.order.compareTo(secondSong.order);
    }
}
