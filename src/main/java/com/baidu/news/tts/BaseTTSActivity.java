/*
 * Base activity that, while this page is the top activity, overlays a global TTS control view and
 * reacts to TTS events that EventBus delivers on the main thread. onCreate registers the activity
 * as a subscriber, and onDestroy unregisters it and clears both handlers. onResume shows the
 * control view only when isTTSAllowed holds and TtsController reports speaking, and theme events
 * restyle that view. Volume keys and the volume voice codes act only when isTTSActive holds, and a
 * vertical swipe over the page stops the current TTS view through TtsViewManager. Subclasses
 * change this behaviour through isTTSAllowed, isFeedPage, getPageSource and onTTSResume.
 */
package com.baidu.news.tts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.common.ActivityStackUtil;
import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tips.TipsHelper;
import com.baidu.common.ui.tts.TTSTipsView;
import com.baidu.common.ui.tts.TtsControlView;
import com.baidu.common.ui.tts.TtsViewManager;
import com.baidu.news.NewsApplication;
import com.baidu.news.home.BaseStatActivity;
import com.baidu.news.videoplayer.R;
import com.baidu.news.util.TtsController;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base Activity.
 */
public class BaseTTSActivity extends BaseStatActivity {

    /**
     * statistics page source
     */
    public String sourceTag = "";

    private String TAG = "BaseTTSActivity";

    /**
     * Allows one stopCurrent call per touch gesture; it is set on ACTION_DOWN and cleared once a
     * qualifying vertical swipe fires.
     */
    private boolean swipeEnabled = true;
    private float downY;
    private float downX;
    /**
     * Theme last applied to the TTS views; it starts null, so the first ThemedNewsItem event
     * restyles whenever the controller's theme is non-null.
     */
    private ThemeMode viewMode;
    /**
     * Control view added by the latest addTTSView call; it stays null until then, which the theme
     * handlers check for.
     */
    private TtsControlView ttsView;

    /**
     * Volume tips overlay; it is package-visible so HideTipsRunnable can remove it and reset it to
     * null.
     */
    TTSTipsView tipsView;

