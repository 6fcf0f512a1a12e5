/*
 * Implements a bottom bar for spoken news playback, with a play/pause, previous, next, close and
 * menu row, a settings popup and two tip popups, all inflated into this LinearLayout. Button taps
 * reach onClick, which either forwards playback actions to a ControlListener set by the host or
 * writes voice and content choices straight to the TtsManager singleton. The host drives the
 * display through the update*View, show* and close* methods as playback state changes. A settings
 * change briefly replaces the news title with a tip. It marks the content TextView's tag and
 * queues restoreTitleTask on a shared main-thread Handler; while the tag is set, updatePlayView
 * only records the title, and the queued task later redraws the bar from the TtsManager state.
 * Light or night resources are applied from ReaderSettings at construction and again through
 * setViewMode.
 */
package com.baidu.news.ui.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.analytics.EventTracker;
import com.baidu.news.listener.TtsClickListener;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsViewAnimator;
import com.baidu.news.ui.anim.Interpolators;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.VoiceEventStats;

import java.util.HashMap;

/**
 * 播报控制悬浮栏
 */
public class TTSControlView extends LinearLayout implements View.OnClickListener {

    /**
     * Shown in the content line whenever no title is displayed: at construction and after
     * resetDataWhenStop, centred.
     */
    private static String openTips = "语音控制已开启 | 点击任意新闻开始听";
    private static String closedTips = "语音控制已关闭";

    private LinearLayout bigTipContainer;
    private ImageView welcomeCloseBtn;
    private View welcomeLayout;
    private TextView welcomeTitle;
    private TextView welcomeContent;
    private TextView welcomeTryText;
    private ImageView bigTipTriangle;

    private LinearLayout smallTipContainer;
    private ImageView smallTipCloseBtn;
    private View smallTipView;
    private TextView smallTipText;
    private ImageView smallTipTriangle;

    private LinearLayout settingContainer;
    private LinearLayout settingView;
    private ImageView settingTriangle;

    private RadioButton switchOnBtn;
    private RadioButton switchOffBtn;
    private RadioButton abstractBtn;
    private RadioButton fullTxtBtn;
    private RadioButton voiceMixedBtn;
    private RadioButton voiceMaleBtn;
    private RadioButton voiceFemaleBtn;

    private View voiceControlView;
    private TextView voiceControlTitle;
    private TextView voiceTuneTitle;
    private TextView newsModeTitle;

    private ImageView playPauseBtn;
    private ImageView preBtn;
    private ImageView nextBtn;
    private ImageView closeBtn;
    private ImageView menuBtn;

    private TextView playingContent;
    private TextView playStatusTip;
    /**
     * Null until setTTSControlListener and again after release; every playback and switch action
     * checks it before calling out.
     */
    private ControlListener controlListener;

    private HashMap<RadioButton, Boolean> radioStates = new HashMap<RadioButton, Boolean>();
    /**
     * Latest title handed to updatePlayView or updatePauseView(String), kept even while a setting
     * tip hides it, so restoreTitleTask can put the right title back.
     */
    private String currentTitle = "";

    private Drawable defaultBackground;
    /**
     * Read once in the constructor before initViews, because initViews and almost every update
     * method consult it for theme and voice-control state.
     */
    private ReaderSettings settings;

    private LinearLayout rootLayout;
    /**
     * Because inflate attaches the layout to this view, the returned root is this TTSControlView
     * itself, not the layout's top child.
     */
    View rootView;

    /**
     * Callbacks for the host; each one fires from the matching button in onClick, after the usage
     * statistics for that button are recorded.
     */
    public interface ControlListener {

        public void onPlayOrPause();

        public void onClose();

        public void onPlayNext();

        public void onPlayPrevious();

        public void onContentClick();

        public void onVoiceControlOpen();

        public void onVoiceControlClose();
    }

