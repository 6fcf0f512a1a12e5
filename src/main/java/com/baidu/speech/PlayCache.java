/*
 * Shares one 5 MB circular buffer among all instances through static fields. Only the most
 * recently constructed instance may write, and read turns a time offset from resetTime into a byte
 * position. close() swaps in a fresh buffer and reader, clears isPlay and restarts resetTime at
 * the current time.
 */
package com.baidu.speech;

import android.util.Log;

import com.baidu.voicerecognition.android.CycleBuffer;

public class PlayCache {

    /**
     * static 实现，多个实例一定要共用一个数据缓冲区
     */
    public static CycleBuffer cycleBuffer = new CycleBuffer(5 * 1024 * 1024);
    public static CycleBuffer.Reader readerCall = cycleBuffer.newReader();
    public static boolean isPlay = false;
    static long resetTime = 0L;
    static PlayCache workingPlayCache = null;

    private static final String TAG = "PlayCache";

    /**
     * 构造方法，保存起始时间
     */
    public PlayCache(long t) {
        Log.d(TAG, "new PlayCache " + t);
        resetTime = t;
        //记录当前工作的实例
        workingPlayCache = this;
    }

    /**
     * 实现数据写入
     */
    public void write(byte[] buf, int offset, int size) {
        // Writes from an instance that a newer constructor call has superseded are dropped.
        if (this != workingPlayCache) {
            Log.w(TAG, "bad PlayCache instance");
            return;
        }
        if (cycleBuffer != null) {
            isPlay = true;
            cycleBuffer.write(buf, offset, size);
        }

    }

    public void close() {
        // The shared buffer is replaced below even when a non-working instance closes.
        if (this == workingPlayCache) {
            workingPlayCache = null;
        }
        //数据清空处理，清空完毕之后，新建对象
        cycleBuffer = null;
        readerCall = null;
        cycleBuffer = new CycleBuffer(5 * 1024 * 1024);
        readerCall = cycleBuffer.newReader();
        isPlay = false;
        resetTime = System.currentTimeMillis();
    }

    /**
     * 实现数据读取，抽成静态方法，主要用于多个实例共用一个数据缓冲区
     *
     * @param len  可以理解为需要播放的数据长度
     */
    public static byte[] read(long time, int len) {
        // Both length and position scale by 32 bytes per unit: time 1500, resetTime 1000 and len
        // 20 give a 640-byte buffer read from position 16000.
        int l = len * 32;
        byte[] buf = new byte[l];
        //数据读取位置
        long t = (time - resetTime) * 32;

        //异常场景
        if (t < 0) {
            return new byte[0];
        }
        // A resetTime of 0 means no instance was built and close never ran, so there is no start
        // point.
        if (resetTime == 0L || readerCall == null) {
            return new byte[0];
        }
        //数据读取位置，之后即可从复用对象中读取数据
        readerCall.seek((int) (t));
        if (readerCall.available() <= 0) {
            return new byte[0];
        }
        //根据读取长度读取对应数量的数据
        readerCall.read(buf, 0, buf.length);
        return buf;
    }
}
