/*
 * Declares the native entry points for sending audio to a talk stream, each keyed by the handle
 * that Init returns. Loading the library is attempted when the class initializes, and a failure is
 * only logged. StartTalk takes the PCM format as sample rate, channel count and bits per sample.
 */
package com.rallalia.zjmediaplayer;

import com.rallalia.zjlog.ZJLog;
import com.rallalia.zjmediaplayer.Listener.ZJAudioRtmpTalkerListener;

public class ZJMediaPusherJni {
    static{
        try {
            System.loadLibrary("ZJMediaPlayer");
        } catch (UnsatisfiedLinkError e) {
            ZJLog.debug(e.getMessage());
        }
    }
    
    static public native long Init();
    static public native void Config(long mPusherAddr,int id,String value,String extra);
    
    static public native int StartTalk(long mPusherAddr,String url,int rate,int channel,int bitsPerSample);
    static public native void StopTalk(long mPusherAddr);
    static public native boolean IsTalking(long mPusherAddr);
    static public native void Release(long mPusherAddr);
    static public native void SendAudioData(long mPusherAddr,byte[] audioData);
    
    static public native void SetListener(long mPusherAddr,ZJAudioRtmpTalkerListener listener);
}
