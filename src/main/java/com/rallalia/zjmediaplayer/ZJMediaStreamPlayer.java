/*
 * Wraps one native stream player addressed by a long handle and forwards playback, recording,
 * surface and audio settings to native calls. Construction creates the handle and registers an
 * app-state listener that switches background state and pauses or resumes the attached GL monitor.
 * Native callbacks reach an internal listener that records play status, starts the echo-cancelling
 * audio player once status is 1, and passes events on to the caller's listener. Decoded PCM
 * arrives through loadMediaAudioData and goes to that audio player. Recording with collection
 * captures microphone audio and pushes it back into native code.
 */
package com.rallalia.zjmediaplayer;

import android.content.Context;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.rallalia.zjlog.ZJLog;
import com.rallalia.zjmediaplayer.Audio.ZJAudioAECPlayer;
import com.rallalia.zjmediaplayer.Audio.ZJAudioCollecter;
import com.rallalia.zjmediaplayer.Audio.ZJAudioSessionManager;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerHandleAudioDataListener;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerHandleVideoDataListener;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerListener;
import com.rallalia.zjmediaplayer.Video.ZJGLMonitor;
import com.rallalia.zjmediaplayer.utils.AppStateHelper;
import com.rallalia.zjmediaplayer.utils.PermissionUtils;

import java.io.File;

public class ZJMediaStreamPlayer {
	
	
	/**
	 * The monitor whose surface feeds native rendering; addMonitor sets it and removeMonitor
	 * clears it.
	 */
	private  ZJGLMonitor							mGLMonitor=null;
	protected Context                               mContext=null;
	/**
	 * Native player handle. release sets it to 0, which makes a second release return at once.
	 */
	protected  long									mPlayerAddr=0;
	/**
	 * True while a recording also captures microphone audio; startRecordCollect sets it and
	 * stopRecord clears it.
	 */
	private boolean									isRecordCollect=false;
	
	protected  ZJMediaPlayerListener				mPlayerListener=null;
	public ZJMediaStreamPlayer(Context context) {
		
		if(context!=null){
			ZJLog.config.getLogger(context);
		}
		mContext=context;
		// The handle is created before the app-state callbacks below can pass it to native code.
		mPlayerAddr=ZJMediaStreamPlayerJni.InitStreamPlayer();
		ZJAudioSessionManager.shared().setContext(context);
		AppStateHelper.registerInnerListener(new AppStateHelper.AppStateChangeListener() {
			@Override
			public void onAppIntoBackGround() {
				SetBackGroundState(true);
				if(mGLMonitor != null)
					mGLMonitor.onPause();
			}
			@Override
			public void onAppIntoForeground() {
				SetBackGroundState(false);
				if(mGLMonitor != null)
					mGLMonitor.onResume();
			}
		});
		
		ZJLog.debug("Media Player[" + this + "], Address:" + mPlayerAddr);
	}
	
	/**
	 * Last status reported by native code; 0 until the first didMediaPlayerPlay callback.
	 */
	protected int mPlayStatus = 0;
	/**
	 * Native code gets this listener instead of the caller's, so status tracking and SEI filtering
	 * happen here first. Each method reads mPlayerListener at call time, so once release clears
	 * it, events stop being forwarded.
	 */
	private ZJMediaPlayerListener  mPrivatePlayerListener=new ZJMediaPlayerListener() {
		@Override
		public void didMediaPlayerPlay(ZJMediaStreamPlayer mediaPlayer, int status , int mediaType) {
			
			mPlayStatus=status;
			if(mPlayStatus == 1 ){ // 如果已经开始播放 设置声音参数
				configAudioPlayer();
			}
				
			if(mPlayerListener!=null) 
				mPlayerListener.didMediaPlayerPlay(mediaPlayer,status,mediaType);
		}
		
		@Override
		public void didMediaPlayerRecord(ZJMediaStreamPlayer amediaPlayer, int mediaType, String filePath, int status) {
			if(mPlayerListener!=null) 
				mPlayerListener.didMediaPlayerRecord(amediaPlayer,mediaType,filePath,status);
		}

		@Override
		public void didMediaPlayerStatisticalInfo(ZJMediaStreamPlayer mediaPlayer, ZJMediaStatisticalInfo leJSValue) {
			if(mPlayerListener!=null) 
				mPlayerListener.didMediaPlayerStatisticalInfo(mediaPlayer,leJSValue);
		}
		
		@Override
		public void didMediaPlayerRecvSeiInfo(ZJMediaStreamPlayer zjMediaApp, byte[] seiInfo) {
			// SEI data is forwarded only when the type set through setSeiInfoType is 1; with type
			// 2, for example, it is dropped.
			if(mPlayerListener!=null && seiInfoType>0&&seiInfoType==1){
				mPlayerListener.didMediaPlayerRecvSeiInfo(zjMediaApp,seiInfo);
			}
		}
	};
	
