/*
 * Bridges a native timeline view to React Native: it registers the view as "TimeLineView", takes
 * four commands from JavaScript, and sends scroll, playback and data-request events back. Device
 * records arrive through the "updateData" command. They are parsed and merged on a worker thread,
 * then stored in a per-IMEI DataBaseHelper. The view later reads them back through the callback's
 * queryItems. minTime and maxTime track the span already fetched, so each new request asks only
 * for the missing part. preSendTime limits outgoing requests to one per 15 seconds, and a Timer
 * polls for fresh data at a rate set by the zoom level. Most state methods are synchronized on the
 * manager, because the timer thread, analysis threads and UI thread all touch the same fields.
 */
package com.meltara.timeline.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.Date.ZJDate;
import com.rallalia.ZJBaseUtils.Thread.ZJThreadUI;
import com.rallalia.ZJBaseUtils.ZJColor.ZJColor;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.meltara.timeline.database.DataBaseHelper;
import com.meltara.timeline.model.DeviceConfig;
import com.meltara.timeline.model.DeviceItem;
import com.meltara.timeline.model.DeviceItemList;
import com.meltara.timeline.model.TIMELINEVIEW_LEVEL_ENUM;
import com.meltara.timeline.model.TIMELINE_GET_DURATION_ENUM;
import com.meltara.timeline.model.TIMELINE_TYPE_ENUM;
import com.meltara.timeline.model.TimeLineItem;
import com.meltara.timeline.view.XLXTimelineView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One manager instance keeps a single set of cache and config fields, so its state describes one
 * device at a time.
 */
public class XLXTimlineViewManager extends ViewGroupManager<XLXTimelineView> {
    public static final String TAG = "TL";

    /**
     * These event names must match the keys exported in getExportedCustomDirectEventTypeConstants,
     * or JavaScript never receives the events.
     */
    private static final String kOnRequestUpdateTimeline = "onRequestUpdateTimeline";
    private static final String kOnScrollTimeline = "onScrollTimeline";
    private static final String kOnPlaybackTimeline = "onPlaybackTimeline";

    private ReactApplicationContext mReactContext = null;
    /**
     * Set only from view callbacks, because createViewInstance uses a local variable of the same
     * name; until a callback fires, pushJsEvent sends nothing.
     */
    private XLXTimelineView timelineView = null;
    private DataBaseHelper dataBaseHelper = null;
    /**
     * Zone offset divided by 1000. It is added to incoming device times and subtracted from
     * outgoing ones.
     */
    private int offsetTs = 0;
    private DeviceConfig config = new DeviceConfig();
    private TIMELINEVIEW_LEVEL_ENUM currentLevel = TIMELINEVIEW_LEVEL_ENUM.m30;
    /**
     * Last timestamp the view queried. The config command anchors its fetch here.
     */
    private long currentTime = 0;
    private Timer dataTimer = null;
    /**更新间隔*/
    private int updateInterval = 0;
    /**
     * Length in seconds of the window that the timer poll requests back from the current time.
     */
    private int updateDuration = 0;
    /**
     * Stays false until a response spans at least 28000 s and ends near now; while false, every
     * fetch is forced to the h8 span.
     */
    private boolean isFirstData = false;
    /**
     * minTime and maxTime bound the cached range in offset-shifted seconds; Long.MAX_VALUE and 0
     * mean nothing is cached yet.
     */
    private long minTime = Long.MAX_VALUE;
    private long maxTime = 0;
    /**
     * Epoch seconds of the last request sent, used by the 15-second throttle; 0 lets the next
     * request through at once.
     */
    private long preSendTime = 0;
    private TIMELINE_GET_DURATION_ENUM nextType = TIMELINE_GET_DURATION_ENUM.d1;
    /**
     * Window of the pending request. analysisTimeLineData compares responses against it to decide
     * whether the fetch is finished.
     */
    private long nextStartTime = 0;
    private long nextEndTime = 0;

    public XLXTimlineViewManager(ReactApplicationContext context) {
        super();
        mReactContext = context;
        // offsetTs is derived once here, so a zone change after construction is not picked up.
        offsetTs = ZJDate.getZoneOffset()/1000;
    }

    @NonNull
    @Override
    public String getName() {
        return "TimeLineView";
    }

