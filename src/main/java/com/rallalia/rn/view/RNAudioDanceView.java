/*
 * Animates a voice-style waveform in which four stroked paths share one damped sine shape, each
 * scaled by its own weight and by a smoothed volume. The render loop inherited from
 * RNAudioRenderView calls drawFrame with the elapsed time. drawFrame builds the x sample tables
 * through updateSize when they are missing, plays a short intro in which two lines grow from the
 * edges to the middle, then moves currentVolume one step toward targetVolume and redraws every
 * path. Callers push volume through setDanceVolume or setVolume, which change only targetVolume,
 * so the visible level catches up over several frames.
 */
package com.rallalia.rn.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.List;

public class RNAudioDanceView extends RNAudioRenderView {
    /**
     * xPoints and normalizedX hold pointCount + 1 samples and are rebuilt by updateSize; weights
     * is indexed by path, so it needs one entry for each of the four paths.
     */
    public float[] xPoints, normalizedX, weights;
    /**
     * Wave damping ratios keyed by the sample's normalized x times 1000, so each position's ratio
     * is computed once.
     */
    public SparseArray<Double> cache;
    public boolean drawDone;
    public int progress, viewWidth, viewHeight, centerY;
    public boolean running;
    public float fadeAlpha;
    public boolean animating;

    public final Paint linePaint;
    public final Paint bgPaint;
    public boolean transparentBg;

    // 音频波形参数
    public float amplitude;                 // 波形垂直放大倍数
    public float moveSpeed;               // 移动速度（周期单位）
    public float currentVolume = 0;       // 当前平滑后的音量，0-100 范围
    public int targetVolume = 0;          // 目标音量，0-100 范围
    public float riseStep;   // 音量平滑步长
    public int lineColor;
    public int strokeWidth;
    public int backgroundColor = Color.WHITE;

    public int sensibility;
    public int pointCount;
    public List paths;
    public int secondaryStrokeWidth;

    // 音量节流控制
    public long lastVolumeTime = System.currentTimeMillis();

    public RNAudioDanceView(ThemedReactContext context) {
        this(context, null);
    }

    public RNAudioDanceView(ThemedReactContext context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNAudioDanceView(ThemedReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint();
        this.linePaint.setDither(true);
        this.linePaint.setAntiAlias(true);
        paths = new ArrayList();
        for (int i = 0; i < 4; i++) {
            this.paths.add(new Path());
        }

        // Path 0 is the main line at half the wave height; the others are thinner, and the
        // negative weight draws one of them mirrored across the center line.
        this.weights = new float[]{0.5f, 0.1f, -0.25f, 0.25f};
        this.cache = new SparseArray();
        this.drawDone = false;
        this.progress = 0;
        this.running = false;
        this.fadeAlpha = 0;
        this.animating = false;
        this.transparentBg = true;
        this.bgPaint = new Paint();
        this.bgPaint.setDither(true);
        this.bgPaint.setAntiAlias(true);

        applyDefaults();
    }

    @Override
    public void onSurfaceReset() {
        super.onSurfaceReset();
        clearSurface();
    }

    public void restart() {
        onSurfaceReset();
        restartRender();
    }

    /**
     * Returns true once the intro is finished or when animating is false. While it runs, each
     * frame extends two flat lines from both edges toward the middle by viewWidth / 60 in integer
     * division; for example, width 1080 gives 18 px per frame and finishes after 31 frames, when
     * progress reaches 558, past 540.
     */
    public final boolean drawIntro(Canvas canvas) {
        if (drawDone || !animating) {
            return true;
        }
        ((Path) this.paths.get(0)).moveTo(0, centerY);
        ((Path) this.paths.get(1)).moveTo(viewWidth, centerY);
        for (int i = 1; i <= pointCount; i++) {
            float x = i * 1.0f * progress / pointCount;
            ((Path) this.paths.get(0)).lineTo(x, centerY);
            ((Path) this.paths.get(1)).lineTo(viewWidth - x, centerY);
        }
        ((Path) this.paths.get(0)).moveTo(viewWidth / 2f, centerY);
        ((Path) this.paths.get(1)).moveTo(viewWidth / 2f, centerY);
        progress += viewWidth / 60;
        canvas.drawPath((Path) this.paths.get(0), linePaint);
        canvas.drawPath((Path) this.paths.get(1), linePaint);
        if (progress > viewWidth / 2) {
            drawDone = true;
            return true;
        }
        return false;
    }

    public void resetVolume() {
        this.targetVolume = 0;
    }

    public final void clampTargetVolume() {
        if (this.targetVolume > 100) {
            this.targetVolume = 100;
        }
    }

    /**
     * x is a normalized position in -2..2, and time shifts the phase by one full cycle every 2
     * units; the envelope 8 / (x^4 + 4) is 2 at the center and 0.4 at the edges, so the wave
     * tapers toward both sides.
     */
    public final double dampedWave(float x, float time) {
        final int index = (int) (x * 1_000);
        final double y = Math.sin(x * Math.PI - ((time % 2) * Math.PI));
        final double ratio;
        if (this.cache.indexOfKey(index) >= 0) {
            ratio = this.cache.get(index);
        } else {
            ratio = 8 / (Math.pow(x, 4) + 4);
            this.cache.put(index, ratio);
        }
        return y * ratio;
    }


    @Override
    public void drawBackground(Canvas canvas) {
        if (this.transparentBg) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(this.backgroundColor);
        }
    }

