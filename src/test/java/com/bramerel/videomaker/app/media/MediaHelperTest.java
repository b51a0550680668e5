/*
 * Checks that MediaHelper builds image folders from media store rows served by TestMediaStore. A
 * "Recent" category comes first, then one category per bucket. Each item's label carries the file
 * path, and paths() collects those labels for comparison. Rows are inserted through the content
 * resolver with only the columns the grouping reads.
 */
package com.bramerel.videomaker.app.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.bramerel.videomaker.app.filter.FilterCategory;
import com.bramerel.videomaker.app.filter.ItemTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The file is created only when exists is true, so a row can point at nothing. date_added is 1
     * for every row, so it cannot decide the order.
     */
    private String addImage(long bucketId, String bucket, String name, boolean exists) throws Exception {
        File file = new File(folder.getRoot(), bucket + "/" + name);
        if (exists) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucket);
        values.put("date_added", 1L);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static List<String> paths(FilterCategory category) {
        List<String> paths = new ArrayList<>();
        for (ItemTag tag : category.items) {
            paths.add(tag.label);
        }
        return paths;
    }

    @Test
    public void imageFoldersAreGroupedByBucketAfterRecent() throws Exception {
        TestMediaStore.install();
        String zoo1 = addImage(7, "Zoo", "a.jpg", true);
        String camera1 = addImage(3, "Camera", "b.PNG", true);
        // Of the five rows, gone.jpg (missing on disk) and note.txt (not an image) are dropped.
        // b.PNG is kept, so the extension check ignores case.
        addImage(3, "Camera", "gone.jpg", false);
        addImage(3, "Camera", "note.txt", true);
        String camera2 = addImage(3, "Camera", "c.jpeg", true);

        List<FilterCategory> folders = MediaHelper.loadImageFolders(context);

        assertEquals(3, folders.size());
        assertEquals("Recent", folders.get(0).name);
        // Recent lists the kept images newest row first (c.jpeg, b.PNG, a.jpg), and each bucket
        // keeps that order within itself.
        assertEquals(List.of(camera2, camera1, zoo1), paths(folders.get(0)));
        assertEquals("Camera", folders.get(1).name);
        assertEquals(List.of(camera2, camera1), paths(folders.get(1)));
        assertEquals("Zoo", folders.get(2).name);
        assertEquals(List.of(zoo1), paths(folders.get(2)));
    }
}