    @NonNull
    @Override
    protected XLXTimelineView createViewInstance(@NonNull ThemedReactContext context) {
        XLXTimelineView timelineView = new XLXTimelineView(context);

        timelineView.setCallback(new XLXTimelineView.Callback() {
            @Override
            public void onScrollSettled(XLXTimelineView view, long time) {
                if(view != null) {
                    XLXTimlineViewManager.this.timelineView = view;
                }
                WritableMap map = Arguments.createMap();
                map.putInt("type", 0);
                map.putInt("direction", 0);
                // Milliseconds from the view become whole seconds, truncated to int.
                map.putInt("time", (int)(time / 1000));
                pushJsEvent(kOnScrollTimeline, map);
            }

            @Override
            public ArrayList queryItems(XLXTimelineView view, long time, long endTime, long startTime, TIMELINEVIEW_LEVEL_ENUM level) {
                if(view != null) {
                    XLXTimlineViewManager.this.timelineView = view;
                }
                // The callback's time and endTime become the query range, and its startTime
                // becomes the current timestamp, each divided by 1000.
                return getTimeLineDataList(time/1000,endTime/1000,startTime/1000,level);
            }

            @Override
            public void onTimeCommitted(XLXTimelineView view, long time) {
                if(view != null) {
                    XLXTimlineViewManager.this.timelineView = view;
                }
                WritableMap map = Arguments.createMap();
                // The playback time has the zone offset removed, and stTime carries that offset so
                // JavaScript can reapply it.
                map.putInt("time", (int)(time / 1000) - offsetTs);
                map.putInt("stTime", offsetTs);
                pushJsEvent(kOnPlaybackTimeline, map);
            }

            @Override
            public void onScrolling(XLXTimelineView view, long startTime, boolean isTimeScreen) {
                if(view != null) {
                    XLXTimlineViewManager.this.timelineView = view;
                }
                WritableMap map = Arguments.createMap();
                map.putInt("type", 2);
                // Type 2 marks an in-progress scroll (0 is settled, 1 is start), and direction is
                // 1 or -1 from isTimeScreen.
                map.putInt("direction", isTimeScreen ? 1 : -1);
                map.putInt("time", (int)(startTime / 1000));
                pushJsEvent(kOnScrollTimeline, map);
            }

            @Override
            public void onScrollStart(XLXTimelineView view, long time) {
                if(view != null) {
                    XLXTimlineViewManager.this.timelineView = view;
                }
                WritableMap map = Arguments.createMap();
                map.putInt("type", 1);
                map.putInt("direction", 0);
                map.putInt("time", (int)(time / 1000));
                pushJsEvent(kOnScrollTimeline, map);
            }
        });
        return timelineView;
    }

    @Override
    public void onDropViewInstance(@NonNull XLXTimelineView view) {
        super.onDropViewInstance(view);
        timelineView = null;
        // resetData starts a new timer itself, so stopAutoTimer must come after it or a polling
        // timer would outlive the view.
        resetData();
        stopAutoTimer();
    }

