/* Stand-in for the China Mobile one-tap login SDK's page theme (a sign-in service, not rebuilt): the builder keeps each setting by name. */
package com.cmic.gen.sdk.view;

import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GenAuthThemeConfig {
    /**
     * Here the builder only records each setting in values (a single argument as itself, several
     * as a list) and has no build(), so no login page ever uses them; the SDK's builder instead
     * builds the theme its one-tap sign-in page is drawn with.
     */
    public static class Builder {
        public final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object... value) { values.put(name, value.length == 1 ? value[0] : Arrays.asList(value)); return this; }

        public Builder setStatusBar(int color, boolean lightText) { return put("statusBar", color, lightText); }
        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setNavTextColor(int color) { return put("navTextColor", color); }
        public Builder setNavTextSize(int size) { return put("navTextSize", size); }
        public Builder setPrivacyPageFullScreen(boolean fullScreen) { return put("privacyPageFullScreen", fullScreen); }
        public Builder setAuthContentView(View view) { return put("authContentView", view); }
        public Builder setNumFieldOffsetY(int offset) { return put("numFieldOffsetY", offset); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumberSize(int size, boolean bold) { return put("numberSize", size, bold); }
        public Builder setLogBtnOffsetY(int offset) { return put("logBtnOffsetY", offset); }
        public Builder setLogBtn(int width, int height) { return put("logBtn", width, height); }
        public Builder setLogBtnText(String text, int color, int size, boolean bold) { return put("logBtnText", text, color, size, bold); }
        public Builder setLogBtnImgPath(String path) { return put("logBtnImgPath", path); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return put("checkBoxImgPath", checked, unchecked, width, height); }
        public Builder setCheckTipText(String text) { return put("checkTipText", text); }
        public Builder setCheckBoxAccurateClick(boolean accurate) { return put("checkBoxAccurateClick", accurate); }
        public Builder setCheckBoxLocation(int location) { return put("checkBoxLocation", location); }
        public Builder setPrivacyMargin(int left, int right) { return put("privacyMargin", left, right); }
        public Builder setPrivacyOffsetY_B(int offset) { return put("privacyOffsetY_B", offset); }
        public Builder setPrivacyText(int size, int color, int linkColor, boolean gravityCenter, boolean bold) { return put("privacyText", size, color, linkColor, gravityCenter, bold); }
        public Builder setClauseLayoutResID(int layoutId, String returnId) { return put("clauseLayoutResID", layoutId, returnId); }
    }
}
