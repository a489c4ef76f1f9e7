/*
 * Draws an animated waveform on a translucent surface that follows the loudness of audio playback.
 * The constructor builds four paths with fixed scale factors and creates an IFYAudioPlay. It
 * registers a listener that turns the player's volume into a 0–100 target at most every 50 ms, and
 * sets the target to zero on pause or completion. Each drawFrame call sizes the sample arrays in
 * initDraw when they are missing, eases the shown volume toward the target, and strokes four
 * scaled copies of one travelling sine wave under a bell-shaped envelope. startAnim clears the
 * sample arrays so the next frame re-measures the canvas, and stopAnim clears the surface.
 */
package com.brivofen.libffmpeg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.rallalia.rn.view.RNAudioRenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 * 音频跳动控件
 *
 */
public class IFYAudioDanceView extends RNAudioRenderView {
    /*初始化渲染参数*/
    private final static int DEFAULT_SENSIBILITY = 10;                          //默认灵敏度
    /**
     * Used only when transparent mode is off; setBackGroundColor updates this color and the mode
     * together.
     */
    private int backGroundColor = 0xffffffff;                                   //背景色默认白色
    private int width;                                                          //view的宽
    private int height;                                                         //view的高
    private final static float DEFAULT_OFFSET_SPEED = 250;                      //默认偏移
    /**
     * 64 segments give 65 sample points, because samplingX and mapX hold samplingSize + 1 entries.
     */
    private final static int DEFAULT_SAMPLING_SIZE = 64;                        //采样个数，默认为64

    private int samplingSize;                                                   //采样个数
    /**
     * Pixel x of each sample point, from 0 to width in equal steps; null until initDraw succeeds,
     * and null again after startAnim.
     */
    private float[] samplingX;                                                  //采样后的x点
    /**
     * Per-path scale factors for the shared wave: path 0 is the thick main line at half height,
     * and the fine lines use 0.1, -0.25 and 0.25, so the last two mirror each other about the
     * center line.
     */
    private float[] pathFuncs;                                                  //四条线，用函数表示
    /**
     * Each sample's x rescaled to the range -2..2, where calcValue is evaluated.
     */
    private float[] mapX;                                                       //将采样的x值映射到函数的x
    /**
     * Keyed by x times 1000 truncated to int, so x values that truncate to the same key share one
     * cached envelope value.
     */
    private SparseArray<Double> recessionFuncs = new SparseArray<>();           //递减函数值缓存
    private boolean isPrepareLineAnimEnd = false;                               //初始化水平线是否结束
    private int lineAnimX = 0;                                                  //初始化水平线x坐标
    private boolean isPrepareAlphaAnimEnd = false;                              //初始化显示动画是否结束
    private float prepareAlpha = 0;                                             //初始化显示alpha值
    /**
     * Both intro animations run only while this is true; when it is false, lineAnim returns true
     * at once and alphaInAnim returns full opacity.
     */
    private boolean isOpenPrepareAnim = false;                                  //是否打开初始化动画
    private boolean isTransparentMode = true;                                   //View背景默认透明

    /*外部参数设定*/
    private float offsetSpeed;                                                  //渲染曲线移动速率，值越大移动越慢
    /**
     * Applied to the paint only in initDraw, so a new color shows after the next
     * re-initialization.
     */
    private int lineColor;                                                      //渲染线条颜色
    private int thickLineWidth;                                                 //主线条宽度
    private int fineLineWidth;                                                  //次线条宽度
    /**
     * Set from playback as a percentage; checkVolumeValue caps it at 100 but leaves negative
     * values as they are.
     */
    private int targetVolume;                                                   //目标声音大小，最大100
    private int sensibility;                                                    //灵敏度，范围1~10

    /*间接使用参数*/
    private float volume = 0;                                                   //当前声音大小
    /**
     * One third of the view height, scaled per path and by volume / 100 in drawFrame.
     */
    private float amplitude;                                                    //基本波的振幅
    /**
     * Sensibility times 0.35, so the default of 10 moves the shown volume by 3.5 per frame.
     */
    private float perVolume;                                                    //每帧声音变化步长
    /**
     * Half the height, taken with a right shift; every path starts on this line and rests on it at
     * zero volume.
     */
    private int centerHeight;                                                   //中心线

