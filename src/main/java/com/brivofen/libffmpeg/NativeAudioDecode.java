/*
 * Java side of a native audio decoder loaded from the "audio" library. Each instance creates its
 * native counterpart in the constructor and frees it in finalize. The instance methods open a
 * file, seek, and read frames as PCM bytes. The static decodeFile reports progress and data
 * through an IDecodeListener instead.
 */
package com.brivofen.libffmpeg;

/**
 * 音频解码器
 */
public class NativeAudioDecode {
    static {
        // Runs once when the class is first used, so the native methods below are bound before any
        // instance is made.
        System.loadLibrary("audio");
    }

    private long nativeObjAddr = 0;

    public NativeAudioDecode() {
        newNativeObject();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        releaseNativeObject();
    }

    // 打开文件
    public native boolean open(String filepath);
    // 获取时长
    public native float getTotalTime();
    // 跳转到指定时间
    public native boolean moveTime(float time);
    // 获取采样率
    public native int getSampleRate();
    // 音量
    public native int getVolume();
    // 音量-db
    public native int getVolumeDb();
    // 读取帧数据
    public native boolean readFrame();
    // 获取解码数据
    public native byte[] getDecodeData();

    private native void newNativeObject();
    public native void releaseNativeObject();


    //  解码数据
    public static interface IDecodeListener{
        void onFailt(int error);
        void onDone();
        void onSuccess();
        void onMoveTime(float cur);
        void onPcmData(byte[] pcmData, int size);
    }

    /**
     * Static, so it needs no instance and no open() call, and its results come back only through
     * the listener's callbacks.
     */
    public static native void decodeFile(String filepath, IDecodeListener listener);
}
