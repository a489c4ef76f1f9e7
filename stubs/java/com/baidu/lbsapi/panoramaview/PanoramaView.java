/*
 * Image level and topology-link settings are only stored and onResume and onPause do nothing, as
 * there is no renderer to drive; destroy merely silences later callbacks.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu panorama SDK's PanoramaView, a native street-view renderer. It shows
 * nothing; the panorama service can't be reached from here, so each setPanorama is answered with
 * onLoadPanoramaBegin and then onLoadPanoramaError (JSON with "code" and "error").
 */
public class PanoramaView extends FrameLayout {
    public enum ImageDefinition { ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh }

    private PanoramaViewListener listener;
    private ImageDefinition imageLevel = ImageDefinition.ImageDefinitionMiddle;
    private boolean showTopoLink;
    private boolean destroyed;

    public PanoramaView(Context context) {
        super(context);
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public void setShowTopoLink(boolean show) {
        showTopoLink = show;
    }

    public void setPanorama(final double longitude, final double latitude) {
        if (listener == null || destroyed) {
            return;
        }
        listener.onLoadPanoramaBegin();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                try {
                    JSONObject error = new JSONObject();
                    error.put("code", -1);
                    error.put("error", "no panorama service at " + latitude + "," + longitude);
                    listener.onLoadPanoramaError(error.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        destroyed = true;
    }
}
