package com.bramerel.videomaker.app.filter;

public class MediaFile {
    public String title;
    public String path;
    public long fileSize;
    public String thumbPath;
    public long duration;

    /**
     * id is not stored; with this constructor thumbPath stays null and duration stays 0.
     */
    public MediaFile(long id, String title, String path, long fileSize) {
        this.title = title;
        this.path = path;
        this.fileSize = fileSize;
    }

    public MediaFile(long id, String title, String path, String thumbPath, long fileSize, long duration) {
        this.title = title;
        this.path = path;
        this.thumbPath = thumbPath;
        this.fileSize = fileSize;
        this.duration = duration;
    }
}