    protected ZJMediaPlayerHandleAudioDataListener mAudioDataListener = null;
	protected ZJMediaPlayerHandleVideoDataListener mVideoDataListener = null;
	/**
	 * Copies the current mute flag onto the audio player before starting it, so a setMute made
	 * before playback takes effect.
	 */
	private void configAudioPlayer() {
    	ZJAudioAECPlayer  ap = getAudioPlayer();
    	ap.mMute = this.mMute;
    	ap.start();
    }
	
	private ZJAudioAECPlayer mAudioAECPlayer=null;
	/**
	 * Obtains the player from ZJAudioAECPlayer.shared() on first use and gives it this player's
	 * context.
	 */
	public ZJAudioAECPlayer getAudioPlayer() {
		if(mAudioAECPlayer==null) {
			mAudioAECPlayer=ZJAudioAECPlayer.shared();
			mAudioAECPlayer.setContext(mContext);
		}
		return mAudioAECPlayer;
	}
    
    /**
     * Returns false without a context or without RECORD_AUDIO permission; startRecord reports that
     * as record status 8.
     */
    private boolean openAudioCollect(){
    	if(mContext == null) return false;
    	if(!PermissionUtils.checkPermission(mContext,"android.permission.RECORD_AUDIO")){
    		return false;
    	}
        
   		ZJAudioSessionManager.shared().changeMode(1);

        ZJAudioAECPlayer ap=getAudioPlayer();
   		// Capture runs at 8000 Hz mono, the same rate and channel count passed to the audio data
   		// listener below.
   		ap.configCollect(8000,1,12200);
		// Captured so the anonymous listener can hand the player itself to mAudioDataListener.
		ZJMediaStreamPlayer self=this;
		ap.setOnAudioRecordListener(new ZJAudioCollecter.OnAudioRecordListener() {

			@Override
			public void onVoiceRecord(byte[] data, long timestamp) {
				if(mAudioDataListener != null)
					data = mAudioDataListener.didMediaPlayerHandleAudioData(self,data,8000,1);

				// The listener may replace or drop a buffer; a null or empty result is not sent to
				// native recording.
				if(data == null ||data.length == 0) return;
				ZJMediaStreamPlayerJni.RecordAudio(mPlayerAddr,data,0);
			}
		});

		ap.isCollectAAC = false;
   		ap.start();

   		return true;
    }
    
    /**
     * Removes the capture listener, then stops collecting; does nothing when no audio player was
     * created.
     */
    private void closeAudioCollect() {
    	ZJAudioAECPlayer ap=mAudioAECPlayer;
		if (ap==null) return;
		ap.setOnAudioRecordListener(null);
		ap.stopCollect();
    }
	
	public String url="";
	public Object userInfo=null;
	
