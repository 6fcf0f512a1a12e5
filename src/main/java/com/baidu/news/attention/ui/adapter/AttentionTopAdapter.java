/*
 * Shows attention beans one per ViewPager page for a recommendation header strip. Each page is
 * inflated fresh. It shows the forum name and icon, a description line built from optional
 * position text and a formatted follow count, an abstract, and a follow button that flips the
 * bean's mIsSelected in place and then notifies the listener. The theme is read at construction
 * and again in changeViewMode. POSITION_NONE makes each notifyDataSetChanged rebuild every page.
 */
package com.baidu.news.attention.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.attention.component.CompoundAttentionBtn;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 关注推荐头部的分页adapter，每页显示一项
 *
 */
public class AttentionTopAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference. Its size is the page count, and follow clicks change its beans directly.
     */
    private List<AttentionBean> attentionList;

    private ReaderSettings settings;
    private ThemeMode viewMode;
    private AttentionAdapter.AttentionAdapterListener listener;

    public AttentionTopAdapter(Context context, List<AttentionBean> list,
                               AttentionAdapter.AttentionAdapterListener listener) {
        this.context = context;
        this.attentionList = list;
        this.listener = listener;

        settings = ReaderSettingsProvider.getInstance();
        viewMode = settings.getViewMode();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup attentionItem = (ViewGroup)View.inflate(context,
                R.layout.attention_init_list_header_item, null);
        // The page position is used as the list index directly, so the pager must only ask for
        // positions below getCount.
        AttentionBean field = attentionList.get(position);
        final SimpleDraweeView attentionIcon = (SimpleDraweeView)attentionItem.
                findViewById(R.id.attention_icon);
        final SimpleDraweeView attentionShadowIcon = (SimpleDraweeView)attentionItem.
                findViewById(R.id.attention_icon_shadow);
        final TextView name = (TextView)attentionItem.findViewById(R.id.attention_name);
        // Topic beans get a "#name#" title and the topic placeholder; any other type, including a
        // null mForumType, gets the plain name and comment_photo.
        if ("topic".equals(field.mForumType)) {
            name.setText("#" + field.mForumName + "#");
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayResourceImage(field.mForumIcon, attentionIcon,
                    R.drawable.day_attention_home_big_topic_placeholder);
        } else {
            name.setText(field.mForumName);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayResourceImage(field.mForumIcon, attentionIcon,
                    R.drawable.comment_photo);
        }
        final TextView desc = (TextView)attentionItem.findViewById(R.id.attention_desc);

        // The follow count is formatted by AppUtils.formatCount and put into the
        // attention_follow_count string resource.
        String followString = attentionItem.getResources().getString(R.string.attention_follow_count, "" + AppUtils.formatCount(field.mFollowCount));
        // When mForumHrPostion is null or empty, only the follow text is shown. Otherwise it comes
        // first, as "<position> | <follow text>".
        if (TextUtils.isEmpty(field.mForumHrPostion)) {
            desc.setText(followString);
        } else {
            desc.setText(field.mForumHrPostion + " | " + followString);
        }
        final TextView abstractTv = (TextView)attentionItem.findViewById(R.id.attention_abstract);
        abstractTv.setText(field.mForumAbstract);
        final CompoundAttentionBtn attentionBtn = (CompoundAttentionBtn)
                attentionItem.findViewById(R.id.attention_btn);
        attentionBtn.setSelected(field.mIsSelected);
        // Final alias so the anonymous click listener can reach this page's bean and flip its
        // selection in place.
        final AttentionBean aBean = field;
        attentionBtn.setAttentionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aBean.mIsSelected = !aBean.mIsSelected;
                view.setSelected(aBean.mIsSelected);
                if (listener != null) listener.onAttentionBtnClick();
            }
        });
        // Light mode hides the icon shadow and uses the day colours and button style; night mode
        // shows the shadow and uses the night colours and button style.
        if (viewMode == ThemeMode.LIGHT) {
            attentionItem.setBackgroundResource(R.drawable.attention_item_bg_day);
            attentionShadowIcon.setVisibility(View.GONE);
            name.setTextColor(ResourceUtil.getColor(R.color.attention_item_name_day));
            desc.setTextColor(ResourceUtil.getColor(R.color.attention_item_desc_day));
            abstractTv.setTextColor(ResourceUtil.getColor(R.color.attention_item_abstract_day));
            attentionBtn.setCompoundProperty();
        } else {
            attentionShadowIcon.setVisibility(View.VISIBLE);
            attentionItem.setBackgroundResource(R.drawable.attention_item_bg_night);
            name.setTextColor(ResourceUtil.getColor(R.color.attention_item_name_night));
            desc.setTextColor(ResourceUtil.getColor(R.color.attention_item_desc_night));
            abstractTv.setTextColor(ResourceUtil.getColor(R.color.attention_item_abstract_night));
            attentionBtn.setCompoundPropertyNight();
        }
        container.addView(attentionItem);
        return attentionItem;
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0F;
    }

    @Override
    public int getCount() {
        // One page per bean, so an empty list gives no pages.
        return attentionList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void changeViewMode() {
        viewMode = settings.getViewMode();
        notifyDataSetChanged();
    }
}
