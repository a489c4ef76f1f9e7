/*
 * Static helpers for raw PCM byte buffers: native routines loaded from a shared library, plus
 * pure-Java helpers that join buffers, slice them and measure the loudness of 16-bit little-endian
 * samples.
 */
package com.rallalia.zjmediaplayer.Audio;

import android.util.Size;

import java.util.Arrays;

public class ZJAudioTool {

    static {
        // A failed load is swallowed, so the class still initialises and the Java helpers stay
        // usable.
        try {
            System.loadLibrary("ZJMediaPlayer");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public native static byte[] RaiseVolume(byte[] bytes, float volumeGain, int numChannels);

    public native static byte[] Denoise(byte[] bytes, int samplerate, int numChannels);

    public native static void Init();

    public native static void Release();

    /**
     * 合并数据
     * @param oldBytes
     * @param newBytes
     * @return
     */
    public static byte[] addBytes(byte[] oldBytes,byte[] newBytes) {
        if(oldBytes == null) {
            oldBytes = new byte[0];
        }

        // With nothing to append, the same oldBytes array (or the new empty one) is returned, not
        // a copy.
        if(newBytes == null || newBytes.length <= 0) return oldBytes;

        byte[] bytes = new byte[oldBytes.length + newBytes.length];
        System.arraycopy(oldBytes,0,bytes,0,oldBytes.length);
        System.arraycopy(newBytes,0,bytes,oldBytes.length,newBytes.length);
        return bytes;
    }

    /**
     * 计算真实音量
     * @param oldByte
     * @return Size类 width为数值大小 height为分贝大小
     */
    public static Size calculateRealVolume(byte[] oldByte) {
        Size size = new Size(0,0);

        if (oldByte == null || oldByte.length==0){
            return size;
        }

        int bit = 16;
        double v=0;
        // Two bytes per sample; an odd trailing byte is skipped.
        int sampleCount = oldByte.length / (bit/8);
        for(int i = 0;i < sampleCount;i++) {
            int index = i * (bit/8);
            // byte to short 是有符号类型, 设置为无符号
            // 若需要自己处理bit大小 需要处理代码
            // 小端模式 低位在前 高位在后
            // 小端模式 右边为低位 左边为高位 将高位bit左移8位
            short value = (short) (0xFFFF & ((short)(0xFF & oldByte[index]) + ((short)(0xFF & oldByte[index + 1]) << 8)));
            // A square is at most 32768², which still fits in int before widening.
            v += (double) (value * value);
        }

        double mean = v / (double) sampleCount;
        // Example: every sample 100 gives mean 10000, power 2500, amplitude 50, decibel
        // 10·log10(2500) ≈ 33.98, truncated to 33.
        double power = mean / 4.0;
        double decibel = 0;
        // Silence leaves power at 0, so decibel stays 0 instead of negative infinity.
        if (power > 0) {
            decibel = 10 * Math.log10(power);
        }
        double amplitude = Math.sqrt(power);
        size = new Size(((int) amplitude),((int) decibel));
        return size;
    }

    /**
     * 切分数据
     * @param oldBytes
     * @param start
     * @param size
     * @return
     */
    public static byte[] getBytes(byte[] oldBytes,int start,int size){
        if(start < 0 || oldBytes == null || oldBytes.length == 0) return new byte[0];

        byte[] bytes = null;
        // A slice that runs past the end is cut short at the array's last byte.
        if(start + size >= oldBytes.length) {
            bytes = Arrays.copyOfRange(oldBytes,start,oldBytes.length);
        } else {
            bytes = Arrays.copyOfRange(oldBytes,start,start + size);
        }

        if(bytes == null) return new byte[0];
        else return bytes;
    }
}
