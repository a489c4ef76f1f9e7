/*
 * Decides at app start and on demand whether to show ads through an optional ad activity class
 * loaded by reflection, or to fall back to the app's own SplashScreen. init must run first: it
 * stores the context, reads the saved agreement flag and tries to load the class. showSplash and
 * showInterstitialAd then check that flag, check that AppData's adStatus is 1, and check that the
 * class is present. The class's static config, splash and interstitial methods are called by name
 * through callSplashMethod, with config attempted once before the first splash or interstitial
 * call.
 */
package com.brirodor.SplashScreen;

import android.app.Activity;
import android.content.Context;

import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.brirodor.AppData;

import java.lang.reflect.InvocationTargetException;

public class XLXAdsManager {

	private static XLXAdsManager instance = null;
	synchronized static public XLXAdsManager getInstance()
	{
		if (instance == null) {
			instance = new XLXAdsManager();
		}
		
		return instance;
	}
	
	private Context context = null;
	private boolean agreementConfirmed = false;
	private boolean initialized = false;
	private Class<?> splashActivityClass = null;

	private void initAds(Activity activity) {
		if(initialized){
			return;
		}

		if(activity==null) {
			return;
		}

		// Set before config runs, so config is tried at most once even if the reflective call
		// fails.
		initialized = true;
		callSplashMethod("config");
	}
    private boolean callSplashMethod(String methodName){
		if(splashActivityClass==null){
			return false;
		}

        if(context==null) {
            return false;
        }

        try {
			// The target methods are static, so the receiver argument is ignored; a missing
			// method, an access error or an exception thrown inside is printed and reported as
			// false.
			splashActivityClass.getMethod(methodName, Context.class).invoke(splashActivityClass, context);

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

	public void showInterstitialAd(Activity activity)
	{
		if (!agreementConfirmed) {
			return;
		}
		
		if (AppData.getInstance().adStatus != 1) {
			return;
		}
		
		if (splashActivityClass!=null) {
			initAds(activity);
			callSplashMethod("interstitial");
		}else {
			SplashScreen.show(activity, SplashDialog.Type.front.getValue());
		}
	}
	
	public boolean init(Context context) 
	{
		this.context = context;
		// 是否之前已经同意了权限申请等协议
		agreementConfirmed = ZJUserStorage.getInstance().getBoolean("kConfirmAgreement");

		// 加载开屏广告Activity
		try {
			splashActivityClass = Class.forName("com.torbetra.zhianxing.ads.SplashActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean isSplashAvailable() {
		return splashActivityClass != null;
	}
	
	public void showSplash(Activity activity)
	{
		if (!agreementConfirmed || splashActivityClass==null) {
			SplashScreen.show(activity, SplashDialog.Type.start.getValue());

			return;
		}
		
		if (AppData.getInstance().adStatus != 1) {
			SplashScreen.show(activity, SplashDialog.Type.start.getValue());
			
			return;
		}
		
		initAds(activity);
        if(!callSplashMethod("splash")){
            SplashScreen.show(activity, SplashDialog.Type.start.getValue());
        }
	}
	
}
