/*
 * Saves bitmaps, image files and videos either to a plain file path or into the device gallery
 * under DCIM. On Android Q and later, the gallery methods insert a MediaStore row built by
 * buildImageValues or buildVideoValues, stream the bytes into that row's Uri, and then clear
 * IS_PENDING so the item becomes visible. On older versions they write a file under the public
 * DCIM directory and ask the media scanner to index it. Every save method reports failure by
 * returning false or null and printing the stack trace rather than throwing.
 */
package com.rallalia.ZJBaseUtils.ZJPhoto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class ZJPhoto {

    private static ZJPhoto instance = null;
    private Context context = null;

    private ZJPhoto () {
    }

    /**
     * Lazily creates the single shared instance; it is synchronized so two threads calling it for
     * the first time cannot each create one.
     */
    public static synchronized ZJPhoto getInstance() {
        if (instance == null) {
            instance = new ZJPhoto();
        }
        return instance;
    }

    /**
     * Builds the values for a pending JPEG row in DCIM/<path>, or DCIM/<package name> when path is
     * null, named after the current time in milliseconds, e.g. DCIM/Camera/<millis>.jpg for path
     * "Camera". RELATIVE_PATH and IS_PENDING are columns added in Android Q, so these values suit
     * only the Q-and-later insert in saveBitmapToGallery.
     */
    public static ContentValues  buildImageValues(Context context, String path) {
        String relativePath = Environment.DIRECTORY_DCIM + File.separator;
        if (path == null) relativePath += context.getPackageName();
        else relativePath += path;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
        // IS_PENDING 1 keeps the row hidden from other apps until saveBitmapToGallery resets it to
        // 0 after the bytes are written.
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
        return values;
    }

    /**
     * Describes an MP4 taken from an existing file: title and display name copy the file name, and
     * SIZE is the file's length, which File.length reports as 0 when the file does not exist.
     */
    public static ContentValues  buildVideoValues(Context context, File videoFile, String path) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH exists only from Q onward, so older versions get no folder here; the pre-Q
        // branch of saveVideoToGallery builds its own DCIM path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_DCIM + File.separator;
            if (path == null) relativePath += context.getPackageName();
            else relativePath += path;
            values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
        }
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        return values;
    }

    /**
     * No-op callbacks handed to MediaScannerConnection.scanFile; the scan result is not used.
     */
    private static void onVideoScanned(String path, Uri uri) { }
    private static void onImageScanned(String path, Uri uri) { }

    /**
     * Full-quality shorthand for saveBitmapToFile.
     */
    public Uri saveBitmap(Bitmap bm, String dstUrl) {
        return saveBitmapToFile(bm, dstUrl, 100);
    }

    public Uri saveBitmapToFile(Bitmap bm, String dstUrl, int quality) {
        // Quality outside 1..100 falls back to 100, so both 0 and 150 become 100.
        if (quality <=0 || quality > 100) quality = 100;
        File file = null;
        FileOutputStream stream = null;
        try {
            file = new File(dstUrl);
            if (!file.exists()) {
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                file.createNewFile();
            }
            stream = new FileOutputStream(file);
            // The format comes from the path's ending and the check is case-sensitive: "a.png" is
            // written as PNG, which ignores quality, while "a.PNG" or "a.jpg" are written as JPEG.
            if (dstUrl.endsWith("png")) {
                bm.compress(Bitmap.CompressFormat.PNG, quality, stream);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            stream.flush();
            stream.close();
            return Uri.fromFile(file);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the image has been written; a null context or bitmap returns false at
     * once.
     */
    public boolean saveBitmapToGallery(Context context, Bitmap bitmap, String path) {
        if (context == null || bitmap == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri localUri;
            String state = Environment.getExternalStorageState();
            // Uses the external image collection when shared storage is mounted, and the internal
            // one otherwise.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                localUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            ContentValues values = buildImageValues(context, path);
            // insert returns null when the provider refuses the row, so nothing was created and
            // there is nothing to clean up.
            Uri uri = context.getContentResolver().insert(localUri, values);
            if (uri == null) return false;
            OutputStream os = null;
            boolean ret = true;
            try {
                os = context.getContentResolver().openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                // The values are cleared so the update changes only IS_PENDING, publishing the
                // finished image.
                values.clear();
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                // Any failure after the insert removes the pending row, so no empty entry is left
                // in the gallery.
                context.getContentResolver().delete(uri, null, null);
                e.printStackTrace();
                ret = false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ret;
        } else {
            // Before Q the image is written straight to DCIM/<path or package name>/<millis>.jpg;
            // appDir is that image file itself, not a folder.
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), (path == null ? context.getPackageName() : path) + File.separator + System.currentTimeMillis() + ".jpg");            boolean success = true;
            OutputStream os = null;
            try {
                if (!appDir.exists()) {
                    appDir.getParentFile().mkdirs();
                    appDir.createNewFile();
                }
                os = new BufferedOutputStream(new FileOutputStream(appDir));
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                // The bitmap is recycled on this branch only, so after a pre-Q call the caller
                // must not draw or reuse it; the Q branch leaves it intact.
                if (!bitmap.isRecycled()) bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } finally {
                try {
                    if (os != null) os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The scanner is asked to index the file whether or not compress succeeded, and its
            // result reaches the no-op onImageScanned.
            MediaScannerConnection.scanFile(context, new String[]{appDir.getAbsolutePath()}, new String[]{"image/*"}, (path1, uri) -> onImageScanned(path1, uri));
            return success;
        }
    }

    /**
     * Puts the video at filePath into the gallery under DCIM/<path or package name>. On Q and
     * later the source file is deleted after the copy; on older versions it is copied and kept.
     */
    public boolean saveVideoToGallery(Context context, String filePath, String path) {
        if (context == null || filePath == null) return  false;
        int sdk_version = Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.Q) {
            Uri uri = null;
            File tmpFile = new File(filePath);
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues valuesVideos = buildVideoValues(context, tmpFile, path);
                // save the new Uri
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valuesVideos);
                if (sdk_version >= Build.VERSION_CODES.Q) {
                    // Bytes are copied and the source file deleted whatever SDK the app targets, as
                    // the app may write the row it inserted.
                    try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                        // copy src video data to uri.
                        Files.copy(tmpFile.toPath(), outputStream);
                    }
                    tmpFile.delete();
                }
                // Clears the values so the update sets only IS_PENDING to 0.
                valuesVideos.clear();
                valuesVideos.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, valuesVideos, null, null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return true;// 保存成功
            } catch (Exception e) {
                // Kept once the source is gone, as the row then holds the only copy.
                if (uri != null && tmpFile.exists()) context.getContentResolver().delete(uri, null, null);
                e.printStackTrace();
            }
        } else {
            FileInputStream in = null;
            BufferedOutputStream out = null;
            File tmpFile = new File(filePath);
            // The target keeps the source file's name, so an existing file of that name in the
            // folder is overwritten by FileOutputStream.
            File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), (path == null ? context.getPackageName() : path) + File.separator + tmpFile.getName());
            try {
                in = new FileInputStream(tmpFile);
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream on the next line throws FileNotFoundException and the method
                // returns false.
                videoFile.getParentFile().mkdirs();
                out = new BufferedOutputStream(new FileOutputStream(videoFile));
                // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                MediaScannerConnection.scanFile(context, new String[]{videoFile.getAbsolutePath()}, new String[]{"video/*"}, (path1, uri) -> onVideoScanned(path1, uri));
                // The finally block closes the streams before the method returns, which also
                // flushes the buffered output.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * BitmapFactory.decodeFile returns null for an unreadable or non-image file, and
     * saveBitmapToGallery then returns false.
     */
    public boolean saveImageFileToGallery(Context context, String imgPath, String path) {
        try {
            Bitmap image = BitmapFactory.decodeFile(imgPath);
            return saveBitmapToGallery(context, image, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
