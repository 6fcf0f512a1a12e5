/*
 * Wraps a MediaPlayer and reports playback to an optional Handler through integer message codes:
 * load failure, buffering percent, position ticks, prepared, completion, errors and call-driven
 * pause and resume. PlayRunnable drives a load: prepareSource creates or resets the player, then
 * audio focus is requested and playback started, or the player is released if the runnable was
 * marked destroyed meanwhile. onPrepared starts a one-second position timer and registers a
 * call-state listener; pause, completion and error stop the timer. releaseMediaPlayer abandons
 * focus and frees the player so the next load creates a new one.
 */
package com.baidu.news.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.SimpleDateFormat;
import java.util.Timer;

public class RadioPlayer implements MediaPlayer.OnBufferingUpdateListener,
                                    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
                                    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "a";

    /**
     * Null until prepareSource first creates it and again after releaseMediaPlayer;
     * PositionTimerTask also reads it from the Timer thread.
     */
    MediaPlayer mediaPlayer = null;

    private int durationMs = 0;

    /**
     * May be null; every send in this class is guarded, so setHandler(null) silences all reports.
     */
    Handler handler = null;

    private PlayRunnable playRunnable = null;

    /**
     * True only while prepareSource runs; volatile so isLoading sees it from other threads.
     */
    private volatile boolean loading = false;

    /**
     * Last buffering percent seen, used to drop repeated values; starting at 0 means an initial 0
     * is never sent.
     */
    private int bufferedPercent = 0;

    private long progressIntervalMs = 1000L;

    private Timer progressTimer = null;

    private Context context;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat secondsFormat = new SimpleDateFormat("00:ss");

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Last reported error pair, cleared by every prepareSource so a new source may report the same
     * error once again.
     */
    private int lastErrorWhat;
    private int lastErrorExtra;

    /**
     * Set when a ringing call interrupts playback and cleared when the line goes idle, so resume
     * is only sent for calls that paused playback.
     */
    private volatile boolean ringingPending = false;

    private PhoneStateListener phoneCallListener;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioFocusListener(this);

    TrackFinishedListener completionListener;

    public interface TrackFinishedListener {
        void onTrackFinished();
    }

    public RadioPlayer(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = null;
        this.handler = handler;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Returns true when the source was loaded without exception. It returns false after a create
     * failure or any exception, in which case the player has been released.
     */
    private boolean prepareSource(String path) {
        try {
            loading = true;
            lastErrorWhat = 0;
            lastErrorExtra = 0;
            // First load: MediaPlayer.create returns null when the source cannot be opened, which
            // is reported as 201407153. Listeners are attached only to a player that was created.
            if (null == mediaPlayer) {
                mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
                if (null == mediaPlayer) {
                    if (handler != null) {
                        handler.sendEmptyMessage(201407153);
                    }
                    return false;
                }
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                // Reuse path: reset returns the player to the idle state, the only state where
                // setDataSource is allowed; prepare then blocks this thread until the source is
                // ready.
                pause();
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            // Releasing here leaves mediaPlayer null, so the next call takes the create path
            // instead of reusing a player in an unknown state.
            try {
                releaseMediaPlayer();
            } catch (Exception ex2) {
                ThrowableExtension.printStackTrace(ex2);
            }
            return false;
        } finally {
            // Runs on success, failure and early return alike, so loading never stays true.
            loading = false;
        }
        return true;
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        stopProgressTimer();
    }

    /**
     * Focus is abandoned before stop and release. A failing stop is only logged; the player is
     * still released and mediaPlayer set to null.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                abandonAudioFocus();
                try {
                    mediaPlayer.stop();
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Sends only on change: percents 40, 40, 55 send 40 and 55 and skip the second 40.
        if (handler != null && percent != bufferedPercent) {
            Message msg = handler.obtainMessage(201407156, percent, 0);
            handler.sendMessage(msg);
        }
        bufferedPercent = percent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.logLong(TAG, "test--- onSeekComplete:" + mp.getCurrentPosition());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopProgressTimer();
        if (mediaPlayer != null && handler != null) {
            // A gap over 150 ms counts as an early stop: duration 60000 with position 59900 sends
            // 201407152, position 30000 sends 2014071510.
            int pos = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // stopped clearly before the reported duration
            if (pos != duration && Math.abs(duration - pos) > 150) {
                handler.sendEmptyMessage(2014071510);
            } else {
                handler.sendEmptyMessage(201407152);
            }
            if( completionListener != null ){
                // The next-track notice runs 100 ms later through the handler, and only when both
                // player and handler exist.
                handler.postDelayed(new CompletionNotifier(this), 100);
            }
            LogUtil.logLong(TAG, "test--- onCompletion pos:" + pos + " duration:" + duration);
        }
        LogUtil.logLong(TAG, "test--- onCompletion:" + (mediaPlayer == null));
    }

    public void setCompletionListener(TrackFinishedListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.logLong(TAG, "test--- onError what:" + what + " extra:" + extra);
        // Repeated callbacks with the same what/extra send 201407155 once; a different pair sends
        // again.
        if ((lastErrorWhat != what) || (lastErrorExtra != extra)) {
            // send message once.
            if (handler != null) {
                handler.sendEmptyMessage(201407155);
            }
            lastErrorWhat = what;
            lastErrorExtra = extra;
        }
        stopProgressTimer();
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            LogUtil.logLong(TAG, "test--- onPrepared:" + mp.getDuration());
            durationMs = mp.getDuration();
            startProgressTimer();
            if (handler != null) {
                handler.sendEmptyMessage(201407157);
            }
            // Every prepare registers the call-state listener; the same instance is reused.
            listenPhoneState();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void listenPhoneState() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneCallListener == null) {
            phoneCallListener = new PhoneCallListener();
        }
        // TelephonyManager keeps one registration per listener object, so repeated prepares do not
        // stack call-state callbacks.
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in error or released states; such
            // cases are logged and reported as not playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return true;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    class PlayRunnable implements Runnable {
        /**
         * Volatile because another thread may set it while prepareSource blocks in prepare.
         */
        private volatile boolean destroyed;
        private String source;

        @Override
        public void run() {
            if (prepareSource(source)) {
                LogUtil.logLong(TAG, "test--- MyRunnable mPlayer:" + (mediaPlayer == null) + " mIsDestroy:"
                        + destroyed);
                if (mediaPlayer != null) {
                    // Checked after the blocking prepare, so a destroy requested during loading
                    // frees the player instead of starting it.
                    if (destroyed) {
                        releaseMediaPlayer();
                    } else {
                        // Focus is requested before start so the focus listener can react to
                        // losses during playback.
                        requestAudioFocus();
                        mediaPlayer.start();
                    }
                }
            }
        }
    }

    private void startProgressTimer() {
        // Cancelling first guarantees at most one timer is sending position ticks.
        stopProgressTimer();
        progressTimer = new Timer();
        // First tick after one interval, then every 1000 ms on the Timer's own thread.
        progressTimer.schedule(new PositionTimerTask(this), progressIntervalMs, progressIntervalMs);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and
            // startProgressTimer builds a new one; with no timer this does nothing.
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            LogUtil.logLong(TAG, "test--- onCallStateChanged state:" + state
                    + " mIsPhoneRinged:" + ringingPending);

            switch (state) {
                // Ringing pauses only when playing with a handler, and only then marks the call as
                // pending resume.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        if (handler != null) {
                            ringingPending = true;
                            handler.sendMessage(handler
                                    .obtainMessage(201407159));
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Off-hook is ignored, so the flag survives the whole call; resume is sent 800
                    // ms after the line goes idle.
                    if (ringingPending && handler != null) {
                        handler.sendMessageDelayed(
                                handler.obtainMessage(201407158),
                                800);
                        ringingPending = false;
                    }
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Passes the same listener object that requestAudioFocus registered, so the matching request
     * is dropped.
     */
    public void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Requests transient focus on the music stream; losses are handled by AudioFocusListener.
     */
    public void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }


}
