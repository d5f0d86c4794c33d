/*
 * Resolves every folder and file path from getAppDir(), creating folders lazily with makeDir so
 * that a removed folder comes back on next use. Temp files go to the cache or temp folder and are
 * shared through FileProvider uris. Exports take one of two paths. From API 29 they are written
 * into a MediaStore row that stays pending until complete. Before that they are written into the
 * public Pictures folder and then handed to the media scanner. The copy, write and download
 * helpers all funnel into copy() and closeQuietly(), and they return null instead of throwing,
 * except saveBitmapToUri and copyToTempFile.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dorratra.app.logomakers.main.AppLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import timber.log.Timber;

/**
 * The app's files. Everything the app keeps for itself lives under getAppDir() (the app's external
 * files folder, or its internal one when no external storage is mounted):
 * <ul>
 *     <li>"res": downloaded content (sticker and font CSVs) and the downloaded fonts, one folder, so
 *     FontManager finds the fonts that FileDownloader saves;</li>
 *     <li>"misc": other downloads, such as the RSS feed file;</li>
 *     <li>"temp": images made while editing (backgrounds, stickers, camera and crop output).</li>
 * </ul>
 * Exported posters go to the shared Pictures/PosterMakerApp folder through MediaStore. Files are
 * shared with other apps through DorraTraFileProvider.
 */
public class FileUtils {

    /**
     * Must equal the authority of the app's declared FileProvider; FileProvider.getUriForFile
     * throws IllegalArgumentException when the file lies outside that provider's configured paths.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.postermaker.app.fileprovider";
    /**
     * The exports folder inside the shared Pictures folder; ExportsGalleryActivity lists it.
     */
    public static final String EXPORTS_FOLDER_NAME = "PosterMakerApp";

    /**
     * Folder names under getAppDir(); renaming one makes files saved under the old name
     * unreachable.
     */
    private static final String CONTENT_FOLDER = "res";
    private static final String MISC_FOLDER = "misc";
    private static final String TEMP_FOLDER = "temp";

    private FileUtils() {
    }

    //region Directories

    /**
     * Creates the app's folders. Missing folders are also created on first use.
     */
    public static void init() {
        // The app folder is made first, so that its sub folders have a parent to go in.
        makeDir(getAppDir());
        makeDir(getContentDirectory());
        makeDir(new File(getAppDir(), MISC_FOLDER));
        makeDir(getTempDir());
    }

    public static File getAppDir() {
        // AppLoader.appContext must already be set before any path is asked for, or this throws a
        // NullPointerException.
        Context context = AppLoader.appContext;
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so paths move to
        // internal storage while it stays unmounted.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    public static File getTempDir() {
        // Not created here; createImageFile wraps it in makeDir.
        return new File(getAppDir(), TEMP_FOLDER);
    }

    /**
     * The app's own Pictures folder, where earlier versions kept exported posters. VersionUpgrader
     * moves them from here into the shared gallery.
     */
    public static File getPicturesDir() {
        File dir = AppLoader.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getAppDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir;
    }