    /**
     * Both handlers are cleared of callbacks and messages in onDestroy.
     */
    protected Handler mainHandler = new Handler();
    protected Handler tipsHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtil.logLong(TAG, "进入页面：" + this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume without animation, so returning to the page adds the control
        // again if speech is still running.
        showTTSView(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (tipsHandler != null) {
            tipsHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Show the global TTS view
     *
     * @param animate
     */
    protected void showTTSView(boolean animate) {

        // Both conditions must hold, so a subclass can keep the overlay hidden through
        // isTTSAllowed even while speech runs.
        if (isTTSAllowed()
                && TtsController.getInstance().isSpeaking()) {

            addTTSView(animate);
        }
    }

    private void addTTSView(boolean animate) {
        // The manager builds the view with the controller's theme, and the listener routes its
        // buttons to TtsController with this page's source.
        ttsView = TtsViewManager.getInstance().addTipsView(this, animate,
                TtsController.getInstance().getTheme());
        ttsView.setTTSControlListener(new TTSControlListener(this));
        // The view is added last to the window's content frame, so it draws above the layout the
        // subclass set.
        getContentView().addView(ttsView);
    }

    ViewGroup getContentView(){
        // android.R.id.content is the frame that holds the activity's content view; overlays from
        // this class are added here.
        return (FrameLayout) getWindow().getDecorView().findViewById(android
                .R.id.content);
    }

    /**
     * EventBus callback
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTTSEvent(TtsMessage message){

        LogUtil.logLong(TAG, "==onVoiceTTSEvent==" + message.code);

        // Events are ignored unless this activity is on top, so pages lower in the stack do not
        // react.
        if(!isTTSActive()){
            return;
        }

        // Code 4 raises the volume and code 5 lowers it; every other code is ignored here.
        switch (message.code) {

            case 4:
                volumeUp();
                break;

            case 5:
                volumeDown();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TtsCommand command) {

        if (command == null) {
            return;
        }
        LogUtil.logLong(TAG, "===onEventMainThread " + command.state);

        if (!isTTSActive()) {
            return;
        }

        // BaseTTSFeedActivity overrides this handler without calling it; this guard also stops the
        // base logic for any page that reports isFeedPage.
        if (isFeedPage()) {
            return;
        }

        if (command.state == TtsCommand.Action.OPEN_DEFAULT
                || command.state == TtsCommand.Action.OPEN_START) {
            if (isTTSActive()) {
                TipsHelper.show(NewsApplication.getInstance(), TtsController.getInstance().getTheme(),
                        Integer.valueOf(R.Strings.news_tts_audio_channel_not_support));
            }
            showTTSView(isTTSActive());
        } else if(command.state == TtsCommand.Action.RESUME){
            onTTSResume();
        } else if(command.state == TtsCommand.Action.PAUSE){
            reportPause(command);
        } else if(command.state == TtsCommand.Action.STOP){
            reportStop(command);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemedNewsItem event) {
        ThemeMode currentMode = TtsController.getInstance().getTheme();
        // Only a change of theme triggers restyling; the new theme is cached before it is applied,
        // so repeated events with the same theme return early.
        if (currentMode == viewMode) {
            return;
        }
        viewMode = currentMode;
        if (ttsView != null) {
            ttsView.setupViewMode(currentMode);
        }
    }

    protected void onTTSResume(){

    }

    private void reportPause(TtsCommand command) {

        // autoPlay selects the voice_control label over btn_click.
        if (command.autoPlay) {
            TtsController.getInstance().play(command, "other", "voice_control");
        } else {
            TtsController.getInstance().play(command, "other", "btn_click");
        }
    }

    private void reportStop(TtsCommand command) {

        if (command.autoPlay) {
            TtsController.getInstance().play(command, "other", "voice_control");
        } else {
            TtsController.getInstance().play(command, "other", "btn_click");
        }
    }

    /**
     * Source label passed along with control-view clicks; feed pages return news_list.
     */
    protected String getPageSource(){
        return "other";
    }

    private void volumeUp() {
        WeakReference<Activity> ref = new WeakReference<Activity>(this);
        VolumeController.getInstance(this).volumeUp(ref);
    }

    private void volumeDown() {
        WeakReference<Activity> ref = new WeakReference<Activity>(this);
        VolumeController.getInstance(this).volumeDown(ref);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both volume keys show the tips, and the key still goes to super, so this method never
        // consumes it on its own.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVolumeTips();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * show the volume key tips
     */
    private void showVolumeTips() {

        // Tips appear only on the top activity, and only when the controller supports speed 2.
        if(!isTTSActive()){
            return;
        }

        if (TtsController.getInstance().isSpeedSupported(2)) {
            //set speed
            TtsController.getInstance().setSpeed(2);

            tipsView = new TTSTipsView(this);
            tipsView.setIsSingleLine(true);
            tipsView.setIsTipsTriangle(false);
            tipsView.setupViewMode(viewMode);
            tipsView.setTipsText(getString(R.Strings.tts_voice_control_volume));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The tip is centred on the content frame and removed by HideTipsRunnable 3000 ms
            // later.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            getContentView().addView(tipsView, params);
            tipsView.postDelayed(new HideTipsRunnable(this), 3000);
        }
    }

    /**
     * check this activity by its class name.
     * @return
     */
    protected boolean isTTSActive() {

        // Uses the runtime class name, so each subclass checks for itself; the result depends on
        // how ActivityStackUtil sees the activity stack.
        return ActivityStackUtil.isTopActivity(this, getClass().getName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any new touch dismisses a visible volume tip at once, before the event is handled.
        if(ev.getAction() == MotionEvent.ACTION_DOWN
                && tipsView != null){
            tipsView.removeCallbacks(null);
            getContentView().removeView(tipsView);
            tipsView = null;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                swipeEnabled = true;
                downY = ev.getRawY();
                downX = ev.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentMoveY = (ev.getRawY() - downY);
                float currentMoveX = (ev.getRawX() - downX);

                // Example: down at y 100, then a move to y 190 with x drifting by 10; 90 exceeds
                // 10 and reaches the 80 px threshold, so stopCurrent runs once, and swipeEnabled
                // blocks repeats until the next ACTION_DOWN.
                if (Math.abs(currentMoveY) > Math.abs(currentMoveX)
                        && (Math.abs((ev.getRawY() - downY))) >= 80.0F && swipeEnabled) {
                    TtsViewManager.getInstance().stopCurrent();
                    swipeEnabled = false;
                }
                break;
            }
            default:
                break;
        }

        // The event always continues to normal dispatch, so a swipe here never blocks the page's
        // own scrolling.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * is the activity allow show global tts view or not
     * @return
     */
    protected boolean isTTSAllowed() {

        // The default allows the overlay on every page; a subclass returns false to keep it
        // hidden.
        return true;
    }

    protected boolean isFeedPage(){
        return false;
    }

    /**
     * Restyles the page for the current day or night mode; here the TTS control view, when one is
     * shown. The sliding-back activities and their pages add their own views and call super.
     */
    public void setupViewMode() {
        // Does nothing until addTTSView has created the view.
        if (ttsView != null) {
            viewMode = TtsController.getInstance().getTheme();
            ttsView.setupViewMode(viewMode);
        }
    }
}
