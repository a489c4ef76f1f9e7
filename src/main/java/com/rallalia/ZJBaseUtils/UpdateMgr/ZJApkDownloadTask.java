/*
 * Downloads the APK from the manager's downloadUrl into saveDir/fileName on the thread started by
 * startDownloadThread, reporting byte progress to the listener. It reads and writes the manager's
 * fields directly, so updateManager must be set before run. After the copy it checks that the
 * archive has this app's package name and the same signer set as the installed app. On a mismatch
 * the file is deleted and an error is reported; otherwise the listener decides whether installApk
 * runs. An exception is reported as a download error.
 */
package com.rallalia.ZJBaseUtils.UpdateMgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

class ZJApkDownloadTask implements Runnable{
    ZJUpdateManager updateManager;
    @Override
    public void run() {
        URL infoUrl;
        InputStream inStream;
        HttpURLConnection connection;
        try {
            infoUrl = new URL(updateManager.downloadUrl);
            connection = (HttpURLConnection) infoUrl.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length, so the total passed to
            // the listener can be -1 while progress grows.
            int fileSize = connection.getContentLength();
            inStream = connection.getInputStream();

            File dir = new File(updateManager.saveDir);
            if(!dir.exists()){
                // mkdir creates only the last directory, so parent directories must already exist.
                dir.mkdir();
            }
            // Joins directory and name with exactly one separator, e.g. "/sdcard/dl" and "app.apk"
            // give "/sdcard/dl/app.apk", and "/sdcard/dl/" gives the same.
            updateManager.filePath = updateManager.saveDir;
            if(updateManager.saveDir.endsWith("/")){
                updateManager.filePath += updateManager.fileName;
            }else{
                updateManager.filePath += File.separator;
                updateManager.filePath += updateManager.fileName;
            }

            File file = new File(updateManager.filePath);
            // Any earlier file at this path is removed before the new copy is written.
            file.delete();

            FileOutputStream outputStream = null;
            int progress = 0;
            try {
            outputStream = new FileOutputStream(file);

            byte buf[] = new byte[1024];

            do {
                // Checked before each 1024-byte chunk, so an interrupt from startDownloadThread
                // stops the copy between reads, but not during a read that is already blocking.
                if(Thread.currentThread().isInterrupted()){
                    break;
                }
                int numread = inStream.read(buf);

                // read returns -1 at end of stream; a result of 0 also ends the loop.
                if (numread <= 0) {
                    break;
                }

                progress += numread;

                outputStream.write(buf, 0, numread);

                if(updateManager.listener != null){
                    updateManager.listener.onDownloadProgress(fileSize,progress);
                }

            } while (true);

            } finally {
                // The nested finally blocks close the output, then the input, then disconnect, and
                // each step runs even if an earlier close throws.
                try {
                    if(outputStream != null){
                        outputStream.close();
                    }
                } finally {
                    try {
                        inStream.close();
                    } finally {
                        connection.disconnect();
                    }
                }
            }

            // Thread.interrupted also clears the flag; an interrupted download returns without any
            // listener call and leaves the partial file on disk.
            if(Thread.interrupted()){
                return;
            }

            // When fileSize is -1 this comparison always holds once the loop ends.
            if(updateManager.listener != null && progress >= fileSize){
                updateManager.listener.onDownloadFinished();
            }
            if(!hasSameSignatures(updateManager.filePath)){
                file.delete();
                if(updateManager.listener != null){
                    updateManager.listener.onDownloadError();
                }
                return;
            }
            if(updateManager.listener.shouldInstall(updateManager.filePath)){
                updateManager.installApk(updateManager.filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(updateManager.listener != null){
                updateManager.listener.onDownloadError();
            }
        }
    }

    /**
     * Compares the signers as sets, so order and duplicates don't matter. An unparsable archive,
     * one without signatures or one with a different package name fails.
     */
    private boolean hasSameSignatures(String path) throws PackageManager.NameNotFoundException {
        Context context = updateManager.context;
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if(archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)){
            return false;
        }
        // A NameNotFoundException here propagates to run's catch and is reported as a download
        // error.
        PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if(current.signatures == null || current.signatures.length == 0){
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
    }
}