    @Override
    public void receiveCommand(@NonNull XLXTimelineView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        if (root == null) {
            return;
        }
        switch (commandId){
            case 1:{
                ReadableMap params = args.getMap(0);
                TIMELINE_GET_DURATION_ENUM nextTimelineType = TIMELINE_GET_DURATION_ENUM.none;
                // 更新设备IMEI
                if (params.hasKey("imei")) {
                    String imei = params.getString("imei");
                    // updateConfig returns false for a null or empty IMEI, and then every other
                    // key in this command is ignored.
                    if (!updateConfig(imei)) {
                        return;
                    }
                }

                // 更新录像类型
                if (params.hasKey("streamType")) {
                    int streamType = params.getInt("streamType");
                    int oldStreamType = config.type;
                    if(oldStreamType != streamType) {
                        config.type = streamType;
                        // Only a change from 0 to a positive stream type schedules a full-day
                        // fetch; other changes just update config.type.
                        if ((oldStreamType == 0) && (streamType > 0)) {
                            // 由无录像转有录像时
                            nextTimelineType = TIMELINE_GET_DURATION_ENUM.d1;
                        }
                    }
                }

                // 更新录像状态
                if (params.hasKey("status")) {
                    String str = params.toString();
                    boolean enabled = params.getBoolean("status");
                    boolean oldEnabled = config.enabled;
                    if (oldEnabled != enabled) {
                        // Any flip of the status flag requests a 3-hour span, and the new flag is
                        // stored even when it is unchanged.
                        nextTimelineType = TIMELINE_GET_DURATION_ENUM.h3;
                    }
                    config.enabled = enabled;
                }

                // 期望的录像时长
                if (params.hasKey("timestamp")) {
                    // The timestamp arrives as a string and is stored shifted by the zone offset.
                    long duration = Long.parseLong(params.getString("timestamp"));
                    config.duration = duration + offsetTs;
                }

                // 是否启用时间轴功能
                if(!config.enabled){
                    // A disabled config overrides the earlier choices: the duration is zeroed and
                    // no fetch is sent.
                    config.duration = 0;
                    nextTimelineType = TIMELINE_GET_DURATION_ENUM.none;
                }
                root.setDeviceConfig(config);

                if (nextTimelineType.getValue() > 0) {
                    // The fetch is anchored at the timestamp the view last queried, not at the
                    // current time.
                    sendGetTimeLineDataCmd(nextTimelineType, currentTime);
                }
            }break;

            case 2: {
                ReadableMap params = args.getMap(0);
                DeviceItemList bean = new Gson().fromJson(params.toHashMap().toString(), DeviceItemList.class);
                // A parsed list with startTime 0 counts as empty and is dropped without touching
                // the cache.
                if(bean == null || bean.startTime == 0){
                    return;
                }
                // Parsing and database writes run off the calling thread; analysisTimeLineData is
                // synchronized, so concurrent batches are handled one at a time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        analysisTimeLineData(root,bean);
                    }
                }).start();
            }break;

            case 3: {
                root.onScaleChanged();
                // A 3-day fetch ending now is only attempted when no pending request type is set.
                if (nextType.getValue() == 0) {
                    sendGetTimeLineDataCmd(TIMELINE_GET_DURATION_ENUM.d3, new Date().getTime() / 1000);
                }
            }break;

            case 4: {
                root.onTimeChanged();
            }break;
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The same names and ids serve both receiveCommand overloads, so a new command needs an
        // entry here and a case in the int overload.
        Map<String, Integer> map =  new HashMap();
        map.put("config", 1);
        map.put("updateData", 2);
        map.put("start", 3);
        map.put("stop", 4);
        return map;
    }

    @Override
    public void receiveCommand(@NonNull XLXTimelineView root, String commandId, @Nullable ReadableArray args) {
        // String command ids are turned into ints and handled by the int overload; unknown names
        // go to the base class.
        if(getCommandsMap().containsKey(commandId)) {
            int command = getCommandsMap().get(commandId);
            receiveCommand(root, command, args);
        } else {
            super.receiveCommand(root, commandId, args);
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // registrationName equals the event name, so the JavaScript prop has the same name as the
        // event.
        Map map = MapBuilder.newHashMap();
        map.put(kOnRequestUpdateTimeline, MapBuilder.of("registrationName", kOnRequestUpdateTimeline));
        map.put(kOnScrollTimeline, MapBuilder.of("registrationName", kOnScrollTimeline));
        map.put(kOnPlaybackTimeline, MapBuilder.of("registrationName", kOnPlaybackTimeline));
        return map;
    }

    @ReactProp(name = "bgColor")
    public void bgColor(XLXTimelineView view, String colorStr) {
        view.setBackgroundColor(ZJColor.parseColor(colorStr));
    }

    /**
     * Accepted as a prop, but the value has no effect.
     */
    @ReactProp(name = "openAutoScale")
    public void openAutoScale(XLXTimelineView view, boolean enable){
    }

    @ReactProp(name = "normalColor")
    public void normalColor(XLXTimelineView view, String colorStr) {
        view.normalRangeColor = ZJColor.parseColor(colorStr);
    }

    @ReactProp(name = "warningColor")
    public void warningColor(XLXTimelineView view, String colorStr) {
        view.highlightRangeColor = ZJColor.parseColor(colorStr);
    }

    public void pushJsEvent(String eventName, WritableMap params){
        // The field is copied to a local so the null check and the use see the same view, even if
        // onDropViewInstance clears the field in between.
        XLXTimelineView view = timelineView;
        if (mReactContext == null || view == null) { return; }
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, params);
    }

    /**
     * 收到Timeline数据回调
     */
    private synchronized void analysisTimeLineData(XLXTimelineView view, DeviceItemList bean){

        // Device seconds are shifted into the same local scale as minTime and maxTime.
        long startTs =  bean.startTime + offsetTs;
        long endTs =  bean.endTime + offsetTs;

        if (bean.level > 0 && bean.items.size() > 0){
            // When the batch has a level and items, its real start is the first item:
            // bean.duration serves as the base time added to every item's time.
            startTs = bean.duration + bean.items.get(0).time;
        }

        // minTime moves down only if the new range reaches the cached start, or the cache is
        // empty. With minTime 1000, a range 500–1200 sets 500, but 500–800 leaves a gap and is
        // ignored.
        if (startTs <=  minTime && (endTs >= minTime || minTime == Long.MAX_VALUE)) {
            minTime = startTs;
        }
        // The same rule applies upward: with maxTime 2000, a range 1900–2500 sets 2500, while
        // 2100–2500 does not.
        if (maxTime == 0 || ((endTs >= maxTime) && startTs <= maxTime)) {
            maxTime = endTs;
        }

        // Clearing the throttle lets the follow-up request below go out at once.
        preSendTime = 0;

        // The pending fetch ends when this batch matches its window exactly, or spans at least
        // 28000 s and ends within 15 s of now; otherwise the pending window is requested again.
        if ((nextStartTime == startTs && nextEndTime == endTs)
                || (endTs - startTs >= 28000 && (new Date().getTime() / 1000 - endTs) <= 15 )) {
            nextStartTime = 0;
            nextEndTime = 0;
            nextType = TIMELINE_GET_DURATION_ENUM.none;
            if (endTs - startTs >= 28000) {
                isFirstData = true;
            }
        } else if (nextEndTime > 0) {
            sendGetTimeLineDataCmd(nextType, nextEndTime);
        }

        TimeLineItem tmpItem = null;
        for (DeviceItem item : bean.items) {
            // Any positive device type becomes Detection, and everything else becomes Default.
            int type = item.type > 0 ? (TIMELINE_TYPE_ENUM.Detection).getValue() : (TIMELINE_TYPE_ENUM.Default).getValue();
            if(bean.count > 0) {
                // 将分段数据合并为一段，并将时序轴状态存入DB
                if (tmpItem != null && tmpItem.type == type && tmpItem.getEndTime() == (bean.duration + item.time)) {
                    // 当前分段时间段与tmpItem类型相同，且与tmpItem时间段相接时，合并时间段
                    tmpItem.duration += item.duration;
                } else {
                    // The previous merged run is saved before a new run starts, so each contiguous
                    // run becomes one database row.
                    if (tmpItem != null && dataBaseHelper != null) {
                        dataBaseHelper.saveItem(tmpItem.time, tmpItem.type, tmpItem.duration);
                    }
                    tmpItem = new TimeLineItem(bean.duration + item.time, type, item.duration);
                }
            } else if (dataBaseHelper != null) {
                // With count 0 or less, each item is saved as it arrives, without merging.
                dataBaseHelper.saveItem(bean.duration + item.time, type, item.duration);
            }
        }

        // 将分段数据合并为一段，并将时序轴状态存入DB
        if (tmpItem!=null && dataBaseHelper != null) {
            // The last merged run is never saved inside the loop, so it is flushed here.
            dataBaseHelper.saveItem(tmpItem.time,tmpItem.type, tmpItem.duration);
        }
        // 清除DB内时间错误的数据
        if (bean.items.size() > 0){
            long tmpStTime = bean.items.get(0).time + bean.duration;
            // A gap of 30 s or more between the range start and the first item clears the records
            // in between. The later bound is passed first, as in the other deleteRecords calls.
            if (tmpStTime - startTs >= 30 && dataBaseHelper != null) {
                dataBaseHelper.deleteRecords(tmpStTime, startTs);
            }
            // This uses the last item's start time, not its end, when measuring the trailing gap.
            long tmpEnTime = bean.items.get(bean.items.size() - 1).time + bean.duration;
            if (endTs - tmpEnTime >= 30 && dataBaseHelper != null) {
                dataBaseHelper.deleteRecords(endTs, tmpEnTime);
            }
        }
        // Called from the worker thread once the database holds the new batch.
        view.refresh();
    }

    /**
     * 自动获取时序轴数据
     */
    private synchronized void  autoGetTimeLineData(){
        long startTime = 0;
        long endTime = 0;
        // A pending window is requested again first, and live polling waits until that fetch
        // completes.
        if (nextType.getValue() > 0 && nextEndTime > 0) {
            sendGetTimeLineDataCmd(nextType, nextEndTime);
        } else {
            // 滚动事件,直播自动轮询
            // TS时戳，当前时间
            endTime = new Date().getTime() / 1000;
            long tmpTime = endTime - updateDuration;
            // If the cache ends before the poll window, the start is pulled back to maxTime to
            // close the gap: now 10000, duration 90 and maxTime 9500 request 9500–10000.
            if (tmpTime > maxTime && maxTime != 0) {
                tmpTime = maxTime;
            }
            startTime = tmpTime;
            sendCmd(startTime, endTime);
        }
    }

    /**
     * 获取时序轴数据
     */
    private synchronized ArrayList<TimeLineItem> getTimeLineDataList(long startTime, long endTime, long timeStamp, TIMELINEVIEW_LEVEL_ENUM level){
        currentTime = timeStamp;

        // A zoom-level change restarts the timer with that level's interval and window.
        if (currentLevel != level) {
            currentLevel = level;
            startAutoTimer();
        }

        ArrayList<TimeLineItem> timeLineItems = new ArrayList<>();
        // A range whose start is after its end, or a config with no recording type, yields an
        // empty list.
        if (startTime > endTime || config == null || config.type == 0) {
            return timeLineItems;
        }
        // When the view shows time before the cache start, older data is requested. The span
        // depends on zoom level, and m10 is used for unlisted levels.
        if(startTime < minTime) {
            TIMELINE_GET_DURATION_ENUM tmpType = TIMELINE_GET_DURATION_ENUM.m10;
            if (level == TIMELINEVIEW_LEVEL_ENUM.m240) {
                tmpType = TIMELINE_GET_DURATION_ENUM.d1;
            } else if (level == TIMELINEVIEW_LEVEL_ENUM.m60) {
                tmpType = TIMELINE_GET_DURATION_ENUM.h8;
            } else if (level == TIMELINEVIEW_LEVEL_ENUM.m30) {
                tmpType = TIMELINE_GET_DURATION_ENUM.h3;
            } else if (level == TIMELINEVIEW_LEVEL_ENUM.m5) {
                tmpType = TIMELINE_GET_DURATION_ENUM.m3;
            }
            // Except at m240, a gap wider than a third of the type's value switches to the enum
            // entry whose value is one lower.
            if(level != TIMELINEVIEW_LEVEL_ENUM.m240 && (minTime - startTime) > tmpType.getValue() / 3) {
                tmpType = TIMELINE_GET_DURATION_ENUM.fromValue(tmpType.getValue() - 1);
            }
            sendGetTimeLineDataCmd(tmpType, endTime);
        }

        final TimeLineItem[] item = {null};
        if (dataBaseHelper != null) {
            // The query starts 11 minutes early so a record that began before the window but
            // overlaps it is still returned.
            dataBaseHelper.queryItems(startTime - 11 * 60, endTime, new DataBaseHelper.QueryTLItemLisenter() {
                @Override
                public void onItem(long time, int type, int duration) {
                    // Records with no time or duration are skipped, and so are records that end no
                    // later than the item already held.
                    if (time > 0 && duration > 0 && (item[0] == null || (duration + time) > item[0].getEndTime())) {
                        if(item[0] != null && time < item[0].getEndTime()) {
                            // An overlapping record is trimmed to start at the held item's end:
                            // time 100 for 50 s after an end of 120 becomes time 120 for 30 s.
                            duration = (int) (duration - (item[0].getEndTime() - time));
                            time = item[0].getEndTime();
                        }

                        // Above m30, records are cut into 60 s pieces: 150 s at t gives (t,60),
                        // (t+60,60) and (t+120,30).
                        if (level.getValue() > TIMELINEVIEW_LEVEL_ENUM.m30.getValue()){
                            while (duration > 0) {
                                item[0] = new TimeLineItem(time, type, duration);
                                if (duration > 60) {
                                    item[0].time = time;
                                    item[0].duration = 60;
                                    time += 60;
                                }
                                duration -= 60;
                                timeLineItems.add(item[0]);
                            }
                            // Each split record is emitted whole, so nothing is held over for
                            // merging at these levels.
                            item[0] = null;
                        } else {
                            if (item[0] == null) {
                                item[0] = new TimeLineItem(time, type, duration);
                            } else {
                                // At finer levels, same-type records are merged when the next one
                                // starts at most 1 s after the held end: an end of 200 and a start
                                // of 201 merge, and the one-second gap is absorbed.
                                if (item[0].type == type && (item[0].getEndTime() + 1) >= time) {
                                    item[0].duration += duration;
                                } else {
                                    timeLineItems.add(item[0]);
                                    item[0] = new TimeLineItem(time, type, duration);
                                }
                            }
                        }
                    }
                }
            });
        }

        // The last merged item is still held in item[0] after the query and is added here.
        if(item[0] != null && item[0].time > 0 && item[0].duration > 0) {
            timeLineItems.add(item[0]);
        }

        return timeLineItems;
    }

    /**
     * 重置数据
     */
    private synchronized void  resetData(){
        // This timer uses currentLevel as it was before the reset below.
        startAutoTimer();
        if (dataBaseHelper !=null) {
            dataBaseHelper.close();
            dataBaseHelper = null;
        }
        // max differs from every level the view reports, so the first query after a reset restarts
        // the timer.
        currentLevel = TIMELINEVIEW_LEVEL_ENUM.max;
        updateInterval = 60;
        // Empty-cache sentinels: the first response then sets both bounds without needing to
        // overlap.
        minTime = Long.MAX_VALUE;
        maxTime = 0;
        config.name = "";
        config.enabled = false;
        config.type = 0;
        config.duration = 0;
        preSendTime = 0;
        nextStartTime = 0;
        nextEndTime = 0;
        nextType = TIMELINE_GET_DURATION_ENUM.d1;
        isFirstData = false;
        updateDuration = 60;
    }

    /**
     * 主动推送获取时序轴数据命令
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    private synchronized void  sendCmd(long startTime, long endTime){
        // Without recording enabled and a positive type, nothing is sent and the expected duration
        // is zeroed.
        if (!config.enabled || config.type <= 0) {
            config.duration = 0;
            return;
        }

        long tmpPreSendTime = new Date().getTime() / 1000;
        // The 15-second throttle is shared with sendGetTimeLineDataCmd through preSendTime.
        if (tmpPreSendTime - preSendTime < 15) {
            // 15秒内发送的，不予发送
            return;
        }

        preSendTime = tmpPreSendTime;

        WritableMap tmpParam = Arguments.createMap();
        // Bounds go back to device seconds by subtracting the offset, and stTime carries that
        // offset.
        tmpParam.putInt("start", (int)startTime - offsetTs);
        tmpParam.putInt("end", (int)endTime - offsetTs);
        tmpParam.putDouble("stTime", offsetTs);
        pushJsEvent(kOnRequestUpdateTimeline,tmpParam);

        // The timer restarts on the UI thread, so the next poll counts a full interval from this
        // request.
        ZJThreadUI.post(new Runnable() {
            @Override
            public void run() {
                startAutoTimer();
            }
        });
    }

    private synchronized void sendGetTimeLineDataCmd(TIMELINE_GET_DURATION_ENUM durationType, long pushEndTime) {
        long tmpPreSendTime = new Date().getTime() / 1000;
        // The throttle is checked before the config, so a throttled call leaves config.duration
        // untouched.
        if (tmpPreSendTime - preSendTime < 15) {
            // 15秒内发送的，不予发送
            return;
        }
        if(config == null || !config.enabled || config.type <= 0) {
            config.duration = 0;
            return;
        }

        long endTime = 0;
        // An end of 0, or exactly offsetTs (a zero device time after shifting), falls back to the
        // current time.
        if (pushEndTime > 0 && pushEndTime != offsetTs) {
            endTime = pushEndTime;
        } else {
            // 没有推送的结束时间，则以当前时间为准
            endTime = tmpPreSendTime;
        }

        if (!isFirstData) {
            // Until a long response has arrived, every request asks for an 8-hour span whatever
            // type was passed.
            durationType = TIMELINE_GET_DURATION_ENUM.h8;
        }

        // Span in seconds for each request type; unlisted types get 10 minutes.
        int interval = (10 * 60);
        switch (durationType) {
            case m3:
                interval = 3 * 60;
                break;
            case m10:
                interval = 10 * 60;
                break;
            case h3:
                interval = 3 * 3600;
                break;
            case h8:
                interval = 8 * 3600;
                break;
            case d1:
                interval = 86400;
                break;
            case d3:
                interval = 86400 * 3;
                break;
            default:
                interval = 10 * 60;
                break;
        }

        long startTime = endTime - interval;

        // 当本地数据DB中已有要获取的时间段数据时，则不用再获取数据
        if (startTime >= minTime && endTime <= maxTime) {
            return;
        }

        // 当开始时间小于DB数据开始时间，且结束时间大于DB数据开始时间时，只获取到DB数据开始时间为止
        if (startTime < minTime && endTime > minTime) {
            // A window that straddles the cache start is cut at it: with cache 5000–8000,
            // 2000–6000 becomes 2000–5000.
            endTime = minTime;
        }
        // 当开始时间小于DB数据结束时间，且结束时间大于数据结束时间时，从DB数据结束时间开始获取
        if (startTime < maxTime && endTime > maxTime) {
            // A window that straddles the cache end starts from it: with cache 5000–8000,
            // 7000–9000 becomes 8000–9000.
            startTime = maxTime;
        }
        // 当开始时间大于DB数据结束时间时，从DB数据结束时间开始获取，且最多获取1天
        if (startTime > maxTime && maxTime != 0) {
            // A window entirely after the cache starts at maxTime and covers at most a day: with
            // maxTime 1000, 100000–110000 becomes 1000–87400.
            if ((endTime - maxTime) > 86400) {
                endTime = maxTime + 86400;
            }
            startTime = maxTime;
        }
        // 当结束时间小于DB数据开始时间时，获取到DB数据开始时间为止，且最多获取1天
        if (endTime < minTime && minTime != Long.MAX_VALUE) {
            // A window entirely before the cache ends at minTime and reaches back at most a day.
            if ((minTime - startTime) > 86400) {
                startTime = minTime - 86400;
            }
            endTime = minTime;
        }

        // The pending window is recorded before sending, so a matching response can mark it done.
        nextStartTime = startTime;
        nextEndTime = endTime;
        nextType = durationType;
        sendCmd(startTime, endTime);
    }

    private synchronized void startAutoTimer() {
        // Finer zoom levels poll more often: 30 s at m5, up to 5 minutes at m240, each with its
        // own window length.
        switch (currentLevel) {
            case m240:
                updateInterval = 5 * 60;
                updateDuration = 10 * 60;
                break;
            case m60:
                updateInterval = 2 * 60;
                updateDuration = 2 * 60;
                break;
            case m30:
                updateInterval = 60;
                updateDuration = (int)(1.5 * 60);
                break;
            case m5:
                updateInterval = 30;
                updateDuration = (int)(1.5 * 60);
                break;
            default:
                updateInterval = 60;
                updateDuration = (int)(1.5 * 60);
                break;
        }
        // Any running timer is cancelled first so only one timer polls; a delay of 0 runs the
        // first poll right away.
        stopAutoTimer();
        dataTimer = new Timer();
        dataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                autoGetTimeLineData();
            }
        }, 0, updateInterval * 1000);
    }

    private synchronized void stopAutoTimer() {
        if (dataTimer == null) {
            return;
        }
        dataTimer.cancel();
        dataTimer = null;
    }

    private synchronized boolean updateConfig(String imei) {
        // For the same IMEI only a full-day fetch is tried, and only while no long response has
        // arrived; the cache is kept.
        if (imei != null && imei.equals(config.name)) {
            if (!isFirstData) {
                sendGetTimeLineDataCmd(TIMELINE_GET_DURATION_ENUM.d1, new Date().getTime() / 1000 );
            }
        } else {
            // A new or empty IMEI drops the old database and all cached bounds before anything
            // else.
            resetData();
            config.name = imei;
            if (imei == null || imei.length() <= 0) {
                return false;
            }
            // Each IMEI gets its own DataBaseHelper, so device caches stay separate.
            dataBaseHelper = new DataBaseHelper(mReactContext,imei);
            // 数据保留7天
            long endTime = new Date().getTime() / 1000 - 86400 * 7;
            // Records older than seven days from now are deleted when the database opens.
            dataBaseHelper.deleteRecords(endTime,0);
            sendGetTimeLineDataCmd(TIMELINE_GET_DURATION_ENUM.d1, new Date().getTime() / 1000);
        }
        return true;
    }
}
