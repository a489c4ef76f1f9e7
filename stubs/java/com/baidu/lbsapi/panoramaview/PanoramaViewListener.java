/*
 * PanoramaView here calls only onLoadPanoramaBegin and onLoadPanoramaError.
 */
package com.baidu.lbsapi.panoramaview;

/** Stand-in for the Baidu panorama SDK's PanoramaViewListener. */
public interface PanoramaViewListener {
    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onDescriptionLoadEnd(String json);

    void onCustomMarkerClick(String key);

    void onMessage(String msgName, int msgType);

    void onMoveStart();

    void onMoveEnd();
}
