/* Stand-in for the JVerification one-click login SDK's page settings (a sign-in service, not rebuilt): the builder keeps each setting by name. */
package cn.jiguang.verifysdk.api;

import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class JVerifyUIConfig {
    /**
     * Each setter only records its value here under the setter's name; nothing reads the map back
     * to draw a login page, whereas the SDK lays out its one-click login page from these settings.
     */
    public final Map<String, Object> values = new HashMap<>();

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        private Builder put(String name, Object value) { config.values.put(name, value); return this; }

        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setNavText(String text) { return put("navText", text); }
        public Builder setNavTextBold(boolean bold) { return put("navTextBold", bold); }
        public Builder setNavTextSize(int size) { return put("navTextSize", size); }
        public Builder setNavTextColor(int color) { return put("navTextColor", color); }
        public Builder setNavReturnImgPath(String path) { return put("navReturnImgPath", path); }
        public Builder setLogoWidth(int width) { return put("logoWidth", width); }
        public Builder setLogoHeight(int height) { return put("logoHeight", height); }
        public Builder setLogoOffsetY(int offset) { return put("logoOffsetY", offset); }
        public Builder setLogoImgPath(String path) { return put("logoImgPath", path); }
        public Builder setSloganTextColor(int color) { return put("sloganTextColor", color); }
        public Builder setSloganOffsetY(int offset) { return put("sloganOffsetY", offset); }
        public Builder setNumFieldOffsetY(int offset) { return put("numFieldOffsetY", offset); }
        public Builder setNumberSize(int size) { return put("numberSize", size); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumberTextBold(boolean bold) { return put("numberTextBold", bold); }
        public Builder setLogBtnImgPath(String path) { return put("logBtnImgPath", path); }
        public Builder setLogBtnHeight(int height) { return put("logBtnHeight", height); }
        public Builder setLogBtnWidth(int width) { return put("logBtnWidth", width); }
        public Builder setLogBtnOffsetY(int offset) { return put("logBtnOffsetY", offset); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }
        public Builder setUncheckedImgPath(String path) { return put("uncheckedImgPath", path); }
        public Builder setCheckedImgPath(String path) { return put("checkedImgPath", path); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setPrivacyCheckboxSize(int size) { return put("privacyCheckboxSize", size); }
        public Builder setPrivacyOffsetY(int offset) { return put("privacyOffsetY", offset); }
        public Builder setPrivacyOffsetX(int offset) { return put("privacyOffsetX", offset); }
        public Builder enableHintToast(boolean enable, Toast toast) { return put("hintToast", enable ? toast : null); }
        public JVerifyUIConfig build() { return config; }
    }
}
