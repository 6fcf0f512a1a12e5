/*
 * Decides where each fresh launch goes and then finishes itself: it clears the cached "推荐" topic
 * data, may recreate the home-screen shortcut, and then routes to the introduction, the permission
 * reminder, a timed cover or SmartNewsActivity, in that order of priority. Routing reads flags
 * from PrefStore and ReaderSettings. When a cover is shown the activity stays open, with the cover
 * inflated from a ViewStub, and onCoverClicked later sends the user on by the cover's type,
 * falling back to SmartNewsActivity.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;

import com.baidu.common.ChannelManager;
import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.cover.CoverNews;
import com.baidu.news.cover.CoverPickListener;
import com.baidu.news.cover.CoverView;
import com.baidu.news.game.crossword.CrosswordActivity;
import com.baidu.news.introduction.IntroductionActivity;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * IndexActivity is splash activity, show cover view
 */
public class IndexActivity extends android.support.v7.app.AppCompatActivity {
    private static final String TAG = "IndexActivity";
    private ReaderSettings appSettings = null;
    CoverView coverView;
    private PrefStore prefs = null;
    private boolean launched;
    private ViewStub coverStub;
    private CoverPickListener coverListener = new IndexCoverListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch only brought an existing task
        // forward, so the splash finishes without routing and the user sees what was already open.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            launched = false;
            finish();
            return;
        }
        launched = true;
        startRecommendStats();
        setContentView(R.layout.index);
        findViewById(R.id.index_root);
        coverStub = (ViewStub) findViewById(R.id.cover_stub);
        appSettings = ReaderSettingsProvider.getInstance();
        prefs = PrefStoreProvider.getPrefStore();
        route();
    }

    private void route() {
        String versionName = AppUtils.getVersionName(this);
        String channelId = ChannelManager.getInstance(this).getChannel();
        // && binds tighter than ||, so this reads (version starts with 5.9.0 AND upgraded) OR
        // (shortcut not created AND channel is not "1269a"). Because of short-circuiting,
        // checkVersionUpgraded, which also stores the new version code, runs only on 5.9.0 builds.
        // Example: a 5.8 build on another channel with the shortcut flag unset still enters the
        // block.
        if (versionName.startsWith("5.9.0") && checkVersionUpgraded()||!appSettings.isShortcutCreated() && !"1269a".equals(channelId)) {
            // The old shortcut is removed before one is added, and the flag set afterwards stops
            // the second clause from matching on later launches.
            AppUtils.removeShortcut(this, R.drawable.icon, getResources().getString(R.string.app_name));
            AppUtils.addShortcut(this, R.drawable.icon, getResources().getString(R.string.app_name));
            appSettings.setShortcutCreated();
        }
        LogUtil.logLong(TAG, "iActivity:" + prefs.getBoolean("need_show_guide_7.0", false));

        // 首次启动显示引导页
        if (!prefs.getBoolean("need_show_guide_7.0", false)) {
            // The flag is false until the guide has been shown and is set before the guide opens.
            // Returning here means the permission check waits for a later launch.
            prefs.putBoolean("need_show_guide_7.0", true);
            openIntroduction();
            return ;
        }
        // A missing key reads as false, so the reminder opens until some other code stores true.
        if(!prefs.getBoolean("key_user_agree_permission", false)){
            openPermissionReminder();
            return;
        }

        if (!tryShowCover()){
            openSmartNews();
        }
    }
    /**
     * 跳转到隐私权限提醒页面
     */
    private void openPermissionReminder() {
        Intent mainIntent = new Intent(this, PermissionPrivacyReminderActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
        finish();
    }
    /**
     * Judge if this version is upgraded
     *
     * @return if version is upgraded then return true else return false
     */
    public boolean checkVersionUpgraded() {
        boolean ret = false;
        int versionCode = AppUtils.getVersionCode(this);
        // True only when the installed code is strictly greater than the stored one, which is
        // saved and committed at once, so a second call returns false. Example: stored 0 on first
        // run and code 590 gives true and saves 590.
        if (versionCode > prefs.getInt("version_key", 0)) {
            ret = true;
            prefs.putInt("version_key", versionCode);
            prefs.commit();
        }
        return ret;
    }

    private boolean tryShowCover() {
        boolean bRet = false;
        ArrayList<CoverNews> coverList = CoverManager.getLastCover();
        if (coverList != null && coverList.size() > 0) {
            if (isCoverInTimeRange(coverList)) {
                initCoverView();
                // The method returns true as soon as the download is started and does not wait for
                // it, so the activity stays on the cover.
                CoverManager.downloadCoverPics(coverList,
                        coverView.getImgView(), coverListener);
                bRet = true;
            }
        }
        return bRet;
    }

    private void initCoverView() {
        // ViewStub.inflate() works only once because the stub removes itself from its parent, so a
        // second call is stopped here.
        if (coverView != null) {
            return;
        }
        coverView = (CoverView) coverStub.inflate();
        coverView.setEventListener(new IndexCoverActionListener(this));
    }

    private boolean isCoverInTimeRange(ArrayList<CoverNews> coverList) {
        boolean bRet = false;
        if (coverList != null && coverList.size() > 0) {
            CoverNews coverNews = coverList.get(0);
            if (coverNews != null) {
                long endTime = 0;
                long startTime = 0;
                long now = System.currentTimeMillis();
                // Only the first cover's times are used. They are parsed as decimal longs and
                // compared with System.currentTimeMillis(), so they are read as epoch
                // milliseconds; null or empty text becomes 0.
                startTime = !TextUtils.isEmpty(coverNews.getStartTime()) ? Long
                        .parseLong(coverNews.getStartTime()) : 0;
                endTime = !TextUtils.isEmpty(coverNews.getEndTime()) ? Long
                        .parseLong(coverNews.getEndTime()) : 0;
                // Both bounds are exclusive. An empty end time gives 0, so now < 0 fails and no
                // cover shows; an empty start time with a future end time shows it.
                if (now > startTime && now < endTime) {
                    bRet = true;
                } else {
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    final void openSmartNews() {
        Intent mainIntent = new Intent(this, SmartNewsActivity.class);
        // CLEAR_TOP removes activities above an existing SmartNewsActivity in the task, and the
        // 0,0 transition turns off the switch animation.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void openIntroduction() {
        Intent mainIntent = new Intent(this, IntroductionActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
        finish();
    }

    /**
     * Returns without action when no cover was inflated or it has no entity, leaving the activity
     * open. Each handled type starts its target and finishes; a news item that is neither web nor
     * native, an ad or interactive cover with an empty URL, or any other type falls back to
     * SmartNewsActivity.
     */
    final void onCoverClicked() {
        if (coverView == null) {
            return ;
        }
        CoverNews newsEntity = coverView.getNewsEntity();
        if (newsEntity != null) {
            if ("news".equals(newsEntity.getType())
                    && newsEntity.getNews() != null) {
                // Web news opens in BrowserActivity through startActivitySafely, while native news
                // below uses a plain startActivity; both record the same StatsManager cover
                // report.
                if (newsEntity.getNews().isWebNews()) {
                    Intent browserIntent = new Intent(this,
                            BrowserActivity.class);
                    browserIntent.putExtra("column_id", 9);
                    browserIntent.putExtra("topic_name", "封面");
                    browserIntent.putExtra("url", newsEntity.getNews().url);
                    browserIntent.putExtra("news", newsEntity.getNews());
                    browserIntent.putExtra("open_from", 8);
                    AppUtils.startActivitySafely(this, browserIntent);

                    StatsManager.getInstance().report(null, "cover", "封面", 9,-1, newsEntity.getNews(), null);
                    AppUtils.loadNewsDetail(newsEntity.getNews());
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    finish();
                } else if (newsEntity.getNews().isNativeNews()) {
                    Intent newsIntent = new Intent(this,
                            NewsDetailActivity.class);
                    newsIntent.putExtra("news", newsEntity.getNews());
                    newsIntent.putExtra("news_from", 8);
                    newsIntent.putExtra("topic_name", "封面");
                    startActivity(newsIntent);

                    StatsManager.getInstance().report(null, "cover", "封面", 9, -1, newsEntity.getNews(), null);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    finish();
                } else {
                    openSmartNews();
                }
            } else if ("ad".equals(newsEntity.getType())) {
                // Ads open their own URL but still pass the news object, and send no StatsManager
                // report.
                if (!TextUtils.isEmpty(newsEntity.getAdUrl())) {
                    Intent browserIntent = new Intent(this,
                            BrowserActivity.class);
                    browserIntent.putExtra("column_id", 9);
                    browserIntent.putExtra("topic_name", "封面");
                    browserIntent.putExtra("url", newsEntity.getAdUrl());
                    browserIntent.putExtra("news", newsEntity.getNews());
                    browserIntent.putExtra("open_from", 8);
                    AppUtils.startActivitySafely(this, browserIntent);

                    AppUtils.loadNewsDetail(newsEntity.getNews());
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    finish();
                } else {
                    openSmartNews();
                }
            } else if ("interactive".equals(newsEntity.getType())) {
                // Interactive covers pass the URL as display_url to CrosswordActivity and log a
                // StatHelper2 click event instead of a StatsManager report.
                if (!TextUtils.isEmpty(newsEntity.getAdUrl())) {
                    Bundle extra = new Bundle();
                    extra.putInt("news_from", 8);
                    extra.putString("display_url", newsEntity.getAdUrl());
                    CrosswordActivity.start(this, extra);
                    StatHelper2.onEventNew(NewsApplication.getInstance(), "Operations_click", "feed运营位-点击", "location", "cover");
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    finish();
                } else {
                    openSmartNews();
                }
            } else {
                openSmartNews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean bLaunched = launched;
    }

    private void startRecommendStats() {
        // Builds a TopicNewsManager for the "推荐" topic with a null second argument only to clear
        // its topic cache.
        TopicNewsManager newsManager = new TopicNewsManager(this, null, "推荐");
        newsManager.clearTopicCache();
    }
}
