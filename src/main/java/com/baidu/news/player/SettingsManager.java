/*
 * Keeps the app's reader and player preferences in a PrefStore, where setters write a value and
 * commit it at once, and getters give their own default when a key is absent. The constructor
 * keeps the first object built as the static instance. While the static counter is zero it also
 * loads the store, the first-boot flag, the four font labels and the stored font-size index. From
 * that index applyFontSizes works out the pixel sizes that the size getters return. Cache sizing
 * and cache clearing each run on a worker thread, and starting one stops the earlier task of that
 * kind. release stops both tasks and resets the counter and instance, so the next construction
 * loads again.
 */
package com.baidu.news.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.network.state.NetworkType;
import com.baidu.common.ChannelManager;
import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.common.StorageUtils;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.update.UpdateListener;
import com.baidu.news.videoplayer.PlayerConfig;

import java.io.File;
import java.util.ArrayList;

public class SettingsManager implements ReaderSettings {
    static final String TAG = "e";

    /**
     * Set by the constructor only while it is null, and cleared again by release.
     */
    private static SettingsManager instance;

    /**
     * At most one task of each kind is referenced at a time; a replaced task is told to stop
     * through setRunning(false) before the field drops it.
     */
    private CacheSizeTask cacheSizeTask = null;
    private CacheClearTask cacheClearTask = null;

    /**
     * Package-private because UpdateChecker passes it to ClientUpdater; CacheClearTask also uses
     * it to send its broadcast.
     */
    Context context;
    /**
     * Read from "app_first_boot", which defaults to true when absent; release sets it back to
     * false.
     */
    private boolean firstBoot = false;

    /**
     * Stays null until initPrefs runs, which is why several getters and setters below check it and
     * fall back to a fixed default or skip the write.
     */
    private PrefStore prefs = null;

    // font size
    private int fontSizeIndex;
    /**
     * Four labels, indexed by fontSizeIndex 0 to 3, in the same order as the switch cases in
     * applyFontSizes.
     */
    private String[] fontSizeLabels;

    // calculated font size
    private float baseFontSize;
    /**
     * These pixel sizes are all rewritten by applyFontSizes whenever the index changes, and the
     * getters return them without recomputing.
     */
    private int font16Size;
    private int font18Size;
    private int font13Size;
    private int descPreviewSize;
    private int subDescPreviewSize;
    private int picF1Size;
    private int picF2Size;

    /**
     * Static and volatile, so every construction sees the shared count; it is zero at startup and
     * after release, and only a construction that sees zero loads the store.
     */
    private static volatile int initCount = 0;

    SettingsManager(Context ctx) {

        // The context is stored before initPrefs, which reads resources through it.
        this.context = ctx;
        synchronized (this) {
            // A second object built while an instance exists leaves the static instance pointing
            // at the first one.
            if (instance == null) {
                instance = this;
            }
        }

        // Only the first construction since startup or since the last release runs initPrefs;
        // later objects skip it and keep their own prefs field null.
        if (initCount == 0) {
            initPrefs();
        }
        initCount++;

    }

    /**
     * The order matters: prefs must be assigned before loadFontSizeFlag reads the stored index,
     * and the index must be known before applyFontSizes derives sizes from it.
     */
    private void initPrefs() {
        prefs = PrefStoreProvider.getPrefStore();

        firstBoot = prefs.getBoolean("app_first_boot", true);

        Resources res = context.getResources();
        fontSizeLabels = new String[]{
                res.getString(R.string.text_font_small_size_label),
                res.getString(R.string.text_font_medium_size_label),
                res.getString(R.string.text_font_large_size_label),
                res.getString(R.string.text_font_super_large_size_label)
        };

        // If no index is stored, the resource default is used, so the cached sizes are valid from
        // the first getter call.
        fontSizeIndex = loadFontSizeFlag();
        applyFontSizes(fontSizeIndex);
    }

