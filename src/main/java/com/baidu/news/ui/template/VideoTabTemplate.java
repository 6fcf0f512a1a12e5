/*
 * Renders a video item in a video tab list on top of FeedOperateBar. The item has a thumbnail with
 * a play icon and duration label in a frame sized from the screen's minimum side, plus share,
 * collect and comment-count controls. inflateLayout binds the views and registers this class as
 * the click listener for share and collect. refreshContent fills extras, comment count, title,
 * thumbnail, icon and duration, and applies day or night colors and drawables. It then wires the
 * play control and the comment count to the VideoTabListener. Share and collect clicks are
 * forwarded to that listener with the template's position, so setVideoTempClickListener must be
 * called before those buttons can be clicked.
 */
package com.baidu.news.ui.template;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoTabTemplate extends FeedOperateBar implements View.OnClickListener {

    private static final String tag = "ac";
    
    /**
     * The listener is stored in a package-visible field so VideoTabPlayClickListener can read it
     * at click time. Set it before refreshContent, because setCommentCountClick receives whatever
     * value the field holds during the refresh.
     */
    public void setVideoTempClickListener(VideoTabListener l)
    {
        videoTabListener = l;
    }
    
    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.video_tab_template, this);
        superPlayLayout = (RelativeLayout) findViewById(R.id.video_tab_tmp_super_play_id);
        controlLayout = (RelativeLayout) findViewById(R.id.video_tab_tmp_control_id);
        playerRoot = (FrameLayout) findViewById(R.id.video_tab_tmp_videoplayer_root_id);
        if (superPlayLayout != null) {
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) superPlayLayout
                    .getLayoutParams();
            // The height is 0.5652 times the screen's minimum side, truncated rather than rounded.
            // For example, 1080 px gives (int) 610.416 = 610 px.
            relParams.height = (int) (0.5652f * TemplateUtils
                    .getScreenMinSide(NewsApplication.getContext()));
            superPlayLayout.setLayoutParams(relParams);
        }
        titleView = (TextView) findViewById(R.id.video_tab_tmp_title_id);
        thumbView = (SimpleDraweeView) findViewById(R.id.video_tab_tmp_thum_id);
        videoPlayIcon = (ImageView) findViewById(R.id.video_tab_tmp_play_id);
        lengthView = (TextView) findViewById(R.id.video_tab_tmp_length_id);
        rightContainer = (LinearLayout) findViewById(R.id.right_container);
        // The container is made visible once at inflation, and refreshContent never changes its
        // visibility.
        rightContainer.setVisibility(View.VISIBLE);
        shareButton = (ImageView) findViewById(R.id.img_share);
        shareButton.setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.img_collect);
        collectButton.setOnClickListener(this);
        commentCountView2 = (TextView) findViewById(R.id.tv_comment_cnt);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        bindExtra(news);
        updateCommentCount(news);
        setTitleAttribute(titleView);
        // The thumbnail loads only when at least one image exists, and news.images must be
        // non-null at this point.
        if(!news.images.isEmpty()){
            loadImage(thumbView, news.images.get(0));
        }
        if (!TextUtils.isEmpty(news.cornerType) && news.cornerType.equals("video")) {
            videoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            videoPlayIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(news.cornerContent)) {
            lengthView.setVisibility(View.GONE);
        } else {
            lengthView.setText(news.cornerContent);
            lengthView.setVisibility(View.VISIBLE);
        }
        // divider comes from the superclass and is always hidden in this template.
        divider.setVisibility(View.GONE);

        // The light theme uses white text, day drawables and lightAlpha for the thumbnail. Any
        // other theme uses gray text, night drawables and nightAlpha.
        if (theme == ThemeMode.LIGHT) {
            titleView.setTextColor(getResources()
                    .getColor(R.color.color_ffffffff));
            titleView.setBackgroundResource(R.drawable.day_video_temp_title_bg);
            AppUtils.setImageAlpha(thumbView, lightAlpha);
            
            videoPlayIcon.setImageResource(R.drawable.day_player_play_btn);

            lengthView.setTextColor(getResources()
                    .getColor(R.color.color_ffffffff));
            lengthView.setBackgroundResource(R.drawable.day_feed_corner_bg);
            
            collectButton.setImageResource(R.drawable.day_channel_bottombar_collect_img);
            collectButton.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);
            
            shareButton.setImageResource(R.drawable.day_channel_bottombar_share_img);
            shareButton.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);
        } else {
            titleView.setTextColor(getResources()
                    .getColor(R.color.color_ff666666));
            titleView.setBackgroundResource(R.drawable.night_video_temp_title_bg);
            AppUtils.setImageAlpha(thumbView, nightAlpha);
            
            videoPlayIcon.setImageResource(R.drawable.night_player_play_btn);

            lengthView.setTextColor(getResources()
                    .getColor(R.color.color_ff666666));
            lengthView.setBackgroundResource(R.drawable.night_feed_corner_bg);
            
            collectButton.setImageResource(R.drawable.night_channel_bottombar_collect_img);
            collectButton.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);
            
            shareButton.setImageResource(R.drawable.night_channel_bottombar_share_img);
            shareButton.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);
        }

        // The play listener reads the template's position and listener when clicked, not when
        // attached, so later changes to either are seen.
        controlLayout.setOnClickListener(new VideoTabPlayClickListener(this));
        
        setCommentCountClick(videoTabListener);
    }
    
    /**
     * Checks whether the item is collected and writes that back to news.isFavorite. The collect
     * button is selected only when the user is also logged in. A null news leaves everything
     * unchanged.
     */
    public void setupCollect(News news) {
        if (news == null) {
            return;
        }

        boolean isCollect = favoriteManager.isCollected(news.newsId);
        news.isFavorite = isCollect;

        if (AccountHelper.getInstance().isLoggedIn() && isCollect) {
            this.collectButton.setSelected(true);
        } else {
            this.collectButton.setSelected(false);
        }
    }

    /**
     * Dispatches by view id to the listener with the template's position; any other id falls
     * through the switch with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                videoTabListener.onShareClick(position);
                break;
            case R.id.img_collect:
                videoTabListener.onCollectClick(position);
                break;
        }
    }
    
    @Override
    public TextView getTitleView() {
        return this.titleView;
    }
    
    /**
     * Builds the view with the application context rather than an activity context.
     */
    protected VideoTabTemplate() {
        super(NewsApplication.getContext());
    }

    private TextView lengthView;
    /**
     * Package-visible so VideoTabPlayClickListener can pass it to the listener.
     */
    RelativeLayout controlLayout;
    private RelativeLayout superPlayLayout;
    private FrameLayout playerRoot;
    private TextView titleView;
    private SimpleDraweeView thumbView;
    private ImageView videoPlayIcon;
    private ImageView shareButton;
    private LinearLayout rightContainer;
    private ImageView collectButton;
    /**
     * Obtained once per instance from CollectManagerHolder when the field initializer runs.
     */
    private CollectManager favoriteManager = CollectManagerHolder.getInstance();
    private TextView commentCountView2;
    VideoTabListener videoTabListener;

    /**
     * Callbacks from a video tab item to its owner, each identified by the item's list position.
     */
    public interface VideoTabListener{
        void onVideoTabPlay(int pos);
        void onVideoTabPlayStateChanged(int pos, RelativeLayout relativeLayout, boolean launchFullScreen);
        void onCollectClick(int pos);
        void onShareClick(int pos);
    }
    
}
