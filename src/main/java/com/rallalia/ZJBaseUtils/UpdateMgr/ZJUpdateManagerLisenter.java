/*
 * Callbacks through which the update manager reports check, download and install results and asks
 * the caller whether to continue; they are invoked on the background worker threads.
 */
package com.rallalia.ZJBaseUtils.UpdateMgr;

public interface ZJUpdateManagerLisenter {
    // 当服务器返回版本信息后回调，参数：是否成功，如果成功了，返回版本是否为新,新版本的版本Code，版本改变信息
    boolean onUpdateAvailable(boolean success,boolean isNew,int verCode,String verMsg);
    // 当下载进度有更新时回调，参数：总文件大小，当前下载大小
    void onDownloadProgress(long total,long current);
    // 当下载完成时回调
    void onDownloadFinished();
    // 当下载出错时回调
    void onDownloadError();
    // 当安装完成时回调，isRoot表示是否是Root方法 success表示是否成功
    void onInstall(boolean isRoot,boolean success);

    /**
     * Called after a download passes the signature check; returning true runs installApk on the
     * download thread.
     */
    boolean shouldInstall(String filePath);
}
