package com.bramerel.videomaker.app.media;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Names of the images the editor ships in assets.
 */
public class ResourceLoader {
    private static ArrayList<String> backgroundPatterns;

    /** Builds the name lists once; later calls keep them. */
    public static synchronized void prepare() {
        if (backgroundPatterns == null) {
            backgroundPatterns = new ArrayList<>(Arrays.asList(
                    "pattern_1.png", "pattern_2.png", "pattern_3.png", "pattern_4.png"));
        }
    }

    /** File names, without their folder, of the text background patterns in assets/bg. */
    public static ArrayList<String> getBackgroundPatterns() {
        prepare();
        return backgroundPatterns;
    }
}
