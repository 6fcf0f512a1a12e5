/*
 * Shows the source of a video or picture detail page: a portrait, a name, a type name and, in
 * video mode, a follow button. The from mode, set through setFrom, decides which children are
 * visible, how initViewInfo fills them and which colour set setupViewMode applies, so setFrom
 * should run before both. Tapping the portrait or the name area logs a stat event and opens the
 * source's attention page through AppUtils.openAttention.
 */
package com.baidu.news.attention.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class AttentionDetailBar extends RelativeLayout {
    private View divider;
    private SimpleDraweeView portrait;
    private SimpleDraweeView portraitShadow;
    private CompoundAttentionBtn attentionBtn;
    private View nameParent;
    private TextView nameText;
    private TextView categoryText;
    private View timeDivider;
    private TextView timeText;

    /**
     * Defaults to video mode. These numbers differ from AttentionButton's FROM_ values, which is
     * why the embedded button is given AttentionButton.FROM_VIDEO_DETAIL explicitly.
     */
    private int from = FROM_VIDEO_DETAIL;
    private AttentionBean attentionBean;

    public static final int FROM_VIDEO_DETAIL = 1;
    public static final int FROM_PIC_DETAIL = 2;

    public AttentionDetailBar(Context context) {
        super(context);
        initViews(context);
    }

    public AttentionDetailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AttentionDetailBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every child lookup depends on ids in attention_detail_bar_layout, which each constructor
     * inflates into this layout.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.attention_detail_bar_layout, this);
        divider = findViewById(R.id.attention_detail_bar_div);
        portrait = (SimpleDraweeView) findViewById(R.id.attention_detail_bar_portrait);
        portraitShadow = (SimpleDraweeView) findViewById(R.id.attention_detail_bar_portrait_shadow);
        attentionBtn = (CompoundAttentionBtn) findViewById(R.id.attention_detail_bar_btn);
        nameParent = findViewById(R.id.attention_detail_bar_name_parent);
        nameText = (TextView) findViewById(R.id.attention_detail_bar_name);
        categoryText = (TextView) findViewById(R.id.attention_detail_bar_category_name);
        timeDivider = findViewById(R.id.attention_detail_bar_time_div);
        timeText = (TextView) findViewById(R.id.attention_detail_bar_time);
    }

    /**
     * Any from value other than video, including unknown values, gets the picture colour set.
     */
    public void setupViewMode(ThemeMode viewMode) {
        if (from == FROM_VIDEO_DETAIL) {
            setupVideoViewMode(viewMode);
        } else {
            setupPicViewMode(viewMode);
        }
    }

    /**
     * The LIGHT branch switches the embedded button to its day text and background selectors; any
     * other mode gets the night ones. The time divider colour is the same in both modes.
     */
    private void setupVideoViewMode(ThemeMode viewMode) {
        setupPortraitViewMode(viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            divider.setBackgroundColor(getResources().getColor(R.color.list_divider));
            attentionBtn.setCompoundProperty();
            nameText.setTextColor(getResources().getColor(R.color.color_333333));
            categoryText.setTextColor(getResources().getColor(R.color.color_999999));
            timeDivider.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
            timeText.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            divider.setBackgroundColor(getResources().getColor(R.color.list_diver_for_home_list_night));
            attentionBtn.setCompoundPropertyNight();
            nameText.setTextColor(getResources().getColor(R.color.color_666666));
            categoryText.setTextColor(getResources().getColor(R.color.color_494949));
            timeDivider.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
            timeText.setTextColor(getResources().getColor(R.color.color_494949));
        }
    }

    /**
     * Picture mode recolours only the name and category text. setFrom hides the divider, the time
     * views and the button in this mode.
     */
    private void setupPicViewMode(ThemeMode viewMode) {
        setupPortraitViewMode(viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            nameText.setTextColor(getResources().getColor(R.color.color_ffffff));
            categoryText.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            nameText.setTextColor(getResources().getColor(R.color.color_666666));
            categoryText.setTextColor(getResources().getColor(R.color.color_494949));
        }
    }

    /**
     * The portrait shadow is shown only for modes other than LIGHT.
     */
    private void setupPortraitViewMode(ThemeMode viewMode) {
        if (viewMode == ThemeMode.LIGHT) {
            portraitShadow.setVisibility(GONE);
        } else {
            portraitShadow.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the bean and fills the views for the current mode. The callback reaches only the
     * follow button, so picture mode ignores it. With a from value that matches neither constant,
     * only the bean is stored.
     */
    public void initViewInfo(final AttentionBean attentionBean, final Activity activity, AttentionApi.AttentionCallback callback) {
        this.attentionBean = attentionBean;
        Drawable placeholder = getResources().getDrawable(R.drawable.comment_photo);
        // Topic sources get a topic placeholder while the icon loads. All other sources use the
        // comment photo placeholder.
        if (this.attentionBean != null && this.attentionBean.mForumType.equals("topic")) {
            placeholder = getResources().getDrawable(R.drawable.day_attention_home_big_topic_placeholder);
        }
        if (from == FROM_VIDEO_DETAIL) {
            if (attentionBean == null) {
                // Video mode hides the whole bar when there is no source. Picture mode below keeps
                // the bar and hides only the portrait and the texts.
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                bindJumpListeners(attentionBean, activity);

                attentionBtn.setVisibility(VISIBLE);
                // The selected state mirrors isFollow, so a click on a followed source sends
                // action 0 and otherwise 1.
                attentionBtn.setSelected(attentionBean.isFollow());
                attentionBtn.setPostParams(attentionBean, activity);
                attentionBtn.setFrom(AttentionButton.FROM_VIDEO_DETAIL);
                attentionBtn.setAttentionStatusCallback(callback);

                FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(this.attentionBean.mForumIcon, portrait, placeholder);
                nameText.setText(this.attentionBean.mForumName);
                categoryText.setText(attentionBean.getTypeName());
            }
        } else if (from == FROM_PIC_DETAIL) {
            // In picture mode the follow button is hidden whatever the bean is.
            attentionBtn.setVisibility(GONE);
            if (attentionBean == null) {
                portrait.setVisibility(GONE);
                nameText.setVisibility(GONE);
                categoryText.setVisibility(GONE);
            } else {
                bindJumpListeners(attentionBean, activity);

                portrait.setVisibility(VISIBLE);
                nameText.setVisibility(VISIBLE);
                categoryText.setVisibility(VISIBLE);
                FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(this.attentionBean.mForumIcon, portrait, placeholder);
                nameText.setText(this.attentionBean.mForumName);
                categoryText.setText(attentionBean.getTypeName());
            }
        }
    }

    /**
     * The portrait and the whole name area open the same page and log the same stat event. Each
     * listener captures the bean and activity passed in, so a later initViewInfo call rebinds
     * them.
     */
    private void bindJumpListeners(final AttentionBean attentionBean, final Activity activity) {
        portrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(attentionBean);
                AppUtils.openAttention(activity, attentionBean, false);
            }
        });
        nameParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(attentionBean);
                AppUtils.openAttention(activity, attentionBean, false);
            }
        });
    }

    /**
     * Picks the event name by source type and tags location with 视频 in video mode or 图集 otherwise.
     * A bean of none of the three types logs nothing.
     */
    private void reportClick(AttentionBean attentionBean) {
        if (attentionBean.isTopicType()) {
            StatHelper2.onEventNew(NewsApplication.getContext(), "NewsEnd_Topic_Click", "话题词点击量",
                    "location", from == FROM_VIDEO_DETAIL ? "视频" : "图集");
        } else if (attentionBean.isMediaType()) {
            StatHelper2.onEventNew(NewsApplication.getContext(), "NewsEnd_media_Click", "媒体源点击量",
                    "location", from == FROM_VIDEO_DETAIL ? "视频" : "图集");
        } else if (attentionBean.isBaijiaType()) {
            StatHelper2.onEventNew(NewsApplication.getContext(), "NewsEnd_baijia_Click", "百家号源点击量",
                    "location", from == FROM_VIDEO_DETAIL ? "视频" : "图集");
        }
    }

    /**
     * Applies the mode's visibility at once. The time divider and time text are hidden in both
     * modes. An unknown value changes only the stored mode.
     */
    public void setFrom(int from) {
        this.from = from;
        if (from == FROM_VIDEO_DETAIL) {
            divider.setVisibility(VISIBLE);
            timeDivider.setVisibility(GONE);
            timeText.setVisibility(GONE);

            attentionBtn.setVisibility(VISIBLE);
        } else if (from == FROM_PIC_DETAIL) {
            divider.setVisibility(GONE);
            timeDivider.setVisibility(GONE);
            timeText.setVisibility(GONE);

            attentionBtn.setVisibility(GONE);
        }
    }
}
