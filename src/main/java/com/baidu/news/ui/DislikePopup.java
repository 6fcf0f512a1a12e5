/*
 * Shows a popup of dislike reasons anchored to a feed item and reports the reason the user picks.
 * show() records the news, list position and theme, and falls back to a single default word.
 * showPopup() then inflates the layout, predicts its height from the word rows, fills a FlowLayout
 * through DislikeWordGridBuilder, and places the window below or above the anchor with a pointing
 * arrow. A full-screen mask is added to the decor view while the popup shows and is removed on
 * dismiss. Taps return through WordClickForwarder to onWordChosen, which reports either at once or
 * after a feedback form, and then calls DislikeListener.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.common.NetworkUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tips.TipsHelper;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.SelectedNewsEvent;
import com.baidu.news.model.ForbidWordBeans;
import com.baidu.news.model.ForbidWords;
import com.baidu.news.model.News;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.widget.FlowLayout;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DislikePopup {
	
	private Activity activity;
	private ThemeMode theme;
	/**
	 * Static, so all instances share it; every constructor call overwrites it with the application
	 * context, which inflation and measuring use.
	 */
	private static Context appContext;
	
	private PopupWindow popupWindow;
	private DislikeWordGridBuilder wordGrid;

	/**
	 * Package-visible so FeedbackSubmitListener can call it after the feedback form posts. When it
	 * is null, a word tap only dismisses the popup and may show the offline tip.
	 */
	DislikeListener dislikeListener;
	private String source;
	private View maskView;
	
	private int horizontalSpacing;
	private int verticalSpacing;
	private int arrowOffset;

    /**
     * news and position are overwritten on each show() and read later by onWordChosen and
     * FeedbackSubmitListener, so they always describe the most recent show.
     */
    News news;
	int position;
	
	/**
	 * Spacings and the arrow gap are read once, in pixels, from dimension resources. The same
	 * horizontalSpacing feeds both the FlowLayout and countRows, so the predicted row count
	 * matches the real layout.
	 */
	public DislikePopup(Activity activity, String source) {
		this.activity = activity;
		appContext = NewsApplication.getContext();
		this.source = source;
		horizontalSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dimen_10);
		verticalSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dimen_10);

		arrowOffset = activity.getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
	}
	
	/**
	 * news must be non-null because its forbidWords is read at once. A missing word container or
	 * an empty list falls back to DefaultDislikeWords.
	 */
	public void show(View anchorView, News news, ThemeMode theme, int position) {
		this.news = news;
		this.position = position;
		this.theme = theme;
		
		ForbidWords forbidWords = news.forbidWords;
		if(forbidWords == null) {
			forbidWords = new ForbidWords();
		}
		ArrayList<ForbidWordBeans> words = forbidWords.words;
		if(words == null || words.size() == 0) {
			// 没有不喜欢的词时，用一个默认的"不感兴趣"
            words = new DefaultDislikeWords(this);
		}

		showPopup(anchorView, words, theme);
	}
	
	private void showPopup(View anchorView, ArrayList<ForbidWordBeans> words, ThemeMode theme) {
		LayoutInflater inflater = LayoutInflater.from(appContext);
		LinearLayout popupWindowLayout = (LinearLayout) inflater.inflate(R.layout.layout_popup_delete_words, null);
		TextView feedbackTitleTV = (TextView) popupWindowLayout.findViewById(R.id.tv_delete_title);
		ViewGroup backgroundLayout = (ViewGroup) popupWindowLayout.findViewById(R.id.ll_popup_delete_bg);
		if (theme == ThemeMode.LIGHT) {
			backgroundLayout.setBackgroundResource(R.drawable.day_popwindow_bg);
			feedbackTitleTV.setTextColor(appContext.getResources().getColor(R.color.popwindow_dislike_day_c3));
		} else {
			backgroundLayout.setBackgroundResource(R.drawable.night_popwindow_bg);
			feedbackTitleTV.setTextColor(appContext.getResources().getColor(R.color.popwindow_dislike_night_c3));
		}
		// The layout is measured before the grid is filled, so this height covers only the title
		// and surrounding chrome; the word rows are added below.
		popupWindowLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int popupTitleHeight = popupWindowLayout.getMeasuredHeight();

		// 测量一个item
		View itemView = LayoutInflater.from(appContext).inflate(R.layout.item_popup_delete, null);
		TextView itemTV = (TextView)itemView.findViewById(R.id.tv_item_popup_grid_item_content);
		// One unfilled item is measured to get a row height, and every row is assumed to share
		// that height.
		itemView.measure(0, 0);
		int itemHeight = itemView.getMeasuredHeight();
		// 根据item的行数算总高
		FlowLayout gl = (FlowLayout)popupWindowLayout.findViewById(R.id.gl);
		gl.setChildSpacing(horizontalSpacing);
		gl.setRowSpacing(verticalSpacing);
		int rowCount = countRows(itemView, itemTV, words, getAvailableWidth(backgroundLayout));
		// Rows are stacked with spacing between them, plus the grid's padding. For example, 3 rows
		// of 80px with 20px spacing and 10px padding on each side give 240 + 40 + 20 = 300.
		int popupItemHeight = itemHeight * rowCount + (rowCount - 1) * verticalSpacing + gl.getPaddingTop() + gl.getPaddingBottom();
		wordGrid = new DislikeWordGridBuilder(words, theme, new WordClickForwarder(this));
		wordGrid.fillGroup(gl);

		ImageView iconImageView = new ImageView(appContext);
		iconImageView.setImageResource(R.drawable.arrow_up_popup);
		iconImageView.measure(0, 0);
		int arrowHeight = iconImageView.getMeasuredHeight();
		LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location); // 获取屏幕坐标

		float scale = appContext.getResources().getDisplayMetrics().scaledDensity;
		// Places the arrow so its right edge sits at the anchor's left screen edge plus the
		// anchor's left padding.
		iconImageView.setX(location[0] - iconImageView.getMeasuredWidth() + anchorView.getPaddingLeft());
		iconImageView.setLayoutParams(imgParams);

		// The total window height used to choose placement: the title part, the predicted word
		// rows and the arrow.
		int popupHeight = popupTitleHeight + popupItemHeight + arrowHeight;
		
		int popupOffset = activity.getResources().getDimensionPixelOffset(R.dimen.popup_delete_offset);
		int screenHeight = AppUtils.getScreenHeight(appContext);

		// Builds a full-width focusable window. The lines after it re-apply the same background,
		// outside-touch and animation settings, and swap in DislikePopupDismissListener, which
		// also hides the mask.
		createPopupWindow(popupWindowLayout, true);

		// 这东西必须要设，配合OutsideTouchable才能MotionEvent.ACTION_OUTSIDE
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOnDismissListener(new DislikePopupDismissListener(this));

        // The vertical anchor point is half the anchor's measured height, plus half its top
        // padding when it has no bottom padding.
        int anchorViewHeight = anchorView.getMeasuredHeight()/ 2;
        if (anchorView.getPaddingBottom() == 0) {
            anchorViewHeight = anchorViewHeight + anchorView.getPaddingTop()/2;
        }
		// Opens below the anchor, with the arrow first and pointing up, only if the popup plus two
		// offsets fits in the space under the anchor; otherwise it opens above with the arrow
		// appended at the bottom. For example, on a 1920px screen with an anchor at 1500 and 100px
		// tall, 320px remain below, so a 300px popup with 20px offsets (340) goes above.
		if (popupHeight + 2 * popupOffset < (screenHeight - (location[1] + anchorView.getHeight()))) {
			if (theme == ThemeMode.LIGHT) {
				backgroundLayout.setBackgroundResource(R.drawable.day_popwindow_bg_arrow_up);
				iconImageView.setImageResource(R.drawable.arrow_up_popup);
			} else {
				iconImageView.setImageResource(R.drawable.arrow_up_popup_night);
				backgroundLayout.setBackgroundResource(R.drawable.night_popwindow_bg_arrow_up);
			}
			popupWindowLayout.addView(iconImageView, 0);
			// Shifts the arrow 1px down onto the popup body beneath it.
			iconImageView.setTranslationY(1.0f);

			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1] + anchorViewHeight + arrowOffset);
		} else {
			if (theme == ThemeMode.LIGHT) {
				backgroundLayout.setBackgroundResource(R.drawable.day_popwindow_bg_arrow_down);
				iconImageView.setImageResource(R.drawable.arrow_down_popup);
			} else {
				backgroundLayout.setBackgroundResource(R.drawable.night_popwindow_bg_arrow_down);
				iconImageView.setImageResource(R.drawable.arrow_down_popup_night);
			}
			popupWindowLayout.addView(iconImageView);
			iconImageView.setTranslationY(-1.0f);

			// Window top = anchor top - full popup height + anchor mid-point - gap, so the bottom
			// arrow ends near the anchor's middle.
			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1] - popupHeight + anchorViewHeight - arrowOffset);
		}
        // The mask is added after the window is shown; either dismiss listener removes it.
        setMaskVisible(true);
	}

	/**
	 * Returns the screen width minus the background layout's horizontal margins and padding;
	 * countRows wraps words against this width. The layout params must be margin params for the
	 * cast to succeed.
	 */
	private int getAvailableWidth(ViewGroup gl) {
		int screenWidth = AppUtils.getScreenWidth(appContext);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)gl.getLayoutParams();
		int marginHorizontal = params.leftMargin + params.rightMargin;
		int paddingHorizontal = gl.getPaddingLeft() + gl.getPaddingRight();
		return screenWidth - marginHorizontal - paddingHorizontal;
	}

	/**
	 * Simulates the flow layout's line wrapping using measured text widths. An item that would
	 * overflow starts a new row holding just itself. For example, with maxWidth 500, three 200px
	 * items and 10px spacing: 200, then 410, then 620 > 500, so row 2 starts at 200 and the result
	 * is 2. An empty list returns 1.
	 */
	private int countRows(View itemView, TextView contentView, ArrayList<ForbidWordBeans> words, int maxWidth) {
		int rowCount = 1;
		boolean isFirst = true;
		float tag = 0;
		for (ForbidWordBeans word : words) {
			float textWidth = contentView.getPaint().measureText(word.toString());
			float paddingHorizontal = itemView.getPaddingLeft() + itemView.getPaddingRight();
			float itemWidth = textWidth + paddingHorizontal;
			float margin = isFirst ? 0 : horizontalSpacing;
			tag += itemWidth + margin;
			if (tag > maxWidth) {
				rowCount++;
				isFirst = true;
				tag = itemWidth;
			} else {
				isFirst = false;
			}
		}
		return rowCount;
	}

	/**
	 * matchParentWidth picks full width or content width. The window is created focusable, so it
	 * receives key input such as back.
	 */
	private void createPopupWindow(View popupWindowLayout, boolean matchParentWidth) {
		if (matchParentWidth) {
			popupWindow = new PopupWindow(popupWindowLayout,
                    LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,
                    true);
		} else {
			popupWindow = new PopupWindow(popupWindowLayout,
                    LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
                    true);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOnDismissListener(new DislikePopupDismissMaskListener(this));
	}

    /**
     * Showing builds a fresh dimming view and adds it to the activity's decor view. Hiding removes
     * the view held in maskView and clears the field.
     */
    void setMaskVisible(boolean visiable) {
        if (visiable) {
            maskView = createMaskView();
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(maskView);
        } else {
        	ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(maskView);
            maskView = null;
        }
    }

	/**
	 * Builds the mask with the application context; it fills its parent and uses the
	 * popwindow_alpha color resource as background.
	 */
	private View createMaskView() {
		View maskView = new View(appContext);
		ViewGroup.LayoutParams maskViewLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		maskView.setLayoutParams(maskViewLP);
		maskView.setBackgroundResource(R.color.popwindow_alpha);
		return maskView;
	}

	/**
	 * Dismisses first. With network type -1 it shows the offline tip and stops. A direct-dislike
	 * word is logged, broadcast, reported and toasted at once; any other word opens the feedback
	 * form and is reported by FeedbackSubmitListener after the form posts. The DISLIKE event is
	 * logged on both paths, but only when a listener is set.
	 */
	void onWordChosen(ForbidWordBeans word) {
		dismissPopup();
		if (NetworkUtils.getNetworkType(activity) == -1) {
			TipsHelper.show(activity, theme, R.string.offlineFailed);
			return;
		}
		if (dislikeListener != null) {
			if (word.isDirectDislike()) {
				StatsManager.getInstance().logListFeedback(String.valueOf(word.type), source, news.newsId, news.site, word.extra);
				postDislikeEvent(news);
				dislikeListener.onDislike(news, position, word);
				showFeedbackToast(word);
			} else {
				AppUtils.openFeedbackWithCallback(activity, new FeedbackSubmitListener(this, word));
			}
			// 点击不感兴趣
			StatHelper2.onEvent(NewsApplication.getContext(), "DISLIKE",
					"Feed 不感兴趣");
		}
	}

	/**
	 * Posts a SelectedNewsEvent for the item on the default EventBus so its subscribers receive
	 * it.
	 */
	void postDislikeEvent(News news) {
		SelectedNewsEvent event = new SelectedNewsEvent(news);
		EventBus.getDefault().post(event);
	}

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DislikePopup setDislikeListener(DislikeListener listener) {
		this.dislikeListener = listener;
		return this;
	}

	/**
	 * Ad items, marked by either ad flag, get the ad toast whatever the word. Otherwise type 3
	 * gets the news-source toast and any other type gets the general one.
	 */
	private void showFeedbackToast(ForbidWordBeans word) {
		// 广告情况
		if (news.hasAdsTopic() || news.hasAfdAd()) {
			TipsHelper.show(activity, theme, activity.getString(R.string.notice_ads_feedback_toast));
			return;
		}

		// 非广告情况
		String toastStr;
		if (word.type == 3) {
			toastStr = activity.getString(R.string.notice_news_source_feedback_toast);
		} else {
			toastStr = activity.getString(R.string.notice_news_feedback_toast);
		}

		TipsHelper.show(activity, theme, toastStr);
	}

	/**
	 * Does nothing if no window has been built or it is already closed.
	 */
	void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

    final ForbidWordBeans createDefaultBeans() {
        ForbidWordBeans defaultWord = new ForbidWordBeans();
        defaultWord.name = "不感兴趣";
        defaultWord.type = 1;
        defaultWord.status = 0;
        defaultWord.extra = "";
        return defaultWord;
    }
	
	/**
	 * Receives the disliked item, its list position and the chosen word, either right after a
	 * direct tap or after the feedback form posts.
	 */
	public interface DislikeListener {
		public void onDislike(News news, int position, ForbidWordBeans word);
	}
}
