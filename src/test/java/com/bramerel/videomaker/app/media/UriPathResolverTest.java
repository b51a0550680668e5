package com.bramerel.videomaker.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UriPathResolverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Makes the system know authority as a documents provider, as DocumentsContract asks. */
    private Uri documentUri(String authority, String documentId) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = "com.android.providers";
        info.name = authority;
        // A provider entry together with a PROVIDER_INTERFACE intent filter on the same component
        // is what makes DocumentsContract accept the URI as a document.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(authority, documentId);
    }

    @Test
    public void fileContentAndDocumentUrisGiveTheirPaths() {
        TestMediaStore.install();
        ContentValues values = new ContentValues();
        values.put("_data", "/sdcard/DCIM/cat.jpg");
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The last segment of the inserted row's URI is its id, which is reused below as "image:"
        // plus the id.
        String id = row.getLastPathSegment();

        // The space in the file URI comes back decoded.
        assertEquals("/sdcard/a b.mp4", UriPathResolver.getPathFromUri(context, Uri.fromFile(new File("/sdcard/a b.mp4"))));
        assertEquals("/sdcard/DCIM/cat.jpg", UriPathResolver.getPathFromUri(context, row));
        assertEquals("/sdcard/DCIM/cat.jpg", UriPathResolver.getPathFromUri(context,
                documentUri("com.android.providers.media.documents", "image:" + id)));
        // "primary:" ids are resolved against the external storage directory, and "raw:" ids give
        // the path that follows the prefix.
        assertEquals(Environment.getExternalStorageDirectory() + "/Music/song.mp3", UriPathResolver.getPathFromUri(context,
                documentUri("com.android.externalstorage.documents", "primary:Music/song.mp3")));
        assertEquals("/sdcard/Download/x.pdf", UriPathResolver.getPathFromUri(context,
                documentUri("com.android.providers.downloads.documents", "raw:/sdcard/Download/x.pdf")));
        // A web URI has no path and gives null.
        assertNull(UriPathResolver.getPathFromUri(context, Uri.parse("http://example.invalid/a.jpg")));
        // A Downloads document with no row and no MIME type is copied into the cache.
        Uri download = documentUri("com.android.providers.downloads.documents", "5");
        // TestMediaStore answers under the downloads authority, and the one-byte stream registered
        // for this URI is what gets copied. The cached file is named after the id "5" and holds
        // exactly that one byte.
        Robolectric.setupContentProvider(TestMediaStore.class, download.getAuthority());
        shadowOf(context.getContentResolver()).registerInputStream(download, new ByteArrayInputStream(new byte[]{7}));
        String cached = UriPathResolver.getPathFromUri(context, download);
        assertEquals(new File(UriPathResolver.getDocumentsCacheDir(context), "5").getPath(), cached);
        assertEquals(1, new File(cached).length());
    }

    @Test
    public void uniqueFileNumbersTakenNamesBeforeTheExtension() throws Exception {
        File dir = folder.getRoot();
        assertEquals("a.jpg", UriPathResolver.createUniqueFile("a.jpg", dir).getName());
        // The first call created a.jpg. This call drops the "../" part, finds the name taken, and
        // numbers it a(1).jpg.
        assertEquals("a(1).jpg", UriPathResolver.createUniqueFile("../a.jpg", dir).getName());
        folder.newFile(".nomedia");
        // For a name with a leading dot the number goes at the end, so the dot is not treated as
        // an extension.
        assertEquals(".nomedia(1)", UriPathResolver.createUniqueFile(".nomedia", dir).getName());
        // ".." and null produce no file.
        assertNull(UriPathResolver.createUniqueFile("..", dir));
        assertNull(UriPathResolver.createUniqueFile(null, dir));
    }
}
