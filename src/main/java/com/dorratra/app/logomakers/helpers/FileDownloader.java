/*
 * Fetches files from the app's server into the local content and font folders, builds background
 * image URLs, and reports whether any network is connected. Each download first resolves its
 * target file and refuses it unless the file's canonical path lies inside the expected folder. It
 * then runs a Retrofit call synchronously and streams the body to disk through
 * writeResponseToFile. A download returns true only when the server answered successfully, every
 * byte was written and both streams closed without error.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorratra.app.logomakers.main.AppConfig;
import com.dorratra.app.logomakers.network2.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import timber.log.Timber;

public class FileDownloader {

    public static String buildBackgroundUrl(String bgPath){
        // The base URL and the path are joined with no separator added, so a base of "B/" and a
        // path of "a.png" give "B/background/a.png"; only a base that ends in a slash yields a
        // separate path segment.
        return String.format(Locale.US, "%sbackground/%s", AppConfig.baseUrl, bgPath);
    }

    public static boolean downloadContentFile(String fileName){
        boolean downloadSuccessful = false;

        File saveFile = FileUtils.getContentFile(fileName);
        // A name that resolves outside the folder, such as one containing "../", is refused before
        // any request is made.
        if (!isInsideDirectory(FileUtils.getContentDirectory(), saveFile)){
            Timber.i("content file name %s is not inside the content directory", fileName);
            return false;
        }

        Call<ResponseBody> callDownload = ApiClient.getClient().create(ApiClient.ResourceService.class).getResource(fileName);
        try {
            // execute() blocks the calling thread until the response arrives, so these downloads
            // belong off the main thread; an IOException here is logged and yields false.
            Response<ResponseBody> response = callDownload.execute();
            if (response.isSuccessful()){
                Timber.i("server contacted and has file");
                downloadSuccessful = writeResponseToFile(response.body(), saveFile);
                Timber.i("file %s download was a success? %s", fileName, downloadSuccessful);
            } else {
                Timber.i("stickers retro response failed");
            }
        } catch (IOException e){
            Timber.e(e, "downloadContentFile");
        }
        return downloadSuccessful;
    }

    /**
     * Same flow as downloadContentFile, but the target is the fonts directory and the
     * request goes through getFont.
     */
    public static boolean downloadFontFile(String fileName){
        boolean downloadSuccessful = false;

        File saveFile = FileUtils.getFontFile(fileName);
        if (!isInsideDirectory(FileUtils.getFontsDirectory(), saveFile)){
            Timber.i("font file name %s is not inside the fonts directory", fileName);
            return false;
        }

        Call<ResponseBody> callDownload = ApiClient.getClient().create(ApiClient.ResourceService.class).getFont(fileName);
        try {
            Response<ResponseBody> response = callDownload.execute();
            if (response.isSuccessful()){
                Timber.i("server contacted and has file");
                downloadSuccessful = writeResponseToFile(response.body(), saveFile);
                Timber.i("file %s download was a success? %s", fileName, downloadSuccessful);
            } else {
                Timber.i("font retro response failed");
            }
        } catch (IOException e){
            Timber.e(e,"downloadFontFile");
        }
        return downloadSuccessful;
    }

    private static boolean isInsideDirectory(File directory, File file){
        if (directory == null || file == null)
            return false;
        try {
            // Canonical paths resolve "..", "." and symbolic links, so the comparison sees where
            // the file really lands.
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/contentX/f" from matching the
            // base "/data/content"; it also makes the directory itself fail the check.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean writeResponseToFile(ResponseBody body, File saveFile){
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // The body is copied in 4096-byte chunks until read() returns -1 at end of stream, so
            // a file of any size passes through without being held fully in memory.
            byte[] buffer = new byte[4096];

            body.contentLength();

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(saveFile);

            while (true) {
                int read = inputStream.read(buffer);

                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            Timber.e(e,"Failed to write file to disk: %s", saveFile != null ? saveFile.getName() : null);
            return false;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();

                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                // A failure while closing replaces the result with false, even when every byte was
                // already written.
                return false;
            }
        }
    }

    public static boolean isNetworkConnected (Context context) {
        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        // Returns true at the first listed network that reports CONNECTED; a null array or no
        // connected entry gives false.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null)
            for (NetworkInfo networkInfo : networkInfos)
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;

        return false;
    }
}
