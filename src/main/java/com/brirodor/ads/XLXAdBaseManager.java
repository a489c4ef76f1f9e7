/*
 * Holds the state and the callback reporting for one ad platform across four ad kinds: splash,
 * interstitial (front), rewarded video and in-feed view ads. Platform managers are found by
 * reflection in the app package's ads subpackage through their static shared() method. A manager
 * must pass init and then setInitialized before its load methods accept requests. Each ad kind
 * runs a cycle of load, show, optional click or reward, then reset. Loading and shown flags refuse
 * overlapping requests, and start times let close and click reports carry how long an ad stayed
 * up. Slot ids come from a lazily built per-project config table keyed by platform name, and every
 * event is reported through sendCallback to the user message queue.
 */
package com.brirodor.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.Timer.ZJCountdownTimer;
import com.brirodor.AppData;
import com.brirodor.Engine.API.XLXUser;
import com.brirodor.Engine.Lienster.XLXRNNormalLienster;
import com.brirodor.ads.view.XLXAdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XLXAdBaseManager {

	/**
	 * Stored by init even when init returns false. weakupSplashMethod uses it when no activity is
	 * passed.
	 */
	private Context context = null;
	/**
	 * 0 means not initialized, -1 means init was rejected for an empty name or initFail was called,
	 * and 1 is set only by setInitialized. init proceeds only from 0, so a status of -1 blocks later
	 * init calls.
	 */
	protected int status = 0;
    /**
     * Stays "None" until an accepted init. It selects the config entry read by getConfigValue and
     * is sent as "name" in every callback.
     */
    private String platformName = "None";
    /**
     * Set only after the splash host's splash method returns normally. stopSplash finishes an
     * activity only when its class is exactly this one.
     */
    private Class activityClass = null;
    private XLXAdsManager.PlatformType platformType = XLXAdsManager.PlatformType.None;

	//ads
    private boolean frontLoading = false;
	/**
	 * Kept from showInterstitial until resetFront. Platforms read it through getInterstitialCb.
	 */
	private XLXRNNormalLienster frontListener = null;

    private boolean videoLoading = false;
    private XLXRNNormalLienster videoListener = null;

    private boolean viewLoading = false;
    private boolean viewAttached = false;
    private XLXRNNormalLienster viewListener = null;
    /**
     * Replaced only by a non-null params in loadView, so an earlier value survives a null one
     * until resetView clears it.
     */
    private Map viewParams = null;
	/**
	 * loadView replaces this initial empty Point with the caller's point, even when that point is
	 * null.
	 */
	private Point viewPoint = new Point();

	/**
	 * Set by showSplashAD and cleared by stopSplash. The splash close callback is sent only while
	 * it is set and stopSplash has an activity.
	 */
	private boolean splashShowing = false;
	/**
	 * Each of these is set when its ad actually appears. The matching reset sends CloseCb only
	 * while the flag is set, so an ad that never showed reports no close.
	 */
	private boolean frontReady = false;
	private boolean videoShown = false;
	private boolean viewActive = false;

    /**
     * Milliseconds since the epoch at which each ad was shown, or 0 when it is not showing.
     * sendCallback uses these for the duration of close and click events and adds no duration at
     * 0.
     */
    private long splashStartTime = 0;
    private long frontStartTime = 0;
    private long videoStartTime = 0;
    private long viewStartTime = 0;

	//splash
	public Activity splashActivity = null;
	/**
	 * Set by a platform when its splash ad was clicked.
	 */
	public boolean isClickedSplash = false;
	/**
	 * The splash host clears this on every pause; a platform sets it when the splash may end as
	 * soon as the host comes back.
	 */
	public boolean resumable = false;
	//interstitial
    public boolean interstitialAllowed = false;

	//config
    private Map platformConfigs = null;

	//timer
    private ZJCountdownTimer countdownTimer = null;

	/**
	 * The class name is the app's package name plus ".ads." plus name. A missing class, or no
	 * context, returns null.
	 */
	public static Class loadAdClass(Context context,String name)
	{
		// The ads manager's app context is null until its init has run: nothing can be looked up.
		if(context == null)
			return null;
        try {
			// For example, with package name com.example.app and name "XLXAdSplashActivity", the
			// class looked up is com.example.app.ads.XLXAdSplashActivity.
			Class cls = Class.forName(ZJSystem.getPackageName(context)+".ads."+name);
			return cls;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Calls the public static no-argument shared() method of the loaded class. A missing class or
	 * method, or an exception thrown inside shared(), yields null after the stack trace is
	 * printed.
	 */
	public static Object getSharedInstance(Context context,String name)
	{
		Class cls = loadAdClass(context,name);
		if(cls == null)
			return null;
		Method shared = null;
		try {
			shared = cls.getMethod("shared");
			return shared.invoke(cls);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * The context is stored first, so even a rejected call replaces it. A true result only records
     * type and name: status stays 0 until the platform calls setInitialized, so isInitialized is
     * still false right after init, and another init while at 0 can overwrite the name.
     */
    public boolean init(Context context, XLXAdsManager.PlatformType type, String name)
	{
		this.context = context;
        if(status != 0)
            return false;
        if(name == null || name.length() == 0)
        {
        	status = -1;
            return false;
        }
		this.platformType = type;
        this.platformName = name;
        return true;
	}
	/**
	 * The context argument is not consulted; only status 1 counts.
	 */
	public boolean isInitialized(Context context)
	{
        return status == 1 ? true : false;
	}
    public XLXAdsManager.PlatformType getPlatformType()
    {
        return platformType;
    }
	public String getPlatformName()
	{
        return platformName;
	}

	public void setInitialized()
	{
		status = 1;
	}
	public void initFail()
	{
		status = -1;
	}
	public int getStatus()
	{
		return -1;
	}

	//splash ad
	public String getSplashId()
	{
        return getConfigValue("splashId");
	}
	public boolean showSplashAD(Activity activity , FrameLayout frameLayout)
	{
        splashShowing = true;
        splashStartTime = new Date().getTime();
        // Once loadInterstitial has raised the shared flags to 2 or more, splash events are
        // reported as front ads. For example, starting from 0, the first loadInterstitial leaves
        // flags at 1 and this show counts as splash; after a second call it counts as front.
        if(XLXAdsManager.getInstance().flags>=2)
            sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.ShowCb);
        else
            sendCallback(XLXAdsManager.AdType.splash, XLXAdView.XLXAdCbType.ShowCb);
		return false;
	}
	/**
	 * Starts the splash host XLXAdSplashActivity (looked up by name like the platform managers)
	 * with this manager; the host then calls showSplashAD with its container.
	 */
	public boolean weakupSplashMethod(Activity activity)
	{
		Context ctx = activity != null ? activity : context;
		Class cls = loadAdClass(ctx, "XLXAdSplashActivity");
		if(cls == null)
			return false;
		try {
			// splash is invoked statically with (Context, XLXAdBaseManager). activityClass is
			// recorded only if that call returns without throwing.
			cls.getMethod("splash", Context.class, XLXAdBaseManager.class).invoke(null, ctx, this);
			activityClass = cls;
			return true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean loadInterstitialNow(Activity activity)
	{
		return loadInterstitial(activity , 0);
	}
	public boolean loadInterstitial(Activity activity , long timeoutMSecond)
	{
        // flags is raised before any check, so rejected calls also move later callbacks from
        // splash reporting to front reporting.
        XLXAdsManager.getInstance().flags += 1;
		String splashStream = this.getSplashId();
		// getConfigValue returns "" for an unknown platform or a missing key. Any such case falls
		// back to XLXAdModule.showDefault.
		if(splashStream == null || splashStream.length() == 0)
		{
            XLXAdModule.showDefault(activity);
            return false;
		}
		if(activity == null || !this.isInitialized(activity))
		{
            XLXAdModule.showDefault(activity);
			return false;
		}
        interstitialAllowed = false;
		// startCountdown first stops the splash without an activity, which cancels any earlier
		// timer and clears splash timing.
		this.startCountdown(timeoutMSecond);
        //回调广告
        if(XLXAdsManager.getInstance().flags>=2)
            sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.LoadCb);
        else
            sendCallback(XLXAdsManager.AdType.splash, XLXAdView.XLXAdCbType.LoadCb);
		return true;
	}
    /**
     * A non-positive autoTime falls back to the shared "sptt" config value, and if that is also
     * non-positive no timer runs. The value is multiplied by 1000 before it is passed as both
     * timer arguments, so 5 becomes 5000.
     */
    private void startCountdown(long autoTime)
    {
		this.stopSplash(null);
        if(autoTime <= 0)
            autoTime = XLXAdsManager.getInstance().getConfigLong("sptt");
        if(autoTime <= 0)
            return;
        autoTime = autoTime * 1000;
        countdownTimer = ZJCountdownTimer.startTimer(
            autoTime, autoTime, new ZJCountdownTimer.Callback() {
                @Override
                public void onTick2(long millisUntilFinished) {
                }
                @Override
                public void onFinish2() {
                    // On expiry the splash is stopped with splashActivity. When that is null, only
                    // the timer and the splash timing are cleared.
                    stopSplash(splashActivity);
                }
            }
        );
    }
    /**
     * Does nothing when no timer is running. Otherwise it cancels the timer and drops the
     * reference, so a second call does nothing.
     */
    public void cancelCountdown()
    {
        if(countdownTimer == null)
            return;
        ZJCountdownTimer.cancelTimer(countdownTimer);
        countdownTimer = null;
    }
    public boolean canShow(Context context,XLXAdsManager.AdType type)
    {
        return false;
    }
	/**
	 * Always cancels the countdown and clears splash timing. The close callback, overlay dismissal
	 * and activity finish happen only when an activity is given, and the close is sent only if
	 * showSplashAD ran since the last stop.
	 */
	public void stopSplash(Activity activity)
	{
        //取消定时器
        this.cancelCountdown();

        if(activity != null)
        {
            if(splashShowing)
            {
                if(XLXAdsManager.getInstance().flags>=2)
                    sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.CloseCb);
                else
                    sendCallback(XLXAdsManager.AdType.splash, XLXAdView.XLXAdCbType.CloseCb);
            }
            //广告上层窗口
            XLXAdModule.dismiss();
            // Only the exact host class started by weakupSplashMethod is finished; any other
            // activity passed in stays open.
            if(activity.getClass() == this.activityClass)
            	activity.finish();
            splashActivity = null;
        }
        splashShowing = false;
        splashStartTime = 0;
    }

	//front ad
	public String getInterstitialId()
	{
        return getConfigValue("interstitialId");
	}
    public boolean showInterstitial(Activity activity , XLXRNNormalLienster callback)
	{
		String interstitialId = getInterstitialId();
		// A missing slot, a pending front load or an uninitialized manager answers the callback
		// with onDidLoadData and code -2, and returns false without touching state.
		if(interstitialId == null || interstitialId.length() == 0 || frontLoading || !this.isInitialized(activity))
		{
			if(callback != null)
				callback.onMessageCallback("onDidLoadData", -2, null);
			return false;
		}
		// Any previous front ad is reset first, which sends its close if it was shown, before the
		// new listener is stored.
		this.resetFront(false);
		//回调广告
        sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.LoadCb);

		// Set after resetFront because resetFront clears both fields; setting them earlier would
		// leave no pending load.
		frontLoading = true;
		frontListener = callback;
		return true;
	}
    public XLXRNNormalLienster getInterstitialCb()
    {
        return frontListener;
    }
    /**
     * Called when the front ad appears. Its start time feeds the duration of later click and close
     * reports.
     */
    public void showInterstitialAD()
    {
        frontReady = true;
        frontStartTime = new Date().getTime();
        sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.ShowCb);
    }
    public void clickedInterstitialAD()
    {
        sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.ClickCb);
    }
    /**
     * Reports a click using the same splash-or-front choice as showSplashAD.
     */
    public void notifyClick() {
        if(XLXAdsManager.getInstance().flags>=2)
            sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.ClickCb);
        else
            sendCallback(XLXAdsManager.AdType.splash, XLXAdView.XLXAdCbType.ClickCb);
    }
    /**
     * Clears loading, listener and timing so showInterstitial accepts a new request. removeView is
     * not read here.
     */
    public void resetFront(boolean removeView)
    {
        if(frontReady)
    		sendCallback(XLXAdsManager.AdType.front, XLXAdView.XLXAdCbType.CloseCb);
		frontLoading = false;
        frontListener = null;
        frontReady = false;
		frontStartTime = 0;
	}

	//video ad
	public String getVideoId()
	{
        return getConfigValue("videoId");
	}
	public boolean loadVideo(XLXRNNormalLienster callback)
	{
		String videoId = this.getVideoId();
		// This is the same guard as showInterstitial, but initialization is checked against the
		// current foreground activity.
		if( videoId == null || videoId.length() == 0 || videoLoading ||
            !this.isInitialized(ZJAppStateHelper.getCurrentActivity()))
        {
            if(callback != null)
            	callback.onMessageCallback("onDidLoadData", -2, null);
            return false;
        }
        //重置
        this.resetVideo();
    	//回调广告
        sendCallback(XLXAdsManager.AdType.video, XLXAdView.XLXAdCbType.LoadCb);

		// Set after resetVideo because resetVideo clears both fields; setting them earlier would
		// leave no pending load.
		videoLoading = true;
		videoListener = callback;		
        return true;
	}
    public XLXRNNormalLienster getVideoCb()
    {
        return videoListener;
    }
    public void showVideoAD()
    {
        videoShown = true;
        videoStartTime = new Date().getTime();
        sendCallback(XLXAdsManager.AdType.video, XLXAdView.XLXAdCbType.ShowCb);
    }
    /**
     * The reward is reported without changing state; resetVideo still decides whether a close is
     * sent.
     */
    public void rewardVideoAD()
    {
        sendCallback(XLXAdsManager.AdType.video, XLXAdView.XLXAdCbType.RewardCb);
    }
    public void resetVideo()
    {
    	if(videoShown)
    		sendCallback(XLXAdsManager.AdType.video, XLXAdView.XLXAdCbType.CloseCb);
		videoLoading = false;
    	videoListener = null;
        videoShown = false;
		videoStartTime = 0;
	}

	//view ad
	public String getInfoStreamId()
	{
        return getConfigValue("infoStreamId");
	}
    public boolean attachView(View testView)
    {
    	// This only ever sets the flag. A null view returns whatever earlier calls left, until
    	// resetView clears it.
    	if(testView != null)
    		viewAttached = true;
        return viewAttached;
    }
    /**
     * The int status parameter shadows the status field and is not read.
     */
    public boolean loadView(Map params , int status , Point point , XLXRNNormalLienster callback)
    {
    	String slot = this.getInfoStreamId();
        if(slot == null || slot.length() == 0 || viewLoading ||
            !this.isInitialized(ZJAppStateHelper.getCurrentActivity()))
        {
            // The failure callback goes out only when no view load is pending. A duplicate request
            // is refused silently while the first keeps its listener, and a real failure reports
            // LoadCb's value with code "-1".
            if(!viewLoading && callback != null)
            	callback.createView(null, XLXAdView.XLXAdCbType.LoadCb.getValue(), "-1", null);
            return false;
        }
        
        // No reset runs first here; resetView is the only place these fields are cleared.
        sendCallback(XLXAdsManager.AdType.view, XLXAdView.XLXAdCbType.LoadCb);
        if(params!=null)
        	viewParams = params;
        viewListener = callback;
		viewPoint = point;
        viewLoading = true;
        return true;
    }
    public XLXRNNormalLienster getViewAdCb()
    {
        return viewListener;
    }
    public Point getViewAdSize()
    {
        return viewPoint;
    }
    /**
     * The tallest a view ad may be, as a share of its width, when no height was requested.
     */
    public double viewAdRatio()
    {
        return 9.0 / 16.0;
    }
    public void showViewADSuccess()
    {
        viewActive = true;
        viewStartTime = new Date().getTime();
        sendCallback(XLXAdsManager.AdType.view, XLXAdView.XLXAdCbType.ShowCb);
    }
    public void clickedViewAD()
    {
        sendCallback(XLXAdsManager.AdType.view, XLXAdView.XLXAdCbType.ClickCb);
    }
    public void resetView()
    {
        if(viewActive)
    		sendCallback(XLXAdsManager.AdType.view, XLXAdView.XLXAdCbType.CloseCb);
        viewListener = null;
		viewLoading = false;
    	viewAttached = false;
        viewParams = null;
		viewActive = false;
		viewStartTime = 0;
	}

	//banner platform
    public Map getPlatformConfigs()
    {    
    	// Built once per manager and cached. projectId and platformName are read only on the first
    	// call, so the "default" entry depends on the name set at that moment.
    	if(platformConfigs != null)
    		return platformConfigs;
    	
		platformConfigs = new HashMap();
		// appProjectId must be non-null, since equals is called on it below.
		String projectId = AppData.getInstance().appProjectId;

        // Other project ids get only this entry, and only when the platform name is "default".
        if("default".equals(platformName) ) {
            Map<String, String> config = new  HashMap<>();
            config.put("appId","1");
			config.put("splashId","2");
            platformConfigs.put(platformName,config);
        }

		// Only the "zax" and "tc" projects add platform tables. In the "tc" table the video and
		// info stream ids are empty strings, which the load methods treat as having no slot.
		if(projectId.equals("zax")) {
			Map<String, String> config = new  HashMap<>();
			config.put("appId","ZAX_MEDIATOM_APP_ID");
			config.put("splashId","ZAX_MEDIATOM_SPLASH_ID");
			config.put("interstitialId","ZAX_MEDIATOM_INTERSTITIAL_ID");
			config.put("videoId","ZAX_MEDIATOM_VIDEO_ID");
			config.put("infoStreamId","ZAX_MEDIATOM_INFO_STREAM_ID");
			config.put("infoStreamId_large","ZAX_MEDIATOM_INFO_STREAM_LARGE_ID");
			platformConfigs.put("mediatom",config);

			config = new  HashMap<>();
			config.put("appId","ZAX_CALRETRA_APP_ID");
			config.put("splashId","ZAX_CALRETRA_SPLASH_ID");
			config.put("interstitialId","ZAX_CALRETRA_INTERSTITIAL_ID");
			config.put("videoId","ZAX_CALRETRA_VIDEO_ID");
			config.put("infoStreamId","ZAX_CALRETRA_INFO_STREAM_ID");
			config.put("infoStreamId_large","ZAX_CALRETRA_INFO_STREAM_LARGE_ID");
			platformConfigs.put("calretra",config);
		}
		else if(projectId.equals("tc")) {
			Map<String, String> config = new  HashMap<>();
			config.put("appId","TC_MEDIATOM_APP_ID");
			config.put("splashId","TC_MEDIATOM_SPLASH_ID");
			config.put("interstitialId","TC_MEDIATOM_INTERSTITIAL_ID");
			config.put("videoId","");
			config.put("infoStreamId","");
			platformConfigs.put("mediatom",config);
		}
    	return platformConfigs;
    }
    public String getConfigValue(String name)
    {
        // Returns "" for an unknown platform, a null config or a missing key. A key stored with a
        // null value returns null, so callers test for both.
        if(!this.getPlatformConfigs().containsKey(platformName))
            return "";
        Map config = (Map) this.getPlatformConfigs().get(platformName);
        if(config == null)
            return "";
        if(!config.containsKey(name))
            return "";
        return (String) config.get(name);
    }
    public void setTestMode(boolean test)
    {
    }
    /**
     * Every event carries adType, cbType and name. Close and click events also carry a duration in
     * whole seconds measured from the matching start time.
     */
    public void sendCallback(XLXAdsManager.AdType type, XLXAdView.XLXAdCbType cb)
    {
        JSONObject info = new JSONObject();
        try {
        	long startTime = 0;
        	info.put("adType",type.getValue());
    		info.put("cbType", cb.getValue());
    		info.put("name", this.getPlatformName());
    		// The cast applies to the difference before the division. For example, an ad shown
    		// 12,500 ms ago gives 12500 / 1000 = 12.
    		if(cb == XLXAdView.XLXAdCbType.CloseCb || cb == XLXAdView.XLXAdCbType.ClickCb)
    		{
    			// Only splash, front, video and view have start times; any other type leaves
    			// startTime at 0 and sends no duration.
    			if(type == XLXAdsManager.AdType.splash)
    				startTime = splashStartTime;
    			else if(type == XLXAdsManager.AdType.front)
    				startTime = frontStartTime;
    			else if(type == XLXAdsManager.AdType.video)
    				startTime = videoStartTime;
    			else if(type == XLXAdsManager.AdType.view)
    				startTime = viewStartTime;
                //计算时间
                if(startTime > 0)
                    info.put("duration",(int)(new Date().getTime()-startTime)/1000 );
    		}
    		//send
        	XLXUser.sendQueueMsg(XLXUser.UserQueueMsgType.Ads, info);
        } catch (JSONException e) {
            // When a put fails, the error is only printed and no message is queued.
            e.printStackTrace();
        }
    }
}
