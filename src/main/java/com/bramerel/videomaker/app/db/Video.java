/*
 * A plain row object for the Video table. It can be built without an id for new rows, or with an
 * id as the DAO does when reading. Its natural ordering is set by two static flags shared by every
 * instance. Changing either flag changes how every list of videos sorts afterwards.
 */
package com.bramerel.videomaker.app.db;

public class Video implements Comparable<Video> {

    public int id;
    public String title;
    public String path;
    public long duration;
    public String resolution;
    public long createdAt;

    /**
     * 0 sorts by title and any other value sorts by createdAt. Both flags start at 1, so the
     * default order is newest first.
     */
    public static int sortByDate = 1;
    public static int sortDescending = 1;

    public Video(String title, String path, long duration, String resolution, long createdAt) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.resolution = resolution;
        this.createdAt = createdAt;
    }

    public Video(int id, String title, String path, long duration, String resolution, long createdAt) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.resolution = resolution;
        this.createdAt = createdAt;
    }

    @Override
    public int compareTo(Video another) {
        // In title mode the comparison ignores case, so "apple" sorts before "Banana". A null
        // title on either side throws.
        if (sortByDate == 0) {
            //  Tăng dần: từ a->z
            if (sortDescending == 0) return title.toLowerCase().compareTo(another.title.toLowerCase());
                //  Giảm dần: từ z->a
            else return another.title.toLowerCase().compareTo(title.toLowerCase());
        }
        else {
            //  Tăng dần
            if (sortDescending == 0) return Long.compare(createdAt, another.createdAt);
                //  Giảm dần
            else return Long.compare(another.createdAt, createdAt);
        }
    }
}
