/*
 * Checks the theme built for the one-tap login page. The button is the screen width in dp minus
 * 100 wide and 50 tall, and its vertical offset is the screen height in dp minus 240. The custom
 * content view shows the operator's slogan, and a click on its return view runs the back callback.
 */
package com.brirodor.Engine.Other;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brirodor.Engine.Tool.DisplayUtils;
import com.brirodor.ads.AdsTestSupport;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.torbetra.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XLXQuickLoginUIConfigTest {

    @Test
    public void loginPageSizesItsButtonByTheScreenAndHandsBackTheBackKey() {
        AdsTestSupport.reset(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsTestSupport.setCurrentActivity(activity);
        // A one-element array lets the lambda set a flag that the test reads afterwards.
        boolean[] back = {false};
        GenAuthThemeConfig.Builder builder = XLXQuickLoginUIConfig.buildThemeConfig(activity, true, "移动", () -> back[0] = true);

        float density = DisplayUtils.getDensity(activity);
        // For example, a 360dp wide screen gives the list [260, 50]; the int cast drops any
        // fraction of the dp width.
        assertEquals(Arrays.asList((int) (DisplayUtils.getScreenWidth(activity) / density - 100f), 50), builder.values.get("logBtn"));
        assertEquals((int) (DisplayUtils.getScreenHeight(activity) / density - 240f), builder.values.get("logBtnOffsetY"));
        View content = (View) builder.values.get("authContentView");
        assertEquals("中国移动提供认证服务", ((TextView) content.findViewById(R.id.slogan_title)).getText().toString());
        content.findViewById(R.id.returnId).performClick();
        assertTrue(back[0]);
    }
}