    @Override
    public void release() {

        if (cacheSizeTask != null) {
            cacheSizeTask.setRunning(false);
            cacheSizeTask = null;
        }

        if (cacheClearTask != null) {
            cacheClearTask.setRunning(false);
            cacheClearTask = null;
        }

        initCount = 0;
        firstBoot = false;
        instance = null;
    }


    @Override
    public void countCacheSize(TimeListener listener) {
        LogUtil.logLong(TAG, "doCacheSizeStatistics");
        // A stopped size task breaks out of its directory walk at the next child, but its run
        // still calls its own listener with the partial total it reached.
        if (cacheSizeTask != null) {
            cacheSizeTask.setRunning(false);
            cacheSizeTask = null;
        }

        cacheSizeTask = new CacheSizeTask(listener);
        cacheSizeTask.start();
    }

    @Override
    public void clearCache(ActionListener listener) {
        LogUtil.logLong(TAG, "clearCache");
        if (cacheSizeTask != null) {
            cacheSizeTask.setRunning(false);
            cacheSizeTask = null;
        }

        if (cacheClearTask != null) {
            cacheClearTask.setRunning(false);
            cacheClearTask = null;
        }

        cacheClearTask = new CacheClearTask(listener);
        cacheClearTask.start();

    }

    //ClientUpdate
    @Override
    public void checkAppVersion(UpdateListener listener, boolean wifiAutoDown) {
        // The channel is read here on the caller's thread. UpdateChecker then configures and
        // starts the check on a new thread that neither stopCacheTasks nor release tracks or
        // stops.
        LogUtil.logLong(TAG, "checkAppVersion");
        final String channel = ChannelManager.getInstance(context).getChannel();
        new Thread(new UpdateChecker(this, channel, wifiAutoDown, listener)).start();


    }

    @Override
    public void stopCacheTasks() {
        if (cacheSizeTask != null) {
            cacheSizeTask.setRunning(false);
            cacheSizeTask = null;
        }

        if (cacheClearTask != null) {
            cacheClearTask.setRunning(false);

            cacheClearTask = null;
        }
    }


    @Override
    public ThemeMode getViewMode() {
        // The stored value is 1 for light and 0 for night. Any value other than 0, including the
        // default 1, reads as LIGHT.
        int viewMode = prefs.getInt("view_mode", 1);
        return (viewMode == 0) ? ThemeMode.NIGHT : ThemeMode.LIGHT;
    }

    @Override
    public boolean isScreenAlwaysOn() {
        return prefs.getBoolean("screen_mode", false);
    }

    @Override
    public void setThemeMode(ThemeMode mode) {
        // LIGHT writes 1 and every other mode writes 0, which getViewMode reads back as NIGHT.
        int value = (mode == ThemeMode.LIGHT ? 1 : 0);
        prefs.putInt("view_mode", value);
        prefs.commit();
        // Reports true when the new mode is NIGHT and false otherwise.
        StatsManager.getInstance().report(mode.equals(ThemeMode.NIGHT));
    }

    @Override
    public void setScreenAlwaysOn(boolean enabled) {
        prefs.putBoolean("screen_mode", enabled);
        prefs.commit();
    }

    @Override
    public String getSinaToken() {
        return prefs.getString("sina_token", null);
    }

    @Override
    public String getTencentToken() {
        return prefs.getString("tencent_token", null);
    }

    @Override
    public void setSinaUid(String value) {
        prefs.putString("sina_uid", value);
        prefs.commit();

    }

    @Override
    public String getSinaUid() {
        return prefs.getString("sina_uid", null);
    }

    @Override
    public boolean isSlippingEnabled() {
        return prefs.getBoolean("key_slipping_enable", true);
    }

    @Override
    public void setSlippingEnabled(boolean enabled) {
        prefs.putBoolean("key_slipping_enable", enabled);
        prefs.commit();
    }