    /**
     * The shared Pictures/PosterMakerApp folder, used for exports up to API 28.
     */
    @SuppressWarnings("deprecation")
    public static File getExportsDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                EXPORTS_FOLDER_NAME);
    }

    //endregion

    //region Content and font files

    public static File getContentDirectory() {
        // makeDir runs on every call, so the folder exists even if it was deleted after init().
        return makeDir(new File(getAppDir(), CONTENT_FOLDER));
    }

    public static File getContentFile(String fileName) {
        return new File(getContentDirectory(), fileName);
    }

    /**
     * The same folder as the content directory: FontManager lists downloaded fonts from there.
     */
    public static File getFontsDirectory() {
        return getContentDirectory();
    }

    public static File getFontFile(String fileName) {
        return new File(getFontsDirectory(), fileName);
    }

    /**
     * A file in a sub folder of the app folder, which is created if missing. getFile("res", name)
     * is the same file as getContentFile(name).
     */
    public static File getFile(String subDirectory, String fileName) {
        return new File(makeDir(new File(getAppDir(), subDirectory)), fileName);
    }

    //endregion

    //region Temp and image files

    /**
     * A new empty file in the cache folder, for camera output, downloads and crop results.
     */
    public static File createTempFile(Context context) {
        try {
            // File.createTempFile creates the empty file on disk, with a unique random part
            // between the prefix and the suffix.
            return File.createTempFile("temp_", ".jpg", context.getCacheDir());
        } catch (IOException e) {
            Timber.e(e, "createTempFile");
            // This fallback only names a path and does not create it; writeToFile creates the file
            // when it opens it.
            return new File(context.getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * A new PNG file name in the temp folder, for images the editor keeps with a draft (stickers).
     */
    public static File createImageFile() {
        // The timestamp has one-second resolution, so nanoTime keeps two names made in the same
        // second apart.
        return new File(makeDir(getTempDir()), "IMG_" + timeStamp() + "_" + System.nanoTime() + ".png");
    }

    /**
     * A new JPEG file name in the temp folder, for camera and crop output.
     */
    public static File createImageFile(Context context) {
        return new File(makeDir(getTempDir()), "IMG_" + timeStamp() + "_" + System.nanoTime() + ".jpg");
    }

    //endregion

    //region FileProvider

    /**
     * A content:// uri that other apps (camera, share targets) may open; the file must lie in one
     * of the folders of res/xml/file_paths.xml.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    //endregion

    //region Copies

    /**
     * Copies the content at uri to a new temp file and emits its file uri. Runs on subscription,
     * so subscribe on a background scheduler.
     */
    public static Observable<Uri> copyToTempFile(final Context context, final Uri uri) {
        // The deferred callable holds the application context, so an activity is not kept alive
        // until the copy runs.
        final Context appContext = context.getApplicationContext();
        // fromCallable runs the copy only on subscription, and it delivers the thrown IOExceptions
        // as onError.
        return Observable.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                // openInputStream can return null for some providers; that is treated as a failure
                // instead of passing null on.
                InputStream input = appContext.getContentResolver().openInputStream(uri);
                if (input == null) {
                    throw new IOException("Cannot open " + uri);
                }
                File file = createTempFile(appContext);
                // writeToFile closes the input whether it succeeds or not, so no close is needed
                // here.
                if (writeToFile(input, file) == null) {
                    throw new IOException("Cannot copy " + uri);
                }
                return Uri.fromFile(file);
            }
        });
    }

    //endregion

    //region Saving

    /**
     * Saves an exported poster as PNG into Pictures/PosterMakerApp and returns a uri other apps
     * can open. Throws if the image cannot be written.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) throws IOException {
        String fileName = "Poster_" + timeStamp() + ".png";
        // From API 29 the export goes through MediaStore; on older versions it is a plain file
        // write below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            // The row is inserted with IS_PENDING 1, hidden from other apps until publishImage
            // clears it.
            Uri uri = insertImage(resolver, fileName);
            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(uri);
                // compress returns false when the PNG cannot be encoded or written, and this is
                // handled like a failed open.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write " + uri);
                }
            } catch (IOException e) {
                // Deletes the pending row so that no empty gallery entry is left behind, then
                // rethrows to the caller.
                resolver.delete(uri, null, null);
                throw e;
            } finally {
                // The stream is closed before publishImage, so the data is complete when the image
                // becomes visible.
                closeQuietly(out);
            }
            publishImage(resolver, uri);
            return uri;
        }

        // FileOutputStream throws FileNotFoundException, an IOException, if the folder could not
        // be made or opened.
        File file = new File(makeDir(getExportsDirectory()), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            closeQuietly(out);
        }
        // The scan runs asynchronously with no callback, so the image may appear in the gallery
        // after this returns.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/png"}, null);
        return getUriForFile(context, file);
    }

    /**
     * Copies a PNG into the shared Pictures/PosterMakerApp folder. Returns the new uri, or null on
     * any failure (the source file is left as it is).
     */
    public static Uri copyToMediaStore(Context context, File file) {
        InputStream input = null;
        OutputStream out = null;
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // The source is opened first, so a missing file fails before any MediaStore row is
            // inserted.
            input = new FileInputStream(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = insertImage(resolver, file.getName());
                if (uri == null) {
                    return null;
                }
                out = resolver.openOutputStream(uri);
                if (out == null) {
                    throw new IOException("Cannot open " + uri);
                }
                copy(input, out);
                // Closed and nulled before publishing: the bytes are complete before IS_PENDING is
                // cleared, and finally does not close the stream twice.
                closeQuietly(out);
                out = null;
                publishImage(resolver, uri);
                return uri;
            }
            File target = new File(makeDir(getExportsDirectory()), file.getName());
            out = new FileOutputStream(target);
            copy(input, out);
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()},
                    new String[]{"image/png"}, null);
            return Uri.fromFile(target);
        } catch (Exception e) {
            Timber.e(e, "copyToMediaStore %s", file);
            if (uri != null) {
                // uri is non-null only on the API 29 path after the insert, so only that pending
                // row is removed.
                resolver.delete(uri, null, null);
            }
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(out);
        }
    }

    /**
     * RELATIVE_PATH and IS_PENDING exist from API 29, and this is only called under the Q checks.
     * The relative path comes out as "Pictures/PosterMakerApp/".
     */
    private static Uri insertImage(ContentResolver resolver, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + EXPORTS_FOLDER_NAME + File.separator);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void publishImage(ContentResolver resolver, Uri uri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
    }

    //endregion

    //region Writing and downloading

    /**
     * Writes the whole stream to file and closes the stream. Returns the file, or null on failure.
     */
    public static File writeToFile(InputStream input, File file) {
        OutputStream out = null;
        try {
            // FileOutputStream creates the file, or truncates an existing one.
            out = new FileOutputStream(file);
            copy(input, out);
            return file;
        } catch (IOException e) {
            Timber.e(e, "writeToFile %s", file != null ? file.getName() : null);
            return null;
        } finally {
            // The input is closed even on failure: the caller hands over ownership of the stream.
            closeQuietly(input);
            closeQuietly(out);
        }
    }

    /**
     * Downloads url into file; blocks on the network. Returns the file, or null on failure.
     */
    public static File downloadToFile(String url, File file) {
        try {
            // A new client is built per call, and execute() blocks, so this must run off the main
            // thread.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx response or a missing body returns before the file is opened, so an
                // existing file is left untouched.
                if (!response.isSuccessful() || response.body() == null) {
                    Timber.i("downloadToFile %s failed with %d", url, response.code());
                    return null;
                }
                return writeToFile(response.body().byteStream(), file);
            } finally {
                // Closed only after writeToFile has consumed the body stream.
                response.close();
            }
        } catch (IOException e) {
            Timber.e(e, "downloadToFile %s", url);
            return null;
        }
    }

    //endregion

    private static void copy(InputStream input, OutputStream out) throws IOException {
        // Copies in blocks of up to 8192 bytes until read() returns -1 at end of stream; only the
        // count that was actually read is written.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushes but does not close either stream; the callers own and close both.
        out.flush();
    }

    private static File makeDir(File dir) {
        // The folder is returned even when creation fails; the failure is only logged, so the
        // later file open is what throws.
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.i("Could not create folder %s", dir);
        }
        return dir;
    }

    private static String timeStamp() {
        // Locale.US keeps the digits ASCII on every device locale; the result always has the shape
        // yyyyMMdd_HHmmss.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // Null is allowed, for streams that were never opened; errors on close are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
