/*
 * A SurfaceView that hands drawing, snapshots and view changes to a native player, identified by
 * the handle in mPlayerAddr, through ZJMediaStreamPlayerJni. It acts as its own SurfaceHolder
 * callback: it records the surface size and passes each surface event on to an optional outside
 * callback. Touch input is turned into single-finger pans, two-finger pinches and double taps.
 * Each gesture reads the current and the original frame rects from native code, clamps the result
 * against the surface size and the scale limits, and sends a new centre and size through
 * UpdateCenter. Images come out two ways: snapshot() copies the view's pixels with PixelCopy,
 * while receiveYUV420pData turns YUV planes into a Bitmap for the listener that image() stored.
 * Until surfaceChanged has run, mWidth and mHeight are 0, so every bounds check compares against a
 * zero-size view.
 */
package com.rallalia.zjmediaplayer.Video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.rallalia.zjlog.ZJLog;
import com.rallalia.zjmediaplayer.Listener.ZJGLMonitorListener;
import com.rallalia.zjmediaplayer.ZJMediaStreamPlayerJni;

/**
 * Every constructor registers the view as its own surface callback, so surface events always pass
 * through the overrides at the bottom before reaching mSurfaceCB.
 */
public class ZJGLMonitor extends SurfaceView implements SurfaceHolder.Callback {
    private Context mContext = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Outside callback that gets each surface event; configListener replays the current surface
     * state to it when it is set.
     */
    private SurfaceHolder.Callback mSurfaceCB = null;
    /**
     * Format and size from the latest surfaceChanged; mWidth and mHeight serve as the viewport
     * bounds in the pan, pinch and double-tap math.
     */
    private int mFormat = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * First argument of every native call; it is set to 0 by surfaceDestroyed and by
     * configListener(null).
     */
    private long mPlayerAddr = 0;
    /**
     * Set by image() and read by receiveYUV420pData; if it is null, converted frames are dropped
     * without any work.
     */
    private ZJGLMonitorListener mlistener = null;


    /**
     * Single-bit flags read by setGestureType, so they can be OR-ed together, e.g. 0x0002 | 0x0008
     * = 0x000A turns on double tap and pinch but not pan.
     */
    private final int ZJGLMonitorGestureTypeNone     = 0x0000;
    private final int ZJGLMonitorGestureTypeDoubleTap = 0x0002;
    private final int ZJGLMonitorGestureTypePanMove   = 0x0004;
    private final int ZJGLMonitorGestureTypeScale     = 0x0008;


    private boolean doubleTapEnable = false;
    private boolean panMoveEnable = false;

    /**
     * Refreshed from native code at the start of every gesture calculation, so its value between
     * gestures is not relied on.
     */
    private Rect glNowFrame = new Rect();
    /**
     * Both limits are multiples of the original frame width and height; they are public, so
     * callers can change the pinch range.
     */
    public float minScale = 1; //最小放大倍数
    public float maxScale = 4; //最大放大倍数
    /**
     * In milliseconds; it is compared with differences of System.currentTimeMillis() and also used
     * as the delay for the single-tap message.
     */
    private float doubleClickTimeInterval = 500; //双击合理事件时间间隔


    /**
     * hasOnceClick stays true only from ACTION_DOWN to ACTION_UP with no move and no second
     * finger; fingerMode is 0 for none, 1 for one finger and 2 for pinch.
     */
    private boolean hasOnceClick = false;
    private int fingerMode = 0;
    private float downX = 0;
    private float downY = 0;
    /**
     * Time of the last single tap, where 0 means no tap is waiting to be paired; any move resets
     * it.
     */
    private long preDoubleIntervalTime = 0;

    private final int KEY_ONCE_CLICK_TAG = 4132;


    /**
     * Main-looper handler that holds the delayed single-tap message; a second tap within the
     * interval removes that message in judgeDoubleClick.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_ONCE_CLICK_TAG: {
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Null whenever pinch is disabled; onTouchEvent checks for null before forwarding moves.
     */
    private ScaleGestureDetector scaleGestureDetector = null;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Both rects are read anew on every scale step, so each step scales from the frame as
            // it is now and not from where the gesture began.
            glNowFrame = ZJMediaStreamPlayerJni.GetShowNowFrame(mPlayerAddr, getHolder().getSurface());
            Rect glOriFrame = ZJMediaStreamPlayerJni.GetShowOriFrame(mPlayerAddr,getHolder().getSurface());

