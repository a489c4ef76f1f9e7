/*
 * Builds the theme for a one-tap phone-number login screen. It inflates a custom content layout
 * whose back area forwards taps to the supplied listener and shows a slogan naming the operator.
 * It then returns a configured builder that positions the number, login button, checkbox and
 * privacy text using sizes derived from the screen metrics.
 */
package com.brirodor.Engine.Other;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.ZJColor.ZJColor;
import com.torbetra.app.R;
import com.brirodor.AppData;
import com.brirodor.Engine.Tool.DisplayUtils;

public class XLXQuickLoginUIConfig {

    /**
     * Builds the one-tap login page. Pixel sizes are divided by density to get dp; the login
     * button width is the screen width in dp minus 100.
     */
    public static GenAuthThemeConfig.Builder buildThemeConfig(Context context, boolean isChecked, String operator, final GenBackPressedListener backPressedListener) {

        // Example: a 1080 px wide screen at density 3 is 360 dp, so the button width is 260.
        int logBtnWidth = (int) (DisplayUtils.getScreenWidth(context) / DisplayUtils.getDensity(context) - 100.0F);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        // Requires a current activity; its inflater is called directly on the returned object.
        LayoutInflater inflater = ZJAppStateHelper.getCurrentActivity().getLayoutInflater();
        // Inflated with attachToRoot false, so the RelativeLayout only supplies layout params and
        // the view is handed to the builder unattached.
        View LoginBtnView = inflater.inflate(R.layout.quick_login_view, relativeLayout, false);
        FrameLayout fLayout = (FrameLayout) LoginBtnView.findViewById(R.id.returnId);
        fLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, tapping the back area does nothing.
                if (backPressedListener != null) {
                    backPressedListener.onBackPressed();
                }
            }
        });

        TextView sloTv =  LoginBtnView.findViewById(R.id.slogan_title);
        // A null or empty operator leaves the slogan text from the layout unchanged.
        if (!TextUtils.isEmpty(operator))
        {
            sloTv.setText("中国"+operator+"提供认证服务");
        }

        return new GenAuthThemeConfig.Builder().setStatusBar(0x00ffffff, true)
                .setNavColor(0xffffffff)
                .setNavTextColor(0xff000000)
                .setNavTextSize(18)
                .setPrivacyPageFullScreen(true)
                .setAuthContentView(LoginBtnView)
                .setNumFieldOffsetY(220)
                .setNumberColor(0xff000000)
                .setNumberSize(24, true)
                .setLogBtnOffsetY((int) (DisplayUtils.getScreenHeight(context) / DisplayUtils.getDensity(context) - 240.0F))
                .setLogBtn(logBtnWidth, 50)
                .setLogBtnText("本机号码一键登录", 0xffffffff,16,true)
                .setLogBtnImgPath("icon_main_theme_color")
                .setPrivacyState(isChecked)
                .setCheckBoxImgPath("ui_check_press", "ui_check_normal", 20, 20)
                .setCheckTipText("请确认并勾选下面的隐私协议")
                .setCheckBoxAccurateClick(false)
                .setCheckBoxLocation(1)
                .setPrivacyMargin(20, 20)
                .setPrivacyOffsetY_B(AppData.getInstance().bottomBarHeight + 6)
                .setPrivacyText(12, 0xff999999, ZJColor.parseColor(AppData.getInstance().accentColor), true, true)
                .setPrivacyOffsetY_B((int) (DisplayUtils.getRealScreenHeight(context) / DisplayUtils.getDensity(context)/3.0+6.0))
                .setClauseLayoutResID(R.layout.quick_login_clause_title_view, "returnId")
;
    }
}