    public final void resetState() {
        this.progress = 0;
        this.fadeAlpha = 0;
        this.drawDone = false;
        this.running = false;
        this.xPoints = null;
    }

    public final void updateSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if (this.viewWidth == 0 || this.viewHeight == 0 || this.pointCount == 0) {
            return;
        }
        // 绘制居中
        this.centerY = height >> 1;
        // Scale the wave amplitude to be 1/3 of the surface height
        this.amplitude = height / 3.0f;
        // The default sensibility of 5 gives a step of 1.75 volume units per frame.
        this.riseStep = this.sensibility * 0.35f;

        xPoints = new float[pointCount + 1];
        normalizedX = new float[pointCount + 1];

        // With 64 points the samples run from 0 to the full width inclusive, and normalizedX maps
        // them to -2..2, so sample 32 lands on 0 in the middle.
        final float step = (float) width / pointCount;
        for (int i = 0; i <= pointCount; i++) {
            final float x = i * step;
            xPoints[i] = x;
            normalizedX[i] = (x / this.viewWidth) * 4 - 2;
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(this.lineColor);
        linePaint.setStrokeWidth(this.strokeWidth);

    }

    public final void resetPaths() {
        for (int i = 0; i < this.paths.size(); i++) {
            ((Path) this.paths.get(i)).rewind();
            ((Path) this.paths.get(i)).moveTo(0, centerY);
        }
    }

