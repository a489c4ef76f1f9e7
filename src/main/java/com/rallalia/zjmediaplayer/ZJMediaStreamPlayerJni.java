/*
 * Declares the native entry points of the ZJMediaPlayer library, which is loaded when the class is
 * first initialized. InitStreamPlayer returns a long, and every other method takes a long h as its
 * first argument, so one handle selects the native player for each call. The calls cover
 * configuration, listener registration, surface and monitor rendering, start and stop, feeding of
 * decoded video and audio, recording, seeking and sync options.
 */
package com.rallalia.zjmediaplayer;

import android.graphics.Rect;
import android.view.Surface;

import com.rallalia.zjlog.ZJLog;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerHandleVideoDataListener;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerListener;
import com.rallalia.zjmediaplayer.Video.ZJGLMonitor;

public class ZJMediaStreamPlayerJni {
    static {
        try {
            // A load failure is only logged, so the class still initializes; any later native call
            // then throws UnsatisfiedLinkError.
            System.loadLibrary("ZJMediaPlayer");
        } catch (UnsatisfiedLinkError e) {
            ZJLog.debug(e.getMessage());
        }
    }

    public static native long InitStreamPlayer();
    public static native void Config(long h, ZJMediaStreamConfig config);
    /**
     * Both the Java player object and the listener are handed over, together with the handle.
     */
    public static native void SetListener(ZJMediaStreamPlayer obj, long h, ZJMediaPlayerListener listener);
    public static native void SetVideoDataListener(ZJMediaStreamPlayer obj, long h, ZJMediaPlayerHandleVideoDataListener listener);
    public static native void OpenVideo(long h);
    public static native void OpenAudio(long h);
    public static native void SetSurface(long h, ZJGLMonitor monitor, Surface surface);
    public static native void SetRatioType(long h, ZJGLMonitor monitor, int ratioType);
    public static native void ClearMonitor(long h, ZJGLMonitor monitor);
    public static native void UpdateSurface(long h, Surface surface, int width, int height, int ratioType);
    public static native void UpdateCenter(long h, Surface surface, int boxX, int boxY, int boxWidth, int boxHeight);
    public static native void StartURL(long h, String url,boolean needsetfilepath);
    public static native boolean Start(long h);
    public static native void Stop(long h);//停止播放
    public static native void SetSurfaceStop(long h, boolean stop);
    public static native void SetSniffAllEnable(long h, boolean enable);
    public static native Rect GetShowNowFrame(long h, Surface surface);
    public static native Rect GetShowOriFrame(long h, Surface surface);
    public static native void SurfaceSnapshot(long h, ZJGLMonitor monitor);//surface快照
    public static native void ClearVideoBuffer(long h);//清除视频数据队列中的所有帧
    public static native void ClearAudioBuffer(long h);//清除音频数据队列中的所有帧
    /**
     * The byte count travels as its own argument next to the array.
     */
    public static native void PlayVideo(long h, byte[] yuv, long size);//播放视频数据
    public static native void PlayAudio(long h, byte[] pcm, long size);//播放音频数据
    public static native void DisplayBitmap(long h, ZJGLMonitor monitor, int width, int height, byte[] yuv_y, byte[] yuv_u, byte[] yuv_v);//显示位图
    public static native void CloseAudio(long h);
    public static native void CloseVideo(long h);
    public static native void SetSyncDelayTime(long h, int rtsp, int rtmp);//设置延时
    public static native void RecordAudio(long h, byte[] pcm, long size);//录制音频
    public static native void Pause(long h);
    public static native void Resume(long h);
    public static native boolean Release(long h);

    //录制
    public static native boolean StartRecord(long h, String videoPath, boolean isAudio);
    public static native boolean StopRecord(long h);
    public static native long GetRecordDuration(long h);
    public static native boolean IsRecording(long h);


    public static native boolean Seek(long h, int stime);

    public static native void SetSeiInfoType(long h, int seiInfoType);
    public static native void SetOptFormtParam(long h, int needFirstKey, String key, String value);
    public static native void SetMediaSyncMode(long h, boolean usegltime);
    public static native void SetDenoiseLevel(long h, int level, double threshold);
    
    /**
     * Takes a boolean and two double values alongside the handle.
     */
    public static native void SetMediaLoadMode(long h, boolean useFixedByTS, double fixedValue, double changedValue);
    
    public static native void SetBackGroundState(long h, boolean inbackground);
}
