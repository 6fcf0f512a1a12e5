/*
 * Settings screen for voice features. It has a voice-control row that goes through the
 * record-audio permission request, three voice rows, two reading-content rows and two screen-light
 * rows. initViews reads the current choices from ReaderSettings and TTSAudioHelper and marks each
 * with a selection drawable. A tap on a row that is not already selected moves the mark, stores
 * the choice and logs a stat event. getContentView applies theme colours on each onResume, and
 * TtsMessage events can clear the voice checkbox.
 */
package com.baidu.news.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.av.wakeup.VoiceWakeupController;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsController;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.tts.TtsStatistics;
import com.baidu.news.tts.WakeLockManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself is the click listener for all eight clickable rows, and it dispatches by
 * view id in onClick.
 */
public class VoiceSettingActivity extends SlidingBackActivity implements View.OnClickListener{

    /**
     * Source of the view mode, the voice-control flag and the screen-always-on flag. It is set in
     * onCreate before initViews, which reads it.
     */
    private ReaderSettings themeManager;

    private RelativeLayout voiceItem;

    /**
     * Voice and content option rows; the selected row of each group shows a drawable at its right
     * end.
     */
    private TextView womenModeView, menModeView, mixedModeView, abstractView,
            fullView;

    /**
     * The voice row label and three group headings, plus the two screen-light option rows.
     */
    private TextView voiceItemLabel, changeModeLabel, contentLabel,
            screenLabel, alwaysLightView, defaultLightView;

    private CommonTopBar topBar;

    /**
     * Package-private. setVoiceControlOpen, setVoiceEnabled and onVoiceTTSEvent check or clear it.
     */
    CheckBox voiceCheckBox;

    private ScrollView rootScroll = null;

    /**
     * Switched only by setVoiceEnabled; setVoiceControlOpen goes through ReaderSettings instead.
     */
    private VoiceWakeupController wakeupController;