    @Override
    public void setPushSwitchOn(boolean enabled) {
        prefs.putBoolean("key_news_push_enable", enabled);
        prefs.commit();
    }

    @Override
    public boolean isShortcutCreated() {
        return prefs.getBoolean("create_shortcut", false);
    }

    @Override
    public void setShortcutCreated() {
        prefs.putBoolean("create_shortcut", true);
        prefs.commit();
    }

    @Override
    public void setPushReceiveCount(int count) {
        // store push receive count
        boolean putFlag = prefs.putInt("key_push_rece_count", count);
        // The results of put and commit are only logged; the caller gets no sign that a write
        // failed.
        boolean commitFlag = prefs.commit();
        LogUtil.logLong(TAG, "setPushReceCount putFlag=" + putFlag + "=comitFlag=" + commitFlag);
    }

    @Override
    public void setUserInfoChanged(boolean enabled) {
        prefs.putBoolean("key_user_info_change_id", enabled);
        prefs.commit();
    }

    @Override
    public long getFirstInstallTime() {
        return prefs.getLong("key_first_install_time", 0L);
    }

    @Override
    public String getFirstInstallVersion() {
        // Unlike getLatestVersion and getLastVersion, an absent value comes back as null, not an
        // empty string.
        return prefs.getString("key_first_install_version", null);
    }

    @Override
    public void setLatestVersion(String value) {
        prefs.putString("key_app_lastest_new_version", value);
        prefs.commit();
    }

    @Override
    public String getLatestVersion() {
        return prefs.getString("key_app_lastest_new_version", "");
    }

    @Override
    public void setUpdateRemindCount(int count) {
        prefs.putInt("KEY_APP_UPDATE_REMIND_TIME", count);
        prefs.commit();
    }

    @Override
    public int getUpdateRemindCount() {
        return prefs.getInt("KEY_APP_UPDATE_REMIND_TIME", 0);
    }

    @Override
    public void setDownloading(boolean value) {
        prefs.putBoolean("KEY_APP_IS_UPDATEING", value);
        prefs.commit();
    }

    @Override
    public boolean isDownloading() {
        return prefs.getBoolean("KEY_APP_IS_UPDATEING", false);
    }

    @Override
    public void setLastVersion(String value) {
        prefs.putString("KEY_APP_LAST_VERSION", value);
        prefs.commit();
    }

    @Override
    public String getLastVersion() {
        return prefs.getString("KEY_APP_LAST_VERSION", "");
    }

    @Override
    public void setRingOpen(boolean on) {
        LogUtil.logLong("pushring", "set:" + on);
        prefs.putBoolean("key_news_push_ring_enable", on);
        prefs.commit();
    }

    @Override
    public boolean isVoicePageTurnEnabled() {
        return prefs.getBoolean("voice_page_turn", false);
    }

    @Override
    public void setVoicePageTurnEnabled(boolean enable) {
        prefs.putBoolean("voice_page_turn", enable);
        prefs.commit();
    }

    @Override
    public void setCommentTipsEnabled(boolean value) {
        prefs.putBoolean("comment_tips_turn", value);
        prefs.commit();
    }

    @Override
    public boolean isCommentTipsEnabled() {
        return prefs.getBoolean("comment_tips_turn", true);
    }