    /**
     * Stroke paint for the wave; initDraw sets its style, color and width, and drawFrame sets
     * width and alpha per path.
     */
    private final Paint paint = new Paint();                                    //画笔
    private List<Path> paths;                                                   //绘制的路径

    private Object userData;

    private IFYAudioPlay mCtrl;
    IFYAudioPlay.IAudioListener mAudioListener;
    /**
     * Optional callback for finished playback; when it is null, completion only resets the volume.
     */
    private IDanceViewEvent mEvent;
    private final Paint mPaint = new Paint();

    public void setIDanceViewEvent(IDanceViewEvent event) {
        mEvent = event;
    }

    public IFYAudioDanceView(Context context) {
        this(context, null, 0);
    }

    public IFYAudioDanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFYAudioDanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            paths.add(new Path());
        }
        pathFuncs = new float[]{0.5f, 0.1f, -0.25f, 0.25f};

        mCtrl = new IFYAudioPlay();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mEvent = null;
        mAudioListener = new IFYAudioPlay.IAudioListener() {
            // Time of the last accepted PCM callback; callbacks that arrive less than 50 ms later
            // are dropped, which limits how often targetVolume changes.
            long tt = System.currentTimeMillis();

            @Override
            public void onPcmData(byte[] data) {
                if(null == data)return;
                if (System.currentTimeMillis() - tt < 50)
                    return;

                // Scales the player's capped volume to a percentage: a volume of 1000 with the
                // maximum of 2000 gives 1000 * 100 / 2000 = 50.
                setVolume(mCtrl.getVolume() * 100 / mCtrl.getMaxVolume());
                tt = System.currentTimeMillis();
            }

            @Override
            public void onPlayDone(String filePatch) {
                // Dropping the target lets the wave ease back down to a flat line.
                setVolume(0);
                if (null != mEvent) {
                    mEvent.playDone(IFYAudioDanceView.this, filePatch);
                }
            }

            @Override
            public void onPause(String filePath) {
                setVolume(0);
            }
        };

        // Runs after mCtrl and mAudioListener are assigned, because it registers that listener on
        // the player.
        init();
    }

    public IFYAudioPlay getCtrl() {
        return mCtrl;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Records the laid-out size; initDraw later overwrites these fields with the canvas size.
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    private void init() {
        backGroundColor = 0xffffffff;
        samplingSize = DEFAULT_SAMPLING_SIZE;
        lineColor = Color.parseColor("#2ED184");
        thickLineWidth = 6;
        fineLineWidth = 2;
        offsetSpeed = DEFAULT_OFFSET_SPEED;
        sensibility = DEFAULT_SENSIBILITY;

        checkVolumeValue();
        checkSensibilityValue();

        // Puts the surface above the window and gives it an alpha channel, so in transparent mode
        // the content behind the view shows through.
        setZOrderOnTop(true);
        if (null != getHolder()) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        mCtrl.setIAudioListener(mAudioListener);
    }

    private boolean isParametersNull() {
        // Any missing array means initDraw has not succeeded since the last reset.
        return samplingX == null || mapX == null || pathFuncs == null;
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        if (isTransparentMode) {
            // CLEAR mode wipes the previous frame's pixels, alpha included, instead of painting
            // over them.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(backGroundColor);
        }
    }

    @Override
    protected void drawFrame(Canvas canvas, long elapsedTime) {
        // Phase of the wave; calcValue uses this offset modulo 2, so with the default of 250 the
        // pattern repeats every 500 units of elapsedTime, and a larger offsetSpeed slows the
        // scroll.
        float xOffset = elapsedTime / offsetSpeed;
        if (isParametersNull()) {
            initDraw(canvas.getWidth(), canvas.getHeight());
        }

        // The wave is drawn only after the intro line animation has finished, or when the intro is
        // turned off.
        if (lineAnim(canvas)) {
            resetPaths();
            softerChangeVolume();

            // The inclusive bound gives samplingSize + 1 points, so the paths reach both view
            // edges.
            for (int i = 0; i <= samplingSize; i++) {
                // If the arrays are missing, initDraw rebuilds them; a canvas with no area leaves
                // them null and the frame is skipped.
                if (isParametersNull()) {
                    initDraw(canvas.getWidth(), canvas.getHeight());
                    if (isParametersNull()) {
                        return;
                    }
                }
                float x = samplingX[i];
                float y1 = (float) (amplitude * calcValue(mapX[i], xOffset));
                for (int j = 0; j < paths.size(); j++) {
                    // Example: a height of 300 gives an amplitude of 100, and at mapX 0 the
                    // envelope is 2, so at volume 100 the main line (factor 0.5) swings up to 0.5
                    // * 200 * 1 = 100 pixels from the center.
                    float y = pathFuncs[j] * y1 * volume * 0.01f;
                    paths.get(j).lineTo(x, centerHeight + y);
                }
            }

            for (int i = 0; i < paths.size(); i++) {
                paths.get(i).moveTo(width, centerHeight);
            }

            for (int i = 0; i < paths.size(); i++) {
                if (i == 0) {
                    paint.setStrokeWidth(thickLineWidth);
                    // alphaInAnim advances on every call, so the fade steps four times per frame;
                    // the main line reaches an alpha of 255 while the fine lines top out at 100.
                    paint.setAlpha((int) (alphaInAnim() * 255));
                } else {
                    paint.setStrokeWidth(fineLineWidth);
                    paint.setAlpha((int) (alphaInAnim() * 100));
                }
                canvas.drawPath(paths.get(i), paint);
            }
        }
    }

    private void checkVolumeValue() {
        if (targetVolume > 100) { targetVolume = 100;}
    }

    private void checkSensibilityValue() {
        if (sensibility > 10) { sensibility = 10;}
        if (sensibility < 1) { sensibility = 1;}
    }

    /**
     * 音量变化平缓处理
     */
    private void softerChangeVolume() {
        // Moves volume one step toward targetVolume and snaps to the target once it is within one
        // step. Example with a step of 3.5 and a target of 50, starting from 0: thirteen steps
        // reach 45.5, the next gives 49, and because 49 is within 3.5 of 50 the following frame
        // sets exactly 50.
        if (volume < targetVolume - perVolume) {
            volume += perVolume;
        } else if (volume > targetVolume + perVolume) {
            volume -= perVolume;
        } else {
            volume = targetVolume;
        }
    }

    /**
     * 初始化显示动画进度
     */
    private float alphaInAnim() {
        if (!isOpenPrepareAnim) {
            return 1.0f;
        }
        if (prepareAlpha < 1) {
            prepareAlpha += 0.02f;
        } else {
            prepareAlpha = 1;
        }
        return prepareAlpha;
    }

    /**
     * 初始化水平线动画
     */
    private boolean lineAnim(Canvas canvas) {
        // Draws two flat lines that grow from the left and right edges toward the middle, each
        // split into samplingSize segments, and returns false while they grow so drawFrame skips
        // the wave. lineAnimX grows by width / 60 per call, so a 600-pixel view passes 300 and
        // finishes after 31 calls.
        if (!isPrepareLineAnimEnd && isOpenPrepareAnim) {
            paths.get(0).moveTo(0, centerHeight);
            paths.get(1).moveTo(width, centerHeight);
            for (int i = 1; i <= samplingSize; i++) {
                float x = (i * 1.0f * lineAnimX) / samplingSize;
                paths.get(0).lineTo(x, centerHeight);
                paths.get(1).lineTo(width - x, centerHeight);
            }
            paths.get(0).moveTo(width / 2.0f, centerHeight);
            paths.get(1).moveTo(width / 2.0f, centerHeight);
            lineAnimX += width / 60;
            canvas.drawPath(paths.get(0), paint);
            canvas.drawPath(paths.get(1), paint);
            if (lineAnimX > width / 2) {
                isPrepareLineAnimEnd = true;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    // all paths path.moveTo(0, centerHeight);
    private void resetPaths() {
        // rewind clears the contours but keeps the path storage for reuse each frame; every path
        // then starts at the left end of the center line.
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).rewind();
            paths.get(i).moveTo(0, centerHeight);
        }
    }

    private void initParameters() {
        // Resets both intro animations; clearing samplingX forces initDraw on the next frame,
        // which re-reads the canvas size, the sensibility step and the line color.
        lineAnimX = 0;
        prepareAlpha = 0;
        isPrepareLineAnimEnd = false;
        isPrepareAlphaAnimEnd = false;
        samplingX = null;
    }

    public void startAnim() {
        initParameters();
        super.start();
    }

    public void stopAnim() {
        super.stop();
        clearDraw();
    }

    public void clearDraw() {
        Canvas canvas = null;
        try {
            // Locks the whole surface; any failure, including a null canvas, is ignored, and only
            // a canvas that was actually locked is posted back.
            canvas = getHolder().lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            resetPaths();
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    private void initDraw(int width, int height) {
        this.width = width;
        this.height = height;
        // Returns with the arrays still null when the canvas has no area or there are no samples,
        // so drawFrame tries again on the next frame.
        if (0 == width || 0 == height || 0 == samplingSize) {
            return;
        }

        centerHeight = height >> 1;
        amplitude = height / 3f;
        perVolume = sensibility * 0.35f;

        samplingX = new float[samplingSize + 1];
        mapX = new float[samplingSize + 1];

        // Example: a width of 640 with 64 samples gives dx = 10; x = 320 maps to 320 / 640 * 4 - 2
        // = 0, the envelope peak, and the two edges map to -2 and 2.
        float dx = (float) width / samplingSize;
        float x;
        for (int i = 0; i <= samplingSize; i++) {
            x = dx * i;
            samplingX[i] = x;
            mapX[i] = (x / this.width) * 4 - 2;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(thickLineWidth);
    }

    public interface IDanceViewEvent{
        /**
         * 播放完成事件
         *
         * @param v
         * @param filePath
         */
        void playDone(IFYAudioDanceView v, String filePath);
    }

    /**
     * Multiplies a sine of period 2 in x, shifted by the phase offset, by the envelope 8 / (x^4 +
     * 4), which is 2 at x = 0 and 0.4 at x = ±2, so the wave is tallest mid-view and fades toward
     * the edges.
     */
    private double calcValue(float x, float offset) {

        double r = Math.sin(Math.PI * x - (offset % 2.0f) * Math.PI);
        double y = 0;

        // 递减函数 8 / (x^4 + 4)，按x缓存
        int index = (int) (1000 * x);
        if (recessionFuncs.indexOfKey(index) >= 0)
            y = recessionFuncs.get(index);
        else {
            y = 8.0 / (Math.pow(x, 4) + 4.0);
            recessionFuncs.put(index, y);
        }

        return r * y;
    }

    /*set function区域**/

    /**
     * 设置移动速度
     *
     * @param speed 移动速度的反比例，值越大移动越慢
     */
    public void setMoveSpeed(float speed) {
        // Divides elapsedTime in drawFrame on every frame, so a new value applies from the next
        // frame.
        offsetSpeed = speed;
    }

    public void setVolume(int volume) {
        // Stored only as the target; drawFrame eases the shown volume toward it.
        targetVolume = volume;
        checkVolumeValue();
    }

    /**
     * 设置背景颜色。
     *
     * @param color
     */
    public void setBackGroundColor(int color) {
        backGroundColor = color;
        // Color.TRANSPARENT turns transparent mode on, and any other color turns it off.
        isTransparentMode = color == Color.TRANSPARENT;
    }

    public void setTransparentBg(boolean isTrans) {
        // Changes the mode without changing the stored background color.
        isTransparentMode = isTrans;
    }

    /**
     * 设置线条颜色
     *
     * @param color
     */
    public void setLineColor(int color) {
        this.lineColor = color;
    }

    /**
     * 设置灵敏度，范围1~10
     */
    public void setSensibility(int sensibility) {
        this.sensibility = sensibility;
        // Clamped to the range 1..10; the step size perVolume is recomputed only when initDraw
        // next runs.
        checkSensibilityValue();
    }

    public void setUserData(Object obj) {
        userData = obj;
    }

    public Object getUserData() {
        return userData;
    }

}
