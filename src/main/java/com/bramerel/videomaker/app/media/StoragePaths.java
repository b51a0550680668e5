/*
 * Defines paths relative to external storage: tempDir is VideoMaker/.temp and photoDir is
 * VideoMaker/.temp/Photo, and MediaHelper prepends the storage root.
 */
package com.bramerel.videomaker.app.media;

import java.io.File;

public class StoragePaths {
    public static final String photoDir;
    public static final String tempDir;

    static {
        String separator = File.separator;
        StringBuilder sb = new StringBuilder();
        sb.append("VideoMaker");
        sb.append(separator);
        sb.append(".temp");
        tempDir = sb.toString();
        photoDir = tempDir + separator + "Photo";
    }
}