    /**
     * The one- and two-argument constructors both end here, so settings is always loaded before
     * initViews reads it.
     */
    public TTSControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        settings = ReaderSettingsProvider.getInstance();
        initViews();
    }

    public TTSControlView(Context context) {
        this(context, null);
    }

    public TTSControlView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Sets up the whole bar: finds every child view, applies the current theme, hides all popups
     * and, only if it has never been shown, shows the welcome tip.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.tts_control_bottom_bar, this);
        rootLayout = (LinearLayout) findViewById(R.id.id_ll_root);
        // bindTipViews must run before bindPlayingViews, which attaches a listener to
        // smallTipCloseBtn; with the order reversed that field would still be null.
        bindSettingViews();
        bindWelcomeViews();
        bindTipViews();
        bindPlayingViews();
        bindTouchIntercept();
        defaultBackground = rootView.getBackground();
        // Any mode other than LIGHT falls through to night resources.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            setLightMode();
        } else {
            setNightMode();
        }
        // Popups start hidden here, after theming; autoShowWelcome may then reopen the big tip
        // right away.
        smallTipContainer.setVisibility(GONE);
        bigTipContainer.setVisibility(GONE);
        settingContainer.setVisibility(GONE);
        autoShowWelcome();
        // Puts the radio buttons in line with the stored switch, voice and content mode before the
        // menu is first opened.
        syncSettingChecks();
    }

    /**
     * Lets a tap on the bar dismiss any open popup without triggering what lies beneath it.
     */
    private void bindTouchIntercept() {
        rootLayout.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                boolean intercepted = false;

                // KeyEvent.ACTION_DOWN has the same value, 0, as MotionEvent.ACTION_DOWN, so this
                // matches the first touch of a gesture; other actions return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    intercepted = false;

                    // All three checks run independently, so a single touch can close settings,
                    // the welcome tip and the small tip together; true is returned if any was
                    // open, which consumes the down event.
                    if (TtsViewAnimator.isVisible(settingContainer)) {
                        TtsViewAnimator.hide(settingContainer);
                        intercepted = true;
                    }
                    if (TtsViewAnimator.isVisible(bigTipContainer)) {
                        TtsViewAnimator.hide(bigTipContainer, 160);
                        intercepted = true;
                    }
                    if (TtsViewAnimator.isVisible(smallTipContainer)) {
                        TtsViewAnimator.hide(smallTipContainer, 80);
                        intercepted = true;
                    }

                    Logger.debug("tts", " control view ,intercept = " + intercepted);
                }

                return intercepted;
            }
        });
    }

    /**
     * Looks up the playback row and puts it in its idle state: status label hidden, openTips
     * centred. Every control gets its own TtsClickListener wrapping this view.
     */
    private void bindPlayingViews() {
        voiceControlView = findViewById(R.id.tts_voice_control_view);
        playPauseBtn = (ImageView) findViewById(R.id.tts_play_pause_btn);
        nextBtn = (ImageView) findViewById(R.id.tts_play_next_btn);
        preBtn = (ImageView) findViewById(R.id.tts_play_pre_btn);
        closeBtn = (ImageView) findViewById(R.id.tts_close_btn);
        playingContent = (TextView) findViewById(R.id.tts_playing_content);
        menuBtn = (ImageView) findViewById(R.id.id_iv_menu);
        playStatusTip = (TextView) findViewById(R.id.id_tv_tts_play_status_tip);

        playStatusTip.setVisibility(View.GONE);
        playingContent.setText(openTips);
        setPlayingContentGravity(Gravity.CENTER_HORIZONTAL);

        menuBtn.setOnClickListener(new TtsClickListener(this));
        // Wired here and not in bindTipViews, so it relies on bindTipViews having run first.
        smallTipCloseBtn.setOnClickListener(new TtsClickListener(this));

        playPauseBtn.setOnClickListener(new TtsClickListener(this));
        nextBtn.setOnClickListener(new TtsClickListener(this));
        preBtn.setOnClickListener(new TtsClickListener(this));
        closeBtn.setOnClickListener(new TtsClickListener(this));
        // The text area as a whole, not only the TextView, triggers onContentClick.
        findViewById(R.id.tts_playing_content_layout).setOnClickListener(new TtsClickListener(this));
    }

    private void bindTipViews() {
        smallTipContainer = (LinearLayout) findViewById(R.id.id_ll_small_container);
        smallTipView = findViewById(R.id.tts_voice_control_tips_view);
        smallTipCloseBtn = (ImageView) findViewById(R.id.tts_voice_control_tips_close_btn);
        smallTipText = (TextView) findViewById(R.id.tts_voice_control_tips);
        smallTipTriangle = (ImageView) findViewById(R.id.id_iv_triangle_for_small_tip);
    }

    private void bindWelcomeViews() {
        bigTipContainer = (LinearLayout) findViewById(R.id.id_ll_tip_big_container);
        welcomeCloseBtn = (ImageView) findViewById(R.id.tts_welcome_close_btn);
        welcomeLayout = findViewById(R.id.tts_welcome_ll);
        welcomeTitle = (TextView) findViewById(R.id.tts_welcome_title_tv);
        welcomeContent = (TextView) findViewById(R.id.tts_welcome_content_tv);
        welcomeTryText = (TextView) findViewById(R.id.tts_welcome_content_try);
        bigTipTriangle = (ImageView) findViewById(R.id.id_iv_triangle_for_big_tip);

        welcomeCloseBtn.setOnClickListener(new TtsClickListener(this));
    }

    /**
     * Binds the settings popup: the voice-control switch pair, the three voice radios and the two
     * content-mode radios, each routed through a TtsClickListener back to onClick.
     */
    private void bindSettingViews() {
        settingContainer = (LinearLayout) findViewById(R.id.id_ll_setting_container);
        settingView = (LinearLayout) findViewById(R.id.tts_setting_view);
        settingTriangle = (ImageView) findViewById(R.id.id_iv_triangle);
        switchOnBtn = (RadioButton) findViewById(R.id.tts_switch_on_btn);
        switchOffBtn = (RadioButton) findViewById(R.id.tts_switch_off_btn);
        voiceMaleBtn = (RadioButton) findViewById(R.id.tts_voice_male_btn);
        voiceFemaleBtn = (RadioButton) findViewById(R.id.tts_voice_female_btn);
        voiceMixedBtn = (RadioButton) findViewById(R.id.tts_voice_mixed_btn);
        abstractBtn = (RadioButton) findViewById(R.id.tts_abstract_btn);
        fullTxtBtn = (RadioButton) findViewById(R.id.tts_full_txt_btn);
        voiceControlTitle = (TextView) findViewById(R.id.tts_bar_voice_control_title);
        voiceTuneTitle = (TextView) findViewById(R.id.tts_bar_voice_tune_title);
        newsModeTitle = (TextView) findViewById(R.id.tts_bar_news_mode_title);

        switchOnBtn.setOnClickListener(new TtsClickListener(this));
        switchOffBtn.setOnClickListener(new TtsClickListener(this));
        voiceMaleBtn.setOnClickListener(new TtsClickListener(this));
        voiceFemaleBtn.setOnClickListener(new TtsClickListener(this));
        voiceMixedBtn.setOnClickListener(new TtsClickListener(this));
        abstractBtn.setOnClickListener(new TtsClickListener(this));
        fullTxtBtn.setOnClickListener(new TtsClickListener(this));
    }

    /**
     * The welcome is marked as shown as soon as it appears, so it will not come back in a later
     * bar even if the user never closed it.
     */
    private void autoShowWelcome() {
        if (shouldShowWelcome()) {
            showTTSVoiceWelcome();
            settings.setTtsWelcomeShown();
        }
    }

    private boolean shouldShowWelcome() {
        // 展示一次
        return !settings.isTtsWelcomeShown();
    }

    /**
     * Closes both tip popups; the welcome is hidden through TtsViewAnimator, while the small tip
     * just gets GONE with no animation.
     */
    private void hideAllTips() {
        hideWelcome();
        hideSmallTip();
    }

    private void hideWelcome() {
        TtsViewAnimator.hide(bigTipContainer);
    }

    private void hideSmallTip() {
        smallTipContainer.setVisibility(GONE);
    }

    /**
     * Shows a confirm-exit dialog only when activity and listener are both non-null and TtsManager
     * reports TTS active and playing; in every other case it returns at once and the listener is
     * not called.
     */
    public static void interceptClose(Activity activity, View.OnClickListener listener) {
        if (null == activity || null == listener) {
            return;
        }
        if (!TtsManager.getInstance().isTtsActive()) {
            return;
        }
        if (!TtsManager.getInstance().isPlaying()) {
            return;
        }

        showExitDialog(activity, listener);
    }

    /**
     * Dialog texts come from the application's resources rather than from context; context is used
     * only to build the dialog. The one listener is handed to the dialog parameters for its two
     * buttons, and the dialog can be cancelled.
     */
    private static void showExitDialog(Context context, View.OnClickListener listener) {
        AppDialog.DialogParams params = new AppDialog.DialogParams();
        Resources res = NewsApplication.getInstance().getResources();
        params.buttonCount = 2;
        params.clickListener = listener;

        params.message = res.getString(R.string.dialog_tts_playing_to_exit);
        params.positiveText = res.getString(R.string.dialog_tts_playing_to_exit_yes);
        params.negativeText = res.getString(R.string.dialog_tts_playing_to_exit_no);

        AppDialog dialog = new AppDialog.DialogBuilder(context).setParams(params);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Dispatch by view id. Setting buttons act first and then log analytics; the full-text
        // choice logs no event. Playback ids go on to the on* helpers, which check for a listener.
        switch (v.getId()) {
            case R.id.tts_switch_on_btn:
                onSwitchOn();
                EventTracker.onEvent(getContext(), "TTS_CONTROL_CLICK", "语音控制点击");
                VoiceEventStats.onEventVoiceASR("来自播报面板", "开启");
                break;
            case R.id.tts_switch_off_btn:
                onSwitchOff();
                EventTracker.onEvent(getContext(), "TTS_CONTROL_CLICK", "语音控制点击");
                VoiceEventStats.onEventVoiceASR("来自播报面板", "关闭");
                break;
            case R.id.tts_voice_mixed_btn:
                onMixedVoice();
                EventTracker.onEvent(getContext(), "TTS_READ_MODEL_CLICK", "朗读音色切换");
                break;
            case R.id.tts_voice_male_btn:
                onMaleVoice();
                EventTracker.onEvent(getContext(), "TTS_READ_MODEL_CLICK", "朗读音色切换");
                break;
            case R.id.tts_voice_female_btn:
                onFemaleVoice();
                EventTracker.onEvent(getContext(), "TTS_READ_MODEL_CLICK", "朗读音色切换");
                break;
            case R.id.tts_full_txt_btn:
                onFullText();
                break;
            case R.id.tts_abstract_btn:
                onAbstract();
                EventTracker.onEvent(getContext(), "TTS_CONTENT_TYPE_CLICK", "朗读内容");
                break;
            case R.id.tts_welcome_close_btn:
                closeTTSVoiceWelcome();
                break;
            case R.id.tts_voice_control_tips_close_btn:
                closeTTSVoiceControlTips();
                break;
            // The checks are re-synced just before the menu opens, so changes made elsewhere since
            // the last sync are reflected; open tips are closed first so only the settings popup
            // shows.
            case R.id.id_iv_menu:
                hideAllTips();
                syncSettingChecks();
                TtsViewAnimator.show(settingContainer);
                break;

            case R.id.tts_play_pre_btn:
                onPlayPrevious();
                break;
            case R.id.tts_play_pause_btn:
                onPlayPause();
                break;
            case R.id.tts_play_next_btn:
                onPlayNext();
                break;
            case R.id.tts_close_btn:
                onCloseClick();
                break;
            case R.id.tts_playing_content_layout:
                onContentClick();
                break;
            default:
                break;
        }
    }

    /**
     * The statistics event is chosen from the playing state before the listener toggles it:
     * playing logs a pause, otherwise a start.
     */
    private void onPlayPause() {
        if (null != controlListener) {
            if (TtsManager.getInstance(NewsApplication.getContext()).isPlaying()) {
                VoiceEventStats.onEventVoicePause("点击暂停按钮");
            } else {
                VoiceEventStats.onEventVoiceStart("点击播放按钮");
            }
            controlListener.onPlayOrPause();
        }
    }

    private void onPlayNext() {
        if (null != controlListener) {
            VoiceEventStats.onEventVoiceStartNext("点击下一条按钮");
            controlListener.onPlayNext();
        }
    }

    private void onPlayPrevious() {
        if (null != controlListener) {
            VoiceEventStats.onEventVoiceStartPre("点击上一条按钮");
            controlListener.onPlayPrevious();
        }
    }

    private void onContentClick() {
        if (null != controlListener) {
            controlListener.onContentClick();
        }
    }

    private void onCloseClick() {
        if (null != controlListener) {
            VoiceEventStats.onEventVoiceControlViewClose("点击关闭按钮");
            controlListener.onClose();
        }
    }

    public void setTTSControlListener(ControlListener ttsControlListener) {
        controlListener = ttsControlListener;
    }

    /**
     * After this call all playback and switch taps do nothing except the UI changes made here,
     * since every callback is guarded by a null check.
     */
    public void release() {
        controlListener = null;
    }

    /**
     * While a setting tip is on screen (tag not null) only currentTitle is updated;
     * restoreTitleTask later calls back here with it. Otherwise it shows the title left-aligned,
     * shows the status label, sets the pause icon and refreshes previous/next.
     */
    public void updatePlayView(String newsTitle) {
        currentTitle = newsTitle;

        if (playingContent.getTag() == null) {
            playStatusTip.setVisibility(View.VISIBLE);
            playingContent.setText(newsTitle);
            // Selected state is set on the title each time it is shown.
            playingContent.setSelected(true);
            setPlayingContentGravity(Gravity.LEFT);

            if (settings.getViewMode() == ThemeMode.LIGHT) {
                playPauseBtn.setImageResource(R.drawable.light_tts_pause_btn_selector);
            } else {
                playPauseBtn.setImageResource(R.drawable.night_tts_pause_btn_selector);
            }

            updateNavButtons();
        }
    }

    /**
     * Enables each arrow only when TtsManager reports a next or previous item.
     */
    private void updateNavButtons() {
        nextBtn.setEnabled(TtsManager.getInstance(getContext()).hasNext());
        preBtn.setEnabled(TtsManager.getInstance(getContext()).hasPrevious());
    }

    /**
     * Changes only the play/pause icon and the arrows; the text line stays as it is.
     */
    public void updatePauseView() {
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            playPauseBtn.setImageResource(R.drawable.light_tts_play_btn_selector);
        } else {
            playPauseBtn.setImageResource(R.drawable.night_tts_play_btn_selector);
        }
        updateNavButtons();
    }

    /**
     * Unlike updatePlayView, this ignores the tip tag and replaces a setting tip still on screen.
     * A restore already queued will later redraw the bar to match the playback state at that
     * time.
     */
    public void updatePauseView(String newsTitle) {
        currentTitle = newsTitle;

        playStatusTip.setVisibility(View.VISIBLE);
        playingContent.setText(newsTitle);
        playingContent.setSelected(true);
        setPlayingContentGravity(Gravity.LEFT);

        if (settings.getViewMode() == ThemeMode.LIGHT) {
            playPauseBtn.setImageResource(R.drawable.light_tts_play_btn_selector);
        } else {
            playPauseBtn.setImageResource(R.drawable.night_tts_play_btn_selector);
        }
        updateNavButtons();
    }

    /**
     * Sets the play icon and nothing more; the arrows keep their enabled state and the text stays
     * as it is.
     */
    public void updateStopView() {
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            playPauseBtn.setImageResource(R.drawable.light_tts_play_btn_selector);
        } else {
            playPauseBtn.setImageResource(R.drawable.night_tts_play_btn_selector);
        }
    }

    /**
     * updateNavButtons runs here even when updatePlayView skipped its body because a tip is
     * showing, so the arrows follow the new item straight away.
     */
    public void updatePlayNextView(String newsTitle) {
        updatePlayView(newsTitle);
        updateNavButtons();
    }

    public void updatePlayPreView(String newsTitle) {
        updatePlayView(newsTitle);
        updateNavButtons();
    }

    /**
     * Plain visibility change with no animation, unlike hideWelcome, which goes through
     * TtsViewAnimator.
     */
    public void closeTTSVoiceWelcome() {
        if (bigTipContainer.getVisibility() != View.GONE) {
            bigTipContainer.setVisibility(View.GONE);
        }
    }

    public void showTTSVoiceWelcome() {
        if (bigTipContainer.getVisibility() != View.VISIBLE) {
            bigTipContainer.setVisibility(View.VISIBLE);
        }
    }

    public void closeTTSVoiceControlTips() {
        if (smallTipContainer.getVisibility() != View.GONE) {
            smallTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only one popup is kept: the welcome is closed and settings are hidden before the small tip
     * appears with the given text.
     */
    public void showTTSVoiceControlTips(String tips) {
        closeTTSVoiceWelcome();
        TtsViewAnimator.hide(settingContainer);
        // The container is made visible before animateIn is called on it.
        smallTipContainer.setVisibility(View.VISIBLE);
        TtsViewAnimator.animateIn(smallTipContainer, 120);
        smallTipText.setText(tips);
    }

    /**
     * @return 小提示当前未展示时可以展示
     */
    public boolean canShowTips() {
        // True when the small tip is INVISIBLE as well as GONE; only VISIBLE blocks a new tip.
        return smallTipContainer.getVisibility() != View.VISIBLE;
    }

    /**
     * Resets the text line and play icon first, then slides the bar out; if the bar is already
     * hidden, animateHide does nothing.
     */
    public void closeTTSVoiceControlView() {
        resetDataWhenStop();
        updateStopView();

        animateHide();
    }

    /**
     * @param hasAnim 带不带动画
     */
    public void closeTTSVoiceControlView(boolean hasAnim) {
        // Runs in both branches, so the reset text is in place whatever path follows; the animated
        // path calls resetDataWhenStop a second time through the no-argument overload.
        resetDataWhenStop();

        if (!hasAnim) {
            // Without animation the bar is set to GONE right away, after the play icon and arrows
            // are refreshed.
            updatePauseView();
            setVisibility(GONE);
        } else {
            closeTTSVoiceControlView();
        }
    }

    /**
     * Does not clear the tip tag or cancel restoreTitleTask; a queued restore still runs and
     * redraws the bar from the playback state at that moment.
     */
    public void resetDataWhenStop() {
        setPlayingContentGravity(Gravity.CENTER);

        // 播放状态提示标签
        playStatusTip.setVisibility(View.GONE);
        // 当前播放文字提示标签
        playingContent.setText(openTips);

    }

    /**
     * Same rule as at construction: LIGHT selects light resources, any other value night.
     */
    public void setViewMode(ThemeMode viewMode) {
        if (viewMode == ThemeMode.LIGHT) {
            setLightMode();
        } else {
            setNightMode();
        }
    }

    /**
     * Re-themes all four parts in turn: settings, welcome, small tip, then the control bar.
     */
    public void setLightMode() {
        applyLightSettings();
        applyLightWelcome();
        applyLightTips();
        applyLightBar();
    }

    private void applyLightBar() {
        voiceControlView.setBackgroundResource(R.drawable.tts_setting_shape_bg);
        playStatusTip.setTextColor(getResources().getColor(R.color.day_tts_play_c1));
        playingContent.setTextColor(getResources().getColor(R.color.day_tts_play_c1));

        menuBtn.setImageResource(R.drawable.tts_play_menu_selector);
        // The icon comes from the live TtsManager state rather than the last update call, so
        // switching theme mid-playback keeps the pause icon.
        if (TtsManager.getInstance(getContext()).isPlaying()) {
            playPauseBtn.setImageResource(R.drawable.light_tts_pause_btn_selector);
        } else {
            playPauseBtn.setImageResource(R.drawable.light_tts_play_btn_selector);
        }
        nextBtn.setImageResource(R.drawable.light_tts_play_next_btn_selector);
        preBtn.setImageResource(R.drawable.light_tts_play_pre_btn_selector);
        closeBtn.setImageResource(R.drawable.light_tts_close_btn_selector);
    }

    private void applyNightBar() {
        voiceControlView.setBackgroundResource(R.drawable.tts_setting_shape_bg_night);
        playStatusTip.setTextColor(getResources().getColor(R.color.night_tts_play_c1));
        playingContent.setTextColor(getResources().getColor(R.color.night_tts_play_c1));

        menuBtn.setImageResource(R.drawable.tts_play_menu_night_selector);
        if (TtsManager.getInstance(getContext()).isPlaying()) {
            playPauseBtn.setImageResource(R.drawable.night_tts_pause_btn_selector);
        } else {
            playPauseBtn.setImageResource(R.drawable.night_tts_play_btn_selector);
        }
        nextBtn.setImageResource(R.drawable.night_tts_play_next_btn_selector);
        preBtn.setImageResource(R.drawable.night_tts_play_pre_btn_selector);
        closeBtn.setImageResource(R.drawable.night_tts_close_btn_selector);
    }

    private void applyLightTips() {
        smallTipView.setBackgroundResource(R.drawable.tts_setting_shape_bg);
        smallTipTriangle.setImageResource(R.drawable.tts_triangle);
        smallTipText.setTextColor(getResources().getColor(R.color.day_tts_play_c1));
        smallTipCloseBtn.setImageResource(R.drawable.light_tts_tips_close_btn_selector);
    }

    /**
     * Night tip text uses the hint colour, not the c1 colour the light tip uses.
     */
    private void applyNightTips() {
        smallTipView.setBackgroundResource(R.drawable.tts_setting_shape_bg_night);
        smallTipTriangle.setImageResource(R.drawable.tts_triangle_night);
        smallTipText.setTextColor(getResources().getColor(R.color.night_tts_hint_txt_color));
        smallTipCloseBtn.setImageResource(R.drawable.night_tts_close_tips_btn_selector);
    }

    /**
     * One ColorStateList is shared by all seven radio buttons, while each button gets the radio
     * drawable from its own getDrawable call.
     */
    private void applyLightSettings() {
        settingView.setBackgroundResource(R.drawable.tts_setting_shape_bg);
        settingTriangle.setImageResource(R.drawable.tts_triangle);

        ColorStateList day_selector = getResources().getColorStateList(
                R.color.light_radiobtn_textcolor_selector);

        switchOnBtn.setTextColor(day_selector);
        switchOnBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        switchOffBtn.setTextColor(day_selector);
        switchOffBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        voiceMixedBtn.setTextColor(day_selector);
        voiceMixedBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        voiceMaleBtn.setTextColor(day_selector);
        voiceMaleBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        voiceFemaleBtn.setTextColor(day_selector);
        voiceFemaleBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        fullTxtBtn.setTextColor(day_selector);
        fullTxtBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        abstractBtn.setTextColor(day_selector);
        abstractBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.light_tts_radio_btn_bg), null, null, null);

        newsModeTitle.setTextColor(getResources().getColor(R.color.day_tts_play_c4));
        voiceControlTitle.setTextColor(getResources().getColor(R.color.day_tts_play_c4));
        voiceTuneTitle.setTextColor(getResources().getColor(R.color.day_tts_play_c4));
    }

    private void applyNightSettings() {
        settingView.setBackgroundResource(R.drawable.tts_setting_shape_bg_night);
        settingTriangle.setImageResource(R.drawable.tts_triangle_night);

        ColorStateList night_selector = getResources().getColorStateList(
                R.color.night_radiobtn_textcolor_selector);

        switchOnBtn.setTextColor(night_selector);
        switchOnBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        switchOffBtn.setTextColor(night_selector);
        switchOffBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        voiceMixedBtn.setTextColor(night_selector);
        voiceMixedBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        voiceMaleBtn.setTextColor(night_selector);
        voiceMaleBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        voiceFemaleBtn.setTextColor(night_selector);
        voiceFemaleBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        fullTxtBtn.setTextColor(night_selector);
        fullTxtBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        abstractBtn.setTextColor(night_selector);
        abstractBtn.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.night_tts_radio_btn_bg), null, null, null);

        newsModeTitle.setTextColor(getResources().getColor(R.color.night_tts_play_c4));
        voiceControlTitle.setTextColor(getResources().getColor(R.color.night_tts_play_c4));
        voiceTuneTitle.setTextColor(getResources().getColor(R.color.night_tts_play_c4));
    }

    private void applyLightWelcome() {
        welcomeLayout.setBackgroundResource(R.drawable.tts_setting_shape_bg);
        welcomeTitle.setTextColor(getResources().getColor(R.color.day_tts_play_c1));
        welcomeContent.setTextColor(getResources().getColor(R.color.day_tts_play_c1));
        welcomeTryText.setTextColor(getResources().getColor(R.color.day_tts_play_c1));
        bigTipTriangle.setImageResource(R.drawable.tts_triangle);
        welcomeCloseBtn.setImageResource(R.drawable.light_tts_close_btn_selector);
    }

    private void applyNightWelcome() {
        welcomeLayout.setBackgroundResource(R.drawable.tts_setting_shape_bg_night);
        welcomeTitle.setTextColor(getResources().getColor(R.color.night_tts_play_c1));
        welcomeContent.setTextColor(getResources().getColor(R.color.night_tts_play_c1));
        welcomeTryText.setTextColor(getResources().getColor(R.color.night_tts_play_c1));
        bigTipTriangle.setImageResource(R.drawable.tts_triangle_night);
        welcomeCloseBtn.setImageResource(R.drawable.night_tts_close_btn_selector);
    }

    public void setNightMode() {
        applyNightSettings();
        applyNightWelcome();
        applyNightTips();
        applyNightBar();
    }

    /**
     * Gets the bar ready before a new item starts: both arrows are disabled and the play icon is
     * shown until an update method sets them again.
     */
    public void resetStateForPrepare() {
        nextBtn.setEnabled(false);
        preBtn.setEnabled(false);
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            playPauseBtn.setImageResource(R.drawable.light_tts_play_btn_selector);
        } else {
            playPauseBtn.setImageResource(R.drawable.night_tts_play_btn_selector);
        }
    }

    /**
     * On the very first call the bar appears only if voice control is switched on; the first-show
     * flag is cleared either way. So if the first call comes while the switch is off, the bar
     * stays hidden, and the second call shows it whatever the switch says.
     */
    public void showTTSControlView(boolean withAnimation) {
        syncSettingChecks();
        resetStateForPrepare();

        if (settings.isFirstShowTtsControl()) {
            if (settings.isVoiceControlOpen()) {
                showWithAnimation(withAnimation);
                if (!settings.isVoiceControlBarShown()) {
                    settings.setVoiceControlBarShown();
                }
            }
            settings.setFirstShowTtsControlDone();
        } else {
            showWithAnimation(withAnimation);
        }
    }

    /**
     * Does nothing when this view already counts as visible, so repeated calls do not restart the
     * show animation on voiceControlView.
     */
    private void showWithAnimation(boolean withAnimation) {
        if (!TtsViewAnimator.isVisible(this)) {
            setVisibility(View.VISIBLE);
            TtsViewAnimator.show(voiceControlView, 80);
        }
    }

    /**
     * Reads the stored switch and TtsManager's voice type and content mode and checks exactly one
     * button in each group.
     */
    private void syncSettingChecks() {
        boolean openFlag = settings.isVoiceControlOpen();

        // 播报音色
        int voice = TtsManager.getInstance(getContext()).getVoiceType();
        // 播报内容
        int conMode = TtsManager.getInstance(getContext()).getContentMode();

        // 语音控制开关
        if (openFlag) {
            switchOnBtn.setChecked(true);
            switchOffBtn.setChecked(false);
        } else {
            switchOnBtn.setChecked(false);
            switchOffBtn.setChecked(true);
        }

        // 音色男声女生
        if (voice == 2) {
            voiceMaleBtn.setChecked(true);
            voiceFemaleBtn.setChecked(false);
            voiceMixedBtn.setChecked(false);
        } else if (voice == 1) {
            voiceMaleBtn.setChecked(false);
            voiceFemaleBtn.setChecked(true);
            voiceMixedBtn.setChecked(false);
        } else {
            voiceMaleBtn.setChecked(false);
            voiceFemaleBtn.setChecked(false);
            voiceMixedBtn.setChecked(true);
        }

        // 摘要模式全文模式
        if (conMode == 20152) {
            fullTxtBtn.setChecked(true);
            abstractBtn.setChecked(false);
        } else {
            fullTxtBtn.setChecked(false);
            abstractBtn.setChecked(true);
        }

    }

    /**
     * Closes the popups and then slides voiceControlView 80dp down over 200 ms; this view becomes
     * GONE only when the animation ends, so a cancelled animation leaves it visible.
     */
    private void animateHide() {
        if (TtsViewAnimator.isVisible(this)) {
            if (TtsViewAnimator.isVisible(settingContainer)) {
                TtsViewAnimator.hide(settingContainer);
            }

            // The small tip and welcome are hidden whether open or not; settings only if open.
            hideSmallTip();
            hideWelcome();

            ViewPropertyAnimator ttsVoiceControlViewAnim = voiceControlView.animate();
            ttsVoiceControlViewAnim.setDuration(200L);
            ttsVoiceControlViewAnim.translationY(DisplayUtil.dpToPx(80.0F));
            ttsVoiceControlViewAnim.setInterpolator(Interpolators.DEFAULT);

            ttsVoiceControlViewAnim.start();

            ttsVoiceControlViewAnim.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.debug("tts", "control view hide ttsVoiceControlView");
                    TTSControlView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

        }
    }

    /**
     * Applies only the night theme; in light mode it leaves the resources set in the constructor
     * unchanged.
     */
    public void initTTSControlView() {
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            setNightMode();
        }
    }

    /**
     * This view shows the tip and tells the listener; it does not write the stored voice-control
     * switch itself.
     */
    private void onSwitchOn() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_open));
        if (null != controlListener) {
            controlListener.onVoiceControlOpen();
        }
    }

    private void onSwitchOff() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_close));
        if (null != controlListener) {
            controlListener.onVoiceControlClose();
        }
    }

    private void onMaleVoice() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_male));
        // Writes the voice type straight to TtsManager, with no listener call; 2 is the value
        // syncSettingChecks maps to the male button.
        TtsManager.getInstance(getContext()).setVoiceType(2);
    }

    private void onFemaleVoice() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_female));
        TtsManager.getInstance(getContext()).setVoiceType(1);
    }

    private void onMixedVoice() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_mixed));
        TtsManager.getInstance(getContext()).setVoiceType(3);
    }

    private void onFullText() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_full_txt));
        TtsManager.getInstance(getContext()).setContentMode(20152);
    }

    private void onAbstract() {
        setChangeSettingTip(getResources().getString(R.string.tts_setting_show_tip_abstract));
        TtsManager.getInstance(getContext()).setContentMode(20151);
    }

    private void setPlayingContentGravity(int gravity) {
        playingContent.setGravity(gravity);
    }

    /**
     * Shows a setting tip in place of the title. For example, tapping male voice at 0 s queues a
     * restore for 3 s; a second setting tap at 2 s cancels that and queues a new one for 5 s, and
     * a new title passed to updatePlayView in between is only stored.
     */
    private void setChangeSettingTip(String tips) {
        playStatusTip.setVisibility(View.GONE);
        playingContent.setText(tips);
        setPlayingContentGravity(Gravity.CENTER_HORIZONTAL);

        // 提示展示 3 秒后恢复当前标题
        mainHandler.removeCallbacks(restoreTitleTask);
        mainHandler.postDelayed(restoreTitleTask, 3000L);
        // Any non-null tag marks the tip as active; updatePlayView checks it and restoreTitleTask
        // clears it.
        playingContent.setTag(new Object());
    }

    /**
     * Static and bound to the main looper, so one Handler is shared by every instance and tasks
     * run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a setting tip: clears the tag, then shows the playing title, the paused title, or the
     * idle text, depending on what TtsManager reports at run time.
     */
    private Runnable restoreTitleTask = new Runnable() {

        @Override
        public void run() {
            // The tag is cleared first; otherwise updatePlayView would still see a tip and skip
            // its redraw.
            playingContent.setTag(null);
            if (TtsManager.getInstance(getContext()).isPlaying()) {
                updatePlayView(currentTitle);
            } else if (TtsManager.getInstance(getContext()).isTtsActive()) {
                updatePauseView(currentTitle);
            } else {
                resetDataWhenStop();
                updateStopView();
            }
        }
    };

    /**
     * Clears every queued callback and message on the shared Handler, so the queued restore does
     * not run against this view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
