package com.baidu.voicerecognition.android;

/**
 * Stand-in for the speech SDK's ring buffer: keeps the last capacity bytes written; readers
 * address bytes by their offset since the first write.
 */
public class CycleBuffer {
    private final byte[] data;
    private long written;

    public CycleBuffer(int capacity) {
        data = new byte[capacity];
    }

    public synchronized void write(byte[] buf, int offset, int size) {
        for (int i = 0; i < size; i++) {
            data[(int) ((written + i) % data.length)] = buf[offset + i];
        }
        written += size;
    }

    public Reader newReader() {
        return new Reader();
    }

    public class Reader {
        private long position;

        public void seek(int offset) {
            position = offset;
        }

        /** Bytes that can be read from the position; 0 once they have been overwritten. */
        public int available() {
            synchronized (CycleBuffer.this) {
                if (position < written - data.length) {
                    return 0;
                }
                return (int) Math.max(0, written - position);
            }
        }

        public int read(byte[] buf, int offset, int length) {
            synchronized (CycleBuffer.this) {
                int n = Math.min(length, available());
                for (int i = 0; i < n; i++) {
                    buf[offset + i] = data[(int) ((position + i) % data.length)];
                }
                position += n;
                return n;
            }
        }
    }
}
