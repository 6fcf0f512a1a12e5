/*
 * Hosts a single article-detail fragment, picked from the integer "news_from" extra of the
 * launching intent, and passes activity results, window focus, back presses and slide-back panel
 * opens on to it. onCreate reads the extras, lets createFragment choose a NewsDetailFragment2
 * subclass, gives it those same extras as arguments and places it in the content frame. If there
 * are no extras, or "news_from" is absent, the activity finishes at once. onKeyDown and onKeyUp
 * share ignoreKeyUp, so a volume key used for paging is also consumed on release. Resume and pause
 * report detail-page tracking, and setTtsPlaying decides whether the base class allows its TTS
 * view.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.common.LogUtil;
import com.baidu.news.BuildConfig;
import com.baidu.news.R;
import com.baidu.news.attention.ui.AttentionTopicDetailActivity;
import com.baidu.news.developer.DebugConfig;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.game.crossword.CrosswordDetailFragment;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.instant.ui.InstantNewsFragment;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;
import com.baidu.news.av.wakeup.VoiceWakeupController;

import org.greenrobot.eventbus.ThreadMode;

public class NewsDetailActivity extends SlidingBackActivity {

    /**
     * Written by onKeyDown and read by onKeyUp. It is false after a volume press turned a page, so
     * the matching release is swallowed too. It is true otherwise, so the release reaches super.
     */
    boolean ignoreKeyUp = true;

    private static final String TAG5 = NewsDetailActivity.class.getSimpleName();
    /**
     * Read from the optional "from_chosen" extra before createFragment runs. For sources 0 and 29
     * it chooses between ChosenNewsDetailFragment and NewsPagerFragment.
     */
    private boolean fromChosen = false;
    private boolean fromMediaRankForward = false;

    /**
     * The one fragment this activity hosts. It is null until onCreate builds it and null again
     * after onDestroy, which is why callbacks check it before forwarding.
     */
    private NewsDetailFragment2 contentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        Bundle args = null;
        // An exception while reading the intent is swallowed, and setup goes on with whatever args
        // holds.
        try {
            args = getIntent().getExtras();
            if (args == null) {
                finish();
                return;
            }
            if (!args.containsKey("news_from")) {
                finish();
                return;
            }
        } catch (Exception e) {
            // not finish;
        }

        // The flags are read before createFragment because it branches on fromChosen. getInt
        // returns 0 when "news_from" holds no int, and createFragment then treats it like an
        // explicit 0.
        if (contentFragment == null) {
            try {
                int fromPage = args.getInt("news_from");
                if(args.containsKey("from_chosen")){
                    fromChosen = args.getBoolean("from_chosen");
                }
                if(args.containsKey("from_mediarankforward")){
                    fromMediaRankForward = args.getBoolean("from_mediarankforward");
                }
                contentFragment = createFragment(fromPage);
            } catch (Exception e) {
                // ignore.
            }
            // Any exception while building the fragment leaves it null, and the activity then
            // finishes instead of staying with an empty frame.
            if (contentFragment == null) {
                finish();
                return;
            }
            // The fragment receives the full intent extras, including "news_from" and both flags
            // read above.
            contentFragment.setArguments(args);

            // replace, not add, so anything already in content_frame is removed before the new
            // fragment goes in.
            FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
            fmt.replace(R.id.content_frame, contentFragment);
            fmt.commit();
        }

        // Remote WebView debugging follows DebugConfig only in debug builds on API 19 and up.
        // Other builds leave the setting alone.
        if (BuildConfig.BUILD_TYPE.equals("debug") && Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(DebugConfig.isFeRemoteEnabled());
        }

        // Runs the base getContentView once at creation. The ThemeEvent handler runs it again on
        // each theme change.
        getContentView();
        // Starts the voice wake-up controller if it is idle, each time this activity is created.
        VoiceWakeupController.getInstance().startWakeupIfIdle();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * 窗口尺寸改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logLong(TAG5, "onConfigurationChanged = " + newConfig);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Maps the source code to a fragment class. 0 and 29 give ChosenNewsDetailFragment when
     * fromChosen is set, otherwise NewsPagerFragment. 3 and 8 also call setSlideable(false) before
     * creating their fragment. For example, fromPage 8 disables sliding and returns
     * CoverNewsDetailFragment.
     */
    private NewsDetailFragment2 createFragment(int fromPage) {
        LogUtil.logLong(TAG5, "NewsDetailActivity createFragment");
        NewsDetailFragment2 nf = null;
        if (fromPage == 0 || fromPage == 29) {
            if(fromChosen){
                nf = new ChosenNewsDetailFragment();
            }else{
                nf = new NewsPagerFragment();
            }
            return nf;
        }else if (fromPage == 4 || fromPage == 11) {
            nf = new AttentionTopicDetailActivity();
            return nf;
        } else if (fromPage == 37) {
            nf = new InstantNewsFragment();
            return nf;
        } else if (fromPage == 2) {
            nf = new CollectNewsDetailFragment();
        } else if (fromPage == 3) {
            setSlideable(false);
            nf = new PushNewsDetailFragment();
        } else if (fromPage == 5) {
            nf = new NewsListFragment();
        } else if (fromPage == 7) {
            nf = new RelatedNewsDetailFragment();
        } else if (fromPage == 8) {
            setSlideable(false);
            nf = new CoverNewsDetailFragment();
        } else if (fromPage == 16) {
            nf = new NewsDetailFragment3();
        } else if (fromPage == 19) {
            nf = new PushMessageNewsDetailFragment();
        } else if (fromPage == 20) {
            nf = new TagTopicFragment();
        } else if (fromPage == 21) {
            nf = new BaijiaDetailFragment();
        } else if (fromPage == 24) {
            nf = new ReadingHistoryNewsDetailFragment();
        } else if (fromPage == 36) {
            nf = new CrosswordDetailFragment();
        }
        // Reached by every code with no branch above, such as 1, 6 or 99, so those all get
        // NewsPagerFragment and the method never returns null.
        if (nf == null) {
            nf = new NewsPagerFragment();
        }
        return nf;
    }

    /**
     * Re-applies theming whenever a ThemeEvent is posted. MAIN thread mode keeps the view changes
     * on the UI thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        getContentView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handed to the hosted fragment explicitly, after super has run.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // Records "key_back" as the source tag only when nothing set one earlier. Going back itself is
        // left to the fragment, and super is never called.
        if (TextUtils.isEmpty(sourceTag)) {
            sourceTag = "key_back";
        }
        if (contentFragment != null) {
            contentFragment.onBackPressed();
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (contentFragment != null) {
            contentFragment.onWindowFocusChanged(hasFocus);
        }
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes the null checks in later callbacks skip forwarding.
        contentFragment = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys page the current web view only when the reader settings report isVoicePageTurnEnabled().
        // Only the first press is handled (repeat count 0); held-key repeats go to super and
        // change the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { //volume up
            ReaderSettings settings = ReaderSettingsProvider.getInstance();
            if (event.getRepeatCount() <= 0
                    && settings.isVoicePageTurnEnabled()) {
                NewsDetailFragment2.PageHolder holder = contentFragment
                        .getCurrentHolder();
                if (holder != null && holder.webView != null) {
                    holder.webView.pageUp(false);
                }
                // Marks this press as consumed so onKeyUp swallows its release as well. The key is
                // consumed even when no web view is available to page.
                ignoreKeyUp = false;
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { //volume down
            ReaderSettings settings = ReaderSettingsProvider.getInstance();
            if (event.getRepeatCount() <= 0
                    && settings.isVoicePageTurnEnabled()) {
                NewsDetailFragment2.PageHolder holder = contentFragment
                        .getCurrentHolder();
                if (holder != null && holder.webView != null) {
                    holder.webView.pageDown(false);
                }
                ignoreKeyUp = false;
                return true;
            }
        }
        // Other keys also reset the flag, so a stale false from an earlier paging press can't
        // swallow an unrelated volume release.
        ignoreKeyUp = true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Trace: a first volume-down press with page turning on sets ignoreKeyUp to false, so this
        // release returns true and the volume never changes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (! ignoreKeyUp) {
                return true;
            }
            return super.onKeyUp(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (contentFragment != null) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Pairs with onPause. Tracking is called with 0 on resume and 1 on pause, under the same
     * label.
     */
    protected void onResume() {
        super.onResume();
        StatHelper2.trackFeedDetail(getApplicationContext(), 0, "图文");
    }

    protected void onPause() {
        super.onPause();
        StatHelper2.trackFeedDetail(getApplicationContext(), 1, "图文");
    }

    /**
     * The fragment is asked to reload before the base class handles the opened panel. A slide-back
     * event is then logged with content type 0.
     */
    @Override
    public void onPanelOpened(View panel) {
        if (contentFragment != null) {
            contentFragment.notifyReload();
        }
        super.onPanelOpened(panel);
        StatHelper2.onEvent(this, "SLIDE_BACK", "左划返回", AppUtils.getContentTypeName(0));
    }

    @Override
    protected boolean isFeedPage() {
        return true;
    }

    @Override
    protected String getPageSource() {
        return "news_detail";
    }

    /**
     * While the page plays its own news aloud (its top bar shows the player), the global TTS view
     * stays off.
     */
    private boolean ttsPlaying;

    /**
     * While set to true, isTTSAllowed returns false.
     */
    public void setTtsPlaying(boolean playing) {
        ttsPlaying = playing;
    }

    @Override
    protected boolean isTTSAllowed() {
        return !ttsPlaying;
    }

}
