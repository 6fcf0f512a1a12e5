/*
 * Pages a flat list of attention beans into a ViewPager, three beans per page. getCount rounds the
 * list size up to whole pages. instantiateItem inflates a fresh three-slot layout for each page,
 * fills slot k from list index position*3+k, and hides any slot past the end of the list.
 * bindAttentionItem fills one slot and wires its follow button to flip that bean's mIsSelected in
 * place and then notify the shared listener. The theme is read at construction and again in
 * changeViewMode; because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the
 * pager rebuild every page with the new colours.
 */
package com.baidu.news.attention.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 关注推荐的分页adapter，每页显示三项
 *
 */
public class AttentionGroupAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference, not copied. Follow clicks change its beans directly, and its size at each
     * getCount call sets the page count.
     */
    private List<AttentionBean> attentionList;
    private ReaderSettings settings;
    /**
     * Theme used for every page built. It changes only when changeViewMode reads it again.
     */
    private ThemeMode viewMode;
    /**
     * May be null; the click handler checks for null before calling it.
     */
    private AttentionAdapter.AttentionAdapterListener listener;

    public AttentionGroupAdapter(Context context, List<AttentionBean> list,
            AttentionAdapter.AttentionAdapterListener listener) {
        this.context = context;
        this.attentionList = list;
        this.listener = listener;
        settings = ReaderSettingsProvider.getInstance();
        viewMode = settings.getViewMode();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new layout is inflated for each page with a null parent and added to the container at
        // the end, so page views are never reused.
        ViewGroup groupLayout = (ViewGroup)View.inflate(context,
                R.layout.attention_init_group_item, null);
        AttentionBean field;
        View itemView = groupLayout.findViewById(R.id.group_item1);
        // Slot indexing with a 7-item list: page 1 covers indices 3, 4 and 5; page 2 covers index
        // 6 only, so its second and third slots fail their checks and are hidden.
        if (position * 3 < attentionList.size()) {
            itemView.setVisibility(View.VISIBLE);
            field = attentionList.get(position * 3);
            bindAttentionItem((SimpleDraweeView)groupLayout
                    .findViewById(R.id.attention_icon1),
                    (SimpleDraweeView)groupLayout
                    .findViewById(R.id.attention_icon_shadow1),
                    (TextView)groupLayout.findViewById(R.id.attention_name1),
                    (TextView)groupLayout.findViewById(R.id.attention_desc1),
                    (CompoundAttentionBtn)groupLayout.findViewById(R.id.attention_btn1),
                    field
                    );
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so a short last page keeps the
            // same slot positions as a full one.
            itemView.setVisibility(View.INVISIBLE);
        }
        itemView = groupLayout.findViewById(R.id.group_item2);
        View itemDivider1 = groupLayout.findViewById(R.id.itemDivider1);
        // Divider 1 follows the second slot's visibility and divider 2 follows the third's, so a
        // page holding one item shows no dividers.
        if (position * 3 + 1 < attentionList.size()) {
            itemView.setVisibility(View.VISIBLE);
            itemDivider1.setVisibility(View.VISIBLE);
            field = attentionList.get(position * 3 + 1);
            bindAttentionItem((SimpleDraweeView)groupLayout
                    .findViewById(R.id.attention_icon2),
                    (SimpleDraweeView)groupLayout
                            .findViewById(R.id.attention_icon_shadow2),
                    (TextView)groupLayout.findViewById(R.id.attention_name2),
                    (TextView)groupLayout.findViewById(R.id.attention_desc2),
                    (CompoundAttentionBtn)
                            groupLayout.findViewById(R.id.attention_btn2),
                    field
                    );
        } else {
            itemView.setVisibility(View.INVISIBLE);
            itemDivider1.setVisibility(View.INVISIBLE);
        }
        itemView = groupLayout.findViewById(R.id.group_item3);
        View itemDivider2 = groupLayout.findViewById(R.id.itemDivider2);
        if (position * 3 + 2 < attentionList.size()) {
            itemView.setVisibility(View.VISIBLE);
            itemDivider2.setVisibility(View.VISIBLE);
            field = attentionList.get(position * 3 + 2);
            bindAttentionItem((SimpleDraweeView)groupLayout
                    .findViewById(R.id.attention_icon3),
                    (SimpleDraweeView)groupLayout
                            .findViewById(R.id.attention_icon_shadow3),
                    (TextView)groupLayout.findViewById(R.id.attention_name3),
                    (TextView)groupLayout.findViewById(R.id.attention_desc3),
                    (CompoundAttentionBtn)
                            groupLayout.findViewById(R.id.attention_btn3),
                    field
                    );
        } else {
            itemView.setVisibility(View.INVISIBLE);
            itemDivider2.setVisibility(View.INVISIBLE);
        }

        // The background and both dividers are themed whether or not they are visible, so a page
        // always matches the current theme.
        if (viewMode == ThemeMode.LIGHT) {
            groupLayout.setBackgroundResource(R.drawable.attention_item_bg_day);
            itemDivider1.setBackgroundColor(ResourceUtil.getColor(R.color.attention_item_div_day));
            itemDivider2.setBackgroundColor(ResourceUtil.getColor(R.color.attention_item_div_day));
        } else {
            groupLayout.setBackgroundResource(R.drawable.attention_item_bg_night);
            itemDivider1.setBackgroundColor(ResourceUtil.getColor(R.color.attention_item_div_night));
            itemDivider2.setBackgroundColor(ResourceUtil.getColor(R.color.attention_item_div_night));
        }
        // The inflated root is both added and returned, which is what lets isViewFromObject match
        // the view to its key by equality.
        container.addView(groupLayout);
        return groupLayout;
    }

    /**
     * Topic beans show their name as "#name#" with the topic placeholder while the icon loads;
     * other beans show the plain name with the comment_photo placeholder.
     */
    private void bindAttentionItem(SimpleDraweeView icon, final SimpleDraweeView iconShadow,
                                   TextView name, TextView desc, CompoundAttentionBtn attentionBtn,
                                   final AttentionBean bean) {
        if ("topic".equals(bean.mForumType)) {
            name.setText("#" + bean.mForumName + "#");
            FrescoImageLoader.getInstance(NewsApplication.getContext())
                    .displayResourceImage(bean.mForumIcon, icon, R.drawable.day_attention_home_big_topic_placeholder);
        } else {
            name.setText(bean.mForumName);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayResourceImage(bean.mForumIcon, icon, R.drawable.comment_photo);
        }
        desc.setText(bean.mForumNewsTitle);
        attentionBtn.setSelected(bean.mIsSelected);
        // The click flips the bean itself, so the choice survives the page being destroyed and
        // rebuilt. The listener gets no arguments and must read the list to learn what changed.
        attentionBtn.setAttentionListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bean.mIsSelected = !bean.mIsSelected;
                view.setSelected(bean.mIsSelected);
                if (listener != null) listener.onAttentionBtnClick();
            }
        });
        // Light mode removes the icon shadow (GONE); night mode shows it.
        if (viewMode == ThemeMode.LIGHT) {
            iconShadow.setVisibility(View.GONE);
            name.setTextColor(ResourceUtil.getColor(R.color.attention_item_name_day));
            desc.setTextColor(ResourceUtil.getColor(R.color.attention_item_desc_day));
            attentionBtn.setCompoundProperty();
        } else {
            iconShadow.setVisibility(View.VISIBLE);
            name.setTextColor(ResourceUtil.getColor(R.color.attention_item_name_night));
            desc.setTextColor(ResourceUtil.getColor(R.color.attention_item_desc_night));
            attentionBtn.setCompoundPropertyNight();
        }
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0F;
    }

    @Override
    public int getCount() {
        int count = attentionList.size();
        return count%3==0?count/3:count/3+1;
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

    /**
     * Call after the reader's theme setting changes, so the stored mode is read again and all
     * pages are rebuilt.
     */
    public void changeViewMode() {
        viewMode = settings.getViewMode();
        notifyDataSetChanged();
    }
}
