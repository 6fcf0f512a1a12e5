/*
 * A full-screen overlay for text-to-speech settings: voice, full text or abstract, screen
 * always-on, and the voice-control switch. The constructor inflates the layout, and refresh fills
 * the controls from ReaderSettingsProvider and TTSAudioHelper. It then parks the panel one screen
 * height down behind a transparent mask, so show must be called to slide it in. Option clicks
 * reach onClick through ThrottledClickListener and write the choice to the audio helper or
 * WakeLockManager. Other taps run hide, which reverses the animation, and the view becomes GONE
 * when the fade ends.
 */
package com.baidu.news.tts;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.view.ThrottledClickListener;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.av.wakeup.VoiceWakeupController;

public class TtsSettingsView extends FrameLayout implements View.OnClickListener {

    /**
     * Source of the theme, the voice-control state and the screen always-on state used by refresh.
     */
    private final ReaderSettings settings;
    /**
     * Receives enable or disable when the voice-control switch changes in setVoiceEnabled.
     */
    private final VoiceWakeupController playback;

    private View container;
    private View contentLayout;
    /**
     * Package-private so VoiceControlCallback can read whether it is checked and flip it.
     */
    CheckBox ttsSwitch;

    private View cancelLayout;
    private TextView cancelText;
    private View divider1;
    private View divider2;
    private View divider3;

    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioButton mixedRadio;
    private RadioButton abstractRadio;
    private RadioButton fullTextRadio;
    private RadioButton alwaysLightRadio;
    private RadioButton screenDefaultRadio;

    private TextView titleView;
    private TextView voiceTuneTitle;
    private TextView newsModeTitle;
    private TextView descView;
    private TextView screenModeView;
    /**
     * This view's own background, captured in refresh. show and hide animate its alpha, so refresh
     * must run before either of them.
     */
    private Drawable backgroundDrawable;

    public TtsSettingsView(Context context) {
        super(context);

        settings = ReaderSettingsProvider.getInstance();
        playback = VoiceWakeupController.getInstance();

        initView();
    }

    private void initView() {
        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.tts_settings_view, this);

        container = findViewById(R.id.container_tts_settings);

        contentLayout = findViewById(R.id.layout_tts_settings);
        ttsSwitch = (CheckBox) findViewById(R.id.checkbox_tts_settings);
        maleRadio = (RadioButton) findViewById(R.id.tts_voice_male_btn);
        femaleRadio = (RadioButton) findViewById(R.id.tts_voice_female_btn);
        mixedRadio = (RadioButton) findViewById(R.id.tts_voice_mixed_btn);
        abstractRadio = (RadioButton) findViewById(R.id.tts_abstract_btn);
        fullTextRadio = (RadioButton) findViewById(R.id.tts_full_txt_btn);
        alwaysLightRadio = (RadioButton) findViewById(R.id.tts_always_light);
        screenDefaultRadio = (RadioButton) findViewById(R.id.tts_screen_default);

        titleView = (TextView) findViewById(R.id.tts_settings_title);
        voiceTuneTitle = (TextView) findViewById(R.id.tts_bar_voice_tune_title);
        newsModeTitle = (TextView) findViewById(R.id.tts_bar_news_mode_title);
        descView = (TextView) findViewById(R.id.tts_settings_desc);
        screenModeView = (TextView) findViewById(R.id.tts_bar_screen_mode);

        cancelLayout = findViewById(R.id.layout_cancel);
        cancelText = (TextView) findViewById(R.id.tv_cancel);

        divider1 = findViewById(R.id.divider_tts_settings1);
        divider2 = findViewById(R.id.divider_tts_settings2);
        divider3 = findViewById(R.id.divider_tts_settings3);

        // Every clickable child routes to onClick through its own ThrottledClickListener wrapper.
        findViewById(R.id.container_voice_control).setOnClickListener(new ThrottledClickListener(this));

        cancelLayout.setOnClickListener(new ThrottledClickListener(this));
        maleRadio.setOnClickListener(new ThrottledClickListener(this));
        femaleRadio.setOnClickListener(new ThrottledClickListener(this));
        mixedRadio.setOnClickListener(new ThrottledClickListener(this));
        abstractRadio.setOnClickListener(new ThrottledClickListener(this));
        fullTextRadio.setOnClickListener(new ThrottledClickListener(this));
        alwaysLightRadio.setOnClickListener(new ThrottledClickListener(this));
        screenDefaultRadio.setOnClickListener(new ThrottledClickListener(this));
        // The view itself is a click target too. Its id matches none of the cases in onClick, so
        // taps that reach it fall to default and hide the overlay.
        setOnClickListener(this);

