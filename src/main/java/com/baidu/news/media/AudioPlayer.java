/*
 * Wraps one Android MediaPlayer for streaming a track and reports what it does as numbered
 * messages on a caller-supplied Handler. play hands the URL to a PlayTask on a new thread. That
 * task calls prepare through preparePlayer, then requests audio focus and starts playback unless
 * release has marked it destroyed. The MediaPlayer callbacks, a one-second Timer and a phone-state
 * listener all post through the same handler field, so nulling it in release silences them. The
 * initializing flag is set by play and cleared in prepare's finally block; while it is set, play
 * starts no further preparation.
 */
package com.baidu.news.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.common.Logger;

import java.text.SimpleDateFormat;
import java.util.Timer;

/**
 * MediaPlayer delivers these callbacks on the looper of the thread that created it, or on the main
 * looper when that thread has none, as with the PlayTask thread.
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * Created on the first prepare and reused for later tracks; releasePlayer sets it back to
     * null, which is how hasPlayer and resume detect that playback must start over.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * 时长
     */
    private int duration = 0;

    /**
     * Every outgoing message goes through this field; once release sets it to null, callbacks,
     * timer ticks and failed prepares send nothing and play refuses to start.
     */
    Handler handler = null;

    // 播放任务
    private PlayTask playTask = null;

    // 正在初始化
    private volatile boolean initializing = false;

    /**
     * Stored even when play does not start because a preparation is running, so a resume with no
     * player plays the most recently requested URL.
     */
    private String currentUrl;

    private int bufferPercent = 0;

    private long progressInterval = 1000L;

    /**
     * 时间进度定时器
     */
    private Timer progressTimer = null;

    /**
     * 短时间格式（如：00：02）
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("00:ss");

    /**
     * 中时间格式（如：01：02）
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mediumTimeFormat = new SimpleDateFormat("mm:ss");

    /**
     * 长时间格式,包含小时（如：01：00：00）
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat longTimeFormat = new SimpleDateFormat("HH:mm:ss");

    // 标记电话呼入状态
    volatile boolean phoneRinging = false;

    private AudioFocusListener audioFocusListener = new AudioFocusListener(this);

    private PhoneStateListener phoneCallListener = null;

    private Context context;

    /**
     * Together with errorExtra, holds the what/extra pair of the last reported error; both start
     * at 0.
     */
    private int errorWhat;

    private int errorExtra;

    /**
     * onCompletion schedules a CompletionNotifier only when this is non-null and a handler is also
     * present.
     */
    TrackFinishedListener completionListener;

    /**
     * Told 100 ms after a track ends, on the handler's thread; the service turns it into a next
     * request.
     */
    public interface TrackFinishedListener {
        void onTrackFinished();
    }

    // 供播放任务调用私有的 prepare
    static boolean preparePlayer(AudioPlayer player, String path) {

        return player.prepare(path);
    }

    /**
     * Only stores the context and handler; no MediaPlayer, timer or phone listener exists until
     * play and onPrepared run.
     */
    public AudioPlayer(Context context, Handler handler) {

        this.handler = handler;

        this.context = context;
    }

    public void setCompletionListener(TrackFinishedListener completionListener) {

        this.completionListener = completionListener;
    }

    public void setHandler(Handler handler) {

        this.handler = null;

        this.handler = handler;
    }

    /**
     * Start music to play for url of <code>path</code>
     *
     * @param path the url of music file
     */
    public void play(final String path) {

        // A null or empty path sends 201407150 and leaves currentUrl unchanged; resume reaches
        // this case when there is no player and no earlier URL.
        if (TextUtils.isEmpty(path)) {

            if (handler != null) {

                handler.sendEmptyMessage(201407150);
            }

        } else {

            currentUrl = path;

            Logger.debug(TAG,"test--- playAudio isIniting:" + initializing + " mHandler:" + (handler == null));

            // A request arriving while initializing is true, or with no handler, is dropped
            // without any message; only the URL is remembered.
            if (handler != null && !initializing) {

                // Set on the calling thread before the worker starts, so a second play call right
                // after this one already sees the flag.
                initializing = true;
                // Kept so release can mark the task destroyed while it is still preparing.
                playTask = new PlayTask(this, path);
                (new Thread(playTask)).start();
            }
        }
    }

    /**
     * 根据音乐路径获取初始化一个{@link MediaPlayer}，加载异常，返回false，成功，则返回true
     *
     * @param path 音乐路径
     * @return 是否成功
     */
    private boolean prepare(String path) {

        // Runs on the PlayTask thread. The first call builds the player with MediaPlayer.create,
        // which returns null when creation fails; later calls reuse the player and prepare it
        // synchronously with the new source.
        boolean success = true;

        try {
            // The finally block clears this on every exit, including the return inside catch.
            initializing = true;

            if (mediaPlayer == null) {

                mediaPlayer = MediaPlayer.create(context, Uri.parse(path));

                if (mediaPlayer == null) {

                    if (handler != null) {

                        handler.sendEmptyMessage(201407153);
                    }

                    success = false;

                } else {

                    mediaPlayer.setOnPreparedListener(this);

                    mediaPlayer.setOnBufferingUpdateListener(this);

                    mediaPlayer.setOnSeekCompleteListener(this);

                    mediaPlayer.setOnCompletionListener(this);

                    mediaPlayer.setOnErrorListener(this);
                }

            } else {

                // Pause first
                pause();

                // Reset Player
                mediaPlayer.stop();
                // stop then reset returns the player to the idle state, the only state in which
                // setDataSource is accepted.
                mediaPlayer.reset();

                mediaPlayer.setDataSource(path);

                // Synchronous prepare: the worker thread blocks here until the source is ready or
                // an exception reaches the catch below.
                mediaPlayer.prepare();
            }

        } catch (Exception ex) {

            // Any exception from create, setDataSource or prepare posts 201407153, the same code
            // as a null create, and tears the player down so the next prepare goes through the
            // create path.
            ex.printStackTrace();

            if (handler != null) {

                handler.sendEmptyMessage(201407153);
            }

            try{

                releasePlayer();

            } catch (Exception e) {

                e.printStackTrace();
            }

            return false;

        } finally {
            initializing = false;
        }

        return success;
    }

    // Seek to new position
    public void seekTo(int pos) {

        if (mediaPlayer != null) {

            mediaPlayer.seekTo(pos);
        }
    }

    public void pause() {

        if (mediaPlayer != null) {

            // Exceptions from pausing in a state that does not allow it are swallowed; the
            // progress timer is stopped either way, so a paused player sends no ticks.
            try {

                mediaPlayer.pause();

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        stopProgressTimer();
    }

    // Same as start
    public void resume() {

        // With no player, resume goes through play, which builds a new player from currentUrl
        // instead of continuing at the old position.
        if (mediaPlayer == null) {

            play(currentUrl);

        } else {

            // Request audio focus
            requestAudioFocus();

            mediaPlayer.start();
        }

        // On the play path the timer starts before PlayTask has created the player, and it sends
        // nothing until the player exists.
        if (isProgressTimerStopped()) {
            startProgressTimer();
        }
    }

    /**
     * Order matters: the player is released first, then a running PlayTask is marked destroyed so
     * a player it creates afterwards is released instead of started; the phone listener and
     * handler are cleared before the timer stops.
     */
    public void release() {

        releasePlayer();

        if (playTask != null) {

            playTask.setDestroyed(true);
        }

        if (phoneCallListener != null) {

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // LISTEN_NONE unregisters the listener; clearing the field lets the next onPrepared
            // register a new one.
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            phoneCallListener = null;
        }

        handler = null;

        stopProgressTimer();
    }

    final void releasePlayer() {

        try {

            // Audio focus is given up before the player is stopped and released.
            if (mediaPlayer != null) {

                // Abandon audio focus
                abandonAudioFocus();

                mediaPlayer.stop();

                mediaPlayer.release();
                mediaPlayer = null;
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * mediaPlayer.setOnBufferingUpdateListener(); 该方法用于在播放网络流媒体的时候，流媒体的缓冲情况，就是流媒体缓冲了多少。这个方法在播放本地文件的时候不会被调用
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferPercentage) {

        // Posts only when the percentage changes, with the value in arg1; e.g. 40, 40, 55 after a
        // start at 0 posts twice.
        if (handler != null && bufferPercentage != bufferPercent) {

            handler.sendMessage(handler.obtainMessage(201407156, bufferPercentage, 0));
        }

        bufferPercent = bufferPercentage;
    }

    /**
     * 结束默认状态
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // Stops ticks first, so no progress message follows the completion message.
        stopProgressTimer();

        if (mediaPlayer != null) {

            if (handler != null) {

                int currentPos = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                // An end more than 150 ms short of the reported duration sends 2014071510,
                // otherwise 201407152; e.g. duration 180000 and position 120000 differ by 60000
                // and take the first branch, while position 179900 differs by 100 and takes the
                // second.
                if (currentPos != duration && (Math.abs(duration - currentPos) > 150)) {

                    handler.sendEmptyMessage(2014071510);

                } else {

                    handler.sendEmptyMessage(201407152);
                }

                if (completionListener != null) {
                    // Nothing is scheduled when there is no handler, even if a listener is set.
                    handler.postDelayed(new CompletionNotifier(this), 100);
                }

                Logger.debug(TAG, "test--- onCompletion pos:" + currentPos + " duration:" + duration);
            }
        }

        Logger.debug(TAG,"test--- onCompletion:" + (mediaPlayer == null));
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {

        Logger.debug(TAG, "test--- onError what:" + what + " extra:" + extra);

        // Only a what/extra pair that differs from the previous one posts 201407155, so a repeated
        // identical error is reported once.
        if (errorWhat != what || errorExtra != extra) {

            if (handler != null) {

                handler.sendEmptyMessage(201407155);
            }

            errorWhat = what;

            errorExtra = extra;

        }

        stopProgressTimer();

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {

        // Everything is inside try, so a failure reading the duration or registering for phone
        // state does not escape the callback.
        try {
            Logger.debug(TAG, "test--- onPrepared:" + player.getDuration());

            duration = player.getDuration();

            startProgressTimer();

            if (handler != null) {

                handler.sendEmptyMessage(201407157);
            }

            // Listen Phone State
            listenPhoneState();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 电话状态监听
     */
    private void listenPhoneState() {
        // onPrepared runs for each new track, so registration is skipped when a listener is
        // already in place; release clears the field.
        if (phoneCallListener != null) {
            return;
        }
        // 获取电话通讯服务
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 创建一个监听对象，监听电话状态改变事件
        phoneCallListener = new PhoneCallListener(this);
        telephonyManager.listen(phoneCallListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        Logger.debug(TAG, "test--- onSeekComplete:" + mp.getCurrentPosition());
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        // Returns the value cached by onPrepared, 0 before the first preparation, without asking
        // the player.
        return duration;
    }

    /**
     * @return the currentPosition
     */
    public int getCurrentPosition() {

        int position = 0;

        // Returns 0 when there is no player or when the player throws, e.g. in an error state.
        if (mediaPlayer != null ) {

            try {
                position = mediaPlayer.getCurrentPosition();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return position;
    }

    public boolean isPlaying() {

        boolean isPlaying = false;

        try {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                isPlaying = true;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return isPlaying;
    }

    /**
     * @return the isIniting
     */
    public boolean isInitializing() {

        return initializing;
    }

    public boolean hasPlayer() {

        return (mediaPlayer != null);
    }

    /**
     * 开启定时器
     */
    private void startProgressTimer() {

        // 每秒进度变化，发送当前进度值
        stopProgressTimer();
        // Stopping first keeps at most one timer alive; a cancelled java.util.Timer cannot accept
        // new tasks, so a fresh one is created each time.
        progressTimer = new Timer();
        // The first tick comes one interval after the start and then every interval, on the
        // Timer's own thread.
        progressTimer.schedule(new ProgressTimerTask(this), progressInterval, progressInterval);
    }

    /**
     * @return the isProgressTimerStopped
     */
    private boolean isProgressTimerStopped() {
        return (progressTimer == null);
    }

    private void stopProgressTimer() {

        if (progressTimer != null) {

            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * 将毫秒转化为自定义时间显示格式
     *
     * @param time 时间:毫秒
     * @return 时间格式
     */
    public String formatTime(int time) {

        // Picks a pattern by range. Up to 59000 ms it shows seconds only, e.g. 30000 gives 00:30.
        // Up to 3481000 it shows minutes and seconds, e.g. 90000 gives 01:30. Up to 80063000 it
        // shows hours after the shift. Anything larger returns the empty string. The int is
        // formatted as milliseconds since the epoch.
        String showTime = "";

        if (time <= 59000L) {
            // 显示短时间格式
            showTime = shortTimeFormat.format(time);

        } else if (time <= 3481000L) {

            // 显示中时间格式
            showTime = mediumTimeFormat.format(time);

        } else if (time <= 80063000L) {

            // 显示长时间格式，减去8小时时区偏移
            showTime = longTimeFormat.format(time - 28800000);
        }

        return showTime;
    }

    public void abandonAudioFocus() {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {

            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public void requestAudioFocus() {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Called before each start, from PlayTask and from resume.
        if (audioManager != null) {

            // Request audio focus for playback
            audioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,

                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
