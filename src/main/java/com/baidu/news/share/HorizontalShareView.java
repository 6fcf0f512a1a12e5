/*
 * Shows a horizontal row of share buttons and sends each tap to the matching share channel.
 * setupShareLayout inflates one button per ViewSlot, tags it with the slot's label and stores the
 * button back into the slot. The theming methods later reach each button through that stored
 * container, and onClick dispatches on the tag. Taps do nothing until setShareData has supplied
 * data. useToPage picks between the pic and no-pic icon sets and title colours. After a tagged tap
 * is handled, the activity transition is overridden and the optional listener is notified.
 */
package com.baidu.news.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.CardShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalShareView extends RelativeLayout implements View.OnClickListener {

    private Activity activity;
    private ShareData shareData;
    private RelativeLayout shareLayout;
    /**
     * The slots behind the buttons. This list is replaced by setupShareLayout and read by the
     * theming methods, which skip any slot whose container was never set.
     */
    List<ViewSlot> shareItems = new ArrayList<ViewSlot>();
    private ReaderSettings settings;
    /**
     * A value of 1 selects the pic icons and colours, and any other value selects the no-pic ones.
     * It is also passed to AppUtils.getContentTypeName for click statistics.
     */
    private int useToPage = 0;
    private int shareSource;
    /**
     * Notified after every tagged share_btn tap that onClick handles.
     */
    private ShareActionListener shareListener;

    public interface ShareActionListener {
        void onShareCompleted();
    }

    public HorizontalShareView(Activity context) {
        this(context, 0);
    }

    public HorizontalShareView(Activity context, int useToPage) {
        this(context, null, useToPage);
    }

    /**
     * Used for XML inflation; the context must be an Activity, otherwise the cast throws
     * ClassCastException.
     */
    public HorizontalShareView(Context context, AttributeSet attrs) {
        this((Activity) context, attrs, 0);
    }

    /**
     * Every constructor ends here, so activity and useToPage are set before initView runs.
     */
    public HorizontalShareView(Activity context, AttributeSet attrs, int defStyle, int useToPage) {
        super(context, attrs, defStyle);
        this.activity = context;
        this.useToPage = useToPage;
        initView();
    }

    public HorizontalShareView(Activity context, AttributeSet attrs, int useToPage) {
        this(context, attrs, -1, useToPage);
    }

    private void initView() {
        settings = ReaderSettingsProvider.getInstance();
        // Inflates share_horizontal into this view; its layout child becomes the parent of the
        // button rows added later.
        LayoutInflater.from(getContext()).inflate(R.layout.share_horizontal, this);
        shareLayout = (RelativeLayout) findViewById(R.id.layout);
        // Only night mode is applied here. At this point shareItems is still the empty initial
        // list, so buttons only get night icons if setupShareMenuViewMode runs after
        // setupShareLayout.
        applyCurrentTheme();
        this.setOnClickListener(this);
    }

    private void applyCurrentTheme() {
        ThemeMode mode = settings.getViewMode();
        if (mode == ThemeMode.NIGHT) {
            setupShareMenuViewMode(mode);
        }
    }

    /**
     * Builds a vertical container holding a single row, with one button of fixed share_btn_width
     * per slot. Each call adds another container to shareLayout rather than replacing the old one,
     * and it swaps in the new shareItems list.
     */
    public void setupShareLayout(List<ViewSlot> shareItems) {
        int preferredPadding = getResources().getDimensionPixelOffset(R.dimen.dimens_24dp);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dimens_20dp);
        this.shareItems = shareItems;
        LinearLayout shareDialogLayout = new LinearLayout(getContext());
        shareDialogLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams DialogParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayout.addView(shareDialogLayout, DialogParams);
        ViewGroup shareBtn;
        LinearLayout rowContainer;
        LinearLayout.LayoutParams layoutParams;
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.share_btn_width);
        // Set after the params object is created and passed to addView; addView keeps that same
        // object, so the margin still applies at layout.
        DialogParams.rightMargin = preferredPadding;
        rowContainer = new LinearLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        shareDialogLayout.addView(rowContainer, layoutParams);
        // The same timing as DialogParams: the bottom margin is set on the params object already
        // handed to addView.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_12dp);
        for (int i = 0; i < shareItems.size(); i++) {
            ViewSlot item = shareItems.get(i);
            // Inflated with a null parent, so the root layout attributes of share_btn are dropped
            // and itemParams supplies the width and margins.
            shareBtn = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.share_btn, null);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            // With three slots, the left margins are preferredPadding, then padding, then padding.
            if (i == 0) {
                itemParams.leftMargin = preferredPadding;
            } else {
                itemParams.leftMargin = padding;
            }
            rowContainer.addView(shareBtn, itemParams);
            shareBtn.setOnClickListener(this);
            // The label becomes the tag that onClick and the icon methods compare against the
            // channel names.
            shareBtn.setTag(item.getLabel());
            // Storing the button in the slot is what lets applyItemTheme find its icon and title
            // later.
            item.setContainer(shareBtn);
            ImageView icon = (ImageView) shareBtn.findViewById(R.id.icon);
            // The slot's position value is used as the drawable resource id, and its span as the
            // title text.
            icon.setImageResource(item.getPosition());
            TextView textView = (TextView) shareBtn.findViewById(R.id.title);
            textView.setText(item.getSpan());
        }
    }

    /**
     * Does nothing until both shareLayout and shareItems exist, then reapplies icons and title
     * colours for the given mode.
     */
    public void setupShareMenuViewMode(ThemeMode mode) {
        if (shareLayout == null || shareItems == null) {
            return;
        }
        if (useToPage == 1)
            applyPicIcons(mode);
        else
            applyNoPicIcons(mode);
    }

    /**
     * Until this is called, onClick returns at once, so the buttons do nothing.
     */
    public void setShareData(ShareData shareData, int shareSource) {
        this.shareData = shareData;
        this.shareSource = shareSource;
    }

    @Override
    public void onClick(View v) {
        if (shareData == null)
            return;
        CardShareData cardShareData;
        // Only views with id share_btn that carry a tag are handled, and the tag string selects
        // the channel.
        if (v.getId() == R.id.share_btn) {
            if (v.getTag() == null)
                return;
            String tag = v.getTag().toString();
            LogUtil.logLong("ShareNewsView", "tag = " + tag);
            // Each branch shares through ShareNewsUtil and reports the share with a channel code.
            // The sms and email branches log no click event, and copy reports the same code 3 as
            // email.
            if ("sina_weibo".equals(tag)) {
                ShareNewsUtil.shareToWeibo(activity, shareData);
                ShareNewsUtil.reportNewsShare(shareData, 1);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "新浪微博", AppUtils.getContentTypeName(useToPage));
            } else if ("weixin".equals(tag)) {
                ShareNewsUtil.shareToWeixin(getContext(), shareData, false);
                ShareNewsUtil.reportNewsShare(shareData, 5);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "微信好友", AppUtils.getContentTypeName(useToPage));
            } else if ("pengyouquan".equals(tag)) {
                ShareNewsUtil.shareToWeixin(getContext(), shareData, true);
                ShareNewsUtil.reportNewsShare(shareData, 6);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "微信朋友圈", AppUtils.getContentTypeName(useToPage));
            } else if ("sms".equals(tag)) {
                ShareNewsUtil.shareBySms(getContext(), shareData);
                ShareNewsUtil.reportNewsShare(shareData, 4);
            } else if ("email".equals(tag)) {
                ShareNewsUtil.shareByEmail(getContext(), shareData);
                ShareNewsUtil.reportNewsShare(shareData, 3);
            } else if ("copy".equals(tag)) {
                ShareNewsUtil.copyShareContent(getContext(), shareData);
                ShareNewsUtil.reportNewsShare(shareData, 3);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "复制链接", AppUtils.getContentTypeName(useToPage));
            } else if ("qqcenter".equals(tag)) {
                ShareNewsUtil.shareToQzone(activity, shareData, "");
                ShareNewsUtil.reportNewsShare(shareData, 7);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "QQ空间", AppUtils.getContentTypeName(useToPage));
            } else if ("qqfriend".equals(tag)) {
                ShareNewsUtil.shareToQQFriend(activity, shareData);
                ShareNewsUtil.reportNewsShare(shareData, 8);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "QQ好友", AppUtils.getContentTypeName(useToPage));
            } else if ("others".equals(tag)) {
                ShareNewsUtil.shareOthers(activity, shareData);
                ShareNewsUtil.reportNewsShare(shareData, 9);
                StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "更多", AppUtils.getContentTypeName(useToPage));
            } else if ("card".equals(tag) && shareData instanceof CardShareData) {
                cardShareData = (CardShareData) shareData;
                ShareCardActivity.startShareCard(activity, cardShareData.imageUrl, cardShareData.displayUrl, cardShareData.newsTitle, cardShareData.cacheFileName);
            }
            // This runs after any tagged share_btn tap, including tags that match no branch.
            if (activity != null)
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
            if (shareListener != null)
                shareListener.onShareCompleted();
        }
    }

    /**
     * Picks the day or night no-pic icon for each slot by its label; slots with any other label
     * keep their icons and title colours.
     */
    private void applyNoPicIcons(ThemeMode themeMode) {
        if (shareItems == null) {
            return;
        }
        for (ViewSlot item : shareItems) {
            String tag = item.getLabel();
            if ("weixin".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_wechat_day_selector, R.drawable.more_menu_nopic_wechat_night_selector);
            } else if ("pengyouquan".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_friend_day_selector, R.drawable.more_menu_nopic_friend_night_selector);
            } else if ("qqfriend".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_qq_day_selector, R.drawable.more_menu_nopic_qq_night_selector);
            } else if ("qqcenter".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_qzone_day_selector, R.drawable.more_menu_nopic_qzone_night_selector);
            } else if ("sina_weibo".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_weibo_day_selector, R.drawable.more_menu_nopic_weibo_night_selector);
            } else if ("sms".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.dra_share_icon_message, R.drawable.dra_night_share_icon_message);
            } else if ("copy".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_copy_day_selector, R.drawable.more_menu_nopic_copy_night_selector);
            } else if ("email".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.dra_share_icon_email, R.drawable.dra_night_share_icon_email);
            } else if ("others".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_nopic_more_day_selector, R.drawable.more_menu_nopic_more_night_selector);
            } else if ("card".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.day_share_card_channel_selector, R.drawable.night_share_card_channel_selector);
            }
        }
    }

    /**
     * Uses the same mapping with pic icons, but it has no card entry, so a card button is not
     * re-themed in pic mode.
     */
    private void applyPicIcons(ThemeMode themeMode) {
        if (shareItems == null) {
            return;
        }
        for (ViewSlot item : shareItems) {
            String tag = item.getLabel();
            if ("weixin".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_wechat_day_selector, R.drawable.more_menu_pic_wechat_night_selector);
            } else if ("pengyouquan".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_friend_day_selector, R.drawable.more_menu_pic_friend_night_selector);
            } else if ("qqfriend".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_qq_day_selector, R.drawable.more_menu_pic_qq_night_selector);
            } else if ("qqcenter".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_qzone_day_selector, R.drawable.more_menu_pic_qzone_night_selector);
            } else if ("sina_weibo".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_weibo_day_selector, R.drawable.more_menu_pic_weibo_night_selector);
            } else if ("sms".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.dra_share_icon_message, R.drawable.dra_night_share_icon_message);
            } else if ("copy".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_copy_day_selector, R.drawable.more_menu_pic_copy_night_selector);
            } else if ("email".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.dra_share_icon_email, R.drawable.dra_night_share_icon_email);
            } else if ("others".equals(tag)) {
                applyItemTheme(themeMode, useToPage, item, R.drawable.more_menu_pic_more_day_selector, R.drawable.more_menu_pic_more_night_selector);
            }
        }
    }

    /**
     * Any mode other than LIGHT gets the night icon and night colour, and slots without a
     * container are skipped.
     */
    private void applyItemTheme(ThemeMode mode, int useToPage, ViewSlot item, int dayIcon, int nightIcon) {
        if (item != null && item.getContainer() != null) {
            ImageView icon = (ImageView) item.getContainer().findViewById(R.id.icon);
            icon.setImageResource(mode == ThemeMode.LIGHT ? dayIcon : nightIcon);
            TextView title = (TextView) item.getContainer().findViewById(R.id.title);
            // Reads the parameter rather than the field; every caller in this class passes the
            // field's value.
            if (useToPage == 1)
                title.setTextColor(mode == ThemeMode.LIGHT
                        ? getResources().getColor(R.color.tv_bottombar_menu_title_pic_day)
                        : getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
            else
                title.setTextColor(mode == ThemeMode.LIGHT
                        ? getResources().getColor(R.color.tv_bottombar_menu_title_day)
                        : getResources().getColor(R.color.tv_bottombar_menu_title_night));
        }
    }

    /**
     * Affects only later theming and click statistics; existing buttons keep their look until
     * setupShareMenuViewMode runs again.
     */
    public void setUseToPage(int useToPage) {
        this.useToPage = useToPage;
    }

    public void setShareItemClickListener(ShareActionListener shareListener) {
        this.shareListener = shareListener;
    }
}
