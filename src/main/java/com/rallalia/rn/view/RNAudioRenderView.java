/*
 * A SurfaceView animated by a render thread: about 60 times a second it locks the canvas, calls
 * drawBackground and then drawFrame with the milliseconds rendered so far (paused time not
 * counted), and posts the canvas. start() asks for rendering, which runs while the surface exists
 * and the view is not paused: the thread stops when the surface goes and comes back with it.
 * onSurfaceReset() starts the drawing over (the clock returns to zero; subclasses blank the
 * surface), and releaseSurface() is called when the surface goes away. Subclasses draw in
 * drawFrame and drawBackground only; every hook runs on one thread at a time.
 */
package com.rallalia.rn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

public class RNAudioRenderView extends SurfaceView implements SurfaceHolder.Callback {
    private static final long FRAME_INTERVAL_MS = 16;

    private final Object lock = new Object();
    private volatile Thread renderThread = null;
    private SurfaceHolder surfaceHolder = null;
    private boolean surfaceReady = false;
    private boolean started = false;
    private boolean paused = false;
    private boolean resetPending = false;
    // Milliseconds rendered by earlier runs, and the uptime at which the current run began
    private long elapsedBefore = 0;
    private long runStartedAt = 0;

    public RNAudioRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * Draws one frame on the locked canvas, after drawBackground.
     */
    protected void drawFrame(Canvas canvas, long elapsedTime) {
    }

    protected void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    protected void onSurfaceReset() {
        synchronized (lock) {
            elapsedBefore = 0;
            runStartedAt = SystemClock.uptimeMillis();
        }
    }

    protected void releaseSurface() {
        stopRender();
    }

    /**
     * Starts the render thread if the surface exists and none runs.
     */
    protected void startRender() {
        synchronized (lock) {
            if (renderThread != null || !surfaceReady) return;
            runStartedAt = SystemClock.uptimeMillis();
            renderThread = new Thread(this::renderLoop, "RNAudioRenderView");
            renderThread.start();
        }
    }

    /**
     * Stops the render thread and returns once it has posted its last frame.
     */
    protected void stopRender() {
        Thread thread;
        synchronized (lock) {
            thread = renderThread;
            if (thread == null) return;
            renderThread = null;
            elapsedBefore += SystemClock.uptimeMillis() - runStartedAt;
        }
        if (thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected void restartRender() {
        stopRender();
        startRender();
    }

    public void start() {
        synchronized (lock) {
            if (started && !paused) return;
            started = true;
            paused = false;
            elapsedBefore = 0;
        }
        startRender();
    }

    /**
     * Stops rendering and blanks the view.
     */
    public void stop() {
        synchronized (lock) {
            started = false;
            paused = false;
        }
        stopRender();
        onSurfaceReset();
    }

    /**
     * Keeps the last frame on screen until resume.
     */
    public void pause() {
        synchronized (lock) {
            if (!started || paused) return;
            paused = true;
        }
        stopRender();
    }

    public void resume() {
        synchronized (lock) {
            if (!started || !paused) return;
            paused = false;
        }
        startRender();
    }

    /**
     * Starts the drawing over; while rendering, the render thread does it before its next frame.
     */
    public void clear() {
        synchronized (lock) {
            if (renderThread != null) {
                resetPending = true;
                return;
            }
        }
        onSurfaceReset();
    }

    public void release() {
        synchronized (lock) {
            started = false;
            paused = false;
        }
        releaseSurface();
        stopRender();
        getHolder().removeCallback(this);
    }

    private void renderLoop() {
        SurfaceHolder holder;
        synchronized (lock) {
            holder = surfaceHolder;
        }
        try {
            while (renderThread == Thread.currentThread()) {
                long frameStart = SystemClock.uptimeMillis();
                boolean reset;
                long elapsed;
                synchronized (lock) {
                    reset = resetPending;
                    resetPending = false;
                }
                if (reset) onSurfaceReset();
                synchronized (lock) {
                    elapsed = elapsedBefore + frameStart - runStartedAt;
                }
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        drawBackground(canvas);
                        drawFrame(canvas, elapsed);
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                long wait = FRAME_INTERVAL_MS - (SystemClock.uptimeMillis() - frameStart);
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (InterruptedException e) {
            // stopRender interrupts the wait between frames
        } finally {
            synchronized (lock) {
                if (renderThread == Thread.currentThread()) renderThread = null;
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        synchronized (lock) {
            surfaceHolder = holder;
            surfaceReady = true;
        }
        onSurfaceReset();
        boolean run;
        synchronized (lock) {
            run = started && !paused;
        }
        if (run) startRender();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = false;
        }
        releaseSurface();
        stopRender();
    }
}
