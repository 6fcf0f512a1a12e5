/*
 * Drives a swipeable picture-detail screen: it loads a picture story and its recommended follow-up
 * pictures in the background, and it styles and animates the views that show them. Load results
 * never touch views directly; each callback posts a message with a fixed `what` code and the
 * loaded object to `uiHandler`, and the owner of that handler updates the screen.
 * `ImagePagerAdapter` builds one page per `ImagePart`, plus a final recommendation grid once
 * `setRecommendInfo` has been called. Several fade animations are shared instances, so each
 * animate method installs its end listener before starting them. Day or night styling is read from
 * the reader settings each time a view is bound.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.fresco.listener.OnLayoutCloseListener;
import com.baidu.fresco.listener.OnViewTapListener;
import com.baidu.fresco.view.PhotoDraweeView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.analytics.Analytics;
import com.baidu.news.base.ui.component.SlideCloseView;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.detail.DetailManager;
import com.baidu.news.detail.DetailManagerFactory;
import com.baidu.news.home.component.ScrollOffsetHelper;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.media.MediaManager;
import com.baidu.news.media.MediaManagerFactory;
import com.baidu.news.media.RecommendPicListener;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.RecommendPicList;
import com.baidu.news.model.Image;
import com.baidu.news.model.RecommendPicList.RecommendPic;
import com.baidu.news.read.ReadManager;
import com.baidu.news.read.ReadStateManager;
import com.baidu.news.report.CommentStatManager;
import com.baidu.news.report.NewsReporter;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.ui.widget.PictureHeaderActionBar;
import com.baidu.news.ui.widget.ScrollTextView;
import com.baidu.news.util.DetailUtils;
import com.baidu.news.util.ImageUrlUtil;
import com.baidu.news.util.NewsUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PictureDetailController extends BaseController {

	private static final String TAG = PictureDetailController.class
			.getSimpleName();

	/**
	 * Receives every picture story that loads successfully, before any detail request is chained
	 * for it.
	 */
	protected ReadManager readManager = null;

	private NewsReporter errorReporter = null;

	/**
	 * One instance of each animation is created and reused for every call, so a later call
	 * replaces the end listener set by an earlier one.
	 */
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation fadeInDelayAnimation = null;
	private Animation fadeOutShortAnimation = null;
	private Animation headerFadeOutAnimation = null;
	private Animation siteFadeOutAnimation = null;

	private DetailManager detailLoader;
	/**
	 * Set to true when a picture-detail request starts; nothing in this class clears it, so it
	 * stays set until `setLoading` is called.
	 */
	private boolean loading = false;
	private OnClickListener clickListener = null;
	private OnLongClickListener longClickListener = null;
	private OnItemClickListener itemClickListener;
	private OnLayoutCloseListener layoutCloseListener = null;

	/**
	 * Shared by all `ImageLoadListener` instances, so only the first image failure that has a
	 * throwable is reported for the life of this controller.
	 */
	private boolean errorReported = false;

	private String topicName;

	private Resources resources;

	private ReaderSettings settingManager;

	private int textSize;

	private MediaManager mediaManager;

	private int itemWidth;

	private int itemHeight;

	/**
	 * Assigned when the recommendation page is built, and read later by `openRecommendPicture` to
	 * look up the tapped item.
	 */
	private GridView recommendGridView;

	/**
	 * Running total of recommended items received so far; it is passed with each new
	 * recommendation request.
	 */
	int newsCount = 0;

	private int siteTextSize;

	private int dayTextColor;

	private int nightTextColor;

	private int dayTextColorAlt;

	private int nightTextColorAlt;

	private int dayBackgroundColor;

	private int nightBackgroundColor;

	/**
	 * All colours, sizes, singletons and animations are resolved once here, so a theme change
	 * affects only code that re-reads `getViewMode()`.
	 */
	protected PictureDetailController(Context context, Handler uiHandler,
			OnClickListener listener) {
		super(context, uiHandler);
		clickListener = listener;

		siteTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.detail_pic_f5);

		dayTextColor = context.getResources().getColor(
				R.color.day_detail_pic_c1);
		nightTextColor = context.getResources().getColor(
				R.color.night_detail_pic_c1);
		dayTextColorAlt = context.getResources().getColor(
				R.color.day_detail_pic_c1);
		nightTextColorAlt = context.getResources().getColor(
				R.color.night_detail_pic_c1);

		dayBackgroundColor = context.getResources().getColor(R.color.pic_day_c8);
		nightBackgroundColor = context.getResources().getColor(
				R.color.pic_night_c8);

		detailLoader = DetailManagerFactory.getInstance();
		readManager = ReadStateManager.getInstance();
		errorReporter = CommentStatManager.getInstance();

		resources = context.getResources();
		settingManager = ReaderSettingsProvider.getInstance();
		mediaManager = MediaManagerFactory.getInstance();
		textSize = settingManager.getTextSize();

		int width = AppUtils.getScreenWidth(context);
		// The margin is three times `common_list_margin_10`. For a 1080 px screen and a 30 px
		// margin: margin = 90, `itemWidth` = 990 / 2 = 495, and `itemHeight` = 495 × 9 / 16 =
		// 278.4375, truncated to 278, which is a 16:9 cell.
		int margin = 2
				* resources.getDimensionPixelSize(R.dimen.common_list_margin_10)
				+ resources
						.getDimensionPixelSize(R.dimen.common_list_margin_10);
		itemWidth = ((width - margin) / 2);
		itemHeight = (int) (((width - margin) / 2.0f) * 9 / (float) 16);


		fadeInAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		headerFadeOutAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		siteFadeOutAnimation = AnimationUtils.loadAnimation(
				this.context, R.anim.fade_out);
		fadeInDelayAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_in);
		// The delayed fade-in starts after 3/10 of the normal fade-in duration and runs for half
		// of it. With a 300 ms fade-in, it waits 90 ms and then runs for 150 ms. The arithmetic is
		// integer division on a long.
		fadeInDelayAnimation.setStartOffset(3 * fadeInAnimation.getDuration()
				/ 10);
		fadeInDelayAnimation.setDuration(1 * fadeInAnimation.getDuration() / 2);
		fadeOutShortAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		// The short fade-out lasts half as long as the normal fade-out, so the summary disappears
		// before its container does.
		fadeOutShortAnimation.setDuration(fadeOutAnimation.getDuration() / 2);
	}

	public void setLongClickListener(OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setLayoutCloseListener(OnLayoutCloseListener listener) {
		layoutCloseListener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	/**
	 * Shows or hides a picture page's overlay. On hide, the views are only set INVISIBLE after the
	 * fade-outs finish, through the listeners attached first. On show, the container fades in only
	 * if it was not already visible, so an overlay that is already showing does not flicker.
	 */
	public void animateItemVisibility(final boolean visible,
			final View container, final ScrollTextView summaryTextView,
			final View summarySiteTextView) {
		fadeOutAnimation.setAnimationListener(createVisibilityListener(visible,
				container));
		fadeOutShortAnimation.setAnimationListener(createVisibilityListener(
				visible, summaryTextView));

		if (visible) {
			if (container.getVisibility() != View.VISIBLE) {
				container.setVisibility(View.VISIBLE);
				container.startAnimation(fadeInAnimation);
			}
			summaryTextView.setVisibility(View.VISIBLE);
			// The site line is shown only when the summary can scroll. Otherwise it is kept
			// invisible but still takes up layout space.
			summarySiteTextView
					.setVisibility(!summaryTextView.getScrollEnable() ? View.INVISIBLE
							: View.VISIBLE);
			// The summary is made visible first; the delayed fade-in then brings it in a little
			// after the container.
			summaryTextView.startAnimation(fadeInDelayAnimation);
		} else {
			summaryTextView.startAnimation(fadeOutShortAnimation);
			summarySiteTextView.setVisibility(View.INVISIBLE);
			container.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * When `visible` is true, this fades the summary out and hides the site line. When it is
	 * false, it only shows the header bar with a fade-in. Because the listener is fixed to hide
	 * the summary, it makes the summary invisible at the end of any run of the short fade-out.
	 */
	public void animateTitleVisibility(boolean visible, View headerBar,
			ScrollTextView summaryTextView, View summarySiteTextView) {
		fadeOutShortAnimation.setAnimationListener(createVisibilityListener(
				false, summaryTextView));
		if (visible) {
			summaryTextView.startAnimation(fadeOutShortAnimation);
			summarySiteTextView.setVisibility(View.INVISIBLE);
		} else {
			headerBar.setVisibility(View.VISIBLE);
			headerBar.startAnimation(fadeInAnimation);
		}
	}

	/**
	 * Builds a listener that applies the final visibility only when an animation ends. It uses
	 * INVISIBLE rather than GONE, so the hidden view keeps its layout space and the page does not
	 * reflow.
	 */
	private AnimationListener createVisibilityListener(final boolean visible,
			final View target) {
		AnimationListener listener = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (visible) {
					target.setVisibility(View.VISIBLE);
				} else {
					target.setVisibility(View.INVISIBLE);
				}
			}
		};
		return listener;
	}

	/**
	 * Uses its own fade-out instance, so hiding the header does not replace the container listener
	 * set by `animateItemVisibility`.
	 */
	public void animateHeaderBar(boolean visible,
			PictureHeaderActionBar headerBar) {
		headerFadeOutAnimation.setAnimationListener(createVisibilityListener(
				visible, headerBar));

		if (visible) {
			if (headerBar.getVisibility() != View.VISIBLE) {
				headerBar.setVisibility(View.VISIBLE);
				headerBar.startAnimation(fadeInAnimation);
			}
		} else
			headerBar.startAnimation(headerFadeOutAnimation);
	}

	public void bindToolBar(ViewGroup rootView, ThemeMode mode,
			boolean isPictureEnable, int newsId) {
		rootView.findViewById(R.id.tool_bar);

	}

	public void applyBackgroundColor(ScrollTextView summaryTextView) {
		// Only `ThemeMode.LIGHT` uses the day colour; any other mode uses the night colour.
		if (getViewMode() == ThemeMode.LIGHT) {
			summaryTextView.setBackgroundColor(dayBackgroundColor);
		} else {
			summaryTextView.setBackgroundColor(nightBackgroundColor);
		}
	}

	/**
	 * Builds the summary as "index/total" plus two spaces and the text. For position 0, total 5
	 * and text "Sky", it produces "1/5  Sky": prefixLen = 3 and strLen = 8. The counter gets the
	 * number text size over 0..3, and the body size covers 3..8, including the two spaces.
	 */
	public void setSummaryText(String text,
			ScrollTextView summaryTextView, int position, int totalCount,
			String baseUrl) {
		TextView textView = summaryTextView.getTextView();
		TextView siteTextView = summaryTextView.getSiteTextView();
		StringBuilder prefix = new StringBuilder((position + 1) + "/"
				+ totalCount);
		int prefixLen = prefix.length();
		prefix = prefix.append("  " + text);

		SpannableString spanStr = new SpannableString(prefix);
		int strLen = spanStr.length();

		// Text sizes are re-read on every call, so a size changed in settings shows on the next
		// page bind.
		textSize = settingManager.getTextSize();
		int prefixSize = settingManager.getNumberTextSize();

		spanStr.setSpan(new AbsoluteSizeSpan(prefixSize, false), 0, prefixLen,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new AbsoluteSizeSpan(textSize, false), prefixLen,
				strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (getViewMode() == ThemeMode.LIGHT) {
			spanStr.setSpan(new ForegroundColorSpan(dayTextColor), 0, strLen,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanStr.setSpan(new ForegroundColorSpan(nightTextColor), 0, strLen,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The source-site line appears only on the first picture and only when a base URL is
		// given. For every other case, it is cleared and set to GONE, so it takes up no space.
		if (!TextUtils.isEmpty(baseUrl) && position == 0) {

			String siteShowStr = String.format(
					context.getString(R.string.pictureSummaryShowSite), baseUrl);
			int siteDetailTextLen = siteShowStr.length();
			SpannableString SiteDetailSpanStr = new SpannableString(
					siteShowStr);

			SiteDetailSpanStr.setSpan(new AbsoluteSizeSpan(siteTextSize, false),
					0, siteDetailTextLen,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (getViewMode() == ThemeMode.LIGHT) {
				SiteDetailSpanStr.setSpan(new ForegroundColorSpan(
						dayTextColor), 0, siteDetailTextLen,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				SiteDetailSpanStr.setSpan(new ForegroundColorSpan(
						nightTextColor), 0, siteDetailTextLen,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			siteTextView.setText(SiteDetailSpanStr);
			siteTextView.setVisibility(View.VISIBLE);
			siteTextView.requestLayout();
		} else {
			siteTextView.setText("");
			siteTextView.setVisibility(View.GONE);
		}

		textView.setText(spanStr);
		// Both the inner text and the scroll container are reset to the top, so a new page never
		// opens partway down an earlier, longer summary.
		textView.scrollTo(0, 0);
		summaryTextView.scrollTo(0, 0);
	}

	/**
	 * Requests the next batch of recommended pictures. The result is posted to `uiHandler` with
	 * code 4 and the list model, and an error is posted with code 3 and the `refresh` flag. A
	 * response with no data or no news list posts nothing and leaves `newsCount` unchanged.
	 */
	public void loadRecommendPics(final String order, final String newsType,
			final String topicFrom, final boolean refresh) {
		RecommendPicListener PostBaseListener = new RecommendPicListener() {

			@Override
			public void onSuccess(RecommendPicList model, boolean isFromCache) {
				if (model.getData() != null && model.getData().getNews() != null) {
					// The count is increased before the message is posted, so the next request
					// already carries the new total.
					newsCount += model.getData().getNews().size();

					if (uiHandler != null) {
						uiHandler.sendMessage(uiHandler.obtainMessage(
								4, model));
					}
					ArrayList<RecommendPic> newsList = model.getData()
							.getNews();
					ArrayList<String> ids = new ArrayList<String>();
					ArrayList<Integer> hasInfor = new ArrayList<Integer>();
					ArrayList<Integer> locations = new ArrayList<Integer>();
					for (int i = 0; i < newsList.size(); i++) {
						ids.add(newsList.get(i).nid);
						hasInfor.add(i);
						locations.add(0);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				if (uiHandler != null) {
					uiHandler.sendMessage(uiHandler.obtainMessage(
							3, Boolean.valueOf(refresh)));
				}
			}
		};

		this.execute(mediaManager.requestRecommendPics(PostBaseListener, order,
				newsType, topicFrom, newsCount, refresh));

	}

	/**
	 * Marks loading and requests the picture story. On success, the story is saved to the read
	 * manager and enriched, then posted with code 2, and a full detail request is chained using
	 * `topicName`. On failure, the throwable is posted with code 1.
	 */
	public void loadPictureDetail(String newsNid, String topicFrom,
			String newsType, String order) {
		DetailCallback callback = new DetailCallback() {
			@Override
			public void onNewsLoaded(News news) {
				readManager.saveNews(news, true);
				AppUtils.fillNewsExtras(news);
				AppUtils.loadNewsDetail(news);

				if (uiHandler != null) {
					uiHandler.sendMessage(uiHandler.obtainMessage(
							2, news));
				}
				loadNewsDetail(news, PictureDetailController.this.topicName);
			}

			@Override
			public void onLoadFailed(Throwable throwable) {
				if (uiHandler != null) {
					uiHandler.sendMessage(uiHandler.obtainMessage(
							1, throwable));
				}
			}
		};

		loading = true;
		this.execute(mediaManager.requestPictureDetail(newsNid, callback,
				topicFrom, newsType, order));
	}

	/**
	 * The same string both selects the detail and builds its key through `DetailUtils.buildKey`.
	 * The cache key always comes from `NewsUtils.getCacheKey(0)`.
	 */
	public void loadNewsDetail(News news, String topicNameOrOrder) {
		this.execute(detailLoader.requestDetail(news, topicNameOrOrder,
				DetailUtils.buildKey(topicNameOrOrder), createDetailCallback(),
				NewsUtils.getCacheKey(0)));
	}

	/**
	 * Success posts the detail with code 7. Failure is only uploaded through `CrabSDK`, so the UI
	 * receives no message for a failed detail load.
	 */
	private DetailCallback createDetailCallback() {
		return new DetailCallback() {

			@Override
			public void onNewsLoaded(News news) {
				Message msg = uiHandler.obtainMessage(7,
						news);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onLoadFailed(Throwable throwable) {
				CrabSDK.uploadException(throwable);

			}
		};
	}

	/**
	 * Shows a network message and does nothing else when offline. The grid item is looked up at
	 * index `topicHasTitle`, and `position` is sent as the `key_news_type` extra. The controller's
	 * `topicName` goes into the intent extra, while the `topicName` argument is set on the new
	 * `News`. Nothing happens if the grid, its adapter or the item is missing.
	 */
	public void openRecommendPicture(Activity activity, String topicFrom,
			int position, String newsType, int topicHasTitle, String topicName) {
		if (!AppUtils.isNetworkAvailableApp()) {
			AppUtils.showMessage(R.string.network_exception);
		} else {
			if (recommendGridView != null
					&& recommendGridView.getAdapter() != null) {
				RecommendPic item = (RecommendPic) recommendGridView
						.getAdapter().getItem(topicHasTitle);
				if (item != null) {
					Intent intent = new Intent(context,
							PictureDetailActivity.class);
					intent.putExtra("key_from", 0);
					intent.putExtra("topic_name_picture", this.topicName);
					intent.putExtra("key_news_from", topicFrom);
					intent.putExtra("key_news_type", position);
					intent.putExtra("sub_type_picture", newsType);
					News news = new News(item.nid);
					news.topicName = topicName;
					intent.putExtra("key_news", news);
					AppUtils.startActivitySafely(activity, intent);
					activity.overridePendingTransition(R.anim.in_from_right,
							R.anim.stay);
				}
			}
		}// end else
	}

	@Override
	public ThemeMode getViewMode() {
		return settingManager.getViewMode();
	}

	/**
	 * Pages 0..parts.size()-1 show images, and when recommendations are set one extra final page
	 * shows the grid. The page count is therefore `parts.size()` plus 0 or 1.
	 */
	protected class ImagePagerAdapter extends PagerAdapter {
		private List<ImagePart> parts;
		/**
		 * Caches each built page by position. Entries are replaced when a page is rebuilt and all
		 * are dropped by `notifyDataSetChanged`, but `destroyItem` does not remove them.
		 */
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, ViewGroup> pageViews = new HashMap<Integer, ViewGroup>();

		private ThemeMode viewMode = ThemeMode.LIGHT;

		private LayoutInflater inflater;

		private int recommendPageNum = 0;

		private RecommendPicList recommendPicList;

		/**
		 * Each item shows the title and the first image of a recommended story. The theme is read
		 * at construction and again on each `notifyDataSetChanged`.
		 */
		class RecommendAdapter extends ArrayAdapter<RecommendPic> {

			private ThemeMode viewMode = ThemeMode.LIGHT;

			public RecommendAdapter(Context context, List<RecommendPic> objects) {
				super(context, 0, objects);
				viewMode = settingManager.getViewMode();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rootView = null;

				// A new row is inflated for every call, and `convertView` is not reused. The row's
				// tag holds the item's site.
				rootView = inflater.inflate(
						R.layout.layout_picture_recommend_item, null);
				RecommendPic item = getItem(position);
				rootView.setTag(item.site);
				TextView tv = (TextView) rootView
						.findViewById(R.id.txtRecommendTitle);
				SimpleDraweeView iv = (SimpleDraweeView) rootView
						.findViewById(R.id.imgRecommendPic);
				tv.setText(item.title);
				// Uses the first entry of `image_url`, preferring the WebP URL when it is
				// non-empty and falling back to the plain URL otherwise.
				Image imageObj = item.image_url.get(0);
				String imageUrl = TextUtils.isEmpty(imageObj.url_webp) ? imageObj.url
						: imageObj.url_webp;

				PlaceHolderDrawable placeholder = new PlaceHolderDrawable(
						NewsApplication.getContext(), viewMode);
				FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(
						imageUrl, iv, placeholder);
				applyItemStyle(tv, iv);

				return rootView;
			}

			@Override
			public void notifyDataSetChanged() {
				viewMode = settingManager.getViewMode();
				super.notifyDataSetChanged();
			}

			/**
			 * In night mode, the image alpha is 153 of 255, which is 60% opacity, to dim it
			 * against the dark theme.
			 */
			private void applyItemStyle(TextView tv, ImageView iv) {
				if (viewMode == ThemeMode.LIGHT) {
					tv.setTextColor(resources
							.getColor(R.color.day_detail_pic_c2));
					AppUtils.setImageAlpha(iv, 255);
				} else {
					tv.setTextColor(resources
							.getColor(R.color.night_detail_pic_c2));
					AppUtils.setImageAlpha(iv, 153);
				}
			}

		}

		protected ImagePagerAdapter(Context context,
				List<ImagePart> imageParts) {
			super();
			this.parts = imageParts;
			viewMode = settingManager.getViewMode();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns null for a negative position or for one not below the number of cached pages.
		 * Otherwise it returns whatever the map holds for that key, which may itself be null.
		 */
		protected ViewGroup getIndexView(int position) {
			if (pageViews != null && position >= 0
					&& position < pageViews.size()) {
				return pageViews.get(position);
			}
			return null;
		}

		/**
		 * Setting the info makes the count grow by one. The caller must still call
		 * `notifyDataSetChanged` before the pager shows the extra page.
		 */
		public void setRecommendInfo(RecommendPicList recommendInfo) {

			this.recommendPicList = recommendInfo;
			this.recommendPageNum = 1;
		}

		/**
		 * Refreshes the theme and empties the page cache. Together with `getItemPosition`
		 * returning `POSITION_NONE`, this makes the pager rebuild every page so the new theme is
		 * applied.
		 */
		@Override
		public void notifyDataSetChanged() {

			viewMode = settingManager.getViewMode();
			pageViews.clear();
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			ViewGroup view = null;

			// The recommendation page is the last position, `getCount() - 1`, and exists only once
			// `recommendPicList` is set.
			if (recommendPicList != null
					&& position == getCount() - this.recommendPageNum) {
				view = (ViewGroup) inflater.inflate(
						R.layout.layout_picture_recommend, null);

				View title = view.findViewById(R.id.title);
				// Adds the status bar height to the title's top padding, so the title sits below
				// the status bar.
				title.setPadding(
						title.getPaddingLeft(),
						title.getPaddingTop()
								+ ScrollOffsetHelper
										.getStatusBarHeight(view.getContext()),
						title.getPaddingRight(), title.getPaddingBottom());

				SlideCloseView closeView = (SlideCloseView) view
						.findViewById(R.id.pic_recommand_slideclose_id);
				closeView.setOnLayoutCloseListener(layoutCloseListener);

				pageViews.put(position, view);
				bindRecommendGrid(view);
				styleRecommendText(view);

				Analytics.onEvent(context, "PIC_RECOMMEND_PV", "精彩页面PV");
			} else {
				ImagePart part = parts.get(position);

				view = (ViewGroup) inflater.inflate(
						R.layout.picture_preview_item, null);
				pageViews.put(position, view);

				PhotoDraweeView photoView = (PhotoDraweeView) view
						.findViewById(R.id.image);
				// The image's tag is its whole page view, so the shared click listener can reach
				// the page's other views.
				photoView.setTag(view);
				photoView.setOnClickListener(clickListener);
				photoView.setOnLongClickListener(longClickListener);

				ViewGroup emptyView = (ViewGroup) view
						.findViewById(R.id.empty_view);
				ImageView emptyImageView = (ImageView) view
						.findViewById(R.id.empty_image_view);
				TextView emptyTextView = (TextView) view
						.findViewById(R.id.empty_text_view);

				if (position < parts.size()) {
					String imageUrl = ImageUrlUtil.getImageUrl(part.url);
					loadImage(imageUrl, photoView, null, emptyView);
				}

				applyEmptyViewStyle(photoView, emptyImageView, emptyTextView);
			}

			((ViewPager) collection).addView(view, 0);
			return view;
		}

		/**
		 * Starts each image load in a loading state, with the empty view showing "loading" text
		 * and its icon hidden. Zoom is limited to 1× through 3×. `ImageLoadListener` later
		 * replaces this state with the image or an error prompt.
		 */
		private void loadImage(String imageUrl, PhotoDraweeView photoView,
				Drawable drawable, ViewGroup emptyView) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.findViewById(R.id.empty_image_view).setVisibility(
					View.GONE);
			photoView.setMinimumScale(1);
			photoView.setMaximumScale(3);
			((TextView) (emptyView.findViewById(R.id.empty_text_view)))
					.setText(R.string.page_loading);
			FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithCallbackOptions(
					imageUrl, photoView, drawable,
					new ImageLoadListener(imageUrl, photoView, emptyView), true);
		}

		/**
		 * Saves the grid in the controller field, so `openRecommendPicture` can read its adapter
		 * later. It needs `recommendPicList` with data, which the recommendation branch of
		 * `instantiateItem` ensures.
		 */
		private void bindRecommendGrid(ViewGroup rootView) {
			recommendGridView = (GridView) rootView
					.findViewById(R.id.girdViewRecommend);
			RecommendAdapter adapter = new RecommendAdapter(context,
					recommendPicList.getData().getNews());
			recommendGridView.setAdapter(adapter);
			recommendGridView.setOnItemClickListener(itemClickListener);
		}

		private void styleRecommendText(ViewGroup rootView) {
			TextView txtNextGroup = (TextView) rootView
					.findViewById(R.id.txtNextGroup);
			TextView txtPicRecommend = (TextView) rootView.findViewById(R.id.txtPicRecommend);

			if (viewMode == ThemeMode.LIGHT) {
				txtNextGroup.setTextColor(resources
						.getColorStateList(R.color.day_detail_pic_next_color_selector));

				txtPicRecommend.setTextColor(resources
						.getColor(R.color.day_detail_pic_c2));
			} else {
				txtNextGroup.setTextColor(resources
						.getColorStateList(R.color.night_detail_pic_next_color_selector));

				txtPicRecommend.setTextColor(resources
						.getColor(R.color.night_detail_pic_c2));
			}

			// "Next group" uses the same click listener as the photos, so that listener has to
			// tell the two views apart.
			txtNextGroup.setOnClickListener(clickListener);

		}

		private class ImageLoadListener extends
				com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {

			private String imageUrl;
			private ViewGroup emptyView;
			private PhotoDraweeView photoView;

			public ImageLoadListener(String imageUrl,
					PhotoDraweeView photoView, ViewGroup emptyView) {
				this.imageUrl = imageUrl;
				this.emptyView = emptyView;
				this.photoView = photoView;
			}

			/**
			 * On failure, shows the error icon and prompt and warns when the SD card is not
			 * mounted. Tapping the image then retries the same URL with a transparent placeholder
			 * and a fresh listener. The error report sends the cause of the throwable, not the
			 * throwable itself.
			 */
			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
				if (!AppUtils.isSdCardMounted()) {
					AppUtils.showMessage(R.string.sd_card_inavaliable);
				}
				emptyView.setVisibility(View.VISIBLE);
				emptyView.findViewById(R.id.empty_image_view).setVisibility(
						View.VISIBLE);
				((TextView) emptyView.findViewById(R.id.empty_text_view))
						.setText(R.string.empty_prompt_text_view);

				// tapping the failed image retries the load
				photoView.setOnViewTapListener(new OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						Drawable drawable = context.getResources().getDrawable(
								R.color.transparent);
						FrescoImageLoader.getInstance(
								NewsApplication.getContext()).displayImageWithCallbackOptions(imageUrl,
								photoView, drawable,
								new ImageLoadListener(imageUrl, photoView,
										emptyView), true);
					}
				});

				if (!errorReported && throwable != null) {
					CommentStatManager.getInstance().reportError(imageUrl,
							AppUtils.getErrorMessage(throwable.getCause()));
					errorReported = true;
				}
			}

			/**
			 * Passes the real image size to the zoom view, replaces the retry tap with a normal
			 * click forwarded to `clickListener`, and hides the empty view.
			 */
			@Override
			public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo,
					Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);

				photoView.update(imageInfo.getWidth(), imageInfo.getHeight());

				photoView.setOnViewTapListener(new OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						clickListener.onClick(view);
					}
				});
				photoView.setOnLayoutCloseListener(layoutCloseListener);

				emptyView.setVisibility(View.GONE);
			}
		}

		/**
		 * Uses the same alpha rule as the recommendation items: full opacity in light mode and 153
		 * otherwise. The empty icon and text are styled only when they are present.
		 */
		private void applyEmptyViewStyle(ImageView imageView,
				ImageView emptyImageView, TextView emptyTextView) {
			if (viewMode == ThemeMode.LIGHT) {
				AppUtils.setImageAlpha(imageView, 255);
				if (emptyImageView != null) {
					emptyImageView
							.setBackgroundResource(R.drawable.pic_detail_empty_img);
				}
				if (emptyTextView != null) {
					emptyTextView.setTextColor(context.getResources()
							.getColor(R.color.pic_day_c1));
				}
			} else {
				AppUtils.setImageAlpha(imageView, 153);
				if (emptyImageView != null) {
					emptyImageView
							.setBackgroundResource(R.drawable.pic_detail_empty_img_night);
				}

				if (emptyTextView != null) {
					emptyTextView.setTextColor(context.getResources()
							.getColor(R.color.pic_night_c1));
				}
			}
		}

		/**
		 * Reports every page as changed, so any data change rebuilds all pages rather than keeping
		 * stale views.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Example: 4 image parts with recommendations set gives 5 pages, and the grid is at
			// position 4.
			return parts.size() + this.recommendPageNum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	@Override
	public void onNewsChanged(News news, long id) {

	}

	@Override
	public int getPageType() {
		return 13;
	}

}
