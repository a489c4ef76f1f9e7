/*
 * Collects report events and posts them, as a form-encoded JSON array, to a fixed HTTP endpoint on
 * a pool of two worker threads. Events not marked immediate are appended to the shared events
 * list, which is guarded by synchronizing on that list, and flush later hands the whole buffer to
 * a FlushTask. Immediate events are copied and sent at once through a SendTask. Both tasks end in
 * sendBatch, which builds the JSON, wraps it with the key id in a url-encoded body and posts it.
 * Any exception along the way is logged and that batch is dropped.
 */
package com.tencent.mm.opensdk.report;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayReporter implements ReportSink {
    private static final String KEY_ID = "YOUR_REPORT_KEY_ID";
    private static final String SERVICE_URL = "https://log.payreport.example/endpointreport/opensdkreport";
    /**
     * Buffer of deferred events, shared with FlushTask; every read or write of it must synchronize
     * on this list.
     */
    final List<ReportEvent> events = new ArrayList<>();
    private final ExecutorService executor;

    public PayReporter() {
        // Two worker threads let an immediate send and a flush run at the same time.
        this.executor = Executors.newFixedThreadPool(2, new ReportThreadFactory(this));
    }

    @Override
    public final void report(List<ReportEvent> events, boolean isSDKImmediateReport) {
        if (events != null && !events.isEmpty()) {
            try {
                if (!isSDKImmediateReport) {
                    synchronized (this.events) {
                        this.events.addAll(events);
                        // keep only the newest 200 queued events
                        while (this.events.size() > 200) {
                            this.events.remove(0);
                        }
                    }
                    return;
                }
                List<ReportEvent> copy = new ArrayList<>(events);
                this.executor.execute(new SendTask(this, copy));
            } catch (Throwable th) {
                Log.w("MicroMsg.SDK.PayReport", "report drop: " + th.getMessage());
            }
        }
    }

    @Override
    public final void flush() {
        try {
            this.executor.execute(new FlushTask(this));
        } catch (Throwable th) {
            Log.w("MicroMsg.SDK.PayReport", "flush drop: " + th.getMessage());
        }
    }

    static void sendBatch(List<ReportEvent> batch) {
        String eventsJson = buildEventsJson(batch);
        if (eventsJson != null) {
            String body = buildBody(eventsJson);
            if (body != null) {
                post(body);
            }
        }
    }

    /**
     * Null events and events whose toJson returns null are skipped. If none remain, null is
     * returned, so no empty array is posted; three events with one null give a two-element array.
     */
    private static String buildEventsJson(List<ReportEvent> batch) {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < batch.size(); i++) {
                ReportEvent event = batch.get(i);
                if (event != null) {
                    JSONObject item = event.toJson();
                    if (item != null) {
                        arr.put(item);
                    }
                }
            }
            if (arr.length() == 0) {
                return null;
            }
            return arr.toString();
        } catch (Throwable th) {
            Log.w("MicroMsg.SDK.PayReport", "buildEventsJson fail: " + th.getMessage());
            return null;
        }
    }

    private static String buildBody(String eventsJson) {
        try {
            // Both values are percent-encoded, so characters such as & or = inside the JSON cannot
            // split the form fields.
            return "keyid=" + URLEncoder.encode(KEY_ID, "UTF-8") + "&events=" + URLEncoder.encode(eventsJson, "UTF-8");
        } catch (Throwable th) {
            Log.w("MicroMsg.SDK.PayReport", "buildBody fail: " + th.getMessage());
            return null;
        }
    }

    private static boolean post(String body) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        boolean success = false;
        try {
            conn = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
            conn.setRequestMethod("POST");
            // The 5 second connect and read timeouts bound how long one batch can block a worker
            // thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bytes = body.getBytes("UTF-8");
            // The length is that of the UTF-8 bytes, not the string's char count; the two differ
            // for non-ASCII text.
            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            os = conn.getOutputStream();
            os.write(bytes);
            os.flush();
            int code = conn.getResponseCode();
            // Only a 2xx status counts as success. The body is read on both paths, from the error
            // stream when the status is not 2xx.
            success = code >= 200 && code < 300;
            if (success) {
                drainAndClose(conn.getInputStream());
            } else {
                drainAndClose(conn.getErrorStream());
                Log.w("MicroMsg.SDK.PayReport", "report http code=" + code);
            }
        } catch (IOException e) {
            Log.w("MicroMsg.SDK.PayReport", "report io ex: " + e.getMessage());
            return false;
        } catch (Throwable th) {
            Log.w("MicroMsg.SDK.PayReport", "report ex: " + th.getMessage());
            return false;
        } finally {
            // Closing and disconnecting run on every path, including the returns in the catch
            // blocks, and their own errors are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable th2) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable th3) {
                }
            }
        }
        return success;
    }

    /**
     * Reads and discards the stream to its end before closing it, so the response is fully
     * consumed; a read failure still closes the stream.
     */
    private static void drainAndClose(InputStream is) {
        if (is != null) {
            try {
                byte[] buf = new byte[512];
                do {
                } while (is.read(buf) != -1);
            } catch (Throwable th) {
                try {
                    is.close();
                } catch (Throwable th2) {
                }
                return;
            }
            try {
                is.close();
            } catch (Throwable th) {
            }
        }
    }
}
