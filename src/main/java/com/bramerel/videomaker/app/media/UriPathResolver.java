/*
 * Turns a content or document Uri into a filesystem path where it can, and otherwise into a copy
 * in the app cache. getPathFromUri dispatches on the provider authority, splits document ids of
 * the form "type:rest", and reads the _data column through getDataColumn. For Downloads documents
 * without a path, it names a cache file with getFileName and createUniqueFile and fills it with
 * copyUriToFile. getCachedFilePath adds a last fallback that copies any readable Uri to one fixed
 * cache file.
 */
package com.bramerel.videomaker.app.media;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriPathResolver {
    /**
     * Resolves document Uris by provider first (external storage, Downloads, media), then file
     * Uris by their path, then other content Uris by their _data column. Any other scheme, or a
     * document from another provider, gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri;
        String storagePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // An id such as "primary:DCIM/a.jpg" (matched case-insensitively) maps to
                // <external root>/DCIM/a.jpg. An id without ":" has no split[1] and throws
                // ArrayIndexOutOfBoundsException.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String volume = split[0];
                if ("primary".equalsIgnoreCase(volume)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // For another volume, such as "ABCD-1234:Music/a.mp3", older releases build
                // /storage/ABCD-1234/Music/a.mp3 directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    storagePath = "/storage/" + volume + "/" + split[1];
                } else {
                    storagePath = "";
                    // The secondary media dir points into the removable volume; cut it at "Android"
                    File[] externalMediaDirs = context.getExternalMediaDirs();
                    // A second media dir such as /storage/ABCD-1234/Android/media/<package> gives
                    // /storage/ABCD-1234/ followed by split[1]. With fewer than two media dirs the
                    // result is the empty string, not null.
                    if (externalMediaDirs.length > 1) {
                        String absolutePath = externalMediaDirs[1].getAbsolutePath();
                        storagePath = absolutePath.substring(0, absolutePath.indexOf("Android")) + split[1];
                    }
                }
                return storagePath;
            } else if (isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // A "raw:" id carries the path itself: "raw:/storage/emulated/0/Download/a.pdf"
                // yields everything after the first four characters.
                if (documentId != null && documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                String[] downloadPrefixes = {"content://downloads/public_downloads", "content://downloads/my_downloads"};
                // A non-numeric id makes Long.valueOf throw, which is logged before the next
                // prefix is tried, so such ids fall through to the cache copy.
                for (String prefix : downloadPrefixes) {
                    try {
                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse(prefix), Long.valueOf(documentId));
                        String dataColumn = getDataColumn(context, downloadUri, null, null);
                        if (dataColumn != null) {
                            return dataColumn;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No direct path available: copy the content into the app cache
                File uniqueFile = createUniqueFile(getFileName(context, uri), getDocumentsCacheDir(context));
                String cachedPath = null;
                // A null or unusable name gives no cache file, and the method returns null. Copy
                // errors are only logged, so the returned path can point at an incomplete file.
                if (uniqueFile != null) {
                    cachedPath = uniqueFile.getAbsolutePath();
                    copyUriToFile(context, uri, cachedPath);
                }
                return cachedPath;
            } else if (!isMediaDocument(uri)) {
                return null;
            } else {
                // Ids look like "image:42": the type picks the images, video or audio table, and
                // the number is matched against _id there.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String mediaType = split[0];
                if ("image".equals(mediaType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(mediaType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = "audio".equals(mediaType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            if (!"content".equalsIgnoreCase(uri.getScheme())) {
                return null;
            }
            return getDataColumn(context, uri, null, null);
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * With a known MIME type, the provider's _display_name is used. Otherwise the name comes from
     * the resolved path, or from the text after the last "/". A Downloads document is not resolved
     * again, since getPathFromUri asks for its name only when it has no path.
     */
    public static String getFileName(Context context, Uri uri) {
        String lastSegment;
        String mimeType = context.getContentResolver().getType(uri);
        String fileName = null;
        if (mimeType != null || context == null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int nameColumn = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                fileName = cursor.getString(nameColumn);
                cursor.close();
            }
        } else {
            String pathFromUri = isDownloadsDocument(uri) ? null : getPathFromUri(context, uri);
            if (pathFromUri == null) {
                String uriString = uri.toString();
                if (uriString == null) {
                    lastSegment = null;
                } else {
                    lastSegment = uriString.substring(uriString.lastIndexOf('/') + 1);
                }
                fileName = lastSegment;
            } else {
                fileName = new File(pathFromUri).getName();
            }
        }
        return fileName;
    }

    // Appends "(n)" before the extension until the name is free
    public static File createUniqueFile(String name, File dir) {
        if (name == null) {
            return null;
        }
        // Only the last path component is kept, so "../../a.txt" becomes "a.txt" inside dir;
        // empty, "." and ".." names get null.
        name = new File(name).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        File file = new File(dir, name);
        if (file.exists()) {
            // With "clip.mp4" taken, "clip(1).mp4", "clip(2).mp4" and so on are tried. A name
            // whose only dot is its first character, like ".nomedia", keeps no separate extension
            // and becomes ".nomedia(1)".
            int dot = name.lastIndexOf('.');
            int i = 0;
            String extension = "";
            if (dot > 0) {
                extension = name.substring(dot);
                name = name.substring(0, dot);
            }
            while (file.exists()) {
                i++;
                file = new File(dir, name + "(" + i + ")" + extension);
            }
        }
        try {
            // createNewFile returns false if the name was taken after the exists check, and that
            // also gives null.
            if (!file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the whole Uri stream into destinationPath, replacing earlier content. I/O errors are
     * only logged and leave whatever was written, and both streams are closed in finally.
     */
    private static void copyUriToFile(Context context, Uri uri, String destinationPath) {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationPath, false));
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns <app cache>/documents, creating it on first use; since it lies in the cache dir, the
     * system may remove its files when space is low.
     */
    public static File getDocumentsCacheDir(Context context) {
        File file = new File(context.getCacheDir(), "documents");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the _data value of the first row, or null when there is no cursor or no row. A
     * provider without a _data column makes getColumnIndexOrThrow throw IllegalArgumentException.
     * Only the Downloads lookup in getPathFromUri catches that; elsewhere it reaches the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                return data;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Strips known file-manager prefixes; returns "" for unrecognised paths
    public static String toStoragePath(String path) {
        // "/root_path/DCIM/a.jpg" gives "/DCIM/a.jpg", and
        // "/document/raw:/storage/emulated/0/x.mp4" gives "/storage/emulated/0/x.mp4". A path
        // already under /storage/emulated/0 is returned unchanged. replace removes every
        // occurrence of the prefix text, not only the leading one.
        return path.startsWith("/storage/emulated/0") ? path :
                path.startsWith("content://com.lenovo.FileBrowser.FileProvider/root_path") ? path.replace("content://com.lenovo.FileBrowser.FileProvider/root_path", "") :
                        path.startsWith("/root_path") ? path.replace("/root_path", "") :
                                path.startsWith("/document/raw:") ? path.replace("/document/raw:", "") : "";
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns true once the input ends. Read or write errors propagate to the caller; the output
     * is closed either way.
     */
    private static boolean copyStream(FileInputStream fileInputStream, String destinationPath) throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(destinationPath)) {
            byte[] buffer = new byte[5120];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    fileOutputStream.flush();
                    return true;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * Without a path, copies the content into <app cache>/temp_img.jpg, whatever its type. Each
     * call reuses that one name, so a later call overwrites an earlier copy. Exceptions from
     * getPathFromUri propagate, while any exception during the copy gives null. The descriptor is
     * closed by try-with-resources.
     */
    public static String getCachedFilePath(Context context, Uri uri) {
        String pathFromUri = getPathFromUri(context, uri);
        if (pathFromUri != null) {
            return pathFromUri;
        }
        FileInputStream fileInputStream = null;
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            fileInputStream = new FileInputStream(fileDescriptor);
            File file = new File(context.getCacheDir(), "temp_img.jpg");
            copyStream(fileInputStream, file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Returns the text after the last "/", so "a/b/c.mp4" gives "c.mp4"; a string without "/"
     * comes back whole.
     */
    public static String getLastPathSegment(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