            // Width limits taken from the original frame; with the defaults and an original width
            // of 1080 they are 1080 and 4320.
            int minWidth = (int) (glOriFrame.width() * minScale);
            int maxWidth = (int) (glOriFrame.width() * maxScale);

            // The detector's factor is the ratio since its previous event: above 1 the fingers are
            // spreading, below 1 they are pinching.
            float scaleFactor = detector.getScaleFactor();


            Point pointD = new Point(0, 0);


            // Growth per side, i.e. half the total change; e.g. a 1080x608 frame at factor 0.9
            // gives deltaWidth (972-1080)/2 = -54 and deltaHeight (547.2-608)/2 = -30.4, truncated
            // to -30.
            int deltaWidth  = (int)((scaleFactor * glNowFrame.width() - glNowFrame.width()) / 2.0f);
            int deltaHeight = (int)((scaleFactor * glNowFrame.height() - glNowFrame.height()) / 2.0f);
            int centerX = glNowFrame.centerX();
            int centerY = glNowFrame.centerY();
            int monviterWidth = mWidth;
            int monviterHeight = mHeight;
            //调整坐标位置，以免放大时边上留白
            if (deltaWidth < 0){
                // x 偏移
                int offsetX = (centerX - monviterWidth/2);
                // On shrinking, the centre is pulled toward the view centre by at most the shrink
                // amount. With mWidth 1080, centerX 640 gives offsetX 100 > 54, so x moves by -54;
                // with centerX 570 the offset is 30, so x moves by -30 and lands exactly on the
                // view centre.
                if (offsetX > 0) {   // 向左拉动图片
                    if (offsetX > -deltaWidth) {
                        pointD.x = deltaWidth;
                    }else {
                        pointD.x = -offsetX;
                    }
                } else if (offsetX < 0) {   //需要向右拉动图片
                    // Mirror case for a frame centre left of the view centre: offsetX -100 < -54
                    // moves x by +54, while offsetX -30 moves it by +30, straight to the centre.
                    if (offsetX < deltaWidth) {
                        pointD.x = -deltaWidth;
                    }else {
                        pointD.x = -offsetX;
                    }
                }
            }
            // The same pull toward the centre is applied vertically, using deltaHeight and
            // mHeight.
            if (deltaHeight < 0){
                // y 偏移
                int offsetY = (centerY - monviterHeight/2);
                if (offsetY > 0) {   // 向上拉动图片
                    if (offsetY > -deltaHeight) {
                        pointD.y = deltaHeight;
                    }else{
                        pointD.y = -offsetY;
                    }
                } else if (offsetY < 0) {   //需要向下拉动图片
                    if (offsetY < deltaHeight) {
                        pointD.y = -deltaHeight;
                    }else {
                        pointD.y = -offsetY;
                    }
                }

            }
            // 限制缩放，以免图片过大或过小
            int newWidth = glNowFrame.width()  + (deltaWidth * 2);
            // The new size is the current size plus both truncated sides, e.g. 1080 + 2*(-54) =
            // 972.
            int newHeight = glNowFrame.height() + (deltaHeight * 2);
            //限制放大不过界
            if (newWidth > maxWidth) {
                // Only the width is tested, and the height is then set from the original height,
                // so a clamped frame returns to the original aspect, e.g. 1080x608 at maxScale 4
                // becomes 4320x2432.
                newWidth = maxWidth;
                newHeight = (int) (glOriFrame.height() * maxScale);
            }else if (newWidth < minWidth) {  //限制缩小不过界
                // With the default minScale of 1, a pinch can never make the frame smaller than
                // its original size.
                newWidth = minWidth;
                newHeight = (int) (glOriFrame.height() * minScale);
            }
            // 确定最终偏移量
            ZJMediaStreamPlayerJni.UpdateCenter(mPlayerAddr,getHolder().getSurface(), centerX + pointD.x, centerY + pointD.y, newWidth , newHeight);
            // Returning true tells ScaleGestureDetector the event was used, so the next factor is
            // measured from this event.
            return true;
        }
    }
    ;



    public ZJGLMonitor(Context context){
        super(context);
        initDefaultData(context);
    }

    public ZJGLMonitor(Context context, AttributeSet attrs){
        super(context,attrs);
        initDefaultData(context);
    }

    public ZJGLMonitor(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initDefaultData(context);
    }

    public ZJGLMonitor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
        initDefaultData(context);
    }

    /**
     * Does nothing if a detector already exists; mContext is set by initDefaultData in every
     * constructor before this can run.
     */
    private void addScaleGesture() {
        if (scaleGestureDetector != null) {
            return;
        }
        scaleGestureDetector = new ScaleGestureDetector(mContext, new ZJGLMonitor.ScaleListener());
    }

    /**
     * Once the detector is dropped, two-finger moves in onTouchEvent are ignored.
     */
    private void removeScaleGesture() {
        if (scaleGestureDetector != null) {
            scaleGestureDetector = null;
        }
    }

    /**
     * dx and dy arrive with y pointing up, since the caller flips the screen y axis. The move is
     * clamped so the frame edges never come inside the view, and the method returns early unless
     * the frame is larger than the original in at least one dimension.
     */
    private void handleMoveGesture(int dx, int dy){

        glNowFrame = ZJMediaStreamPlayerJni.GetShowNowFrame(mPlayerAddr, getHolder().getSurface());
        Rect glOriFrame = ZJMediaStreamPlayerJni.GetShowOriFrame(mPlayerAddr,getHolder().getSurface());

        if (glNowFrame.width() <= glOriFrame.width() && glNowFrame.height() <= glOriFrame.height()) {
            //不能滑动
            return;
        }

        int moveX = dx;
        int moveY = dy;


        //确保水平方向不越界
        if (glNowFrame.width() < mWidth) {  //如果画框宽小于控件宽，则不能滑动
            moveX = 0;
        } else {
            // Example with mWidth 1080, left -500 and width 2160: dx 600 gives newX 100 > 0, so
            // moveX becomes 500 and left stops at 0; dx -800 leaves the right edge at 860, so
            // moveX becomes -580 and the right edge stops at 1080.
            int newX = glNowFrame.left + moveX;
            if (newX > 0) {  //刚好不出现右边留白情况
                moveX = -glNowFrame.left;
            } else if ((glNowFrame.left + moveX + glNowFrame.width()) < mWidth) {  //刚好不出现左边留白情况
                moveX = mWidth - glNowFrame.width() - glNowFrame.left;
            }
        }
        //确保垂直方向不越界
        if (glNowFrame.height() < mHeight) {  //如果画框高小于控件高，则不能滑动
            moveY = 0;
        } else {
            // Same clamp as above, using top, height and mHeight.
            int newY = glNowFrame.top + moveY;
            if (newY > 0) {  //刚好不出现下边留白情况
                moveY = -glNowFrame.top;
            } else if ((glNowFrame.top + moveY + glNowFrame.height()) < mHeight) {  //刚好不出现上边留白情况
                moveY = mHeight - glNowFrame.height() - glNowFrame.top;
            }
        }
        // The new centre is the old centre shifted by the clamped move; -1 is passed for both
        // sizes in place of a computed size.
        int centerX = glNowFrame.centerX() + moveX;
        int centerY = glNowFrame.centerY() + moveY;
        ZJMediaStreamPlayerJni.UpdateCenter(mPlayerAddr,getHolder().getSurface(), centerX, centerY, -1, -1);
    }

    private void initDefaultData(Context context){
        mContext = context;
        getHolder().addCallback(this);
    }

    private void setPlayerAddress(long playerAddress){
        mPlayerAddr = playerAddress;
    }

    public void clear(){
        ZJMediaStreamPlayerJni.ClearMonitor(mPlayerAddr,this);
    }

    /**
     * A callback set after the surface exists at once gets surfaceCreated and surfaceChanged with
     * the stored values; passing null also resets mPlayerAddr to 0.
     */
    public void configListener(SurfaceHolder.Callback callback){
        mSurfaceCB = callback;
        if (callback != null){
            if (mSurfaceHolder != null) {
                callback.surfaceCreated(mSurfaceHolder);
                callback.surfaceChanged(mSurfaceHolder, mFormat, mWidth, mHeight);
            }
        }
        else{
            mPlayerAddr = 0;
        }
    }

    /**
     * Turns the ARGB bitmap into planar YUV 4:2:0 using the common BT.601 limited-range integer
     * formulas, then hands the planes to native code; a null bitmap is ignored.
     */
    public void displayBitmap(Bitmap bitmap){
        if (bitmap != null){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Buffers for a planar YUV 4:2:0 image: a full-size Y plane and U and V planes of half
            // the width and half the height, each rounded up.
            int[] rgb = new int[width * height];
            bitmap.getPixels(rgb, 0, width, 0, 0, width, height);
            byte[] yuv = new byte[width * height];
            byte[] u = new byte[(width + 1) / 2 * ((height + 1) / 2)];
            byte[] v = new byte[(width + 1) / 2 * ((height + 1) / 2)];
            for (int h = 0; h < height; h++)
                for (int w = 0; w < width; w++){
                    int at = h * width + w;
                    int rgbv = rgb[at];
                    // getPixels gives ARGB colour ints: red in bits 16-23, blue in the low byte.
                    int rs = (rgbv >> 16) & 0x000000FF;
                    int gs = (rgbv >> 8) & 0x000000FF;
                    int bs = (rgbv) & 0x000000FF;
                    // Worked case for white (255,255,255): ly = ((220*255+128)>>8)+16 = 219+16 =
                    // 235, and both chroma sums are 0, so lu = lv = (128>>8)+128 = 128.
                    int ly = ((66 * rs + 129 * gs + 25 * bs + 128) >> 8) + 16;
                    int lu = ((-38 * rs - 74 * gs + 112 * bs + 128) >> 8) + 128;
                    int lv = ((112 * rs - 94 * gs - 18 * bs + 128) >> 8) + 128;
                    // Luma is clamped to 16..255 and chroma to 0..255 before narrowing to bytes,
                    // which keeps the byte cast from wrapping around.
                    ly = ly < 16 ? 16 : (ly > 255 ? 255 : ly);
                    lu = lu < 0 ? 0 : (lu > 255 ? 255 : lu);
                    lv = lv < 0 ? 0 : (lv > 255 ? 255 : lv);
                    yuv[at] = (byte) ly;
                    // Each 2x2 block shares one chroma entry, and every pixel in the block
                    // overwrites it, so the last one visited in row order sets the value. For
                    // example, width 5 gives a row stride of 3, and pixel (3,4) maps to 1*3+2 = 5.
                    int idx = (h / 2) * ((width + 1) / 2) + w / 2;
                    u[idx] = (byte) lu;
                    v[idx] = (byte) lv;
                }
            ZJMediaStreamPlayerJni.DisplayBitmap(mPlayerAddr,this,width,height,yuv,u,v);
        }
    }

    /**
     * 显示比例模式
     * @param type 比例模式
     */
    public void displayRatioType(int type){
        ZJMediaStreamPlayerJni.SetRatioType(mPlayerAddr,this, type);
    }

    /**
     * 绘制屏幕快照
     *
     * @param listener 获取图片回调
     */
    public void image(ZJGLMonitorListener listener){
        // The listener is stored before the null check, so image(null) also clears any earlier
        // listener and receiveYUV420pData then drops frames.
        mlistener = listener;
        if (mlistener == null) return;
        ZJMediaStreamPlayerJni.SurfaceSnapshot(mPlayerAddr,this);
    }

    /**
     * onPause and onResume are not called by the view itself; the owner must call them to set or
     * clear the native stop flag.
     */
    public void onPause(){
        ZJMediaStreamPlayerJni.SetSurfaceStop(mPlayerAddr,true);
    }

    public void onResume(){
        ZJMediaStreamPlayerJni.SetSurfaceStop(mPlayerAddr,false);
    }

    /**
     * A small state machine over the touch stream. Handled cases return true so the view keeps
     * getting the rest of the gesture, and cases whose feature is disabled fall back to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A first finger marks a possible tap and stores the start point for pan deltas.
                hasOnceClick = true;
                fingerMode = 1;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // fingerMode stays 2 until the next ACTION_DOWN or ACTION_CANCEL, so moves later
                // in the same gesture keep going to the scale detector.
                hasOnceClick = false;
                fingerMode = 2;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Any movement cancels the tap, and clearing preDoubleIntervalTime stops a tap
                // after a drag from pairing with an earlier tap.
                hasOnceClick = false;
                preDoubleIntervalTime = 0;
                if (fingerMode == 1) {
                    if (!panMoveEnable) {
                        return super.onTouchEvent(event);
                    }
                    int moveX = (int) (event.getX() - downX);
                    int moveY = (int) (downY - event.getY()); //java坐标系y轴向下，gl纹理坐标系y轴向上
                    handleMoveGesture(moveX, moveY);
                    // The start point moves to the current position, so each move passes only the
                    // change since the last event.
                    downX = event.getX();
                    downY = event.getY();
                }
                else if (fingerMode == 2) {
                    if (scaleGestureDetector != null) {
                        // The detector gets only ACTION_MOVE events from this method.
                        scaleGestureDetector.onTouchEvent(event);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (!doubleTapEnable) {
                    return super.onTouchEvent(event);
                }
                judgeDoubleClick(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the tap and finger state so that the next gesture starts fresh.
                hasOnceClick = false;
                fingerMode = 0;
                return super.onTouchEvent(event);

            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Each call replaces the previous setting for all three gestures, e.g. 0x0006 enables pan and
     * double tap and removes pinch.
     */
    public void setGestureType(int gestureType) {
        if ((gestureType & ZJGLMonitorGestureTypeDoubleTap) != 0) {
            doubleTapEnable = true;
        } else {
            doubleTapEnable = false;
        }

        if ((gestureType & ZJGLMonitorGestureTypePanMove) != 0) {
            panMoveEnable = true;
        } else {
            panMoveEnable = false;
        }
        //添加移除手势，就不再做标记动作了
        if ((gestureType & ZJGLMonitorGestureTypeScale) != 0) {
            addScaleGesture();
        } else {
            removeScaleGesture();

        }
    }

    /**
     * Copies the view's current pixels into a bitmap of the view's current size, so a zero-size
     * view makes Bitmap.createBitmap throw before any copy starts. The result is delivered on a
     * new "PixelCopier" thread, not the main thread, and a failed copy reports null.
     */
    public void snapshot(ZJGLMonitorListener listener){
        Bitmap bitmap = Bitmap.createBitmap(
                getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        HandlerThread handlerThread = new HandlerThread("PixelCopier");
        handlerThread.start();
        PixelCopy.request(this, bitmap, (copyResult) -> {
            if (copyResult == PixelCopy.SUCCESS) {
                //获取图片成功
                listener.didSnapshot(this,bitmap);
            } else {
                //获取图片失败
                listener.didSnapshot(this,null);
            }
            // The thread is stopped from inside its own callback, once the single result has been
            // delivered.
            handlerThread.quitSafely();
        }, new Handler(handlerThread.getLooper()));
    }

    /**
     * Converts YUV 4:2:0 planes into an opaque ARGB bitmap for mlistener. Missing planes or a size
     * that is not positive report null, and no listener means no work at all. For example Y=235
     * with U=V=128 gives grey (235,235,235), while V=200 gives r = 235+1.37*72 ≈ 333, clamped to
     * 255.
     */
    private void receiveYUV420pData(byte[] y,byte[] u,byte[] v,int width,int height){
        if (mlistener == null)return;
        if (width > 0 && height > 0) {
            if (y != null && u != null && v != null) {
                int r, g, b, rt, gt, bt, Y, U, V;
                int[] pixels = new int[width * height];
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        //高位掩码，锁定后八位
                        int yv = (y[i * width + j]) & 0xFF;
                        // Luma below 16 is raised to 16; the top is left to the RGB clamp below.
                        Y = yv < 16 ? 16 : yv;
                        // 每 2x2 个像素共用一组 U、V，字节有符号，需要锁定8位
                        int uvIndex = (i / 2) * ((width + 1) / 2) + j / 2;
                        U = u[uvIndex] & 0xFF;
                        V = v[uvIndex] & 0xFF;
                        //左移16位，0x00FF0000
                        r = (int) (Y + 1.370705 * (V - 128));

                        g = (int) (Y - 0.698001 * (U - 128) - 0.703125 * (V - 128));

                        b = (int) (Y + 1.732446 * (U - 128));

                        rt = r < 0 ? 0 : r > 255 ? 255 : r;
                        gt = g < 0 ? 0 : g > 255 ? 255 : g;
                        bt = b < 0 ? 0 : b > 255 ? 255 : b;

                        // Packs alpha 0xFF with the clamped channels in the ARGB layout that
                        // Bitmap.setPixels expects.
                        pixels[(i * width + j)] = (0xFF000000 + (rt << 16) + (gt << 8) + bt);
                    }
                }
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bmp.setPixels(pixels, 0, width, 0, 0, width, height);
                mlistener.didSnapshot(this,bmp);
            }
            else{
                mlistener.didSnapshot(this,null);
            }
        }
        else{
            mlistener.didSnapshot(this,null);
        }
    }


    /**
     * A tap-up within doubleClickTimeInterval of the last single tap counts as a double tap and
     * toggles zoom; any other tap-up records its time as a new single tap.
     */
    private void judgeDoubleClick(final MotionEvent event) {
        if (System.currentTimeMillis() - preDoubleIntervalTime < doubleClickTimeInterval) { //双击事件
            preDoubleIntervalTime = 0;
            mHandle.removeMessages(KEY_ONCE_CLICK_TAG);
            if (!doubleTapEnable) {
                return;
            }
            glNowFrame = ZJMediaStreamPlayerJni.GetShowNowFrame(mPlayerAddr,getHolder().getSurface());
            final Rect glOriFrame = ZJMediaStreamPlayerJni.GetShowOriFrame(mPlayerAddr,getHolder().getSurface());

            // An original frame with zero width or height stops here, before it could divide by
            // zero in the zoom-out ratio.
            if (glOriFrame.width() == 0 || glOriFrame.height() == 0) {
                return;
            }
            final int centerX = glNowFrame.centerX();
            final int centerY = glNowFrame.centerY();

            ObjectAnimator animator;
            // Held in an array so the anonymous listener can read it; its value is fixed before
            // the listener is attached.
            final boolean[] isRevert = {false};
            //相等则放大，不等则缩回
            if (glNowFrame.width() == glOriFrame.width() && glNowFrame.height() == glOriFrame.height()) { //放大
                // Zoom in from the original size to maxScale/2 (2x with the defaults); the
                // animator has no target and only supplies values to the update listener.
                animator = ObjectAnimator.ofFloat(null, "scaleX", new float[]{1.0f, maxScale / 2.0f});
            }
            else
            {
                // Zoom back to the original size from the current ratio, e.g. a 2160-wide frame
                // over a 1080-wide original animates from 2.0 to 1.0.
                animator = ObjectAnimator.ofFloat(null, "scaleX", new float[]{(float) glNowFrame.width() / glOriFrame.width(), 1.0f});
                isRevert[0] = true;
            }
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newWidth = (int) (glOriFrame.width() * (float) animation.getAnimatedValue());
                    int newHeight = (int) (glOriFrame.height() * (float) animation.getAnimatedValue());
                    if (isRevert[0]) {
                        // During zoom-out the centre moves toward the view centre: at value v it
                        // is mid + (centerX - mid)*(v-1). With mWidth 1080 and centerX 700
                        // starting at 2.0, that gives 700, falling to 540 at 1.0.
                        float localX = mWidth / 2
                                + ((centerX - mWidth / 2) * ((float) animation.getAnimatedValue() - 1.0f));
                        float localY = mHeight / 2
                                + ((centerY - mHeight / 2) * ((float) animation.getAnimatedValue() - 1.0f));
                        ZJMediaStreamPlayerJni.UpdateCenter(mPlayerAddr,getHolder().getSurface(), (int) localX, (int) localY, newWidth, newHeight);
                    } else {
                        // Zoom-in keeps the frame centre fixed while the size grows.
                        ZJMediaStreamPlayerJni.UpdateCenter(mPlayerAddr,getHolder().getSurface(), centerX, centerY, newWidth, newHeight);
                    }
                }
            });
            animator.start();
        } else {  //单击事件
            // onceClickJudge posts the delayed single-tap message only if no move or second finger
            // came in between.
            preDoubleIntervalTime = System.currentTimeMillis();
            onceClickJudge(event);
        }
    }

    private void onceClickJudge(final MotionEvent event) {
        if (hasOnceClick) {
            Message msg = new Message();
            msg.what = KEY_ONCE_CLICK_TAG;
            mHandle.sendMessageDelayed(msg, (long) doubleClickTimeInterval);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder){
        mSurfaceHolder = holder;
        if (mSurfaceCB != null){
            mSurfaceCB.surfaceCreated(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // These values become the viewport bounds for every later gesture calculation.
        mFormat = format;
        mWidth = width;
        mHeight = height;
        if (mSurfaceCB != null){
            mSurfaceCB.surfaceChanged(mSurfaceHolder, mFormat, mWidth, mHeight);
        }

        ZJLog.debug("SurfaceHolder changed width:"+width+", height:"+height);
    }
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The handle is reset before outside callbacks run, so any native call after this point
        // gets 0.
        mPlayerAddr = 0;


        if (mSurfaceCB != null){
            mSurfaceCB.surfaceDestroyed(holder);
        }
    }

}
