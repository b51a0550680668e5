package com.bramerel.videomaker.app.filter;

/**
 * Holds one media entry's title, path, duration, artist and album id as public fields; neither
 * constructor keeps the id.
 */
public class MediaFile {
    public String title;
    public String path;
    public long duration;
    public String artist;
    public long albumId;

    /**
     * id is not stored; with this constructor artist stays null and albumId stays 0.
     */
    public MediaFile(long id, String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Sets every field. Note that duration comes after artist here but before it in the shorter
     * constructor.
     */
    public MediaFile(long id, String title, String path, String artist, long duration, long albumId) {
        this.title = title;
        this.path = path;
        this.artist = artist;
        this.duration = duration;
        this.albumId = albumId;
    }
}
