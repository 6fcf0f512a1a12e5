/*
 * A feed card for a CombineNews. It shows a channel name, a title, a nested vertical RecyclerView
 * of news, an optional bottom row and a refresh bar. bindView applies day or night colors from the
 * ReaderSettings view mode and sets the texts. It also replaces the adapter items and rewires
 * click listeners so that clicks forward the bound CombineNews to the CombineCallback. The refresh
 * bar's time is the updateTime of the adapter's last item.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.CombineNews;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.ui.NewsRecyclerAdapter;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CombineTemplate extends LinearLayout implements RefreshableTemplate {

    private TextView channelNameView;
    private TextView titleView;
    private View textDivider;

    private View headDivider;
    private View footerDivider;

    private TextView bottomText;
    private ImageView bottomIcon;
    private RefreshBarView refreshBar;

    /**
     * May be null, in which case row and item clicks do nothing.
     */
    private CombineCallback callback;

    protected RecyclerView mRecyclerView;
    protected NewsRecyclerAdapter mRecyclerAdapter = null;
    protected ArrayList<News> mItems;
    protected ThemeMode mViewMode = null;
    public ReaderSettings mSettingManager = ReaderSettingsProvider.getInstance();
    View bottomRow;

    public CombineTemplate(Context context) {
        super(context);
        initViews(context);
    }

    public void setTemplateCallback(CombineCallback combineCallback) {
        this.callback = combineCallback;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.combine_template, this);
        channelNameView = (TextView) findViewById(R.id.titleTv1);
        titleView = (TextView) findViewById(R.id.titleTv2);
        textDivider = findViewById(R.id.textDivider);

        headDivider = findViewById(R.id.headDivider);
        footerDivider = findViewById(R.id.footerDivider);

        bottomText = (TextView) findViewById(R.id.bottomTv);
        bottomIcon = (ImageView) findViewById(R.id.bottomIv);

        bottomRow = findViewById(R.id.bottomRl);

        refreshBar = (RefreshBarView)findViewById(R.id.refreshBar);

        mRecyclerView = (RecyclerView) findViewById(R.id.news_list);
        mItems = new ArrayList<>();
        // mItems is only the starting list; bindView swaps in each CombineNews list through
        // setItems.
        mRecyclerAdapter = new NewsRecyclerAdapter<>(context, mItems, 2);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Built with the application context rather than this view's context.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setFocusableInTouchMode(false);
        // Focus goes to the list, which has just been made non-focusable in touch mode.
        mRecyclerView.requestFocus();
    }

    @Override
    public void setRefreshBarClickListener(View.OnClickListener listener) {
        if(refreshBar != null)
            refreshBar.setOnClickListener(listener);
    }

    @Override
    public void setRefreshBarVisible(boolean visible, int type) {
        if(refreshBar != null){
            if(visible){
                refreshBar.setVisibility(View.VISIBLE);

                String time = null;
                if(mRecyclerAdapter != null){
                    // The time stays null when the adapter has no items; otherwise it is the last
                    // item's updateTime.
                    List<News> list = (List<News>)mRecyclerAdapter.getItems();
                    if(list != null && list.size() > 0){
                        time = list.get(list.size()-1).updateTime;
                    }
                }
                refreshBar.updateViewMode(mSettingManager.getViewMode(), type, time);
            } else {
                refreshBar.setVisibility(View.GONE);
            }
        }
    }

    public void bindView(int position, Object object) {
        // Anything other than a CombineNews is ignored, and the card keeps its previous content.
        if (object == null || !(object instanceof CombineNews)) {
            return;
        }

        mViewMode = mSettingManager.getViewMode();
        // Any mode other than LIGHT gets the night colors.
        if (mViewMode == ThemeMode.LIGHT) {
            channelNameView.setTextColor(getResources().getColor(R.color.feed_template_combine_title1_day));
            titleView.setTextColor(getResources().getColor(R.color.feed_template_combine_title2_day));
            textDivider.setBackgroundColor(getResources().getColor(R.color.feed_template_combine_title1_day));

            bottomText.setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
            bottomIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.day_more_arrow_icon));

            headDivider.setBackgroundColor(getResources().getColor(R.color.feed_divider_n1_1_day));
            footerDivider.setBackgroundColor(getResources().getColor(R.color.feed_divider_n1_1_day));
        } else {
            channelNameView.setTextColor(getResources().getColor(R.color.feed_template_combine_title1_night));
            titleView.setTextColor(getResources().getColor(R.color.feed_template_combine_title2_night));
            textDivider.setBackgroundColor(getResources().getColor(R.color.feed_template_combine_title1_night));

            bottomText.setTextColor(getResources().getColor(R.color.info_list_title_normal_color_night));
            bottomIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.night_more_arrow_icon));

            headDivider.setBackgroundColor(getResources().getColor(R.color.feed_divider_n1_1_night));
            footerDivider.setBackgroundColor(getResources().getColor(R.color.feed_divider_n1_1_night));
        }

        final CombineNews combineNews = (CombineNews)object;

        // Listeners are recreated on each bind so they capture the current combineNews and not one
        // from an earlier bind of a reused card.
        bottomRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onNewsClick(combineNews);
                }
            }
        });

        mRecyclerAdapter.setOnItemClickListener(new NewsRecyclerAdapter.OnNewsItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(callback != null){
                    // The position is within the nested list, not within the outer feed.
                    callback.onNewsItemClick(combineNews, position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        channelNameView.setText(combineNews.channelName);

        titleView.setText(combineNews.title);

        // The bottom row is shown only when the item has a themeId.
        if (combineNews.themeId == null) {
            bottomRow.setVisibility(GONE);
        } else {
            bottomRow.setVisibility(VISIBLE);
        }

        // The adapter list is replaced and refreshed on every bind, even for the same item.
        mRecyclerAdapter.setItems(combineNews.newsList);
        mRecyclerAdapter.refresh();
    }

    protected boolean isTTSPlayingNews(News news) {
        // A null news counts as not playing, without asking TtsManager.
        return news != null ? TtsManager.getInstance().isPlaying(news) : false;
    }

    /**
     * Receives card clicks: onNewsClick for the bottom row and onNewsItemClick with the nested
     * position.
     */
    public interface CombineCallback {
        void onNewsClick(CombineNews combineNews);
        void onNewsItemClick(CombineNews combineNews, int position);
    }
}
