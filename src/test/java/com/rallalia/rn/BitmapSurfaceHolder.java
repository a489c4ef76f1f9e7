/*
 * Supplies a SurfaceHolder whose canvases all draw into one bitmap of the given size. Frames a
 * view renders on another thread can then be checked as pixels, and the posted count lets a test
 * wait for or compare the number of frames. Locking, posting, the surface and its frame do work;
 * every other method is a no-op.
 */
package com.rallalia.rn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/** A surface for tests: its canvas draws on a bitmap, and each posted frame is counted. */
public class BitmapSurfaceHolder implements SurfaceHolder {
    public final Bitmap bitmap;
    /**
     * Marked volatile so the test thread sees increments made on the drawing thread.
     */
    public volatile int posted;
    /**
     * A real Surface backed by an unattached SurfaceTexture, returned to any view that asks for
     * one.
     */
    private final Surface surface = new Surface(new SurfaceTexture(false));

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each lock returns a new Canvas on the same bitmap, so drawing accumulates there unless the
     * view clears it.
     */
    @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    /**
     * Posting only counts the frame, because the pixels are already in the bitmap.
     */
    @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
    @Override public Surface getSurface() { return surface; }
    /**
     * Reports the bitmap's size, so a view sizing itself from the frame covers the whole bitmap.
     */
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
}
