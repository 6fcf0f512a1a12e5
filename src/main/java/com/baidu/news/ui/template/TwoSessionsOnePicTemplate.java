package com.baidu.news.ui.template;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.CollectionUtils;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.unread.cache.UnreadCacheManager;
import com.baidu.news.model.News;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

//Two sessions 单图新闻
public class TwoSessionsOnePicTemplate extends TemplateOperateBarBaseView {
    private View divider2View;
    private SimpleDraweeView imageView;
    private EllipsizingTextView titleView;
    private TextView unreadCountView;
    private View unreadBgView;
    private int imageWidth;
    private int imageHeight;

    public TwoSessionsOnePicTemplate(Context context) {
        super(context);
        // Children may draw outside this view's bounds, which the unread badge layout may rely on.
        setClipChildren(false);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        // The layout depends on the on/off mode, which is why a mode switch rebuilds the child
        // views.
        int currentLayout = isCurrentOnMode ? R.layout.two_sessions_single_img_template_bar_at_bottom : R.layout.two_sessions_single_img_template;
        mInflater.inflate(currentLayout, this);
        initView();
    }

    protected void initView() {
        imageView = (SimpleDraweeView) findViewById(R.id.single_img);
        titleView = (EllipsizingTextView) findViewById(R.id.single_title);
        divider2View = ViewUtils.findView(TwoSessionsOnePicTemplate.this,R.id.divider2);
        unreadBgView = ViewUtils.findView(TwoSessionsOnePicTemplate.this,R.id.unread_bg);
        unreadCountView = (TextView) ViewUtils.findView(TwoSessionsOnePicTemplate.this,R.id.tv_unreade);
        imageWidth = FeedTemplateHelper.getImageWidth();
        imageHeight = FeedTemplateHelper.getImageHeight(imageWidth);
        if (imageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        if(UnreadCacheManager.getInstance().isRead(mNews)){
            // Read news gets a different title style, using the overload with false.
            setTitleAttribute(titleView, false);
        }else{
            setTitleAttribute(titleView);
        }
        // An empty image list still calls showImage with "" so a recycled view drops its previous
        // picture.
        if (!CollectionUtils.isEmpty(mNews.images)) {
            showImage(imageView, mNews.images.get(0));
        } else {
            showImage(imageView, "");
        }
        //处理未读消息数逻辑
        if (mNews.unreadCount > 0) {
            // A positive unread count shows the badge only if the news id is also in the unread
            // map. A null map counts as absent.
            if (isNotInUnreadMap(mNews)) {
                unreadBgView.setVisibility(View.GONE);
            } else {
                unreadBgView.setVisibility(View.VISIBLE);
                unreadCountView.setText(""+mNews.unreadCount);
            }
        } else {
            unreadBgView.setVisibility(View.GONE);
        }

        if (mViewMode == ThemeMode.LIGHT) {
            if (imageView != null) {
                AppUtils.setImageAlpha(imageView, mAlpha);
            }
            if(divider2View != null){
                divider2View.setBackgroundResource(R.color.feed_divider_n1_1_day);
            }
            if( mDividerView!= null){
                mDividerView.setBackgroundResource(R.color.feed_divider_n1_1_day);
            }
            unreadBgView.setBackground(ResourceUtil.getDrawable(R.drawable.day_two_sessions_unread_bg));
            unreadCountView.setTextColor(ResourceUtil.getColor(R.color.day_2sessions_unread_txt));
        } else {
            if (imageView != null) {
                AppUtils.setImageAlpha(imageView, mAlphaNight);
            }
            if(divider2View != null) {
                divider2View.setBackgroundResource(R.color.feed_divider_n1_1_night);
            }
            if(mDividerView != null){
                mDividerView.setBackgroundResource(R.color.feed_divider_n1_1_night);
            }
            unreadBgView.setBackground(ResourceUtil.getDrawable(R.drawable.night_two_sessions_unread_bg));
            unreadCountView.setTextColor(ResourceUtil.getColor(R.color.night_2sessions_unread_txt));
        }

        // These run after super.onSetUpView so the ads or promotion rule hides the site and time
        // that updateView just showed.
        checkAds(mNews);
        checkVideo(mNews);
    }

    private boolean isNotInUnreadMap(News item) {
        Map<String, Long> cache = UnreadCacheManager.getInstance().getUnreadMap();
        return cache == null || !cache.containsKey(item.newsId);
    }

    @Override
    public boolean isRepChildView() {
        // Returning true means play and insert icons stay hidden outside the on mode. It also
        // means hideForAttention never collapses the container with GONE.
        return true;
    }
}
