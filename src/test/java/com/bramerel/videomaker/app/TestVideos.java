package com.bramerel.videomaker.app;

import java.io.File;

/** Makes small real videos with Debian's ffmpeg. */
public final class TestVideos {
    private TestVideos() {
    }

    /** A 160x120 MPEG-4 video of the given length in seconds, at 10 frames a second. */
    public static File make(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=10", "-t", String.valueOf(seconds),
                "-c:v", "mpeg4", file.getPath())
                .redirectInput(new File("/dev/null")).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + file);
        }
        return file;
    }
}
