/*
 * Gives React Native JavaScript file-system helpers for deleting, checking and creating paths,
 * finding the app's storage directory and extracting zip archives. Every bridge method answers
 * through a callback with a boolean or a path. unzip works on its own thread and reports back on
 * the UI thread, while the other methods run on the calling bridge thread. The storage directory
 * is resolved once and cached in filesDir.
 */
package com.brivofen.libdownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IFYFileModule  extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    public IFYFileModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Stays empty until getFilesDir first resolves it; an empty result is resolved again on the
     * next call.
     */
    private String filesDir = "";
    private String getFilesDir() {
        if (this.filesDir != null && this.filesDir.length() > 0) return this.filesDir;
        this.filesDir = getFilesPath(ZJAppStateHelper.getCurrentActivity());
        return this.filesDir;
    }
    /**
     * Tries the app's external files directory when external storage is mounted or not removable,
     * then the internal files directory, then the cache directory, and finally "". If reading the
     * internal directories throws, it builds "/data/data/<x>/files/" from
     * ZJSystem.getPackageName(context) instead.
     */
    public static String getFilesPath(Context context) {
        String path = "";

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                File dir = context.getExternalFilesDir(null);
                if (dir != null) {
                    path = dir.getPath();
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File dir;
            if ((dir = context.getFilesDir()) != null) {
                return dir.getPath();
            } else {
                return context.getCacheDir() != null ? context.getCacheDir().getPath() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            String packagevalue = ZJSystem.getPackageName(context);
            return "/data/data/" + packagevalue + "/files/";
        }
    }
    /**
     * Returns "" for a null context or when the package manager has no entry for the context's own
     * package name.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    @ReactMethod
    public void deleteFile(String filePath, Callback callback) {

        // As with File.delete, a missing file or a non-empty directory gives false.
        boolean result = new File(filePath).delete();
        callback.invoke(result);
    }

    /**
     * Removes depth-first, so children go before their directory. Only a plain file reports the
     * result of delete; directories and missing paths always return true.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isFile()) {
            return dir.delete();
        } else {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();

                if (children != null) {
                    for (File file : children) {
                        deleteDir(file);
                    }
                }

                dir.delete();
            }

            return true;
        }
    }

    @ReactMethod
    public void deleteDir(String filePath, Callback callback) {

        File file = new File(filePath);
        boolean result = deleteDir(file);
        callback.invoke(result);
    }
    @ReactMethod
    public void fileExists(String filePath, Callback callback) {
        boolean result = new File(filePath).exists();
        callback.invoke(result);
    }
    @ReactMethod
    public void getCacheFilesDirPath(Callback callback) {
        // Fills the filesDir cache before its value is sent.
        getFilesDir();
        callback.invoke(this.filesDir);
    }


    @Override
    @NonNull
    public String getName() {
        // JavaScript sees this module as "IFYFileModule".
        return IFYFileModule.class.getSimpleName();
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @ReactMethod
    public void mkDirs(String filePath, Callback callback) {
        // Gives false when the directory already exists as well as when creation fails.
        boolean result = (new File(filePath)).mkdirs();
        callback.invoke(result);
    }

    /**
     * Extracts every entry beneath targetDir, creating directories as needed and overwriting
     * existing files. Returns false on any IOException and true otherwise, even when entries were
     * skipped.
     */
    public static boolean unzipFile(String zipfile, String targetDir) {
        File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        try (FileInputStream fileInputStream = new FileInputStream(zipfile);
             ZipInputStream zInStream = new ZipInputStream(fileInputStream)) {
            // The trailing separator makes the prefix test match whole path components; for a
            // target of "/a/out", a path such as "/a/out2/x" therefore fails.
            String targetRoot = targetDirFile.getCanonicalPath() + File.separator;
            ZipEntry zipEntry = null;
            while ((zipEntry = zInStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                // Example: an entry "../x" under "/a/out" becomes "/a/x" once canonical, so it
                // lacks the "/a/out/" prefix and is skipped.
                zipEntryName = targetDir + File.separator + zipEntryName;
                File entryFile = new File(zipEntryName);
                // skip entries that would land outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    // Parent directories are made here because a file entry may come before its
                    // directory entry, or have none.
                    if (!entryFile.exists()) {
                        entryFile.getParentFile().mkdirs();
                        entryFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    try {
                        int zFileLen;
                        byte[] dataPack = new byte[1048576];
                        // ZipInputStream signals the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry.
                        while ((zFileLen = zInStream.read(dataPack)) > 0) {
                            fos.write(dataPack, 0, zFileLen);
                        }
                    } finally {
                        fos.close();
                    }
                }
                else{
                    if (!entryFile.exists()) {
                        entryFile.mkdirs();
                    }
                }
            }
            zInStream.close();
        } catch (IOException e) {
            return false;
        }
        return true;

    }
    class UnzipFileThread extends Thread {
        public String zipPath;
        public String targetDir;
        public Callback callback;
        @Override
        public void run() {
            super.run();
            // Runs away from the bridge thread so that large archives do not block it; the result
            // goes back to JavaScript from the UI thread.
            boolean result = unzipFile(zipPath, targetDir);
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnzipFileThread.this.callback.invoke(result);
                }
            });
        }
    }

    @ReactMethod
    public void unzip(String zipPath, String targetDir, Callback callback) {
        // Each call gets a new thread, so several unzips can run at the same time.
        UnzipFileThread thread = new UnzipFileThread();
        thread.zipPath = zipPath;
        thread.targetDir = targetDir;
        thread.callback = callback;
        thread.start();
    }

    @ReactMethod
    public void addListener(String eventName) {

    }
    @ReactMethod
    public void removeListeners(double count) {

    }
}
