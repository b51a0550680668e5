package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg, whose native library is not served: it hands the arguments
 * to Debian's ffmpeg (stdin from /dev/null, so it never waits for an answer), writes its output
 * to the log and returns its exit code: 0 on success, 255 when interrupted, other values on error.
 */
public class FFmpeg {
    private static final String TAG = "mobile-ffmpeg";

    private FFmpeg() {
    }

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("/usr/bin/ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true).start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = output.readLine(); line != null; line = output.readLine()) {
                    Log.d(TAG, line);
                }
            }
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg could not run", e);
            return 1;
        }
    }
}
