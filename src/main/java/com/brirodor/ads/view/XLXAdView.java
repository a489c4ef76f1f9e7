/*
 * Hosts an ad inside a React Native screen: it inflates a placeholder layout, lazily builds a
 * platform-specific ad manager by reflection, and forwards the manager's load, show and close
 * callbacks to JS as events on this view's id. A load starts when the window becomes visible, is
 * held until the first layout with a nonzero width if the width is still zero, and can also be
 * requested by command. Each load is skipped unless the view is wide enough, ads are enabled and
 * the start day is reached. The manager is cached in adManager until release drops it, so the next
 * call rebuilds it from the current platformType.
 */
package com.brirodor.ads.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torbetra.app.R;
import com.brirodor.Engine.Lienster.XLXRNNormalLienster;
import com.brirodor.ads.XLXAdBaseManager;
import com.brirodor.ads.XLXAdsManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class XLXAdView  extends FrameLayout {
    private Context appContext = null;
    /**
     * Only the single-argument constructor sets this; with the other constructors it stays null
     * and sendEvent does nothing.
     */
    private ThemedReactContext reactContext = null;

    private View contentView = null;
    /**
     * True while a load waits for a nonzero width; cleared by onLayout, which then loads, or by
     * the window turning hidden.
     */
    private boolean windowVisible = false;
    public int adHeight = 0;
    public int sizeType = 0;
    /**
     * These three fields are written by the view manager's props and read only when a manager is
     * built or a load is requested.
     */
    public int platformType = XLXAdsManager.PlatformType.None.getValue();

    public XLXAdView(@NonNull Context context) {
        super(context);
        appContext = context;
        reactContext = (ThemedReactContext)context;
        initView();
    }

    public XLXAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        initView();
    }

    public XLXAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        initView();
    }

    /**
     * The values are compared with the group_id given to createView; only LoadCb, ShowCb and
     * CloseCb are turned into JS events.
     */
    public enum XLXAdCbType {
        PreShow(0),
        LoadCb(1),
        ShowCb(2),
        CloseCb(3),
        ClickCb(4),
        RewardCb(5);

        private final int value;
        XLXAdCbType(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }

    private XLXAdBaseManager adManager = null;
    private XLXAdBaseManager getAdManager() {
        if (this.adManager == null) {
            XLXAdsManager.PlatformType chooseType = XLXAdsManager.PlatformType.None;
            // Only values strictly between None and Max are used; anything else, such as Max
            // itself or a negative number, goes to choosePlatform as None.
            if (platformType > chooseType.getValue() && platformType < XLXAdsManager.PlatformType.Max.getValue()) {
                chooseType = XLXAdsManager.PlatformType.fromIndex(platformType);
            }
            //未随意指定时 采用当前平台(sdk)，指定平台时，采用指定平台(sdk)，来加载广告
            XLXAdsManager.PlatformType cPType =
                    XLXAdsManager.getInstance().choosePlatform(XLXAdsManager.AdType.view, chooseType);

            // Only two platform results map to a class loaded by name; any other result, or a
            // class that fails to load, leaves adManager null so the base manager is used.
            if (cPType == XLXAdsManager.PlatformType.Mediatom) {
                adManager = (XLXAdBaseManager)instantiateManager(appContext, "XLXMediatomAdViewManager");
            } else if (cPType == XLXAdsManager.PlatformType.Calretra) {
                adManager = (XLXAdBaseManager)instantiateManager(appContext, "XLXCalretraAdViewManager");
            }
            if (adManager == null) {
                adManager = new XLXAdBaseManager();
            }
        }

        return adManager;
    }

    /**
     * 实例化管理类
     */
    private Object instantiateManager(Context mAppContext, String className) {
        if (mAppContext == null || className == null)
            return null;
        Object adManager = null;
        Class<?> adClass = null;
        Constructor<?> cons = null;
        try {
            adClass = XLXAdBaseManager.loadAdClass(mAppContext,className);
            // A platform whose class is not in the app gives null, and the caller falls back.
            if (adClass == null)
                return null;
            // The class needs a public constructor taking a single Context; the reflection
            // failures caught below are printed and give null.
            cons = adClass.getConstructor(new Class[]{Context.class});
            adManager = cons.newInstance(new Object[]{mAppContext});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return adManager;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // With a null parent the layout's root params are dropped, so addView applies
        // FrameLayout's default params.
        contentView = View.inflate(appContext, R.layout.xlx_ad_view, null);
        addView(contentView);
    }

    /**
     * 事件映射到RN
     */
    public void sendEvent(String eventName, WritableMap eventData) {
        if (reactContext == null)
            return;
        // The event is keyed by getId(), the view's React tag, so JS gets it on this component's
        // matching registration name.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, eventData);
    }

    public void show() {
        getAdManager().attachView(null);
    }

    public void loadData(final Map map) {
        // Width is in pixels; before the first layout it is 0, so a load requested then returns
        // here silently.
        if (getWidth() < 60) //不足以展示广告
            return;
        if (!XLXAdsManager.getInstance().isAdEnabled() ||
                    !XLXAdsManager.getInstance().isTypeEnabled(XLXAdsManager.AdType.view.getValue())) { //未开启广告
            return;
        }
        if (!XLXAdsManager.getInstance().isStartDayReached("adStreamStartDay")) //广告开始时间
            return;
        // The map is null when the load comes from visibility, layout or reload; only the loadData
        // command passes one.
        getAdManager().loadView(map, sizeType, new Point(getWidth(), adHeight), new XLXRNNormalLienster() {
            @Override
            public void onMessageCallback(String event, int max_ecpm ,String message) {
            }
            @Override
            public View createView(String event, int group_id ,String message, WritableMap eventData) {
                // With no map from the manager, one is built whose "code" is message parsed as an
                // int, so message "3" gives {code: 3}.
                if (eventData == null) {
                    eventData = Arguments.createMap();
                    if (message != null)
                        eventData.putInt("code", Integer.valueOf(message));
                }
                if (group_id == XLXAdCbType.LoadCb.getValue()) {
                    sendEvent(XLXAdViewManager.kOnDidLoadData, eventData);
                } else if (group_id == XLXAdCbType.ShowCb.getValue()) {
                    sendEvent(XLXAdViewManager.kOnDidShow, eventData);
                } else if (group_id == XLXAdCbType.CloseCb.getValue()) {
                    sendEvent(XLXAdViewManager.kOnDidClose, eventData);
                }
                // Every callback gets the same inflated container back.
                return contentView;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass and also builds the manager if none is cached.
        getAdManager().attachView(null);
        // windowVisible marks a load still waiting for width. The first layout pass with a nonzero
        // width clears it and requests the load.
        if (right -left > 0 && windowVisible) {
            windowVisible = false;
            loadData(null);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (getWidth() > 0) { //防止调用两次
                loadData(null);
            } else {
                windowVisible = true;
            }
            getAdManager().attachView(contentView);
        } else {
            // Hiding the window before any width arrives drops the held load.
            windowVisible = false;
        }
    }

    public void reload() {
        // Releasing first makes getAdManager build a new manager, so a changed platformType takes
        // effect.
        release();
        loadData(null);
    }

    public void destroy() {
        release();
        removeAllViews();
        // After this contentView is null, so a later createView would hand back null.
        contentView = null;
    }

    public void release() {
        if (adManager != null) {
            // The manager's view is reset before the reference is dropped.
            adManager.resetView();
            adManager = null;
        }
    }
}