    /**
     * Takes each base size in pixels from dimension resources, picks dp deltas for the index,
     * converts the deltas to pixels and adds them. For example, at densityDpi 480 with index 2,
     * each 3 dp delta becomes 9 px, so a 48 px title becomes 57 px.
     */
    private void applyFontSizes(int sizeIndex) {
        int fontSizeNormal = context.getResources().getDimensionPixelOffset(R.dimen.font_size_normal);
        int detailPicF1 = context.getResources().getDimensionPixelOffset(R.dimen.detail_pic_f1);
        int detailPicF2 = context.getResources().getDimensionPixelOffset(R.dimen.detail_pic_f2);

        int fontSettingPreviewDesc = context.getResources().getDimensionPixelOffset(R.dimen.font_setting_desc_preview);
        int fontSettingSubPreviewDesc = context.getResources().getDimensionPixelOffset(R.dimen.font_setting_sub_desc_preview);

        int fontSize13 = context.getResources().getDimensionPixelOffset(R.dimen.font_size_13);
        int fontSize16 = context.getResources().getDimensionPixelOffset(R.dimen.font_size_16);
        int fontSize18 = context.getResources().getDimensionPixelOffset(R.dimen.font_size_18);

        int font13_delta = 0;
        int font16_delta = 0;
        int font18_delta = 0;
        int previewDescDelta = 0;
        int previewSubDescDelta = 0;

        int picF1Stage = 0;
        int picF2Stage = 0;

        // Index 1 keeps the resource sizes. An index outside 0 to 3 matches no case, so every
        // delta stays 0 and the sizes equal index 1's.
        switch (sizeIndex) {
            case 0:
                font13_delta = -2;
                font16_delta = -2;
                font18_delta = -2;

                previewDescDelta = -2;
                previewSubDescDelta = -2;

                // At index 0, text and image sizes shrink by 2 dp; at 320 dpi that is 4 px less
                // each.
                picF1Stage = -2;
                picF2Stage = -2;

                break;

            case 1:
                break;

            case 2:
                font13_delta = 3;
                font16_delta = 3;
                font18_delta = 3;

                previewDescDelta = 3;
                previewSubDescDelta = 3;

                picF1Stage = 3;
                picF2Stage = 3;


                break;

            case 3:
                font13_delta = 4;
                font16_delta = 4;
                font18_delta = 4;

                previewDescDelta = 4;
                previewSubDescDelta = 4;

                // At index 3 the first detail image grows by 5 dp while everything else grows by 4
                // dp.
                picF1Stage = 5;
                picF2Stage = 4;

                break;
        }


        // The base text size starts from font_size_normal but uses the 16-size delta. It stays a
        // float, so it keeps fractions that the int casts below cut off. At 420 dpi a -2 dp delta
        // is -5.25 px, so 42 gives 36.75 here but 36 after a cast.
        baseFontSize = fontSizeNormal + dpToPx(font16_delta);
        picF1Size = (int) (detailPicF1 + dpToPx(picF1Stage));
        picF2Size = (int) (detailPicF2 + dpToPx(picF2Stage));

        descPreviewSize = (int) (fontSettingPreviewDesc + dpToPx(previewDescDelta));
        subDescPreviewSize = (int) (fontSettingSubPreviewDesc + dpToPx(previewSubDescDelta));

        font13Size = (int) (fontSize13 + dpToPx(font13_delta));
        font16Size = (int) (fontSize16 + dpToPx(font16_delta));
        font18Size = (int) (fontSize18 + dpToPx(font18_delta));
    }


