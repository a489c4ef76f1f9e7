/*
 * Detects crash loops and collects details of uncaught exceptions through a singleton. isCrashLoop
 * reads a persisted crash counter from ZJUserStorage, increments it and arms a timer; when the
 * timer finishes or every started activity has stopped, release resets the counter, cancels the
 * timer and unregisters the lifecycle callbacks. The counter therefore keeps growing only across
 * launches that end before either event. uncaughtException gathers the exception's details, then
 * defers to the handler that was the default when the singleton was built, or kills the process if
 * there was none.
 */
package com.rallalia.ZJBaseUtils.System;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class ZJCrashMonitor implements Thread.UncaughtExceptionHandler
{
	private Context context = null;
	private CrashMonitorLisenter listener = null;
	private int exitDelay = 1000;
	private CountDownTimer timer = null;
	private Application application = null;
	private int activityCount = 0;
	/**
	 * Defaults used when isCrashLoop receives a timeout of 1 second or less or a non-positive
	 * threshold.
	 */
	private float timeoutSeconds = 5;
	private int crashThreshold = 3;

	private static ZJCrashMonitor instance;
	/**
	 * Captured once in the constructor, so it is whatever default handler existed when getInstance
	 * was first called.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private ZJCrashMonitor()
	{
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private void killProcess()
	{
		try
		{
			// Waits exitDelay milliseconds before killing the process; any exception, including
			// interruption, is swallowed.
			Thread.sleep(exitDelay);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(8);
		}
		catch (Exception e)
		{
		}
	}

	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// activityCount counts activities started but not yet stopped; when it drops to zero
			// the launch counts as survived and release resets the crash counter.
			activityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			activityCount--;
			if(activityCount <= 0) {
				release();
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}

	};

	public static synchronized ZJCrashMonitor getInstance() {
		if (instance == null) {
			instance = new ZJCrashMonitor();
		}
		return instance;
	}

	private void release()
	{
		clearCrashCount();
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}

		if(application != null)
		{
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			application = null;
		}
	}

	public boolean isCrashLoop(Application application, float timeoutSeconds, int crashThreshold)
	{
		// The read-then-write raises the stored count for this launch up front, so a launch that
		// dies before release leaves the higher count in place.
		int crashCount = ZJUserStorage.getInstance().getInt("kZJCrashCount");
		ZJUserStorage.getInstance().putInt2("kZJCrashCount", crashCount+1);

		if(timeoutSeconds > 1)
			this.timeoutSeconds = timeoutSeconds;

		if(crashThreshold > 0) {
			this.crashThreshold = crashThreshold;
		}

		// A repeated call cancels the earlier timer so only the latest countdown can trigger
		// release.
		if(timer != null)
		{
			timer.cancel();
		}
		// A 5-second timeout gives a 5000 ms countdown whose onFinish calls release; the
		// one-second ticks do nothing.
		timer = new CountDownTimer((long) (this.timeoutSeconds * 1000), 1000) {
			@Override
			public void onFinish() {
				release();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		timer.start();

		// Callbacks are registered only once; release clears application so a later call can
		// register them again.
		if(this.application == null)
		{
			this.application = application;
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		// The count read before the increment is compared: with threshold 3, launches seeing 0, 1
		// and 2 return false, and a fourth consecutive early death makes the next launch see 3 and
		// return true.
		return crashCount >= this.crashThreshold;
	}

	public interface CrashMonitorLisenter {

		public void onCrash(HashMap crashInfo);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			HashMap crashInfo = new HashMap();
			crashInfo.put("kZJCrashName", ex.getClass().getName());
			crashInfo.put("kZJCrashReason", ex.getMessage());
			new StringBuilder().append("CrashReason: ").append(ex.getMessage());
			ArrayList<String> list = new ArrayList<>();
			// Walks the cause chain, storing one full stack trace string per throwable, outermost
			// first.
			for (Throwable cause = ex; cause != null; cause = cause.getCause())
			{
				StringWriter stringWriter = new StringWriter();
				PrintWriter printWriter = new PrintWriter(stringWriter);
				cause.printStackTrace(printWriter);
				printWriter.close();
				String result = stringWriter.toString();
				list.add(result);
			}
			crashInfo.put("kZJCrashStackSymbols", list);

			if(this.listener != null)
			{
				this.listener.onCrash(null);
			}
		}catch(Exception ignore)
		{

		}

		// Exceptions thrown by the previous handler are swallowed; without one, killProcess ends
		// the process after exitDelay.
		if (this.defaultHandler != null)
		{
			try{
				this.defaultHandler.uncaughtException(thread, ex);
			}catch (Exception ignore)
			{

			}

		}
		else
		{
			killProcess();
		}
	}

	public void clearCrashCount()
	{
		ZJUserStorage.getInstance().putInt2("kZJCrashCount", 0);
	}
}
