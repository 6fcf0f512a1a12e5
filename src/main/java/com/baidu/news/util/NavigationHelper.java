package com.baidu.news.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.detail.ui.component.DetailMoreView;
import com.baidu.news.detail.ui.component.EmojiPanelView;
import com.baidu.news.model.News;
import com.baidu.news.model.CardShareData;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareMenuView;
import com.baidu.news.share.ShareNewsCardView;
import com.baidu.news.share.ShareNewsUtil;

/**
 * The panels a detail or browser screen opens over its own content: the share sheet, the emoji
 * panel and the more menu. Back closes an open panel first.
 */
public class NavigationHelper {

    private final Activity activity;
    private DetailMoreView moreMenu;
    private EmojiPanelView emojiPanel;
    private ShareMenuView shareMenu;
    private ShareNewsCardView cardPanel;

    private NavigationHelper(Activity activity) {
        this.activity = activity;
    }

    public static NavigationHelper create(Activity activity) {
        return new NavigationHelper(activity);
    }

    public static NavigationHelper getInstance(Activity activity) {
        return create(activity);
    }

    /**
     * Slides the share sheet up over the screen for the data, in the current day or night mode.
     * shareSource tells the sheet where the share comes from; contentType is the callers' label of
     * the content.
     */
    public void share(ShareData data, int shareSource, int contentType) {
        if (activity == null || data == null) {
            return;
        }
        // A news card share gets the card panel, the card first; it is built anew for each news.
        if (data instanceof CardShareData) {
            if (cardPanel != null) {
                ((ViewGroup) cardPanel.getParent()).removeView(cardPanel);
            }
            cardPanel = new ShareNewsCardView(activity);
            addOverContent(cardPanel);
            cardPanel.setupShareLayout(data);
            cardPanel.show();
            return;
        }
        if (shareMenu == null) {
            shareMenu = new ShareMenuView(activity, 1);
            addOverContent(shareMenu);
            shareMenu.buildShareButtons(ShareNewsUtil.buildShareMenu(getViewMode()), 4);
        }
        shareMenu.setShareData(data, shareSource);
        shareMenu.setupShareMenuViewMode(getViewMode());
        shareMenu.show();
    }

    /**
     * Slides the emoji panel in with the news item's emojis, the selected one marked.
     */
    public void showEmojiPanel(NewsEmojiInfo emojis, EmojiPanelView.EmojiSelectListener listener,
            boolean isPicMode) {
        if (activity == null || emojis == null) {
            return;
        }
        if (emojiPanel == null) {
            emojiPanel = new EmojiPanelView(activity);
            addOverContent(emojiPanel);
        }
        emojiPanel.setEmojiClickListener(listener);
        emojiPanel.updateBackground(isPicMode, getViewMode());
        emojiPanel.setVisibility(View.VISIBLE);
        emojiPanel.showEmojis(emojis.getEmojis(), emojis.getSelected(), getViewMode());
    }

    /**
     * Opens the more menu for the news item. Page types 2 and 7 show refresh in place of dislike and
     * report, and type 2 binds no news.
     */
    public void showMoreMenu(int pageType, News news, int position, int contentType, String pageName) {
        if (activity == null) {
            return;
        }
        if (moreMenu == null) {
            moreMenu = new DetailMoreView(activity);
            addOverContent(moreMenu);
            moreMenu.setUseToPage(pageType);
            if (pageType == 2 || pageType == 7) {
                moreMenu.hideDislikeItem();
                moreMenu.hideReportItem();
                moreMenu.showRefreshItem();
            }
            moreMenu.getShareView().setupShareLayout(ShareNewsUtil.buildShareMenu(getViewMode()));
        }
        if (news != null) {
            moreMenu.getShareView().setShareData(new NewsShareData(news), contentType);
        }
        moreMenu.getShareView().setupShareMenuViewMode(getViewMode());
        moreMenu.refreshTheme();
        moreMenu.showMoreView();
        if (pageType != 2 && news != null) {
            moreMenu.bindNews(activity, news, position, pageName);
        }
    }

    /**
     * Closes the open panel, if any. Returns whether one was open (and the back press is used up).
     */
    public boolean handleBackPressed() {
        if (cardPanel != null && cardPanel.getVisibility() == View.VISIBLE) {
            cardPanel.hide();
            return true;
        }
        if (shareMenu != null && shareMenu.getVisibility() == View.VISIBLE) {
            shareMenu.hide();
            return true;
        }
        if (moreMenu != null && moreMenu.getVisibility() == View.VISIBLE) {
            moreMenu.dismiss();
            return true;
        }
        if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.hideEmojiPanel();
            return true;
        }
        return false;
    }

    private ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    private void addOverContent(View panel) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        content.addView(panel, lp);
    }
}
