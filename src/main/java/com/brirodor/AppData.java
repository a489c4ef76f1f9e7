/*
 * Holds process-wide app settings in one lazily created instance reached through getInstance, and
 * callers read and write its fields directly. Only userType is persisted, through ZJUserStorage,
 * and appProjectId gets its real value only after initWithContext runs.
 */
package com.brirodor;

import android.content.Context;
import android.os.Bundle;

import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.meltara.appconfig.AppConfig;

public class AppData {
    private static AppData instance = null;

    private Context context = null;
    public String appProjectId = "zax";
    public boolean loggedIn = false;
    /**
     * Read from storage when the instance is built, so the saved account type is available without
     * any init call; it is 0 when nothing was saved.
     */
    public int userType = ZJUserStorage.getInstance().getInt("kAccountUserType", 0);
    public String themeColor = "#FF556AEA";
    public String accentColor = "#FF556AEA";
    public boolean flag = false;
    public Object extra = null;
    public String language = "zh";
    public String webViewVersion = "";
    public boolean debugMode = false;/*应用是否在开发测试模式*/

    public String channel = null;
    public int width = 0;//屏幕宽
    public int height = 0;
    public int adStatus = 0;
    public int bottomBarHeight = 0;

    public synchronized static AppData getInstance(){
        if(instance == null)
            instance = new AppData();
        return  instance;
    }

    public AppData()
    {

    }
    public void initWithContext(Context context)
    {
        this.context = context;
        if (this.context != null) {
            this.appProjectId = ZJSystem.getMetaDataString(context, "APP_PROJECT_ID");
        }
    }

    public void setUserType(int aUserType)
    {
        this.userType = aUserType;
        // Written to storage as well as to the field so the next process start picks it up in the
        // field initializer above.
        ZJUserStorage.getInstance().putInt("kAccountUserType", aUserType);
    }

    public void putLoginConfig(Bundle heraConfig) {
        //一键登录
        heraConfig.putString("loginQuickCMCCAppId", AppConfig.getInstance().getConfig().cmccAppId);
    }
}