        // Must come after all the lookups above, because refresh and applyTheme use nearly every
        // field.
        refresh();
    }

    private void refresh() {
        applyTheme(settings.getViewMode());

        // Reflects the stored voice-control state; later changes go through setVoiceEnabled.
        ttsSwitch.setChecked(settings.isVoiceControlOpen());

        // background mask starts transparent
        backgroundDrawable = getBackground();
        backgroundDrawable.setAlpha(0x00);

        // init offset
        int height = AppUtils.getScreenHeight(getContext());
        // Parks the panel one screen height down, so show's move to 0 slides it up from
        // off-screen. hide moves it back to the same offset.
        container.setTranslationY(height);

        int voiceModel = TTSAudioHelper.getInstance().getVoiceModel();
        int playMode = TTSAudioHelper.getInstance().getPlayMode();
        // Any value other than MODE_MALE or MODE_FEMALE falls to the mixed button, so exactly one
        // voice button ends up checked.
        if (voiceModel == TtsController.MODE_MALE) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
            mixedRadio.setChecked(false);
        } else if (voiceModel == TtsController.MODE_FEMALE) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            mixedRadio.setChecked(false);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            mixedRadio.setChecked(true);
        }

        // Only PLAY_MODE_FULL checks the full-text button; any other mode shows abstract as
        // chosen.
        if (playMode == TtsController.PLAY_MODE_FULL) {
            fullTextRadio.setChecked(true);
            abstractRadio.setChecked(false);
        } else {
            fullTextRadio.setChecked(false);
            abstractRadio.setChecked(true);
        }
        // Both screen buttons are set from one flag, so exactly one is checked.
        alwaysLightRadio.setChecked(settings.isScreenAlwaysOn());
        screenDefaultRadio.setChecked(!settings.isScreenAlwaysOn());
    }

    /**
     * Only ThemeMode.LIGHT gets day resources; every other mode gets night ones. Both branches
     * restyle the same views (panel, mask, switch, cancel button, titles, radios, dividers), so a
     * theme change leaves none in the old look.
     */
    public void applyTheme(ThemeMode mode) {
        ColorStateList stateList;
        Resources res = getResources();
        if (mode == ThemeMode.LIGHT) {
            contentLayout.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
            // Sets this view's background, the mask whose alpha show and hide animate. refresh
            // reads it back after this call, which is why applyTheme runs first there.
            setBackgroundColor(res.getColor(R.color.common_non_pic_mask_bg_day));
            ttsSwitch.setBackgroundResource(R.drawable.day_tts_voice_controal_checkbox_selector);
            cancelLayout.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
            cancelText.setTextColor(res.getColor(R.color.tv_bottombar_menu_cancel_day));
            titleView.setTextColor(res.getColor(R.color.color_333333));
            voiceTuneTitle.setTextColor(res.getColor(R.color.color_333333));
            newsModeTitle.setTextColor(res.getColor(R.color.color_333333));
            screenModeView.setTextColor(res.getColor(R.color.color_333333));
            descView.setTextColor(res.getColor(R.color.color_ff999999));

            // One color state list is shared by all seven radio buttons, while the selector
            // drawable is fetched separately for each button.
            stateList = res.getColorStateList(R.color.day_tts_settings_radio_selector);
            mixedRadio.setTextColor(stateList);
            mixedRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            maleRadio.setTextColor(stateList);
            maleRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            femaleRadio.setTextColor(stateList);
            femaleRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            fullTextRadio.setTextColor(stateList);
            fullTextRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            abstractRadio.setTextColor(stateList);
            abstractRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            alwaysLightRadio.setTextColor(stateList);
            alwaysLightRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            screenDefaultRadio.setTextColor(stateList);
            screenDefaultRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.day_tts_settings_radio_selector), null, null, null);
            divider1.setBackgroundColor(res.getColor(R.color.setting_item_div_day));
            divider2.setBackgroundColor(res.getColor(R.color.setting_item_div_day));
            divider3.setBackgroundColor(res.getColor(R.color.setting_item_div_day));
        } else {
            contentLayout.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
            // The night mask color replaces the background here as well, so the alpha animation
            // always targets whichever color was set last.
            setBackgroundColor(res.getColor(R.color.common_non_pic_mask_bg_night));
            ttsSwitch.setBackgroundResource(R.drawable.night_tts_voice_controal_checkbox_selector);
            cancelLayout.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
            cancelText.setTextColor(res.getColor(R.color.tv_bottombar_menu_cancel_night));
            titleView.setTextColor(res.getColor(R.color.night_tts_play_c4));
            voiceTuneTitle.setTextColor(res.getColor(R.color.night_tts_play_c4));
            newsModeTitle.setTextColor(res.getColor(R.color.night_tts_play_c4));
            screenModeView.setTextColor(res.getColor(R.color.night_tts_play_c4));
            descView.setTextColor(res.getColor(R.color.color_444444));

            stateList = res.getColorStateList(R.color.night_tts_settings_radio_selector);
            mixedRadio.setTextColor(stateList);
            mixedRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            maleRadio.setTextColor(stateList);
            maleRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            femaleRadio.setTextColor(stateList);
            femaleRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            fullTextRadio.setTextColor(stateList);
            fullTextRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            abstractRadio.setTextColor(stateList);
            abstractRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            alwaysLightRadio.setTextColor(stateList);
            alwaysLightRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            screenDefaultRadio.setTextColor(stateList);
            screenDefaultRadio.setCompoundDrawablesWithIntrinsicBounds(
                    res.getDrawable(R.drawable.night_tts_settings_radio_selector), null, null, null);
            divider1.setBackgroundColor(res.getColor(R.color.im_list_background_night));
            divider2.setBackgroundColor(res.getColor(R.color.im_list_background_night));
            divider3.setBackgroundColor(res.getColor(R.color.im_list_background_night));
        }
    }

    @Override
    public void onClick(View viewSrc) {
        switch (viewSrc.getId()) {
            case R.id.container_voice_control:
                // getActivity returns null when no Activity wraps the context, and that null is
                // passed on unchanged.
                Activity activity = getActivity();
                // Toggling waits for the permission result: VoiceControlCallback flips the switch
                // on grant and shows a dialog on denial.
                PermissionHelper.requestRecordAudioPermission(activity, new VoiceControlCallback(this, activity));
                break;

            case R.id.tts_voice_male_btn:
                TTSAudioHelper.getInstance().setVoice(TtsController.MODE_MALE);
                // All three voice buttons log the same event and label, so the report does not say
                // which voice was picked.
                StatHelper2.onEvent(getContext(), "TTS_READ_MODEL_CLICK", "朗读音色切换");
                break;

            case R.id.tts_voice_female_btn:
                TTSAudioHelper.getInstance().setVoice(TtsController.MODE_FEMALE);
                StatHelper2.onEvent(getContext(), "TTS_READ_MODEL_CLICK", "朗读音色切换");
                break;

            case R.id.tts_voice_mixed_btn:
                TTSAudioHelper.getInstance().setVoice(TtsController.MODE_MIX);
                StatHelper2.onEvent(getContext(), "TTS_READ_MODEL_CLICK", "朗读音色切换");
                break;

            case R.id.tts_full_txt_btn:
                // Unlike the abstract button, choosing full text logs no event.
                TTSAudioHelper.getInstance().setPlayMode(TtsController.PLAY_MODE_FULL);
                break;

            case R.id.tts_abstract_btn:
                TTSAudioHelper.getInstance().setPlayMode(TtsController.PLAY_MODE_ABSTRACT);
                StatHelper2.onEvent(getContext(), "TTS_CONTENT_TYPE_CLICK", "朗读内容");
                break;
            case R.id.tts_always_light:
                // setAlwaysLight is called only when the setting actually changes, so tapping the
                // option already in effect does nothing.
                if (!ReaderSettingsProvider.getInstance().isScreenAlwaysOn()) {
                    WakeLockManager.getInstance().setAlwaysLight(true);
                }
                break;
            case R.id.tts_screen_default:
                if (ReaderSettingsProvider.getInstance().isScreenAlwaysOn()) {
                    WakeLockManager.getInstance().setAlwaysLight(false);
                }
                break;
            default:
                // Covers the cancel row and the view itself, both of which close the overlay.
                hide();
                break;
        }
    }

    /**
     * show tts settings view with an amination
     */
    public void show() {
        // Made visible before animating, since a GONE view draws nothing. The mask fades from 0 to
        // 255 while the panel slides to 0, both over 200 ms.
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(
                backgroundDrawable,
                "alpha",
                0x00, 0xFF);
        animator.setDuration(200);
        animator.start();

        ViewPropertyAnimator valueAnim = container.animate();
        valueAnim.setDuration(200);
        valueAnim.translationY(0);
        valueAnim.start();
    }

    /**
     * hide tts settings view with an animation
     */
    public void hide() {
        // The offset is recomputed from the current screen height, matching where refresh parked
        // the panel.
        int offset = AppUtils.getScreenHeight(getContext());
        ObjectAnimator animator = ObjectAnimator.ofInt(
                backgroundDrawable,
                "alpha",
                0xFF, 0x00);
        animator.setDuration(200);
        // The listener sits on the alpha animator, so GONE is applied when the fade ends. The
        // slide has the same 200 ms duration, so both finish together.
        animator.addListener(new HideAnimatorListener(this));
        animator.start();

        ViewPropertyAnimator animatorTrans = container.animate();
        animatorTrans.setDuration(200);
        animatorTrans.translationY(offset);
        animatorTrans.start();
    }

    public void setVoiceEnabled(boolean enabled) {
        // Updates the checkbox, then starts or stops voice wake-up and reports the change.
        ttsSwitch.setChecked(enabled);

        if (enabled) {
            playback.enable();
            // The two arguments are swapped between the branches: ("0","1") when enabling and
            // ("1","0") when disabling.
            TtsStatistics.getInstance().reportSetting("0", "1");
        } else {
            playback.disable();
            TtsStatistics.getInstance().reportSetting("1", "0");
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found. A context that is not a
        // wrapper, or a chain that ends without an Activity, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }
}