    /**
     * initViews binds all rows and paints the current selections before initTopBar sets up the
     * top bar. onResume later applies theme colours, so every view must be bound by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_setting);
        // Both singletons are needed before initViews, which paints the initial state from
        // themeManager.
        themeManager = ReaderSettingsProvider.getInstance();
        wakeupController = VoiceWakeupController.getInstance();
        initViews();
        initTopBar();
    }

    /**
     * Runs after initViews. Until then topBar is null, which getContentView tolerates by
     * null-checking it.
     */
    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setTitle(this.getString(R.string.setting_voice_control));
        topBar.setOnTopBarClickListener(new VoiceSettingTopBarListener(this));
    }

    /**
     * Repaints colours on every resume, so a theme switched while this screen was hidden shows on
     * return. The selection drawables are not refreshed here.
     */
    public void onResume() {
        super.onResume();
        getContentView();
    }

    protected void initViews() {
        rootScroll = (ScrollView) findViewById(R.id.layoutRoot);
        voiceItem = (RelativeLayout) findViewById(R.id.voice_setting_item_id);
        voiceItemLabel = (TextView) findViewById(R.id.voice_setting_txt_id);
        voiceCheckBox = (CheckBox) findViewById(R.id.voice_setting_checkbox_id);
        voiceItem.setOnClickListener(this);

        changeModeLabel = (TextView) findViewById(R.id.tts_voice_change_mode);
        womenModeView = (TextView) findViewById(R.id.voice_mode_women);
        womenModeView.setOnClickListener(this);
        menModeView = (TextView) findViewById(R.id.voice_mode_men);
        menModeView.setOnClickListener(this);
        mixedModeView = (TextView) findViewById(R.id.voice_mode_mixed);
        mixedModeView.setOnClickListener(this);

        contentLabel = (TextView) findViewById(R.id.tts_voice_content);
        abstractView = (TextView) findViewById(R.id.voice_tts_abstract);
        abstractView.setOnClickListener(this);
        fullView = (TextView) findViewById(R.id.voice_tts_full);
        fullView.setOnClickListener(this);

        screenLabel = (TextView) findViewById(R.id.tts_voice_screen);
        alwaysLightView = (TextView) findViewById(R.id.voice_tts_always_light);
        alwaysLightView.setOnClickListener(this);
        defaultLightView = (TextView) findViewById(R.id.voice_tts_default_light);
        defaultLightView.setOnClickListener(this);

        rootScroll.smoothScrollTo(0, 0);
        // setVoiceControlOpen writes the value straight back to ReaderSettings through enable or
        // disable, so opening the screen also re-stores the flag.
        setVoiceControlOpen(themeManager.isVoiceControlOpen());
        // The voice and content marks come from TTSAudioHelper, not ReaderSettings. A value
        // matching none of the literals the update methods test leaves that group's rows as they
        // were.
        updateModeIcons(TTSAudioHelper.getInstance().getVoiceModel());
        updateContentIcons(TTSAudioHelper.getInstance().getPlayMode());
        updateLightIcons(themeManager.isScreenAlwaysOn());
    }

    @Override
    public void onClick(View v) {
        // Each option case acts only when the tapped value differs from the current one: it moves
        // the mark first, then stores the value, then logs. For example, tapping the men row while
        // the model is already MODE_MALE writes nothing and logs nothing.
        TTSAudioHelper ttsHelper = TTSAudioHelper.getInstance();
        switch (v.getId()) {
        case R.id.voice_setting_item_id:
            // The permission outcome is handled by VoiceSettingCallback. The click stat event
            // below is logged on every tap of this row, whatever that outcome is.
            PermissionHelper.requestRecordAudioPermission(this, new VoiceSettingCallback(this));
            StatHelper2.onEvent(NewsApplication.getContext(),
                    "TTS_CONTROL_CLICK", 
                    "语音控制点击");
            break;

        case R.id.voice_mode_women:
            if (!(ttsHelper.getVoiceModel() == TtsController.MODE_FEMALE)) {
                updateModeIcons(TtsController.MODE_FEMALE);
                ttsHelper.setVoice(TtsController.MODE_FEMALE);
                StatHelper2.onEvent(NewsApplication.getContext(),
                        "TTS_READ_MODEL_CLICK",
                        "\u6717\u8bfb\u97f3\u8272\u5207\u6362");
            }
            break;

        case R.id.voice_mode_men:
            if (!(ttsHelper.getVoiceModel() == TtsController.MODE_MALE)) {
                updateModeIcons(TtsController.MODE_MALE);
                ttsHelper.setVoice(TtsController.MODE_MALE);
                StatHelper2.onEvent(NewsApplication.getContext(),
                        "TTS_READ_MODEL_CLICK",
                        "\u6717\u8bfb\u97f3\u8272\u5207\u6362");
            }
            break;

        case R.id.voice_mode_mixed:
            if (!(ttsHelper.getVoiceModel() == TtsController.MODE_MIX)) {
                updateModeIcons(TtsController.MODE_MIX);
                ttsHelper.setVoice(TtsController.MODE_MIX);
                StatHelper2.onEvent(NewsApplication.getContext(),
                        "TTS_READ_MODEL_CLICK",
                        "\u6717\u8bfb\u97f3\u8272\u5207\u6362");
            }
            break;

        case R.id.voice_tts_abstract:
            // Same pattern as the voice rows: the stored play mode, not the drawable, decides
            // whether the tap counts as a change.
            if (!(ttsHelper.getPlayMode() == TtsController.PLAY_MODE_ABSTRACT)) {
                updateContentIcons(TtsController.PLAY_MODE_ABSTRACT);
                ttsHelper.setPlayMode(TtsController.PLAY_MODE_ABSTRACT);
                StatHelper2.onEvent(NewsApplication.getContext(),
                        "TTS_CONTENT_TYPE_CLICK",
                        "\u6717\u8bfb\u5185\u5bb9");
            }
            break;

        case R.id.voice_tts_full:
            if (!(ttsHelper.getPlayMode() == TtsController.PLAY_MODE_FULL)) {
                updateContentIcons(TtsController.PLAY_MODE_FULL);
                ttsHelper.setPlayMode(TtsController.PLAY_MODE_FULL);
                StatHelper2.onEvent(NewsApplication.getContext(),
                        "TTS_CONTENT_TYPE_CLICK",
                        "\u6717\u8bfb\u5185\u5bb9");
            }
            break;

        case R.id.voice_tts_default_light:
            // The light rows apply only a change of state: default when isScreenAlwaysOn is true, always-on
            // when it is false. updateLightIcons also switches the wake lock.
            if (null != themeManager && themeManager.isScreenAlwaysOn()) {
                // The screen-light rows write nothing to ReaderSettings here. Apart from the
                // icons, the wake lock set inside updateLightIcons is the only state they change.
                updateLightIcons(false);
            }
            break;

        case R.id.voice_tts_always_light:
            if (null != themeManager && !themeManager.isScreenAlwaysOn()) {
                updateLightIcons(true);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Keeps the checkbox and the stored flag in step: true checks the box and enables voice
     * control in ReaderSettings, false does the reverse. wakeupController is left untouched.
     */
    public void setVoiceControlOpen(boolean fullscreen) {
        if (fullscreen) {
            voiceCheckBox.setChecked(true);
            themeManager.enableVoiceControl();
        } else {
            voiceCheckBox.setChecked(false);
            themeManager.disableVoiceControl();
        }
    }

    /**
     * Marks one voice row by a literal flag: 1 marks the women row, 2 the men row and 3 the mixed
     * row, and the other two rows have their drawables cleared. Any other flag changes nothing.
     */
    public void updateModeIcons(int flag) {
        // The initial value is always replaced: LIGHT picks the day drawable, and any other mode
        // picks the night one.
        int resId = R.drawable.day_personal_tts_select;
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            resId = R.drawable.day_personal_tts_select;
        } else {
            resId = R.drawable.night_personal_tts_select;
        }
        if (flag == 1) {
            // The third argument is the right-hand drawable; a 0 resource id removes the drawable
            // on that side.
            womenModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId,
                    0);
            menModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mixedModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (flag == 2) {
            womenModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            mixedModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (flag == 3) {
            womenModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mixedModeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId,
                    0);
        }
    }

    /**
     * Besides swapping the icons, this enables or disables WakeLockManager with the same value, so
     * repainting from initViews also sets the wake lock.
     */
    public void updateLightIcons(boolean ready) {
        int resId = R.drawable.day_personal_tts_select;
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            resId = R.drawable.day_personal_tts_select;
        } else {
            resId = R.drawable.night_personal_tts_select;
        }
        // true marks always-on and clears default, false does the reverse, so exactly one light
        // row ends up marked.
        if (ready) {
            alwaysLightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId,
                    0);
            defaultLightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            alwaysLightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            defaultLightView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    resId, 0);
        }
        WakeLockManager.getInstance().setAlwaysLight(ready);
    }

    /**
     * Marks one content row for type 20151 or 20152, using the same theme-dependent drawable as
     * the other groups; any other type leaves both rows as they are.
     */
    public void updateContentIcons(int type) {
        int resId = R.drawable.day_personal_tts_select;
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            resId = R.drawable.day_personal_tts_select;
        } else {
            resId = R.drawable.night_personal_tts_select;
        }
        if (type == 20151) {// 摘要优先
            abstractView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    resId, 0);
            fullView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (type == 20152) {// 正文优先
            abstractView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            fullView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    resId, 0);
        }
    }

    /**
     * Paints every bound view in day or night colours. The rows are not null-checked, so this
     * requires initViews to have run.
     */
    @Override
    public void getContentView() {
        super.getContentView();
        ThemeMode theme = themeManager.getViewMode();
        Resources resources = this.getResources();
        if (topBar != null) {
            topBar.setupViewMode(theme);
        }
        // Group headings get the group colour, and the voice row, its label and the option rows
        // get the title colour with a selector background. The selection drawables are left alone,
        // so after a theme change they keep the day or night variant chosen when they were last
        // marked.
        if (theme == ThemeMode.LIGHT) {
            rootScroll.setBackgroundColor(resources
                    .getColor(R.color.setting_list_bg_day));

            voiceItem
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            voiceItemLabel.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            voiceCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector);

            changeModeLabel.setTextColor(resources
                    .getColor(R.color.setting_item_group_day));
            womenModeView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            womenModeView
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            menModeView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            menModeView
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            mixedModeView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            mixedModeView
                    .setBackgroundResource(R.drawable.setting_section_item_selector);

            contentLabel.setTextColor(resources
                    .getColor(R.color.setting_item_group_day));
            abstractView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            abstractView
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            fullView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            fullView.setBackgroundResource(R.drawable.setting_section_item_selector);

            screenLabel.setTextColor(resources
                    .getColor(R.color.setting_item_group_day));
            alwaysLightView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            alwaysLightView
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            defaultLightView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            defaultLightView
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
        } else {
            // Night mode mirrors the light branch, using the night variant of every colour and
            // selector.
            rootScroll.setBackgroundColor(resources
                    .getColor(R.color.setting_list_bg_night));

            voiceItem
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            voiceItemLabel.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            voiceCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            changeModeLabel.setTextColor(resources
                    .getColor(R.color.setting_item_group_night));
            womenModeView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            womenModeView
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            menModeView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            menModeView
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            mixedModeView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            mixedModeView
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);

            contentLabel.setTextColor(resources
                    .getColor(R.color.setting_item_group_night));
            abstractView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            abstractView
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            fullView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            fullView.setBackgroundResource(R.drawable.setting_section_item_selector_night);

            screenLabel.setTextColor(resources
                    .getColor(R.color.setting_item_group_night));
            alwaysLightView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            alwaysLightView
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            defaultLightView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            defaultLightView
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //回倾向右滑出
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
    
    /**
     * Turns wake-up voice control on or off. It sets the checkbox, switches wakeupController and
     * reports the pair ("0","1") when enabling or ("1","0") when disabling to TtsStatistics.
     * Unlike setVoiceControlOpen, it leaves ReaderSettings unchanged.
     */
    void setVoiceEnabled(boolean enabled) {
        voiceCheckBox.setChecked(enabled);
        if (enabled) {
            wakeupController.enable();
            TtsStatistics.getInstance().reportSetting("0","1");
        } else {
            wakeupController.disable();
            TtsStatistics.getInstance().reportSetting("1","0");
        }
    }
    
    /**
     * Overrides a base-class handler that EventBus calls on the main thread. Null messages and
     * code 200 do nothing, and any other unlisted code is ignored. Codes 401 and 402 only uncheck
     * the box, leaving wakeupController and ReaderSettings as they were.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTTSEvent(TtsMessage message) {
        if (message == null) {
            return;
        }
        switch (message.code) {
            case 200:
                break;
            case 401:
            case 402:
                voiceCheckBox.setChecked(false);
                break;
        }
    }
}
