/*
 * Keeps one lazily made instance whose Config and ProductConfig objects configure() replaces as a
 * whole. Each configure() call rereads and parses the bundled JSON, walks from the project to its
 * site and copies each known key with optString, so missing keys come out as "". getConfig and
 * getProductConfig hand out the current objects; a caller that kept one from before a later
 * configure() still sees the old values.
 */
package com.meltara.appconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's third-party keys for one project id and server site, read from app_config.json beside
 * this class: {projectId: {"cmccAppId": .., "sites": {site: product config}}}. Until configure()
 * finds an entry every value is "", never null.
 */
public class AppConfig {

    public static class TtsConfig {
        public String appId = "";
        public String appKey = "";
        public String secretKey = "";
        public String authSN = "";
    }

    public static class AppInfo {
        public String appKey = "";
        public String appId = "";
    }

    public static class PlatformConfig {
        public String oppoAppKey = "";
        public String oppoAppSecret = "";
    }

    public static class ProductConfig {
        // UMeng's app key (the site's "umengAppKey"), which MainApplication hands UMeng
        public String site = "";
        public String umengChannel = "";
        public String wxAppId = "";
        public TtsConfig tts = new TtsConfig();
        public AppInfo appInfo = new AppInfo();
        public PlatformConfig productConfig = new PlatformConfig();
    }

    public static class Config {
        public String cmccAppId = "";
    }

    private static final String kConfigFile = "app_config.json";
    private static AppConfig instance;
    private Config config = new Config();
    private ProductConfig productConfig = new ProductConfig();

    /**
     * synchronized so two first calls on different threads cannot create two instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Selects the values of projectId and site; an unknown project or site leaves them all "".
     */
    public void configure(String projectId, String site) {
        // Filling fresh objects and assigning them only at the end means a partly filled config is
        // never visible through the getters, and a failed lookup resets everything to "" rather
        // than keeping the previous project's values.
        Config newConfig = new Config();
        ProductConfig product = new ProductConfig();
        // String.valueOf turns a null projectId into the key "null"; a missing project yields null
        // from optJSONObject and skips all filling.
        JSONObject project = readFile().optJSONObject(String.valueOf(projectId));
        if (project != null) {
            newConfig.cmccAppId = project.optString("cmccAppId");
            // Both the "sites" object and the site's entry may be absent; either case gives null
            // here and leaves the product values "".
            JSONObject values = project.optJSONObject("sites") == null ? null : project.optJSONObject("sites").optJSONObject(String.valueOf(site));
            if (values != null) {
                product.site = values.optString("umengAppKey");
                product.umengChannel = values.optString("umengChannel");
                product.wxAppId = values.optString("wxAppId");
                JSONObject tts = values.optJSONObject("tts");
                if (tts != null) {
                    product.tts.appId = tts.optString("appId");
                    product.tts.appKey = tts.optString("appKey");
                    product.tts.secretKey = tts.optString("secretKey");
                    product.tts.authSN = tts.optString("authSN");
                }
                JSONObject appInfo = values.optJSONObject("appInfo");
                if (appInfo != null) {
                    product.appInfo.appKey = appInfo.optString("appKey");
                    product.appInfo.appId = appInfo.optString("appId");
                }
                JSONObject platform = values.optJSONObject("productConfig");
                if (platform != null) {
                    product.productConfig.oppoAppKey = platform.optString("oppoAppKey");
                    product.productConfig.oppoAppSecret = platform.optString("oppoAppSecret");
                }
            }
        }
        config = newConfig;
        productConfig = product;
    }

    public ProductConfig getProductConfig() {
        return productConfig;
    }

    public Config getConfig() {
        return config;
    }

    private static JSONObject readFile() {
        // Loaded relative to this class's package, so the file must sit at the same package path
        // among the resources; try-with-resources closes the stream on every path.
        try (InputStream in = AppConfig.class.getResourceAsStream(kConfigFile)) {
            if (in == null) {
                return new JSONObject();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; all bytes are collected
            // before decoding so a UTF-8 character split across two buffers stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // An unreadable or malformed file gives an empty object, so configure() leaves every
            // value "" instead of throwing.
            return new JSONObject();
        }
    }
}
