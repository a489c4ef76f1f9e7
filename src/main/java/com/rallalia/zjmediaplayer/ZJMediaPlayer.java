/*
 * Adds URL playback controls to the stream player, each forwarding to the native player at the
 * inherited handle. startURL remembers the last non-null URL so restart can replay it, and restart
 * returns false only when url holds null.
 */
package com.rallalia.zjmediaplayer;

import android.content.Context;

import java.io.File;

public class ZJMediaPlayer extends ZJMediaStreamPlayer {

	public ZJMediaPlayer(Context context) {
		super(context);
	}

	public void config(int id,String key,String value) {
		ZJMediaStreamPlayerJni.SetOptFormtParam(mPlayerAddr,id,key,value);
	}

	public void pause() {
		ZJMediaStreamPlayerJni.Pause(mPlayerAddr);
	}

	@Override
	public void release() {
		// Locks on the same object as startURL, so a release cannot run while a start is in
		// progress.
		synchronized (this){
			super.release();
		}
	}

	public boolean restart() {
		if(url==null) return false;
		startURL(url);
		return true;
	}

	public void resume() {
		ZJMediaStreamPlayerJni.Resume(mPlayerAddr);
	}

	public boolean seek(int time) {
		return ZJMediaStreamPlayerJni.Seek(mPlayerAddr,time);
	}

	/**
	 * Clears both buffers and applies the sniff setting before every start. The last argument
	 * tells native code whether url names an existing local file, for example a path on storage,
	 * rather than a remote address.
	 */
	public void startURL(String srcURL) {
		if(srcURL!=null) url=srcURL;
		if(url==null) return;
		synchronized (this) {
			clearAudioBuffer();
			clearVideoBuffer();
			ZJMediaStreamPlayerJni.SetSniffAllEnable(mPlayerAddr,m_bSniffAll);
			ZJMediaStreamPlayerJni.StartURL(mPlayerAddr,url,(new File(url)).exists());
		}
	}

	@Override
	public void stop() {
		super.stop();
	}

	private boolean m_bSniffAll=true;
	public void setSniffAllEnable(boolean bSniffAllEnable) {
		m_bSniffAll=bSniffAllEnable;
	}
}
