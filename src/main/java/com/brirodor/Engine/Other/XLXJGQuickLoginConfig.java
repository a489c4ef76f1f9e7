/*
 * Configures the JVerification one-click login page. It renders a rounded, theme-coloured login
 * button background and saves it as a PNG in the cache. It copies the logo and checkbox images
 * from app resources into the cache so the SDK can load them by file path. It then builds a
 * JVerifyUIConfig and registers it with JVerificationInterface.
 */
package com.brirodor.Engine.Other;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.rallalia.ZJBaseUtils.Bitmap.ZJBitmap;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.ZJPhoto.ZJPhoto;
import com.torbetra.app.R;
import com.brirodor.Engine.Tool.DisplayUtils;
import com.brirodor.AppData;

import java.io.File;

public class XLXJGQuickLoginConfig {

    /**
     * 自定义授权页面UI
     */
    public static void setupQuickLoginUi(Context context, boolean bSelectedPrivacy) {

        // Screen width divided by density, minus 100, truncated by the cast; for example, 1080 and
        // 3.0 give 360 - 100 = 260.
        int logBtnWidth = (int) (DisplayUtils.getScreenWidth(context) / DisplayUtils.getDensity(context) - 100);

        // Fills a logBtnWidth by 50 bitmap with the theme colour and rounds it with radius 25,
        // half the height, so the ends are fully round. Color.parseColor throws
        // IllegalArgumentException if themeColor is not a colour string it understands.
        Uri Uri = ZJPhoto.getInstance().saveBitmap(ZJBitmap.toRoundCorner(ZJBitmap.createColorBitmap(logBtnWidth, 50, Color.parseColor(AppData.getInstance().themeColor)), 25), ZJFileManager.cachePath + File.separator + "jgquickloginbtnbg.png");

        // If saving the bitmap fails the Uri is null, and the button image path passed to the SDK
        // is null as well.
        String pathpng = Uri != null ? Uri.getPath() : null;
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder().setNavColor(Color.WHITE)
                .setNavText("一键登录")
                .setNavTextBold(true)
                .setNavTextSize(18)
                .setNavTextColor(Color.BLACK)
                .setNavReturnImgPath("icon_nav_back")
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setSloganTextColor(0xFF999999)
                .setNumFieldOffsetY(200)
                .setNumberSize(18)
                .setNumberColor(0xFF333333)
                .setNumberTextBold(true)
                .setSloganOffsetY(250)
                .setLogoOffsetY(80)
                .setLogoImgPath(ZJFileManager.copyResourceToCache(context, "ic_launcher", "png", R.mipmap.class))
                .setLogBtnImgPath(pathpng)
                .setLogBtnHeight(50)
                .setLogBtnWidth(logBtnWidth)
                .setLogBtnOffsetY((int) (DisplayUtils.getScreenHeight(context) / DisplayUtils.getDensity(context) - 280))
                .setLogBtnText("登录")
                .setLogBtnTextColor(Color.WHITE)

                .setUncheckedImgPath(ZJFileManager.copyResourceToCache(context, "images_ui_check_normal", "png", R.drawable.class))
                .setCheckedImgPath(ZJFileManager.copyResourceToCache(context, "images_ui_check_press", "png", R.drawable.class))

                .setPrivacyState(bSelectedPrivacy)
                .setPrivacyCheckboxSize(16)
                .setPrivacyOffsetY(20)
                .setPrivacyOffsetX(15)
                .enableHintToast(true, Toast.makeText(context, "请阅读下方条款并确认勾选", Toast.LENGTH_SHORT))
                .build();

        // The config is stored in the SDK and applies to the login pages it shows after this call.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

}
