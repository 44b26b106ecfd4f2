/*
 * Serializable record of one song's fields; order is the sort key that every comparator here
 * reads, and it must be non-null for them.
 */
package app.adapter;

import java.io.Serializable;

public class SongInfo implements Serializable {

    public Integer id;
    public String title;

    public String album;
    public String year;
    public String lyric;
    public Integer order;
    public String path;
    public String isAdmob;
    public String lyricEnglish;

    public Integer songDuration;
    public String isDownloaded;
    public String isMovable;
    public String isFavourite;
}
