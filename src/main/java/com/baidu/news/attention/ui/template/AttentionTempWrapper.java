/*
 * Wraps an existing feed template view in a frame that can add a forum header bar (icon, name,
 * time, follow button) and a clickable topic line around it. The constructor inflates the wrapper
 * layout, puts the template into its container as the only child, and hides both bars. bindView
 * then decides for each news item whether to show each bar. In header style (viewType 17) the
 * header prefers the first topic forum and falls back to news.getForum(); the topic line appears
 * only outside header style, when topic forums exist. Clicks on the head or icon open the same
 * forum the header chose. The RepChildable calls are passed on to the wrapped template.
 */
package com.baidu.news.attention.ui.template;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.TimeFormatter;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.attention.component.CompoundAttentionBtn;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.model.News;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.ui.template.SingleImgShortTxtTemplate;
import com.baidu.news.ui.template.TemplateOperateBarBaseView;
import com.baidu.news.ui.template.TrippleImageTemplate;
import com.baidu.news.ui.template.RepChildable;
import com.baidu.news.util.DensityUtil;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AttentionTempWrapper extends FrameLayout implements View.OnClickListener, RepChildable {
    /**
     * True only when fromType is 1 or 2 and the style is one of the seven listed values. For
     * example, (17, 1) gives true, (17, 3) gives false and (4, 2) gives false.
     */
    public static boolean needWrapper(int templateStyle, int fromType) {
        if ((fromType == 1 || fromType == 2)
                && (templateStyle == 0
                        || templateStyle == 1
                        || templateStyle == 2
                        || templateStyle == 3
                        || templateStyle == 8
                        || templateStyle == 17
                || templateStyle == 30)) {
            return true;
        }
        return false;
    }

    private LayoutInflater inflater;
    /**
     * Values 3 and 4 suppress the header, and values 1 and 2 allow the wider tts margins. It stays
     * 0 when the two-argument constructor is used.
     */
    private int fromType;
    /**
     * 17 selects header style, and 1 also zeroes the bottom bar margin in checkHideForAttention.
     * It stays 0 unless the four-argument constructor sets it.
     */
    private int viewType;
    /**
     * Set true only at the end of a successful header bind. checkHideForAttention reads it, so
     * that method is meaningful only after bindView.
     */
    private boolean attentionShown;

    private ViewGroup topBar;
    private TextView nameView;
    private SimpleDraweeView iconView;
    private SimpleDraweeView iconShadowView;
    private CompoundAttentionBtn attentionBtn;
    private TextView timeView;
    private FrameLayout itemContainer;
    private View itemView;
    private LinearLayout operateBarContainer;
    private View dividerView;

    private LinearLayout headLayout;

    /**
     * Last news passed to bindView. onClick does nothing while it is null, and updateThemeAndIcon
     * reads it instead of taking a parameter.
     */
    private News news;

    private Activity activity;

    public AttentionTempWrapper(Activity activity, View itemView, int fromType, int viewType) {
        this(activity, itemView);
        this.fromType = fromType;
        this.viewType = viewType;
    }

    public AttentionTempWrapper(Activity activity, View itemView, int fromType) {
        this(activity, itemView);
        this.fromType = fromType;
    }

    /**
     * The layout is inflated with attachToRoot true, so this frame is its parent. The template
     * becomes child 0 of the container, which getOriginView and every RepChildable call depend on.
     */
    public AttentionTempWrapper(Activity activity, View itemView) {
        super(activity);
        this.activity = activity;
        this.itemView = itemView;
        inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.attention_temp_item_wrapper, this, true);

        topBar = (ViewGroup)findViewById(R.id.id_rl_top);
        itemContainer = (FrameLayout)findViewById(R.id.id_fl_container);
        itemContainer.addView(itemView);
        nameView = (TextView)findViewById(R.id.id_tv_name);
        iconView = (SimpleDraweeView)findViewById(R.id.id_fresco_icon);
        iconShadowView = (SimpleDraweeView)findViewById(R.id.id_attention_header_shadow);
        attentionBtn = (CompoundAttentionBtn)findViewById(R.id.id_tv_attention);
        headLayout = (LinearLayout)findViewById(R.id.id_ll_head);
        timeView = (TextView)findViewById(R.id.id_tv_time);
        operateBarContainer = (LinearLayout)findViewById(R.id.feed_operate_bar_topic_container);
        dividerView = findViewById(R.id.id_view_wrapper_divider);

        // Both bars start hidden and stay hidden until bindView finds a forum to show.
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
        if (operateBarContainer != null) {
            operateBarContainer.setVisibility(View.GONE);
        }
        // Head and icon clicks both go to onClick, which opens the forum the header is showing.
        headLayout.setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    public View getOriginView() {
        return itemContainer.getChildAt(0);
    }

    public void bindView(ThemeMode viewMode, News curNews, News preNews, News nextNews) {
        news = curNews;
        // A null news item returns early, and the bars keep whatever state the previous bind left
        // them in.
        if (news == null) {
            return;
        }

        // Steps run in order: header, then topic line, then tts margins. An exception in an
        // earlier step is printed and skips the later ones, leaving the view partly bound.
        try {
            bindForumHeader(news, viewMode, preNews);
            bindTopicBar(news, viewMode, preNews);

            applyTtsMargins();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * First sets the tts view's top and bottom margins to 0. Then, only for triple-image and
     * single-image short-text templates with fromType 1 or 2, it sets both margins to 6dp.
     */
    private void applyTtsMargins() {
        View ttsView = this.findViewById(R.id.feed_operate_bar_tts_id);
        if (ttsView != null) {
            if (ttsView != null) {
                MarginLayoutParams params = (MarginLayoutParams)ttsView.getLayoutParams();
                params.topMargin = DensityUtil.dp2px(0.0f);
                params.bottomMargin = DensityUtil.dp2px(0.0f);
            }
            if (itemView instanceof TrippleImageTemplate
                    || itemView instanceof SingleImgShortTxtTemplate) {
                // 需要改变一下tts图的上下边距
                if ((fromType == 2
                        || fromType == 1)) {
                    MarginLayoutParams params = (MarginLayoutParams)ttsView.getLayoutParams();
                    params.topMargin = DensityUtil.dp2px(6.0f);
                    params.bottomMargin = DensityUtil.dp2px(6.0f);
                }
            }
        }
    }

    private void bindTopicBar(News news, ThemeMode viewMode, News preNews) {
        // The line is hidden first, so each bind starts from the hidden state and shows it only
        // when a topic forum is found.
        if (operateBarContainer != null) {
            operateBarContainer.setVisibility(View.GONE);
            if (isHeaderStyle()) {
                // h样式中，头部已经有此信息了，所以这里不需要显示
                return;
            }
            List<AttentionBean> forums = news.getTopicForums();
            if (forums == null || forums.isEmpty()) {
                return;
            } else {
                operateBarContainer.setVisibility(View.VISIBLE);
                // The old contents are removed before the new text view is added, so rebinding a
                // reused wrapper does not stack topic labels.
                operateBarContainer.removeAllViews();
                final AttentionBean forum = forums.get(0);
                TextView topicNameView = new TextView(getContext());
                // 12dp is converted to pixels and applied with COMPLEX_UNIT_PX, so the label
                // scales with screen density.
                topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12.0f));
                topicNameView.setText("#" + forum.mForumName + "#");
                if (viewMode == ThemeMode.LIGHT) {
                    topicNameView.setTextColor(ResourceUtil.getColor(R.color.color_4C8FFF));
                } else {
                    topicNameView.setTextColor(ResourceUtil.getColor(R.color.color_2454A4));
                }
                LinearLayout.LayoutParams topicParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                operateBarContainer.addView(topicNameView, topicParam);
                operateBarContainer.setPadding(DensityUtil.dp2px(0.0f),
                        DensityUtil.dp2px(0.0f),
                        DensityUtil.dp2px(6.0f),
                        DensityUtil.dp2px(2.0f));
                // The listener captures the first topic forum, so a tap opens that forum and not
                // the news item's own forum.
                operateBarContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtils.openAttention(activity, forum, false);
                    }
                });
            }
        }
    }

    private void bindForumHeader(News curNews, ThemeMode viewMode, News preNews) {
        // Visibility and attentionShown are reset before any early return, so a reused wrapper
        // never shows a stale header.
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
            attentionShown = false;
            if (fromType == 3
                    || fromType == 4) {
                // 不显示
                return;
            }

            AttentionBean forum = null;

            // Header style prefers the first topic forum and falls back to the item's own forum
            // only when there are no topic forums. Other styles use only the item's own forum.
            if (isHeaderStyle()) {
                List<AttentionBean> forums = curNews.getTopicForums();

                if (forums == null || forums.isEmpty()) {
                } else {
                    final AttentionBean forum1 = forums.get(0);
                    forum = forum1;
                }

                if (forum == null) {
                    // 最后才取附属的forum
                    forum = curNews.getForum();
                }
            } else {
                forum = curNews.getForum();
            }

            if (forum == null) {
                return;
            } else {
                topBar.setVisibility(View.VISIBLE);

                final AttentionBean forum1 = forum;
                String name = forum1.mForumName;
                String icon = forum1.mForumIcon;
                nameView.setText(name);

                // displayTime is parsed as a long and formatted. If that throws (null or
                // non-numeric text), publishTime is tried, and if that also fails the time is
                // empty.
                String time = "";
                try {
                    time = TimeFormatter.formatShortTime(Long.parseLong(curNews.displayTime));
                } catch (Exception ex) {
                    try {
                        time = TimeFormatter.formatShortTime(Long.parseLong(curNews.publishTime));
                    } catch (Exception ex1) {
                        time = "";
                    }
                }
                timeView.setText(time);

                // The button gets the forum and the activity before its state is set. A followed
                // forum leaves the button selected but GONE; an unfollowed one shows it
                // unselected.
                attentionBtn.setPostParams(forum1, activity);
                if (forum1.isFollow()) {
                    attentionBtn.setSelected(true);
                    attentionBtn.setVisibility(View.GONE);
                } else {
                    attentionBtn.setSelected(false);
                    attentionBtn.setVisibility(View.VISIBLE);
                }
                // Marked shown only after every header field is bound, so checkHideForAttention
                // acts only on a fully shown header.
                attentionShown = true;

                updateThemeAndIcon(viewMode, icon);
            }
        }
    }

    private boolean isHeaderStyle() {
        return viewType == 17;
    }

    /**
     * True only in header style with at least one topic forum. That is when the header icon
     * belongs to a topic forum, so the topic placeholder is used.
     */
    private boolean hasTopicForums(News news) {
        List<AttentionBean> forums = news.getTopicForums();
        boolean hasForums = !(forums == null || forums.isEmpty());

        return isHeaderStyle() && hasForums;
    }

    /**
     * Day and night differ in text colours, button style, the integer argument passed to
     * displayImageWithStyle, and whether the icon shadow is shown. The placeholder depends on
     * hasTopicForums(news), so the news field must already be set.
     */
    private void updateThemeAndIcon(ThemeMode viewMode, String icon) {
        if (viewMode == ThemeMode.LIGHT) {
            nameView.setTextColor(ResourceUtil.getColor(R.color.color_000000));
            timeView.setTextColor(ResourceUtil.getColor(R.color.color_999999));
            attentionBtn.setCompoundProperty();
            if (hasTopicForums(news)) {
                FrescoImageLoader
                        .getInstance(NewsApplication.getContext())
                        .displayImageWithStyle(icon,
                                iconView,
                                NewsApplication.getContext().getResources()
                                        .getDrawable(R.drawable.day_attention_home_big_topic_placeholder),
                                -1118482, true, DensityUtil.dp2px(1.0f));
            } else {
                FrescoImageLoader
                        .getInstance(NewsApplication.getContext())
                        .displayImageWithStyle(icon,
                                iconView,
                                NewsApplication.getContext().getResources()
                                        .getDrawable(R.drawable.comment_photo),
                                -1118482, true, DensityUtil.dp2px(1.0f));
            }
            iconShadowView.setVisibility(View.GONE);
        } else {
            nameView.setTextColor(ResourceUtil.getColor(R.color.color_666666));
            timeView.setTextColor(ResourceUtil.getColor(R.color.color_444444));
            attentionBtn.setCompoundPropertyNight();
            if (hasTopicForums(news)) {
                FrescoImageLoader
                        .getInstance(NewsApplication.getContext())
                        .displayImageWithStyle(icon,
                                iconView,
                                NewsApplication.getContext().getResources()
                                        .getDrawable(R.drawable.day_attention_home_big_topic_placeholder),
                                -13619152, true, DensityUtil.dp2px(1.0f));
            } else {
                FrescoImageLoader
                        .getInstance(NewsApplication.getContext())
                        .displayImageWithStyle(icon,
                                iconView,
                                NewsApplication.getContext().getResources()
                                        .getDrawable(R.drawable.comment_photo),
                                -13619152, true, DensityUtil.dp2px(1.0f));
            }
            iconShadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the wrapped template is a TemplateOperateBarBaseView and the header is shown.
     * It asks the template to hide its own parts, and for viewType 1 it also sets the bottom bar's
     * bottom margin to 0. The news argument is used only as a null guard.
     */
    public void checkHideForAttention(News news, boolean needCheckTts) {
        if (news == null) {
            return;
        }
        if (itemView instanceof TemplateOperateBarBaseView) {
            if (attentionShown) {
                TemplateOperateBarBaseView operateView = (TemplateOperateBarBaseView)itemView;
                operateView.hideForAttention(needCheckTts);
                View ttsOptionView = findViewById(R.id.bottom_bar);
                if (ttsOptionView != null && viewType == 1) {
                    MarginLayoutParams params = (MarginLayoutParams)ttsOptionView.getLayoutParams();
                    if (params != null) {
                        params.bottomMargin = 0;
                    }
                }
            }
        }
    }

    public News getNews() {
        return news;
    }

    @Override
    public void onClick(View v) {
        if (news == null) {
            return;
        }

        AttentionBean forum = null;

        // Chooses the forum by the same rule as bindForumHeader, so a tap opens the forum the
        // header is showing.
        if (isHeaderStyle()) {
            List<AttentionBean> forums = news.getTopicForums();

            if (forums == null || forums.isEmpty()) {
            } else {
                final AttentionBean forum1 = forums.get(0);
                forum = forum1;
            }

            if (forum == null) {
                // 最后才取附属的forum
                forum = news.getForum();
            }
        } else {
            forum = news.getForum();
        }

        final AttentionBean forum1 = forum;
        // Only the icon and head ids are handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.id_fresco_icon:
            case R.id.id_ll_head:
                if (forum1 != null) {
                    AppUtils.openAttention(activity, forum1, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The template decides this; a template that is not RepChildable gives false.
     */
    @Override
    public boolean isRepChildView() {
        View originView = getOriginView();
        if (originView instanceof RepChildable) {
            RepChildable rc = (RepChildable)originView;
            return rc.isRepChildView();
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldRepChild(boolean isScrollTop) {
        View originView = getOriginView();
        if (originView instanceof RepChildable) {
            RepChildable rc = (RepChildable)originView;
            return rc.shouldRepChild(isScrollTop);
        } else {
            return false;
        }
    }

    @Override
    public void repChild(boolean isScrollTop) {
        View originView = getOriginView();
        if (originView instanceof RepChildable) {
            RepChildable rc = (RepChildable)originView;
            rc.repChild(isScrollTop);
        }
    }

    @Override
    public void hardRepChild(boolean isScrollTop) {
        View originView = getOriginView();
        if (originView instanceof RepChildable) {
            RepChildable rc = (RepChildable)originView;
            rc.hardRepChild(isScrollTop);
        }
    }

}
