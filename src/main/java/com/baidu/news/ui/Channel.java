/*
 * Abstract base fragment for channel screens that holds the host activity and reader-settings,
 * content and data singletons fetched in onCreate. A main-thread EventBus handler maps a
 * ValueEvent's value onto showing or hiding comment tips, and that step currently only logs.
 * Clicks first close any list item toolbar, then start a refresh when the refresh button was hit.
 * Auto-refresh flags go through AutoRefreshHelper keyed by the subclass's channel tag, and most
 * other hooks are empty defaults for subclasses to override.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.AutoRefreshHelper;
import com.baidu.news.R;
import com.baidu.news.content.ContentManager;
import com.baidu.news.content.ContentManagerProvider;
import com.baidu.news.events.ValueEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.data.DataStore;
import com.baidu.news.data.DataStoreProvider;
import com.baidu.news.util.NewsUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Channel extends AbstractFragment implements View.OnClickListener {

    private static final String LOG_TAG = Channel.class.getSimpleName();

    /**
     * This is cast in onCreate, so the host activity must be a SmartNewsActivity. It is set back
     * to null in onDestroy.
     */
    protected SmartNewsActivity mActivity = null;

    protected View mLayoutTitleBg = null;

    private ReaderSettings settingsStore;

    private ContentManager contentManager;

    private DataStore dataStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (SmartNewsActivity) getActivity();

        settingsStore = ReaderSettingsProvider.getInstance();
        contentManager = ContentManagerProvider.getInstance();
        dataStore = DataStoreProvider.getInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueEvent event) {
        if (event != null) {
            int flag = event.value;
            // A positive value shows the tips and zero hides them, while negative values are
            // ignored. For example, value 3 shows them.
            if (flag > 0) {
                displayOrHideCommentTips(true);
            } else if (flag == 0) {
                displayOrHideCommentTips(false);
            }

        }
    }

    /**
     * This only writes the flag to the error log under the "hhl" tag, and nothing in the view
     * changes.
     */
    private void displayOrHideCommentTips(boolean displayFlag) {
        Logger.e("hhl", LOG_TAG + "=displayOrHideCommentTips()=displayFlag="
                + displayFlag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mContext is inherited from AbstractFragment.
        NewsUtils.updateResumeState(mContext, false);
        NewsUtils.refreshOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these keeps the destroyed fragment from holding the activity and its views.
        mActivity = null;
        mViewGroup = null;
    }

    protected void setupViews() {
        initViews();
    }

    private void initViews() {

    }


    @Override
    public void onClick(View view) {
        // The toolbar closes on every click, before the view id is checked.
        closeListItemToolBar();
        int id = view.getId();
        if (id == R.id.refresh_image_button) {
            startRefresh();
        }
    }

    public abstract String getChannelTag();

    /**
     * The default is null, so callers must handle channels that have no tab fragment.
     */
    public AbstractTabFragment getCurrentFragment() {
        return null;
    }

    protected abstract void checkMode();

    protected void setTitleViewMode(ThemeMode viewMode) {
    }

    protected void startArrowAnim() {
    }

    protected abstract void startRefresh();

    protected abstract void closeListItemToolBar();

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void setTitleTxt(String text) {
    }

    protected void setTitleTxt(int textId) {
    }

    protected void setTitleLogo(int resourceId) {
    }

    /**
     * Returning false means the back press is not consumed and the activity handles it.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onCloseLeft() {

    }

    protected void dealModeView(boolean whetherOpen) {

    }

    /**
     * The flag is keyed by getChannelTag, so each channel tracks auto refresh separately, and the
     * tag must stay stable for mark and check to agree.
     */
    protected void setHasAutoRefresh() {
        AutoRefreshHelper.markAutoRefreshed(getChannelTag());
    }

    protected boolean hasAutoRefresh() {
        return AutoRefreshHelper.hasAutoRefreshed(getChannelTag());
    }

    protected void clearAutoRefresh() {
        // Unlike marking and checking, this passes no channel tag to AutoRefreshHelper.
        AutoRefreshHelper.clearAutoRefresh();
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }
}
