/*
 * Uses the same ascending order-field comparison and sorts the favourites list; elements must be
 * SongInfo with a non-null order, or the cast or compareTo throws.
 */
package app.adapter;

import java.util.Comparator;

public final class FavouriteSequenceComparator implements Comparator {
    public static final FavouriteSequenceComparator INSTANCE = new FavouriteSequenceComparator();

    @Override
    public final int compare(Object first, Object second) {
        SongInfo firstSong = (SongInfo) first;
        SongInfo secondSong = (SongInfo) second;
        return firstSong.order.compareTo(secondSong.order);
    }
}