    /**
     * Computes deltaDp × densityDpi / 160 (the default density), so 1 dp is 1 px at 160 dpi and 3
     * px at 480 dpi. Negative deltas give negative pixels.
     */
    private float dpToPx(int deltaDp) {
        return deltaDp * context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public int getNumberTextSize() {
        return font13Size;
    }

    @Override
    public int getTitleFontSize() {
        return font16Size;
    }

    @Override
    public float getTextSize() {
        return baseFontSize;
    }

    @Override
    public int getFontSizeIndex() {
        return fontSizeIndex;
    }

    @Override
    public int getDetailPicF1Size() {
        return picF1Size;
    }

    @Override
    public int getDetailPicF2Size() {
        return picF2Size;
    }

    @Override
    public int getDescPreviewSize() {
        return descPreviewSize;
    }

    @Override
    public int getSubDescPreviewSize() {
        return subDescPreviewSize;
    }

    @Override
    public String[] getFontSizeNames() {
        return fontSizeLabels;
    }

    @Override
    public String getFontSizeText() {
        // Returns null when the labels were never loaded or when the index lies past the last
        // label.
        if (fontSizeLabels != null && fontSizeIndex < fontSizeLabels.length) {
            return fontSizeLabels[fontSizeIndex];
        }
        return null;
    }


    private int loadFontSizeFlag() {
        // The resource integer is only the fallback; a stored index always takes precedence.
        int fontSizeFlag = context.getResources().getInteger(R.integer.default_newslistitem_title_flag);
        return prefs.getInt("newslist_title_fontsize_flag", fontSizeFlag);
    }


    @Override
    public void setFontSizeIndex(int index) {
        fontSizeIndex = index;
        applyFontSizes(index);
        prefs.putInt("newslist_title_fontsize_flag", fontSizeIndex);
        prefs.commit();
        StatsManager.getInstance().logSetFont(String.valueOf(index));
    }

    @Override
    public ArrayList<String> getSubscribedIds() {
        // Returns null when the list has never been stored.
        return prefs.getStringList("user_identify_items", null);
    }

    @Override
    public void hideChosenBind() {
        prefs.putBoolean("show_chosen_bind", false);
        prefs.commit();
    }

    @Override
    public boolean isVoiceControlOpen() {
        // Both the stored flag and the current record-audio permission are required, so revoking
        // the permission turns voice control off without changing the stored flag.
        return prefs.getBoolean("is_voice_control_enable", false)
                && PermissionHelper.hasRecordAudioPermission();
    }

    @Override
    public void enableVoiceControl() {
        prefs.putBoolean("is_voice_control_enable", true);
        prefs.commit();
    }

    @Override
    public void disableVoiceControl() {
        prefs.putBoolean("is_voice_control_enable", false);
        prefs.commit();
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public void setAutoUpdateEnabled(boolean enable) {
        // When the store was never loaded, the write is skipped silently.
        if (prefs != null) {
            prefs.putBoolean("is_wifi_predown_apk", enable);
            prefs.commit();
        }
    }

    @Override
    public void setWifiAutoPlayEnabled(boolean enable) {
        if (prefs != null) {
            prefs.putBoolean("is_wifi_auto_play_video", enable);
            prefs.commit();
        }
    }


    @Override
    public void setNoPicMode(boolean enable) {
        if (prefs != null) {
            prefs.putBoolean("is_no_pic_mode", enable);
            prefs.commit();
        }
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public boolean isNoPicMode() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("is_no_pic_mode", false);
    }

    @Override
    public boolean isPrefetch() {
        // With no store the method reports true. With a store but no stored key it reads 0 and
        // reports false, so the two defaults differ.
        if (prefs == null) {
            return true;
        }
        // Stored as an int, where 1 means true and any other value means false.
        int value = prefs.getInt("key_is_close_individual", 0);
        return value == 1 ? true : false;
    }

    @Override
    public void setPrefetch(boolean isEnable) {
        if (prefs != null) {
            prefs.putInt("key_is_close_individual", isEnable ? 1 : 0);
            prefs.commit();
        }
    }

    @Override
    public boolean isAdHidden() {
        // As with isPrefetch, a missing store gives true but an absent key gives false.
        if (prefs == null) {
            return true;
        }
        int value = prefs.getInt("key_is_close_ad", 0);
        return value == 1 ? true : false;
    }

    @Override
    public void setAdHidden(boolean isEnable) {
        if (prefs != null) {
            prefs.putInt("key_is_close_ad", isEnable ? 1 : 0);
            prefs.commit();
        }
    }


    @Override
    public boolean isAutoUpdateEnabled() {
        // Here a missing store and an absent key both give true.
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("is_wifi_predown_apk", true);
    }

    @Override
    public boolean isWifiAutoPlayEnabled() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("is_wifi_auto_play_video", true);
    }

    @Override
    public boolean isAutoPlayGuideShown() {
        return PlayerConfig.isWifiAutoPlayShown(context);
    }

    /**
     * Turns a network type into the label that UpdateChecker sends as smartnews_predown. Any other
     * type, including null, gives "unknown".
     */
    String networkName(NetworkType type) {
        if (type == NetworkType.TwoG) {
            return "2G";
        } else if (type == NetworkType.ThreeG) {
            return "3G";
        } else if (type == NetworkType.Wifi) {
            return "Wifi";
        } else if (type == NetworkType.NotReachable) {
            return "disable";
        }

        return "unknown";

    }

    @Override
    public boolean isFirstShowTtsControl() {
        return prefs.getBoolean("is_first_show_play_pause_stop_tips", true);
    }

    @Override
    public void setFirstShowTtsControlDone() {
        prefs.putBoolean("is_first_show_play_pause_stop_tips", false);
        prefs.commit();
    }

    @Override
    public boolean isFirstShowNewsChangeTips() {
        return prefs.getBoolean("is_first_show_news_change_tips", true);
    }

    @Override
    public void setFirstShowNewsChangeTipsDone() {
        prefs.putBoolean("is_first_show_news_change_tips", false);
        prefs.commit();
    }


    @Override
    public boolean isFirstShowParaChangeTips() {
        return prefs.getBoolean("is_first_show_para_change_tips", true);
    }


    @Override
    public void setFirstShowParaChangeTipsDone() {
        prefs.putBoolean("is_first_show_para_change_tips", false);
        prefs.commit();
    }

    @Override
    public boolean isFirstShowVolumeChangeTips() {
        return prefs.getBoolean("is_first_show_volume_change_tips", true);
    }

    @Override
    public void setFirstShowVolumeChangeTipsDone() {
        prefs.putBoolean("is_first_show_volume_change_tips", false);
        prefs.commit();
    }

    @Override
    public boolean isFirstTtsButtonClick() {
        return prefs.getBoolean("tts_button_first_click", true);
    }

    @Override
    public void setFirstTtsButtonClickDone() {
        prefs.putBoolean("tts_button_first_click", false);
        prefs.commit();
    }

    @Override
    public boolean isPushSwitchOn() {
        return prefs.getBoolean("key_news_push_enable", true);
    }

    @Override
    public boolean isRingOpen() {
        return prefs.getBoolean("key_news_push_ring_enable", true);
    }

    @Override
    public boolean isFirstChat() {
        return prefs.getBoolean("is_first_chat", true);
    }

    @Override
    public void setFirstChatDone() {
        prefs.putBoolean("is_first_chat", false);
        prefs.commit();
    }

    @Override
    public boolean isSmartNewsEnabled() {
        return prefs.getBoolean("smart_news_enable", true);
    }

    @Override
    public boolean isSmartNewsDisabled() {
        // Only the negation of the stored flag, so an absent key reads as not disabled.
        return !isSmartNewsEnabled();
    }

    @Override
    public String getPushEnv() {
        // When no environment is stored, the default "online" is returned.
        return prefs.getString("push_env", "online");
    }

    @Override
    public void setPushToken(String token) {
        prefs.putString("push_token", token);
        prefs.commit();
    }

    @Override
    public String getPushToken() {
        return prefs.getString("push_token", null);
    }

    @Override
    public void setTokenChanged(boolean changed) {
        prefs.putBoolean("push_token_changed", changed);
        prefs.commit();
    }

    @Override
    public boolean isTokenChanged() {
        return prefs.getBoolean("push_token_changed", false);
    }

    /** The push channel's user: the token the push service registered, or "" before that. */
    @Override
    public String getUserId() {
        String token = getPushToken();
        return token == null ? "" : token;
    }

    @Override
    public boolean isReminder() {
        return prefs.getBoolean("key_reminder_enable", true);
    }

    @Override
    public boolean isLocationEnabled() {
        return prefs.getBoolean("key_location_enable", true);
    }

    @Override
    public void setLocationChanged(boolean changed) {
        prefs.putBoolean("key_location_changed", changed);
        prefs.commit();
    }

    @Override
    public boolean isUserGuideShown() {
        return prefs.getBoolean("user_guide_shown", false);
    }

    @Override
    public void setUserGuideShown(boolean shown) {
        prefs.putBoolean("user_guide_shown", shown);
        prefs.commit();
    }

    @Override
    public void setUpdateFlag(boolean flag) {
        prefs.putBoolean("key_subscribe_update_flag", flag);
        prefs.commit();
    }

    @Override
    public boolean isTtsWelcomeShown() {
        return prefs.getBoolean("tts_welcome_shown", false);
    }

    @Override
    public void setTtsWelcomeShown() {
        prefs.putBoolean("tts_welcome_shown", true);
        prefs.commit();
    }

    @Override
    public boolean isVoiceControlBarShown() {
        return prefs.getBoolean("voice_control_bar_shown", false);
    }

    @Override
    public void setVoiceControlBarShown() {
        prefs.putBoolean("voice_control_bar_shown", true);
        prefs.commit();
    }

    @Override
    public String getQQAccessToken() {
        return prefs.getString("qq_access_token", null);
    }

    @Override
    public String getQQExpiresIn() {
        return prefs.getString("qq_expires_in", null);
    }

    @Override
    public String getQQOpenId() {
        return prefs.getString("qq_open_id", null);
    }


    /**
     * Clears the image caches, broadcasts the clear_cache action, then calls the listener. The
     * listener runs on this worker thread, not the main thread.
     */
    private class CacheClearTask extends Thread {
        private volatile boolean running = true;
        private ActionListener listener;


        public CacheClearTask(ActionListener l) {
            listener = l;
        }

        /**
         * Clears the image caches through the image loader's low-memory hook, logs how long that
         * took, then notifies any receiver registered for the clear_cache action. The broadcast
         * and the listener call follow the clear whether or not setRunning was called.
         */
        public void run() {
            long begin = System.currentTimeMillis();

            FrescoImageLoader.getInstance(NewsApplication.getContext()).onLowMemory();

            long end = System.currentTimeMillis();
            LogUtil.logLong(TAG, "clear cache duration = " + (end - begin));

            Intent broadcast = new Intent("com.baidu.news.action.clear_cache");
            context.sendBroadcast(broadcast);

            if (listener != null) {
                listener.onClearComplete();
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

    }

    /**
     * Sums the byte lengths of every file under the image cache directory on its own thread and
     * passes the total to the listener on that same thread.
     */
    private class CacheSizeTask extends Thread {
        /**
         * Volatile so that setRunning(false), called from another thread, is seen by the loop in
         * computeSize.
         */
        private volatile boolean running = true;
        private TimeListener listener;

        public CacheSizeTask(TimeListener l) {
            listener = l;
        }

        public void run() {
            long begin = System.currentTimeMillis();

            // A null cache directory counts as 0 bytes.
            long size = computeSize(StorageUtils.getImageCacheDir());
            LogUtil.logLong(TAG, "-cache-size." + size);
            if (listener != null) {
                listener.onCacheSizeCounted(size);
            }

            long end = System.currentTimeMillis();
            LogUtil.logLong(TAG, "DoCacheSizeStatisticsTask duration = " + (end - begin));
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * Returns 0 for null, the length for a plain file, and the recursive sum for a directory.
         * A directory that cannot be listed counts as 0. For example, files of 100 and 250 bytes
         * plus a subfolder holding 50 bytes give 400.
         */
        private long computeSize(File dir) {
            if (dir == null) {
                return 0;
            }
            if (dir.isFile()) {
                return dir.length();
            }
            long size = 0;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File child : files) {
                    // The flag is checked before each child at every depth, so a stop request cuts
                    // the walk short and the returned sum only covers the children already
                    // visited.
                    if (!running) {
                        break;
                    }

                    size += computeSize(child);
                }
            }
            return size;
        }
    }

}
