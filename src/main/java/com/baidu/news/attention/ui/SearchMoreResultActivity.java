/*
 * Lists every attention of one forum type for a search, and passes the search word to the adapter.
 * The intent must carry a valid AttentionBean under KEY_FORUM and may carry the word under
 * KEY_WORD; otherwise the screen closes at once. The rows come directly from AttentionService by
 * the forum's type. Follow taps in rows report back through the AttentionCallback methods, which
 * save the bean through the service, post an AttentionChangeEvent and show a toast. The event
 * subscriber copies status and count from matching events onto the rows.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.R;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.api.AttentionService;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.home.BaseSlidingBackActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing AttentionCallback lets the adapter report follow results straight to the activity.
 */
public class SearchMoreResultActivity extends BaseSlidingBackActivity implements AttentionApi.AttentionCallback {

    private TopBar topBar;
    private View divider;
    private RecyclerView recyclerView;
    private DetailBottomBar bottomBar;
    private LoadDataLayout loadDataLayout;

    private BaseAttentionAdapter<AttentionBean> adapter;
    private ArrayList<AttentionBean> attentions = new ArrayList<AttentionBean>();
    private AttentionService attentionService;
    private AttentionBean forum;
    private String searchWord;

    public static final String KEY_FORUM = "key_forum";
    public static final String KEY_WORD = "key_word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            forum = bundle.getParcelable(KEY_FORUM);
            searchWord = bundle.getString(KEY_WORD);
        }
        // Missing extras, a missing bean or an invalid bean all end the activity before any view
        // is built. The return keeps initViews from reading a null forum.
        if (forum == null || !forum.isValid()) {
            AppUtils.showMessage(R.string.server_exception);
            finish();
            return;
        }

        setContentView(R.layout.search_attention_more_layout);
        initViews();

        // The Handler is created in onCreate, so it is bound to the main thread's looper.
        attentionService = new AttentionService(this, new Handler());
        loadDataLayout.setStatus(10);
        loadForumAttentions();
        doNothing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a theme change made on another screen shows on return.
        setupViewMode();
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.search_attention_more_top_bar);
        divider = findViewById(R.id.search_attention_more_top_bar_div);
        recyclerView = (RecyclerView) findViewById(R.id.search_attention_more_list);
        bottomBar = (DetailBottomBar) findViewById(R.id.search_attention_more_bottom_bar);
        loadDataLayout = (LoadDataLayout) findViewById(R.id.search_attention_more_load_data_layout);


        topBar.setTitle("全部" + forum.getTypeName());

        adapter = new BaseAttentionAdapter<AttentionBean>(this, 105, attentions);
        adapter.setKeyword(searchWord);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setAttentionCallback(this);
        adapter.setItemListener(new NewsListAdapter2.OnItemActionListener() {

            @Override
            public void onItemClick(View view, int i) {
                // The index goes straight into attentions, so only positions from 0 to count - 1
                // open a page; any other position is ignored.
                int count = adapter.getContentCount();
                if (i >= 0 && i < count) {
                    AttentionBean bean = attentions.get(i);
                    AppUtils.openAttention(SearchMoreResultActivity.this, bean, false);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        bottomBar.setUseToPage(2);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.hideMoreLayout();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(mBottomBarClickListener);
    }

    /**
     * Public field handed to the bottom bar in initViews; its back action simply finishes the
     * activity.
     */
    public DetailBottomBar.BottomBarClickListener mBottomBarClickListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBack() {
            finish();
        }
    };

    @Override
    public void setupViewMode() {
        super.setupViewMode();
        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        topBar.setupViewMode(viewMode);
        loadDataLayout.setViewMode(viewMode);
        adapter.setTheme(viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            divider.setBackgroundColor(getResources().getColor(R.color.title_bar_divider_day));
            bottomBar.setDayTheme();
            recyclerView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
        } else {
            divider.setBackgroundColor(getResources().getColor(R.color.title_bar_divider_night));
            bottomBar.setNightTheme();
            recyclerView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
        }
    }

    private void loadForumAttentions() {
        // Read in one direct call. A null or empty result shows a server error and finishes, so
        // the list is never shown empty.
        ArrayList<AttentionBean> forumAttentions = attentionService.getAttentionsByType(forum.mForumType);
        if (forumAttentions != null && !forumAttentions.isEmpty()) {
            attentions.addAll(forumAttentions);
            // refreshTheme is what redraws the rows after attentions has been filled.
            adapter.refreshTheme();
            loadDataLayout.setStatus(11);
        } else {
            AppUtils.showMessage(R.string.server_exception);
            finish();
        }
    }

    @Override
    public void onAttentionSuccess(AttentionBean attention, int position, int from) {
        if (attention != null) {
            attention.mFollowStatus = from;
            if (attentionService != null) {
                attentionService.updateAttention(attention);
            }
            EventBus.getDefault().post(new AttentionChangeEvent(attention));
            if (attention.isFollow()) {
                AppUtils.showMessage(R.string.attention_success);
            } else {
                AppUtils.showMessage(R.string.un_attention_success);
            }
        }
    }

    @Override
    public void onAttentionFail() {
        AppUtils.showMessage(R.string.attention_failed);
    }

    @Override
    public void onAttentionError(String attentionId, Throwable throwable) {
        AppUtils.showMessage(R.string.network_exception);
    }

    private void doNothing() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangeEvent event) {
        if (null == event || null == event.attention) {
            return;
        }
        AttentionBean attentionBean = null;
        boolean update = false;
        AttentionBean element = event.attention;
        if (attentions != null && !attentions.isEmpty()) {
            for (AttentionBean attention : attentions) {
                if (TextUtils.equals(attention.mForumId, element.mForumId)) {
                    attention.mFollowStatus = element.mFollowStatus;
                    attention.mFollowCount = element.mFollowCount;
                    attentionBean = event.attention;
                    update = true;
                    break;
                }
            }
        }
        if (update && adapter != null) {
            adapter.refreshTheme();
        }
        if (attentionService != null && attentionBean != null) {
            attentionService.updateAttention(attentionBean);
        }
    }

    private void releaseResources() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
}