	/**
	 * Null is ignored. The callback ties the surface lifecycle to native rendering: creation hands
	 * native code the surface, size changes update it, and destruction passes null.
	 */
	public void addMonitor(ZJGLMonitor glMonitor) {
		if(glMonitor==null) return;
		
		mGLMonitor=glMonitor;
		mGLMonitor.configListener(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
				// A negative ratio type keeps the one the monitor set through SetRatioType.
				ZJMediaStreamPlayerJni.UpdateSurface(mPlayerAddr,holder.getSurface(),width,height,-1);
			}
			
			@Override
			public void surfaceCreated(@NonNull SurfaceHolder holder) {
				ZJMediaStreamPlayerJni.SetSurface(mPlayerAddr,mGLMonitor,holder.getSurface());
			}
			
			@Override
			public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
				ZJMediaStreamPlayerJni.SetSurface(mPlayerAddr,mGLMonitor,null);
			}
		});
	}
	
	public void clearAudioBuffer() {
		ZJMediaStreamPlayerJni.ClearAudioBuffer(mPlayerAddr);
	}
	
	public void clearVideoBuffer() {
		ZJMediaStreamPlayerJni.ClearVideoBuffer(mPlayerAddr);
	}
	
	public void closeAudio() {
		ZJMediaStreamPlayerJni.CloseAudio(mPlayerAddr);
	}
	
	public void closeVideo() {
		ZJMediaStreamPlayerJni.CloseVideo(mPlayerAddr);
	}
	
	public void config(ZJMediaStreamConfig config) {
		ZJMediaStreamPlayerJni.Config(mPlayerAddr,config);
	}

	public long getRecordDuration() {
		return ZJMediaStreamPlayerJni.GetRecordDuration(mPlayerAddr);
	}

	public boolean isRecording() {
		return ZJMediaStreamPlayerJni.IsRecording(mPlayerAddr);
	}

	public void openAudio() {
		ZJMediaStreamPlayerJni.OpenAudio(mPlayerAddr);
	}

	public void openVideo() {
		ZJMediaStreamPlayerJni.OpenVideo(mPlayerAddr);
	}

	/**
	 * Frames are dropped while the app is in the background.
	 */
	public void playAudio(byte[] data,long timestamp) {
		if(!AppStateHelper.isForeground()) return;
		ZJMediaStreamPlayerJni.PlayAudio(mPlayerAddr,data,timestamp);
	}

	public void playVideo(byte[] data,long timestamp) {
		if(!AppStateHelper.isForeground()) return;
		ZJMediaStreamPlayerJni.PlayVideo(mPlayerAddr,data,timestamp);
	}

	/**
	 * Listeners are cleared first, so callbacks raised while stopping do not reach the caller.
	 * Recording and playback stop while the handle is still valid, and the handle is zeroed last,
	 * so a repeated call returns at the top.
	 */
	public void release() {
		if(mPlayerAddr==0) return;
		mPlayerListener = null;
		mAudioDataListener = null;
		mVideoDataListener = null;
		stopRecord();
		stop();
		// The native listener and the monitor's surface are detached before Release frees the
		// player.
		ZJMediaStreamPlayerJni.SetListener(this,mPlayerAddr,null);
		removeMonitor();
		ZJMediaStreamPlayerJni.Release(mPlayerAddr);
		releaseAudioPlayer();
		mPlayerAddr=0;
	}
	
	/**
	 * Stops the audio player and drops this player's reference; the next getAudioPlayer call
	 * fetches it again.
	 */
	private void releaseAudioPlayer(){
		resetAudioPlayer();
		mAudioAECPlayer=null;
	}
	
	private void resetAudioPlayer(){
    	if(mAudioAECPlayer==null) return;
    	mAudioAECPlayer.stop();
	}

	/**
	 * Native code receives a null surface before the surface callback is removed; does nothing
	 * without a monitor.
	 */
	public void removeMonitor() {
		if(mGLMonitor==null) return;
		ZJMediaStreamPlayerJni.SetSurface(mPlayerAddr,mGLMonitor,null);
		mGLMonitor.configListener(null);
		mGLMonitor=null;
	}

	/**
	 * Creates the audio player if needed, so the mode can be set before playback starts.
	 */
	public void setCallSpeakerMode(int mode) {
		ZJAudioAECPlayer ap=getAudioPlayer();
		if(ap!=null)
			ap.setCallSpeakerModel(mode);
	}

	public void setDenoiseLevel(int level,double volume) {
		ZJMediaStreamPlayerJni.SetDenoiseLevel(mPlayerAddr,level,volume);
	}

	/**
	 * Native code gets the internal listener only when a listener is supplied; passing null
	 * unregisters it on the native side.
	 */
	public void setListener(ZJMediaPlayerListener listener) {
		mPlayerListener=listener;
		ZJMediaStreamPlayerJni.SetListener(this,mPlayerAddr,listener!=null?mPrivatePlayerListener:null);
	}

	public void setMediaLoadMode(boolean enable, double maxTime, double minTime) {
		ZJMediaStreamPlayerJni.SetMediaLoadMode(mPlayerAddr,enable,maxTime,minTime);
	}

	public void setMediaSyncMode(boolean enable) {
		ZJMediaStreamPlayerJni.SetMediaSyncMode(mPlayerAddr,enable);
	}

	private boolean mMute=false;
	/**
	 * Stored for configAudioPlayer and applied at once to an existing audio player.
	 */
	public void setMute(boolean mute) {
		mMute=mute;
		ZJAudioAECPlayer  ap=mAudioAECPlayer;
		if(ap!=null){
			ap.mMute=mute;
		}
	}

	private int seiInfoType=0;
	/**
	 * Kept here for SEI filtering and also sent to native code.
	 */
	public void setSeiInfoType(int type) {
		seiInfoType=type;
		ZJMediaStreamPlayerJni.SetSeiInfoType(mPlayerAddr,type);
	}

	public void setSyncDelayTime(int audioBufferTime, int videoBufferTime) {
		ZJMediaStreamPlayerJni.SetSyncDelayTime(mPlayerAddr,audioBufferTime,videoBufferTime);
	}
	
	public boolean start() {
		
		return ZJMediaStreamPlayerJni.Start(mPlayerAddr);
	}

	/**
	 * Null paths and paths shorter than 4 characters are ignored. The text after the last dot is
	 * upper-cased, so "clip.amr" gives "AMR". For AMR with collection on, a failed microphone
	 * setup reports media type 3 with status 8 and returns before native recording starts.
	 */
	public void startRecord(String path) {
		if(path==null) return;
		if(path.length()<4) return;
		
		String suf=path.substring(path.lastIndexOf(".")+1).toUpperCase();
		if(suf.equals("AMR")){
			if(isRecordCollect&&!openAudioCollect()){
				ZJMediaPlayerListener listener=mPlayerListener;
				if(listener!=null)
					listener.didMediaPlayerRecord(this,3,path,8);
				return;
			}		
		}
		
		// mkdir creates only the immediate parent folder; if a higher folder is missing, nothing
		// is created.
		File f=(new File(path)).getParentFile();
		if(f!=null&&!f.exists()){
			f.mkdir();
		}
		
		ZJMediaStreamPlayerJni.StartRecord(mPlayerAddr,path,!isRecordCollect);
	}

	/**
	 * Sets collection before delegating, so startRecord opens the microphone for an AMR path.
	 */
	public void startRecordCollect(String path) {
		isRecordCollect=true;
		startRecord(path);
	}

	/**
	 * Pauses audio output before the native stop, then stops the audio player fully.
	 */
	public void stop() {
		if(mAudioAECPlayer != null) mAudioAECPlayer.pause();
		ZJMediaStreamPlayerJni.Stop(mPlayerAddr);
		resetAudioPlayer();
	}

	/**
	 * Closes microphone capture only when this recording opened it, and clears the flag before the
	 * native stop.
	 */
	public void stopRecord() {
		if(isRecordCollect){
			closeAudioCollect();
		}
		isRecordCollect=false;
		
		ZJMediaStreamPlayerJni.StopRecord(mPlayerAddr);
	}

	public void SetBackGroundState(boolean state) {
		ZJMediaStreamPlayerJni.SetBackGroundState(mPlayerAddr,state);
	}

	public ZJMediaPlayerListener getListener() {
		return mPlayerListener;
	}

	public ZJGLMonitor getMonitor() {
		return mGLMonitor;
	}

	public boolean getMute(){
		return mMute;
	}

	public void setVideoDataListener(ZJMediaPlayerHandleVideoDataListener videoDataListener) {
		mVideoDataListener = videoDataListener;
		ZJMediaStreamPlayerJni.SetVideoDataListener(this,mPlayerAddr,videoDataListener);
	}

	public void setAudioDataListener(ZJMediaPlayerHandleAudioDataListener audioDataListener) {
		mAudioDataListener = audioDataListener;
	}

	// Invoked from native code
	private int getMediaAudioDataLength(){
		// Reports the audio player's pending play data length, or 0 when no audio player exists.
		ZJAudioAECPlayer  ap=mAudioAECPlayer;

		if(ap != null){
			return ap.getPlayDataLength();
		}

		return 0;
	}

	// Invoked from native code
	private void loadMediaAudioData(byte[] pcmData, int mediaframe, int streamflag){
		if(!AppStateHelper.isForeground()) // 不再接收数据
			return;

		// Empty buffers skip the listener. Whatever the listener returns, null included, is what
		// reaches the audio player.
		if(mAudioDataListener != null && pcmData.length > 0)
			pcmData = mAudioDataListener.didMediaPlayerHandleAudioData(this,pcmData,mediaframe,streamflag);

		ZJAudioAECPlayer  ap=mAudioAECPlayer;
		// Data is dropped until an audio player exists; configAudioPlayer, for example, creates
		// one when status reaches 1.
		if(ap == null) return ;
		ap.loadPcmData(pcmData,mediaframe,streamflag);
	}
}
