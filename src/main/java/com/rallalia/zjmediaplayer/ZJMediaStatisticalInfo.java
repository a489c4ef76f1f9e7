/*
 * Holds playback statistics: video size, frame rate, bit rates, frame counts, online count,
 * quality, total time and SEI timing. The fields are public and also have setters that only
 * assign, so values are stored exactly as passed. Each field starts at zero; streamType has no
 * initializer, but an int field defaults to zero. Instances reach callers through
 * didMediaPlayerStatisticalInfo in the stream player.
 */
package com.rallalia.zjmediaplayer;

public class ZJMediaStatisticalInfo {
	public int
	    streamType,
	    
		videoWidth			= 0,
		videoHeight			= 0,
		videoFPS			= 0,
		videoBps			= 0,
		audioBps			= 0,
		
		videoTotalFrame		= 0,
		videoDropFrame		= 0,
		
		onlineCount			= 0,
		quality				= 0;
	
	
    public long totalTime	= 0,
				seiTs		= 0,	        // 最后接收到的sei信息的时间戳
				timestamp	= 0;	        // 最后一个点的时间戳
    
    public int	seiVersion	= 0;	        // sei信息的版本号

	/**
	 * No range check is made: setVideoFPS(25) leaves videoFPS at 25, and a negative value is
	 * stored as well.
	 */
	public void setAudioBps(int audioBps) {
		this.audioBps = audioBps;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setSeiTs(long seiTs) {
		this.seiTs = seiTs;
	}

	public void setSeiVersion(int seiVersion) {
		this.seiVersion = seiVersion;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setVideoBps(int videoBps) {
		this.videoBps = videoBps;
	}

	public void setVideoDropFrame(int videoDropFrame) {
		this.videoDropFrame = videoDropFrame;
	}

	public void setVideoFPS(int videoFPS) {
		this.videoFPS = videoFPS;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setVideoTotalFrame(int videoTotalFrame) {
		this.videoTotalFrame = videoTotalFrame;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}
}
