/* Stand-in for the navigation SDK host (not in the tree, not served): the HTTP client: POSTs the encoded form with HttpURLConnection on the calling thread.
   The setting navisdk.http.host (scheme://host:port) replaces the host of every URL. */
package com.baidu.navisdk.util.http.center;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() { return INSTANCE; }

    static String target(String url) {
        String host = System.getProperty("navisdk.http.host");
        if (host == null || host.isEmpty()) return url;
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        return host + (end < 0 ? "" : url.substring(end));
    }

    public void request(String url, String formBody, HttpCallback callback, Object extra) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(target(url));
            // non-ASCII characters of the URL are sent percent-encoded
            String ascii = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString();
            conn = (HttpURLConnection) new URL(ascii).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = is.read(buf)) > 0; ) body.write(buf, 0, n);
                }
            }
            if (code >= 200 && code < 300) {
                callback.onSuccess(code, body.toString("UTF-8"));
            } else {
                callback.onFailure(code, body.toString("UTF-8"), null);
            }
        } catch (Exception e) {
            callback.onFailure(-1, e.getMessage(), e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
