/*
 * Draws a horizontal timeline whose vertical centre line marks currentTime, with recorded items as
 * coloured bands and ticks with time and date labels on both sides. Dragging moves the time: a
 * right drag goes back, and a left drag goes forward but never past the wall clock. Releasing
 * starts a fling made of 60 delayed Handler messages, and two fingers change the zoom within and
 * across the entries of scaleConfigs. Each draw asks the Callback for the items in the visible
 * window, and scroll start, progress, settle and commit are reported back through it. Touch, fling
 * and zoom share currentTime, msPerPixel, tickSpacing and the moving, flinging and zooming flags,
 * and setDeviceConfig moves the time from outside only when none of them is active and its timing
 * rules allow it.
 */
package com.meltara.timeline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meltara.timeline.model.DeviceConfig;
import com.meltara.timeline.model.ScaleConfig;
import com.meltara.timeline.model.TIMELINEVIEW_LEVEL_ENUM;
import com.meltara.timeline.model.TimeLineItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class XLXTimelineView extends FrameLayout {
    /**
     * Every call site checks callback for null, so a view without one still scrolls and draws,
     * just without items; queryItems runs inside onDraw, so its cost is paid on every frame.
     */
    public interface Callback {
        // The user has stopped scrolling: either the fling has finished or the finger was lifted without a fling.
        void onScrollSettled(XLXTimelineView view, long time);

        // The timeline view is about to render, and needs to fetch items to be rendered.
        // Service needs to return an array of timeLineItems
        ArrayList queryItems(XLXTimelineView view, long time, long endTime, long seekTime, TIMELINEVIEW_LEVEL_ENUM degree);

        // The scroll settled at a time at least 5 ms away from the time where it started.
        void onTimeCommitted(XLXTimelineView view, long time);

        // The user is still scrolling and the timeline has already moved time.
        void onScrolling(XLXTimelineView view, long time, boolean isRewind);

        // When the user starts touching the timeline and dragging, this callback gets called.
        void onScrollStart(XLXTimelineView view, long time);
    }

    private int backgroundColor = 0xb23c332a;
    private int centerLineColor = 0xffffffff;

    private int hourTickColor = 0x70ffffff;
    private int halfTickColor = 0xb2ffffff;
    private int minorTickColor = 0x66ffffff;
    private int labelColor = 0xffffffff;
    /**
     * Items whose type is above zero are painted with highlightRangeColor and all others with
     * normalRangeColor; both are public, and a change shows on the next draw.
     */
    public int normalRangeColor = 0xcc7a4126;
    public int highlightRangeColor = 0xe5cd5513;

    private Context context = null;
    private boolean initialized = false;
    private Callback callback = null;

    /**
     * Used twice by setDeviceConfig: as how long the UI must be idle, and as how close an incoming
     * time must be to snapTime for it to be accepted.
     */
    private static int moveIntervalMs = 10000;
    private static int maxVelocity = 15000;
    /**
     * Passed to computeCurrentVelocity, so velocities come out in pixels per 500 ms and are capped
     * at 15000.
     */
    private static int velocityUnits = 500;
    private VelocityTracker velocityTracker;
    private float lastTouchX;

    private ArrayList scaleConfigs = new ArrayList();
    private DeviceConfig deviceConfig = new DeviceConfig();
    private long currentTime = 0;
    private long scrollStartTime = 0; //timeline time when a touch starts; compared with the settled time to decide whether to commit the scroll.
    private boolean moving = false; //not in moving after finished a fling, or case when ACTION_UP without moving when it is not flinging. In moving or flinging, it is true.
    private long lastMoveTime = 0; //wall clock time in ms of the last move state change, cleared when a device config is applied
    /**
     * Time of the last commit; cleared on each new touch and whenever a device config is applied,
     * and read by setDeviceConfig.
     */
    private long snapTime = 0;
    /**
     * When false, onTouchEvent returns false at once, so the touch is not consumed and nothing
     * scrolls.
     */
    public boolean touchEnabled = true;

    private float centerX = 0, minorTickWidth = 3, halfTickWidth = 3, hourTickWidth = 3, cursorWidth = 3;
    private float centerY = 0, halfTickLength = 0, minorTickLength = 0;
    /**
     * Index into scaleConfigs; it is also passed to TIMELINEVIEW_LEVEL_ENUM.fromValue as the level
     * given to queryItems.
     */
    private int scaleIndex = 0;
    private ScaleConfig currentScale = new ScaleConfig();
    /**
     * tickSpacing is the truncated zoom factor and equals the pixel gap between ticks; msPerPixel
     * is interval / (factor * startY) in integer arithmetic. For example, an interval of 1,800,000
     * ms with startY 6 and factor 50 gives 1,800,000 / 300 = 6000 ms per pixel.
     */
    private int tickSpacing = 0, msPerPixel = 0;
    private Paint paint = new Paint();


    /**
     * flingSteps is the pixel distance moved by each fling message.
     */
    private int lastVelocity = 0, flingSteps = 0;
    private boolean flinging = false, zooming = false;
    /**
     * Zero means no baseline yet; the first two-finger event only records the span.
     */
    private float lastPinchSpan = 0;
    /**
     * Created on the first fling that is long enough; message what 1 moves back in time and what 2
     * moves forward.
     */
    private Handler flingHandler = null;

    public void onTimeChanged() {
        refresh();
    }

    public void onScaleChanged() {
        refresh();
    }

    public XLXTimelineView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, initialized is false, so reattaching runs initView again: a new tracker,
        // currentTime back at the wall clock and the scale back to index 2.
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tracker goes back to its pool, and initView obtains a fresh one if the view is
        // attached again.
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        // Pending fling steps are dropped so that none of them runs, or calls the callback, after
        // detach.
        if (flingHandler != null) {
            flingHandler.removeMessages(1);
        }
        if (flingHandler != null) {
            flingHandler.removeMessages(2);
        }
        this.initialized = false;
    }

    private void initView() {
        // Guard that lets both the constructor and onAttachedToWindow call this while the setup
        // runs only once per attach.
        if (initialized) return;
        initialized = true;

        velocityTracker = VelocityTracker.obtain();
        // The view starts at the current wall-clock time.
        currentTime = new Date().getTime();
        scrollStartTime = 0;
        moving = false;
        lastMoveTime = 0;
        snapTime = 0;

        setBackgroundColor(backgroundColor);
        initPaint();
        initScaleConfigs();
    }

    private void initScaleConfigs() {
        // The list is filled only once, so a reattach keeps the same four entries, ordered by
        // their first argument from 4 hours down to 5 minutes. The index is still reset to 2 every
        // time.
        if (scaleConfigs.size() == 0){
            scaleConfigs.add(new ScaleConfig(4 * 60 * 60 * 1000, 6, 160, 220));
            scaleConfigs.add(new ScaleConfig(60 * 60 * 1000, 6, 220, 280));
            scaleConfigs.add(new ScaleConfig(30 * 60 * 1000, 6, 280, 340));
            scaleConfigs.add(new ScaleConfig(5 * 60 * 1000, 5, 340, 400));
        }

        scaleIndex = 2;
        // false starts at the entry's lower factor bound.
        updateScale(false);
    }

    private void initPaint(){
        // One Paint serves every draw step, so each step sets its own colour and stroke width
        // before it draws; centred text puts each label on its tick's x.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
        paint.setColor(0xffffffff);
    }

    private void initFlingHandler() {
        if (flingHandler != null) return;
        XLXTimelineView self = this;

        // Built with no Looper argument, so the Handler runs on the thread that calls this, which
        // is the touch thread, and each step can change currentTime and redraw directly.
        flingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Once a new touch clears flinging, the messages still queued arrive but return
                // here, including the last one, so no settle or commit callback fires for that
                // fling.
                if (!flinging) return false;

                // Each step moves a constant flingSteps pixels, converted with the current
                // msPerPixel.
                long nextTime = pixelsToTime(flingSteps);

                switch (msg.what) {
                    // what 1 comes from a positive (rightward) velocity and moves back in time,
                    // unbounded; case 2 moves forward but stops at the wall clock, the same rule
                    // as scrollByPixels.
                    case 1:
                        seekTo(currentTime - nextTime);
                        refresh();
                        break;
                    case 2:
                        long nowMS = new Date().getTime();
                        if (currentTime + nextTime > nowMS) {
                            seekTo(nowMS);
                        } else {
                            seekTo(currentTime + nextTime);
                        }
                        refresh();
                        break;
                    default:
                        if (flingHandler != null) flingHandler.removeMessages(1);
                        if (flingHandler != null) flingHandler.removeMessages(2);
                        break;
                }

                if (msg.arg1 == 1) {//last fling step: settle and possibly commit the time
                    setMoveState(false);
                    if (callback != null)
                        callback.onScrollSettled(self, currentTime);

                    // A fling that ends within 5 ms of where the touch began is only settled, not
                    // committed.
                    if (callback != null &&
                            Math.abs(currentTime - scrollStartTime) >= ((long) 5)) {
                        snapTime = currentTime;
                        callback.onTimeCommitted(self, currentTime);
                    }
                }

                return false;
            }
        });

    }

    public void refresh() {
        this.invalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Every change of the moving state stamps lastMoveTime with the wall clock; setDeviceConfig
     * measures idleness from it.
     */
    private void setMoveState(boolean moving) {
        this.moving = moving;
        this.lastMoveTime = (new Date()).getTime();
    }

    /**
     * Integer division truncates toward zero, and msPerPixel must be nonzero here.
     */
    private long timeToPixels(long ms){
        return (ms / this.msPerPixel);
    }

    /**
     * Multiplies first, then truncates to whole milliseconds.
     */
    private long pixelsToTime(float pixels){
        return (long)(pixels * this.msPerPixel);
    }

    private void updateScale(boolean endScale) {
        // offset becomes the upper bound of the zoom factor (endX / startY) and scale the lower
        // bound (startX / startY). endScale picks which bound to start at, so entering a
        // neighbouring entry begins at the edge next to the one just left.
        currentScale = (ScaleConfig) scaleConfigs.get(scaleIndex);
        currentScale.offset = (float)currentScale.endX / currentScale.startY;
        currentScale.scale = (float)currentScale.startX / currentScale.startY;
        setZoomFactor(endScale ? currentScale.offset : currentScale.scale);
    }

    private void setZoomFactor(float factor) {
        // Clamps factor into [scale, offset] and truncates it. With bounds 40 and 50, a factor of
        // 55 becomes 50 and 47.8 becomes 47; msPerPixel is then recomputed from that value.
        int factorInt = 0;
        if (factor > currentScale.offset){
            factorInt = (int)currentScale.offset;
        } else if (factor < currentScale.scale) {
            factorInt = (int)currentScale.scale;
        } else {
            factorInt = (int)factor;
        }

        tickSpacing = factorInt;
        msPerPixel = currentScale.interval / (factorInt * currentScale.startY);
    }

    private void adjustZoom(boolean zoomIn, float offset){
        // Only the magnitude counts, because zoomIn already gives the direction; changes under one
        // pixel are ignored.
        offset = Math.abs(offset);
        if (offset < 1)
            return;

        int oldIndex = scaleIndex;
        int newIndex = oldIndex;
        if (zoomIn) {
            // Shrinking below the lower bound moves to index - 1, entered at its upper bound,
            // instead of clamping within the current entry; growing past the upper bound moves to
            // index + 1, entered at its lower bound.
            if (tickSpacing - offset < currentScale.scale) {
                newIndex = oldIndex - 1;
            } else {
                setZoomFactor(tickSpacing - offset);
            }
        } else {
            if (tickSpacing + offset > currentScale.offset) {
                newIndex = oldIndex + 1;
            } else {
                setZoomFactor(tickSpacing + offset);
            }
        }

        if (newIndex == oldIndex) return;
        // At the first or last entry the index stays put and the factor was not changed, so
        // further pinching in that direction does nothing.
        if (newIndex >= 0 && newIndex < scaleConfigs.size()) {
            scaleIndex = newIndex;

            if (zoomIn) {
                updateScale(true);
            } else {
                updateScale(false);
            }
        }
    }

    private void seekTo(long ms){
        // No bounds are checked here; callers apply the wall-clock limit themselves.
        this.currentTime = ms;
        refresh();
    }

    private void scrollByPixels(boolean right, float pixels){
        // right means the finger moved right, which shows earlier time. For example, at 6000 ms
        // per pixel, 10 pixels to the left adds 60,000 ms, capped at the current wall clock.
        long ms = pixelsToTime(pixels);

        long nowTime = 0;
        if (right){
            seekTo(currentTime - ms);
        } else {
            nowTime = new Date().getTime();
            if (currentTime + ms > nowTime)
                seekTo(nowTime);
            else
                seekTo(currentTime + ms);
        }
    }

    private void startFling(int speed) {
        // While zooming the release does not fling; onTouchEvent settles instead.
        if (zooming) return;

        // speed is in pixels per 500 ms, and steps is |speed| / 180 with integer division. Any
        // |speed| below 360 gives steps of 1 or less and settles at once; 900 gives 5 pixels per
        // step.
        int steps = Math.abs(speed) / 60 / 3;
        if (steps <= 1) {
            setMoveState(false);
            if (callback != null)
                callback.onScrollSettled(this, currentTime);


            // The commit threshold is 5 ms of timeline time, measured from scrollStartTime set on
            // ACTION_DOWN.
            if (callback != null &&
                Math.abs(currentTime - scrollStartTime) >= ((long) 5)) {
                snapTime = currentTime;
                callback.onTimeCommitted(this, currentTime);
            }
            return;
        }

        initFlingHandler();

        flingSteps = steps;
        flinging = true;
        int sendTime = 0;
        // All 60 messages are queued at once, since nothing on this thread clears flinging during
        // the loop; only the last carries arg1 = 1, which settles and possibly commits.
        for (int i = 0; i < 60 && flinging; i++) {
            Message msg = new Message();
            msg.what = speed > 0 ? 1 : 2;
            msg.arg1 = i == 60 - 1 ? 1 : 0;

            // The step distance never changes, so the slowdown comes only from growing gaps
            // between delays. Messages 0 to 29 go out at 0 to 29 ms, one apart. At index 30 the
            // extra of 3 pushes the next send to 34 ms, and near the end the gap reaches about 30
            // ms.
            if (flingHandler != null) flingHandler.sendMessageDelayed(msg, (long)sendTime);
            sendTime++;

            double index = (double) i;
            double rate = 60;

            // a fake curve
            double extra = 0;
            // The thresholds split the 60 steps into bands from the halfway point on, and each
            // later band adds a larger share of the index.
            if (index < rate * 0.5) {
                extra = 0;
            } else if (index < rate * 0.6) {
                extra = index * 0.1;
            } else if (index < rate * 0.7) {
                extra = index * 0.2;
            } else if (index < rate * 0.8) {
                extra = index * 0.3;
            } else if (index < rate * 0.9) {
                extra = index * 0.4;
            } else {
                extra = index * 0.5;
            }

            sendTime += (int) extra;
        }
    }

    private void handleZoom(MotionEvent event){
        // Only the horizontal distance between the first two pointers counts.
        float pinchSpan = Math.abs(event.getX(0) - event.getX(1));
        if (lastPinchSpan == 0){
            lastPinchSpan = pinchSpan;
            return;
        }

        float rate = 8.0f;
        // The change in span is divided by 8, so fingers closing by 16 pixels give 2 and
        // tickSpacing drops by 2. The baseline moves only when the change is nonzero.
        float span = (lastPinchSpan - pinchSpan) / rate;
        if (span == 0) return;
        lastPinchSpan = pinchSpan;

        if (span > 0) {
            //the fingers moved closer together.
            adjustZoom(true, span);
        } else {
            //the fingers moved apart.
            adjustZoom(false, span);
        }
        refresh();
    }

    public void setDeviceConfig(DeviceConfig newDeviceConfig) {
        // Outside updates never move the time while the user is scrolling, flinging or pinching.
        if (moving) return;
        if (zooming) return;
        // The config's duration is read as seconds and used as the absolute time to seek to.
        long duration = newDeviceConfig.duration * 1000;
        deviceConfig = newDeviceConfig;

        long nowTime = new Date().getTime();

        boolean ignoreTime = true;
        if (lastMoveTime > 0 && nowTime - lastMoveTime >= moveIntervalMs) {
            //no movement on the UI for a while, the device time can be used
            ignoreTime = false;
        }

        if (snapTime > 0 && Math.abs(snapTime - duration) <= moveIntervalMs) {
            //the device time is close to the last committed time, so it can be used
            ignoreTime = false;
        }

        //ignore and do not change time.
        if (ignoreTime == true && lastMoveTime != 0 && snapTime != 0) return;

        // Clearing both means later configs keep applying until the user touches the view again.
        lastMoveTime = 0;
        snapTime = 0;

        // A non-positive value resets to the wall clock by assignment alone, with no redraw
        // requested.
        if (duration > 0) {
            if (currentTime != duration)
                seekTo(duration);
        } else {
            currentTime = new Date().getTime();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getWidth() / 2 is integer division before the float conversion, so a width of 1081 gives
        // 540.
        centerX = getWidth() / 2;
        centerY = (float)(getHeight() * 0.5);
        halfTickLength = (centerY / 5) * 4;
        minorTickLength = (centerY / 5) * 3;
    }

    private long timeToX(long startTime) {
        // Earlier times land left of the centre. For example, at 6000 ms per pixel, 60,000 ms
        // before currentTime is 10 pixels left of centreX; both branches reduce to centerX minus
        // the distance.
        long distanceX = timeToPixels(currentTime - startTime);
        long fromX = distanceX >= 0 ? (long) (centerX - distanceX) : (long) (centerX + Math.abs(distanceX));
        return fromX;
    }

    private ArrayList makeTickPoints(float posX, float posY, float top){
        // Returns one segment as x, top, x, bottom, the layout drawLines expects, centred on posY
        // with total length top.
        ArrayList points = new ArrayList();
        float distance = top / 2;
        float yTop = posY - distance;
        float yBottom = posY + distance;
        for (int i = 0; i < 4; i++) {
            if (i % 2 == 0) {
                points.add(posX);
            } else if (i == 1) {
                points.add(yTop);
            } else {
                points.add(yBottom);
            }
        }

        return points;
    }

    /**
     * type 0 draws the ticks at or before currentTime moving left, and type 1 the ticks after it
     * moving right. The loop stops at the first tick past the view edge.
     */
    private void drawTickRow(Canvas canvas, float posX, int type){
        paint.setColor(this.labelColor);
        boolean right = type == 1;
        boolean left = type == 0;

        float viewHeight = getHeight();
        float viewWidth = getWidth();
        float posY = (float)(viewHeight * 0.5);
        float extra = (posY / 5);
        float halfHeight = 4 * extra;
        float minorHeight = 3 * extra;

        // Ticks are interval / startY apart in time and tickSpacing apart on screen, which agree
        // because msPerPixel was derived from the same values.
        int tickIntervalMS = currentScale.interval / currentScale.startY;
        if (tickIntervalMS <= 0) return;

        ArrayList majorPoints = new ArrayList();
        ArrayList halfPoints = new ArrayList();
        ArrayList minorPoints = new ArrayList();

        // removeMS is the distance back to the tick at or before currentTime, and restMS the
        // distance forward to the next one. With 300,000 ms ticks and a remainder of 120,000, they
        // are 120,000 and 180,000; a remainder of 0 makes restMS a full interval.
        long removeMS = currentTime % tickIntervalMS;
        long restMS = tickIntervalMS - removeMS;
        // Integer division happens before the float conversion, so these pixel offsets are whole
        // numbers.
        float removePixels = removeMS / this.msPerPixel;
        float restPixels = restMS / this.msPerPixel;
        float baseX = 0;

        Rect bounds = new Rect();
        // Measures a sample date label so the left row can keep its labels clear of the edge date.
        String dayTxt = "00-00";
        paint.getTextBounds(dayTxt, 0, dayTxt.length(), bounds);

        for (int index = 0; ; index ++) {
            long tickTime;
            if (right){
                baseX = (posX + restPixels) + (tickSpacing * index);
                tickTime = currentTime + (index * tickIntervalMS) + restMS;
            } else {
                baseX = (posX - removePixels) - (tickSpacing * index);
                tickTime = currentTime - (index * tickIntervalMS) - removeMS;
            }

            // Multiples of interval get a major tick and an HH:mm label below the centre;
            // multiples of half of it get a longer tick, and the rest short ones.
            boolean isHourTick = (tickTime % currentScale.interval == 0);
            boolean isHalfHourTick = (tickTime % (currentScale.interval / 2) == 0);

            if (right) {
                if (baseX <= viewWidth) {
                    // The right row takes ticks after the current time and the left row ticks at
                    // or before it, so a tick on the centre line is drawn once.
                    if (baseX >= posX) {
                        if (isHourTick) {
                            Date dateObj = new Date(tickTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            String timeTxt = sdf.format(dateObj);
                            canvas.drawText(timeTxt, baseX, (posY / 2) + posY + 30, paint);
                            majorPoints.addAll(makeTickPoints(baseX, posY, posY));

                            // A label of 00:00 marks a new day, so the month and day are drawn at
                            // the top above that tick.
                            if (timeTxt.equals("00:00")) {
                                SimpleDateFormat sdfDay = new SimpleDateFormat("MM-dd");
                                dayTxt = sdfDay.format(dateObj);
                                canvas.drawText(dayTxt, baseX, 30, paint);
                            }

                        } else if (isHalfHourTick) {
                            halfPoints.addAll(makeTickPoints(baseX, posY, halfHeight));
                        } else {
                            minorPoints.addAll(makeTickPoints(baseX, posY, minorHeight));
                        }
                    }
                    continue;
                }
            } else {
                if (!left) continue;
                if (baseX >= 0) {
                    if (baseX <= posX) {
                        if (isHourTick) {
                            Date dateObj = new Date(tickTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            String timeTxt = sdf.format(dateObj);
                            canvas.drawText(timeTxt, baseX, (posY / 2) + posY + 30, paint);
                            majorPoints.addAll(makeTickPoints(baseX, posY, posY));

                            // Near the left edge the day label is left out so it does not overlap
                            // the edge date drawn when the row ends.
                            if (baseX > bounds.width() * 1.5) {
                                if (timeTxt.equals("00:00")) {
                                    SimpleDateFormat sdfDay = new SimpleDateFormat("MM-dd");
                                    dayTxt = sdfDay.format(dateObj);
                                    canvas.drawText(dayTxt, baseX, 30, paint);
                                }
                            }
                        } else if (isHalfHourTick) {
                            halfPoints.addAll(makeTickPoints(baseX, posY, halfHeight));
                        } else {
                            minorPoints.addAll(makeTickPoints(baseX, posY, minorHeight));
                        }
                    }
                    continue;
                }
            }

            // the row has run past the edge of the view: draw the collected ticks and stop
            if (left) {
                // When the left row ends, the date of the first tick past the edge is drawn
                // centred at half a label's width, so the label starts at about x = 0.
                Date dateObj = new Date(tickTime);
                SimpleDateFormat sdfDay = new SimpleDateFormat("MM-dd");
                dayTxt = sdfDay.format(dateObj);
                canvas.drawText(dayTxt, bounds.width() / 2, 30, paint);
            }

            // Collecting the points first lets each tick kind go out in one drawLines call; minor,
            // then half, then major ticks are drawn, so major ticks end up on top.
            paint.setColor(minorTickColor);
            paint.setStrokeWidth(minorTickWidth);
            float[] dataNinor = new float[minorPoints.size()];
            // The raw lists hold boxed Floats, which are unboxed one by one into the array.
            for (int i = 0; i < minorPoints.size(); i++) dataNinor[i] = (float)minorPoints.get(i);
            canvas.drawLines(dataNinor, paint);

            paint.setColor(halfTickColor);
            paint.setStrokeWidth(halfTickWidth);
            float[] dataHalf = new float[halfPoints.size()];
            for (int i = 0; i < halfPoints.size(); i++) dataHalf[i] = (float)halfPoints.get(i);
            canvas.drawLines(dataHalf, paint);

            paint.setColor(hourTickColor);
            paint.setStrokeWidth(hourTickWidth);
            float[] dataHour = new float[majorPoints.size()];
            for (int i = 0; i < majorPoints.size(); i++) dataHour[i] = (float)majorPoints.get(i);
            canvas.drawLines(dataHour, paint);
            break;
        }
    }

    private void drawTicks(Canvas canvas){
        drawTickRow(canvas, centerX, 0); //left side.
        drawTickRow(canvas, centerX, 1); //right side.
    }

    private void drawRange(Canvas canvas, long baseMS, int durationMS, int level) {
        HashMap positions = computeRange(baseMS, durationMS);
        if (positions == null) return;
        // computeRange has already clipped both edges to the view, so the band is a full-height
        // rectangle inside it.
        int startX = (int)(positions.get("startX"));
        int endX = (int)(positions.get("endX"));

        if (level > 0) {
            paint.setColor(highlightRangeColor);
        } else {
            paint.setColor(normalRangeColor);
        }
        canvas.drawRect(startX, 0, endX, getHeight(), paint);
    }

    private void drawCenterLine(Canvas canvas){
        paint.setColor(centerLineColor);
        paint.setStrokeWidth(cursorWidth);
        float left = centerX - (cursorWidth / 2);
        float right = centerX + (cursorWidth / 2);
        canvas.drawLine(
                left, 0,
                right, this.getHeight(),
                paint);
    }

    private HashMap computeRange(long baseMS, int durationMS) {
        // Returns null when the range lies fully outside the view; otherwise it clamps the edges.
        // For example, a start of -50 and an end of 200 in a 1080-pixel view become 0 and 200.
        long startX = timeToX(baseMS);
        long endX = timeToX(baseMS + durationMS);
        int viewWidth = getWidth();

        if (endX < 0 || startX > viewWidth) return null;

        if ((startX <= 0 && endX <= viewWidth)) {
            startX = 0;
        } else if ( (startX >= 0 && endX >= viewWidth)) {
            endX = viewWidth;
        } else if (startX <= 0 && endX >= viewWidth) {
            startX = 0;
            endX = viewWidth;
        }

        HashMap position = new HashMap();
        position.put("startX", (int)startX);
        position.put("endX", (int)endX);

        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bands are painted first so the centre line and ticks show over them.
        drawItems(canvas);

        drawCenterLine(canvas);
        drawTicks(canvas);
    }

    public void drawItems(Canvas canvas) {
        // rightMS is the earlier visible edge and leftMS the later one, capped at the wall clock;
        // they are passed to queryItems in that order.
        long rightMS = currentTime - (msPerPixel * getWidth() / 2);
        long leftMS = currentTime + (msPerPixel * getWidth() / 2);
        long nowMS = new Date().getTime();
        if (leftMS > nowMS) leftMS = nowMS;

        ArrayList itemArray = new ArrayList();

        if (callback != null)
            itemArray = callback.queryItems(this, rightMS, leftMS, currentTime, TIMELINEVIEW_LEVEL_ENUM.fromValue(scaleIndex));

        // Item times and durations are read as seconds and scaled to milliseconds only for
        // drawing. Items should arrive in time order: one ending before the last drawn end is
        // skipped, and one starting earlier has its time moved to that end, written back into the
        // caller's item.
        if (itemArray.size() > 0) {
            long lastEndTime = 0;
            for (Object obj:itemArray) {
                TimeLineItem item = (TimeLineItem)obj;
                long startTimeMS = item.time;
                int durationSeconds = item.duration;
                long clipEndMS = startTimeMS + durationSeconds;
                if (clipEndMS < lastEndTime) continue;

                if (startTimeMS < lastEndTime) {
                    item.time = lastEndTime;
                }

                drawRange(canvas, item.time * 1000, durationSeconds * 1000, item.type);
                lastEndTime = item.time + item.duration;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed when touch is off or the device config type
        // is 0.
        if (!touchEnabled) return false;
        if (deviceConfig.type == 0) return false;

        // Every event feeds the tracker, so the velocity read on release reflects the whole
        // gesture.
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(this.velocityUnits, this.maxVelocity);

        boolean multiPointer = event.getPointerCount() >= 2;
        // Two or more pointers switch to zooming, which stays set until the final ACTION_UP, so
        // the finger left on screen neither scrolls nor flings.
        if (multiPointer) {
            zooming = true;
            handleZoom(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastPinchSpan = 0;
                setMoveState(false);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                flinging = false;
                setMoveState(true);
            }
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setMoveState(true);
                if (zooming) return true;
                snapTime = 0;
                // Records where this touch began for the 5 ms commit rule, and drops any fling
                // still queued.
                scrollStartTime = currentTime;
                flinging = false;
                lastTouchX = event.getX();
                if (flingHandler != null) flingHandler.removeMessages(1);
                if (flingHandler != null) flingHandler.removeMessages(2);
                if (callback != null)
                    callback.onScrollStart(this, currentTime);

                break;
            case MotionEvent.ACTION_MOVE:
                setMoveState(true);
                if (zooming) return true;
                float newX = event.getX();
                // The distance is measured from the previous event; a positive value means the
                // finger moved right, which moves back in time.
                float distanceX = newX - lastTouchX;
                lastTouchX = event.getX();

                if (distanceX != 0){
                    scrollByPixels(distanceX > 0, Math.abs(distanceX));
                    refresh();
                    if (callback != null)
                        callback.onScrolling(this, currentTime, distanceX > 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!zooming) {
                    // A positive (rightward) velocity selects the backward fling.
                    lastVelocity = (int)velocityTracker.getXVelocity();
                    startFling(lastVelocity);
                } else {
                    setMoveState(false);
                }

                // Clearing the zoom state here lets the next gesture scroll normally.
                this.zooming = false;
                this.lastPinchSpan = 0;
                break;
        }

        return true;
    }
}