    public final void applyDefaults() {
        backgroundColor = Color.WHITE;
        pointCount = 64;
        lineColor = Color.parseColor("#2ED184");
        strokeWidth = 6;
        secondaryStrokeWidth = 2;
        moveSpeed = 250;
        sensibility = 5;
        clampTargetVolume();
        clampSensibility();

        // Places the surface above its window with a translucent pixel format, so a cleared
        // background shows what lies behind the view.
        this.setZOrderOnTop(true);
        if (getHolder() != null) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    public void attachSurface() {
        super.startRender();
    }

    public void detachSurface() {
        super.stopRender();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
    }

    /**
     * Called once per path per frame, so with four paths the alpha rises by 0.08 each frame and
     * reaches full in about 13 frames; it returns 1 when animating is false.
     */
    public final float nextFadeAlpha() {
        if (!this.animating) {
            return 1f;
        }
        if (this.fadeAlpha < 1f) {
            this.fadeAlpha += 0.02f;
        } else {
            this.fadeAlpha = 1f;
        }
        return this.fadeAlpha;
    }

    @Override
    public void drawFrame(Canvas canvas, long elapsedTime) {
        // moveSpeed divides elapsed time into wave phase; at the default of 250, every 500 units
        // of elapsedTime shift the wave by one full cycle.
        float timeline = elapsedTime / this.moveSpeed;
        if (needsLayout()) {
            updateSize(canvas.getWidth(), canvas.getHeight());
        }

        if (!drawIntro(canvas)) {
            return;
        }
        resetPaths();
        smoothVolume();
        for (int i = 0; i <= pointCount; i++) {
            if (needsLayout()) {
                updateSize(canvas.getWidth(), canvas.getHeight());
                // updateSize leaves the tables null when width, height or pointCount is zero, so
                // drawing stops here until a usable size arrives.
                if (needsLayout()) {
                    return;
                }
            }

            final float x = xPoints[i];
            // Get wavelet amplitude
            final float y = (float) (amplitude * dampedWave(normalizedX[i], timeline));

            // Set point on all paths
            for (int i1 = 0; i1 < this.paths.size(); i1++) {
                // At volume 100 and the center sample, y is amplitude times 2, which is two thirds
                // of the height, and path 0's weight of 0.5 moves it one third of the height from
                // centerY, which keeps it inside the view.
                final float v = weights[i1] * y * currentVolume * 0.01f;
                ((Path) paths.get(i1)).lineTo(x, centerY + v);
            }
        }

        for (int i = 0; i < this.paths.size(); i++) {
            ((Path) paths.get(i)).moveTo(viewWidth, centerY);
        }

        // Render the paths
        for (int i = 0; i < this.paths.size(); i++) {
            if (i == 0) {
                this.linePaint.setStrokeWidth(this.strokeWidth);
                this.linePaint.setAlpha((int) (nextFadeAlpha() * 255));
            } else {
                this.linePaint.setStrokeWidth(this.secondaryStrokeWidth);
                // Secondary lines reach at most alpha 100 out of 255.
                this.linePaint.setAlpha((int) (nextFadeAlpha() * 100));
            }
            canvas.drawPath((Path) this.paths.get(i), linePaint);
        }
    }

    /**
     * The sample tables stay null until updateSize succeeds and become null again after
     * resetState, which is what makes drawFrame rebuild them.
     */
    public final boolean needsLayout() {
        return xPoints == null || normalizedX == null || weights == null;
    }

    @Override
    public void releaseSurface() {
        // Once the tables are built, the parent release stops the render thread before the state
        // is reset, so the next surface rebuilds them for its size; rendering stops in every case.
        if (!needsLayout()) {
            super.releaseSurface();
            resetState();
        }
        super.stopRender();
    }

    public void clearSurface() {
        Canvas canvas = null;
        try {
            // Any failure while locking or clearing is swallowed, and the canvas is posted back
            // only if the lock returned one.
            canvas = getHolder().lockCanvas(null);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            resetPaths();
        } catch (Exception e) {
        } finally {
            // do this in a finally so that if an exception is thrown
            // during the above, we don't leave the Surface in an
            // inconsistent state
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Moves currentVolume by riseStep toward targetVolume and snaps to the target once within one
     * step; with a step of 1.75, a fall from 3 to 0 goes 1.25, then 0.
     */
    public final void smoothVolume() {
        // 线性平滑变化
        if (this.currentVolume < this.targetVolume - this.riseStep) {
            this.currentVolume += this.riseStep;
        } else if (this.currentVolume > this.targetVolume + this.riseStep) {
            this.currentVolume -= this.riseStep;
        } else {
            this.currentVolume = this.targetVolume;
        }
    }

    public final void clampSensibility() {
        if (this.sensibility > 10) {
            this.sensibility = 10;
        }
        if (this.sensibility < 1) {
            this.sensibility = 1;
        }
    }

    // 外部设置目标音量（0-100）- 带频率控制
    public void setDanceVolume(double musicVolume) {
        long currentTime = System.currentTimeMillis();

        // 每 50ms 最多更新一次
        if (currentTime - this.lastVolumeTime >= 50) {
            // The double is truncated toward zero and capped at 100 by setVolume; calls arriving
            // within 50 ms of the last accepted one are dropped, not queued.
            this.setVolume((int) musicVolume);
            this.lastVolumeTime = System.currentTimeMillis();
        }
    }

    // 设置敏感度（1-10）
    public void setSensibility(int sensibility) {
        this.sensibility = sensibility;
        clampSensibility();
    }

    public void setVolume(int vol) {
        this.targetVolume = vol;
        this.clampTargetVolume();
    }

    public void setTransparentBg(boolean isTrans) {
        this.transparentBg = isTrans;
    }

    // 设置背景颜色
    public void setBackGroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Color.TRANSPARENT is 0, so only that value switches drawBackground to clearing the
        // canvas.
        this.transparentBg = backgroundColor == Color.TRANSPARENT;
    }

    // 设置线条颜色
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setMoveSpeed(float speed) {
        this.moveSpeed = speed;
    }

}
