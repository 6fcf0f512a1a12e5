package com.baidu.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 16-bit mono PCM from the microphone. Everything recorded since the stream opened is kept, so
 * the read position can be set in milliseconds ({@link #mills(long)}) to any time up to the
 * recording's end ({@link #globalMills()}); reads past it wait for the recorder.
 */
public class MicrophoneInputStream extends InputStream {
    private final AudioRecord record;
    private final int bytesPerMs;
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    private long position;

    public MicrophoneInputStream(int source, int sample) throws IOException {
        bytesPerMs = sample * 2 / 1000;
        int minSize = AudioRecord.getMinBufferSize(sample, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(source, sample, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, sample * 2));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("recorder not initialized");
        }
        record.startRecording();
    }

    /** Milliseconds recorded so far. */
    public long globalMills() {
        return recorded.size() / bytesPerMs;
    }

    /** The read position in milliseconds. */
    public long mills() {
        return position / bytesPerMs;
    }

    public void mills(long mills) {
        position = mills * bytesPerMs;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        byte[] chunk = new byte[Math.max(length, 320)];
        while (recorded.size() < position + length) {
            int n = record.read(chunk, 0, chunk.length);
            if (n < 0) {
                throw new IOException("recorder read " + n);
            }
            recorded.write(chunk, 0, n);
        }
        System.arraycopy(recorded.toByteArray(), (int) position, buffer, offset, length);
        position += length;
        return length;
    }

    @Override
    public void close() {
        record.stop();
        record.release();
    }
}
