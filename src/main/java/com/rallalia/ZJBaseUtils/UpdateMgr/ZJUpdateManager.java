/*
 * Coordinates the self-update. startDownload runs a version check on a new thread, which may call
 * startDownloadThread to fetch the APK, and the download task then calls installApk. The
 * package-private fields are state shared with those tasks on background threads: downloadUrl
 * starts empty and is filled from the version response, and filePath is set by the download.
 * Installation uses a root shell when the device looks rooted; otherwise the file goes to the
 * system installer through a FileProvider URI.
 */
package com.rallalia.ZJBaseUtils.UpdateMgr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.PrintWriter;

public class ZJUpdateManager {
    /**
     * Fixed file locations checked for an su binary or similarly named tools.
     */
    private final static String[] SU_PATHS = { "/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/system/bin/cufsdosck", "/system/xbin/cufsdosck", "/system/bin/cufsmgr", "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd", "/system/xbin/cufaevdd", "/system/bin/conbb", "/system/xbin/conbb" };

    Runnable downloadTask;

    String versionUrl;
    String downloadUrl;
    String saveDir;

    String fileName;
    String filePath;

    Context context;

    ZJUpdateManagerLisenter listener;
    Thread thread;

    public ZJUpdateManager(String versionUrl,String saveDir,String fileName,Context context,
                            ZJUpdateManagerLisenter listener){
        // One task object is reused for every download, with a back-reference so it can read URLs
        // and paths from this manager.
        downloadTask = new ZJApkDownloadTask();
        ((ZJApkDownloadTask) downloadTask).updateManager = this;

        this.versionUrl = versionUrl;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.downloadUrl = "";
        this.context = context;
        this.listener = listener;
    }

    /**
     * 判断是否设备已经被root
     * @return true表示root，false表示未root
     */
    public static boolean isDeviceRooted() {
        boolean rooted = false;
        boolean suExists = false;

        // The loop stops at the first path that exists.
        for (String path : SU_PATHS) {
            if ((new File(path)).exists()) {
                suExists = true;
                break;
            }
        }
        String buildTags = Build.TAGS;

        // Either a Build.TAGS value containing test-keys or any existing su path counts as rooted.
        if (buildTags != null && buildTags.contains("test-keys")) {
            rooted = true;
        } else if (suExists){
            rooted = true;
        }
        return rooted;
    }

    /**
     * 开始检查版本，有新版本时下载
     */
    public void startDownload(){
        ZJVersionCheckTask checkTask = new ZJVersionCheckTask();
        checkTask.updateManager = this;
        Thread updateThread = new Thread(checkTask);
        updateThread.start();
    }

    /**
     * Synchronized so that two concurrent checks cannot both start download threads. join blocks
     * the calling thread until the old task returns, which can last as long as a read that is
     * blocking.
     */
    synchronized void startDownloadThread(){
        // A running download is interrupted and awaited before a new one starts.
        if(thread != null){
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // If the waiting thread is interrupted itself, its flag is restored and no new
                // download starts.
                Thread.currentThread().interrupt();
                return;
            }
        }
        thread = new Thread(downloadTask);
        thread.start();
    }

    /**
     * 安装应用
     * @param filePath 文件路径
     */
    public boolean installApk(String filePath){
        File file = new File(filePath);
        if(!file.exists()){
            if(listener != null){
                listener.onInstall(false,false);
            }
            return false;
        }
        // On a rooted device the shell result is reported with isRoot true, and the intent path is
        // skipped.
        if (isDeviceRooted()) {
            boolean result = installSilently(filePath);
            if(listener != null){
                listener.onInstall(true,result);
            }
            return result;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority is the package name plus ".fileprovider", so a FileProvider with that
        // authority whose paths cover saveDir must be declared; otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider",
                file ), "application/vnd.android.package-archive");

        context.startActivity(intent);
        if(listener != null){
            // Here success only means the installer screen was launched, not that the install
            // completed.
            listener.onInstall(false,true);
        }
        return true;
    }

    /**
     * 安静安装
     * @param path 文件路径
     */
    public boolean installSilently(String path) {
        boolean result = false;
        Process process = null;
        try {
            // Commands are written to the su shell's standard input. After input closes, the shell
            // exits with the status of its last command, pm install, so 0 counts as success.
            process = Runtime.getRuntime().exec("su");
            PrintWriter os = new PrintWriter(process.getOutputStream());
            os.println("chmod 644 " + path);
            os.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
            os.println("pm install -r " + path);
            os.flush();
            os.close();
            int value = process.waitFor();
            result = value == 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (process != null){
                // destroy also runs after a normal exit, releasing the process.
                process.destroy();
            }
        }
        return result;
    }
 }
