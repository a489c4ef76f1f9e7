/*
 * Fetches the version JSON from versionUrl, reads verCode, verMsg and path, and compares verCode
 * with the installed versionCode. path is stored as the manager's downloadUrl. The listener is
 * then told the result, and its return value together with a newer code decides whether
 * startDownloadThread runs. Network, JSON and package-lookup failures are reported as
 * onUpdateAvailable(false, false, 0, "").
 */
package com.rallalia.ZJBaseUtils.UpdateMgr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ZJVersionCheckTask implements Runnable{
    ZJUpdateManager updateManager;
    @Override
    public void run() {
        URL infoUrl;
        HttpURLConnection connection = null;
        InputStreamReader reader = null;
        BufferedReader bufReader;
        String line;
        StringBuilder result = new StringBuilder("");
        try {
            infoUrl = new URL(updateManager.versionUrl);
            connection = (HttpURLConnection) infoUrl.openConnection();
            connection.setRequestMethod("GET");
            reader = new InputStreamReader(connection.getInputStream());
            bufReader = new BufferedReader(reader);
            // Lines are rejoined with newlines, and the interrupt flag is checked between lines.
            while (!Thread.currentThread().isInterrupted() && (line = bufReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            bufReader.close();
            reader.close();
            connection.disconnect();
            // An interrupted check clears the flag and returns without calling the listener.
            if(Thread.interrupted()){
                return;
            }
            String resultStr = result.toString();
            JSONObject object = new JSONObject(resultStr);
            // The server's verCode is compared with the installed version code.
            // 使用服务端返回的verCode进行比较
            int cloudCode = object.optInt("verCode",0);
            String verMsg = object.optString("verMsg","");
            // A missing path leaves downloadUrl empty, and the download task's URL constructor
            // then throws, which is reported as a download error.
            updateManager.downloadUrl = object.optString("path","");

            PackageInfo pinfo = updateManager.context.getPackageManager().getPackageInfo(updateManager.context.getPackageName(),0);
            // For example, a server verCode of 12 against an installed 11 gives isNew true.
            int curCode = pinfo.versionCode;

            boolean shouldDownload = false;

            if(updateManager.listener != null){
                // Without a listener, shouldDownload stays false, so no download starts.
                shouldDownload = updateManager.listener.onUpdateAvailable(true,cloudCode > curCode,cloudCode,verMsg);
            }
            if(cloudCode > curCode && shouldDownload){
                updateManager.startDownloadThread();
            }
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if(updateManager.listener != null){
                updateManager.listener.onUpdateAvailable(false,false,0,"");
            }
        } finally {
            // Closes again in case the try failed before its own close calls; closing a reader
            // twice has no further effect.
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if(connection != null){
                connection.disconnect();
            }
        }
    }
}
