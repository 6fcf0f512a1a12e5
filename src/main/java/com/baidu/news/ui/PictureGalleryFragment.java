/*
 * Presents a picture news gallery: it loads the pictures, related info and recommended galleries,
 * and builds the pager pages plus a closing recommend grid. loadPictures starts a media request
 * whose callback marks the news read, posts it to the handler and then calls loadNewsDetail, whose
 * own callback posts the related info. Recommend requests carry the running newsCount, which
 * RecommendLoadCallback raises with each batch. Results reach the UI only as handler messages. The
 * fade animations are created once and shared, so each show or hide call sets a fresh
 * VisibilityAnimationListener on an animation before starting it.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.listener.OnLayoutCloseListener;
import com.baidu.fresco.view.PhotoDraweeView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.mobstat.StatService;
import com.baidu.news.base.ui.component.SlideCloseView;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.media.MediaPicLoader;
import com.baidu.news.media.MediaPicLoaderHolder;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.RecommendPicList;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.readstate.ReadManager;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.widget.PictureHeaderActionBar;
import com.baidu.news.ui.widget.ScrollTextView;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ImageUtils;
import com.baidu.news.util.TopicNewsUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.HashMap;
import java.util.List;

public class PictureGalleryFragment extends BaseHandlerPresenter {
    private int titleTextSize;
	private com.baidu.news.detail.DetailRepository newsDetailManager;
	String topicName;
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation fadeInDelayedAnimation = null;
	private Animation fadeOutSmallAnimation = null;
	private Animation fadeOutBarAnimation = null;
	private Animation fadeOutLaterAnimation = null;
	/**
	 * Set true by loadPictures and otherwise changed only through setLoading.
	 */
	private boolean loading = false;
	private int itemWidth;
	private int itemHeight;
	private AdapterView.OnItemClickListener onItemClickListener; // 精彩列表的点击事件
	private View.OnLongClickListener longClickListener = null;
	View.OnClickListener clickListener = null;
	private ReaderSettings themeManager;
	protected ReadManager newsReadManager = null;
	private StatsReporter statsReporter = null;
	private int dayPicColor;
	private int nightPicColor;
	private int dayBackgroundColor;
	private int nightBackgroundColor;
	/**
	 * Running total of recommended items received; RecommendLoadCallback raises it, and each
	 * recommend request sends it.
	 */
	int newsCount = 0;
	/**
	 * Set only when the recommend page is instantiated, so openPictureDetail does nothing before
	 * that.
	 */
	private GridView gridView;
	private OnLayoutCloseListener closeListener = null;
	private Resources resources;
	private static final String TAG = "gv";
	/**
	 * Shared by all pages, so at most one image-load failure is reported per presenter.
	 */
	private boolean errorReported = false;
	private MediaPicLoader mediaManager;
	private int summaryTextSize;
	private int lightTextColor;
	private int nightTextColor;

	protected PictureGalleryFragment(Context context, Handler handler,
			View.OnClickListener clickListener) {
		super(context, handler);
		this.clickListener = clickListener;
		summaryTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.detail_pic_f5);
		lightTextColor = context.getResources().getColor(
				R.color.day_detail_pic_c1);
		nightTextColor = context.getResources().getColor(
				R.color.night_detail_pic_c1);
		dayPicColor = context.getResources()
				.getColor(R.color.day_detail_pic_c1);
		nightPicColor = context.getResources().getColor(
				R.color.night_detail_pic_c1);
		dayBackgroundColor = context.getResources().getColor(
				R.color.pic_day_c8);
		nightBackgroundColor = context.getResources().getColor(
				R.color.pic_night_c8);
		newsDetailManager = com.baidu.news.detail.DetailRepositoryProvider.getRepository();
		newsReadManager = com.baidu.news.readstate.ReadManagerProvider.getInstance();
		statsReporter = com.baidu.news.stats.StatsManager.getInstance();
		resources = context.getResources();
		themeManager = com.baidu.news.player.ReaderSettingsProvider.getInstance();
		mediaManager = MediaPicLoaderHolder.getInstance();
		titleTextSize = themeManager.getDetailPicF2Size();
		// Grid cells are half the screen width, less three margins, with a 16:9 height. For a
		// 1080-pixel screen and a 30-pixel margin, 990 pixels remain, giving cells 495 wide and
		// 278 high (278.4 truncated).
		int gridPadding = 3 * resources.getDimensionPixelSize(
				R.dimen.common_list_margin_10);
		int availableWidth = AppUtils.getScreenWidth(context) - gridPadding;
		itemWidth = availableWidth / 2;
		itemHeight = (int) (availableWidth / 2.0f * 9.0f / 16.0f);
		// Each fade-out is its own instance because setAnimationListener replaces the previous
		// listener. Sharing one instance would let hiding the scroll bar change what happens to
		// the title or the header bar.
		fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		fadeOutBarAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		fadeOutLaterAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		fadeInDelayedAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_in);
		// The delayed fade-in starts after 3/10 of the normal fade-in's duration and runs for half
		// of it. A 300 ms fade-in gives a 90 ms offset and a 150 ms duration. This reads
		// fadeInAnimation, so it must come after that animation is loaded.
		fadeInDelayedAnimation.setStartOffset(3 * fadeInAnimation.getDuration()
				/ 10);
		fadeInDelayedAnimation.setDuration(fadeInAnimation.getDuration() / 2);
		fadeOutSmallAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.fade_out);
		// The small fade-out lasts half as long as the normal fade-out.
		fadeOutSmallAnimation.setDuration(fadeOutAnimation.getDuration() / 2);
	}

	public void setLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setCloseListener(OnLayoutCloseListener listener) {
		this.closeListener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public int getPageType() {
		return 13;
	}

	public void setLoading(boolean value) {
		this.loading = value;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setScrollTextVisible(boolean visible, View titleLayout,
			ScrollTextView scrollBar, View gradientView) {
		// Listeners are set before any animation starts, so each view's end state, VISIBLE or
		// INVISIBLE, matches this call. The scroll bar's delayed fade-in has no listener; the
		// scroll bar is made visible directly.
		fadeOutAnimation.setAnimationListener(createVisibilityListener(visible,
				titleLayout));
		fadeOutSmallAnimation
				.setAnimationListener(createVisibilityListener(visible,
						scrollBar));
		if (visible) {
			// The title fades in only when it is not already shown, so repeated calls do not
			// replay it. The scroll bar replays its delayed fade-in every time.
			if (titleLayout.getVisibility() != View.VISIBLE) {
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.startAnimation(fadeInAnimation);
			}
			scrollBar.setVisibility(View.VISIBLE);
			// The gradient is shown only when the scroll text can actually scroll.
			gradientView.setVisibility(scrollBar.getScrollEnable() ? View.VISIBLE
					: View.INVISIBLE);
			scrollBar.startAnimation(fadeInDelayedAnimation);
		} else {
			scrollBar.startAnimation(fadeOutSmallAnimation);
			gradientView.setVisibility(View.INVISIBLE);
			titleLayout.startAnimation(fadeOutAnimation);
		}
	}

	public void updateScrollTextVisibility(boolean scrolling,
			View titleLayout, ScrollTextView scrollBar, View gradientView) {
		// Only the scroll bar gets an end listener here, and it always hides the bar. When
		// scrolling stops, the title is made visible at once and then fades in.
		fadeOutSmallAnimation
				.setAnimationListener(createVisibilityListener(false,
						scrollBar));
		if (scrolling) {
			scrollBar.startAnimation(fadeOutSmallAnimation);
			gradientView.setVisibility(View.INVISIBLE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.startAnimation(fadeInAnimation);
		}
	}

	private Animation.AnimationListener createVisibilityListener(boolean visible,
			View view) {
		VisibilityAnimationListener listener = new VisibilityAnimationListener(
				this, visible, view);
		return listener;
	}

	public void setHeaderBarVisible(boolean visible,
			final PictureHeaderActionBar headerBar) {
		fadeOutBarAnimation
				.setAnimationListener(createVisibilityListener(visible,
						headerBar));
		if (visible) {
			// As with the title, the header bar fades in only when it is not already visible.
			if (headerBar.getVisibility() != View.VISIBLE) {
				headerBar.setVisibility(View.VISIBLE);
				headerBar.startAnimation(fadeInAnimation);
			}
		} else {
			headerBar.startAnimation(fadeOutBarAnimation);
		}
	}

	public void findToolBar(ViewGroup parent, ThemeMode theme,
			boolean isFavorite, int succCount) {
		parent.findViewById(R.id.tool_bar);
	}

	public void updateBackground(ScrollTextView scrollBar) {
		if (getThemeMode() == ThemeMode.LIGHT) {
			scrollBar.setBackgroundColor(dayBackgroundColor);
		} else {
			scrollBar.setBackgroundColor(nightBackgroundColor);
		}
	}

	public void setPictureSummary(String text, ScrollTextView scrollBar,
			int showPosition, int imageNum, String site) {
		TextView summaryView = scrollBar.getTextView();
		TextView siteView = scrollBar.getSiteTextView();
		// Builds the text as position/total, two spaces, then the caption. For example, position
		// 0, 5 images and caption abc give "1/5  abc": the first 3 characters get the F1 size,
		// characters 3 to 8 get the F2 size, and the whole text takes the theme colour.
		StringBuilder indexSpan = new StringBuilder(
				(showPosition + 1) + "/" + imageNum);
		int separatorIndex = indexSpan.length();
		indexSpan = indexSpan.append("  " + text);
		SpannableString displayContent = new SpannableString(indexSpan);
		int totalLength = displayContent.length();
        // Both sizes are reread from settings on every call, so a changed text size applies from
        // the next picture.
        this.titleTextSize = themeManager.getDetailPicF2Size();
        int indexTextSize = themeManager.getDetailPicF1Size();
		displayContent.setSpan(
				new AbsoluteSizeSpan(indexTextSize, false), 0,
				separatorIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		displayContent.setSpan(new AbsoluteSizeSpan(this.titleTextSize, false),
				separatorIndex, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		boolean isDayMode = (getThemeMode() == ThemeMode.LIGHT);
		displayContent.setSpan(new ForegroundColorSpan(isDayMode ? lightTextColor : nightTextColor), 0, totalLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The site line appears only on the first picture and only when a site is given; otherwise
		// it is cleared and removed from the layout.
		if (!TextUtils.isEmpty(site) && showPosition == 0) {
			site = String.format(
					context.getString(R.string.pictureSummaryShowSite), site);
			int siteLength = site.length();
			SpannableString writerSpan = new SpannableString(site);
			writerSpan.setSpan(
					new AbsoluteSizeSpan(summaryTextSize, false), 0,
					siteLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			writerSpan.setSpan(
					new ForegroundColorSpan(isDayMode ? lightTextColor : nightTextColor), 0, siteLength,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			siteView.setText(writerSpan);
			siteView.setVisibility(View.VISIBLE);
			siteView.requestLayout();
		} else {
			siteView.setText("");
			siteView.setVisibility(View.GONE);
		}
		summaryView.setText(displayContent);
		// Both the text and its scroll container go back to the top, so a new caption never starts
		// mid-scroll.
		summaryView.scrollTo(0, 0);
		scrollBar.scrollTo(0, 0);
	}

	public void requestRecommendPics(String sourceNid, String strNid1,
			String strNid2, boolean clear) {
		// The clear flag goes both into the request and into the callback, which sends it back on
		// failure.
		addRequestTag(mediaManager.loadRecommendPics(new RecommendLoadCallback(this, clear),
				sourceNid, strNid1, strNid2, newsCount, clear));
	}

	public void loadPictures(String nid, String strTitle, String strId,
			String from) {
		// The chain continues in NewsDetailLoadCallback, which calls loadNewsDetail after a
		// successful load.
		loading = true;
		addRequestTag(mediaManager.loadNewsPic(nid,
				new NewsDetailLoadCallback(this), strTitle, strId,
				from));
	}

	public void loadNewsDetail(News newsItem, String topicName) {
		// The topic is looked up from its name, and the result comes back through
		// NewsDetailMessageCallback as handler code 7.
		addRequestTag(newsDetailManager.requestRelatedInfo(newsItem, topicName,
				TopicNewsUtils.findTopic(topicName), createDetailCallback(
						), AppUtils.getTypeLabel(0)));
	}

	private NewsDetailCallback createDetailCallback() {
		return new NewsDetailMessageCallback(this);
	}

	public void openPictureDetail(Activity activity, String from, int from2,
			String strId, int delta, String title) {
		// Without a network connection it shows a message and opens nothing.
		if(!AppUtils.isNetworkAvailableApp()){
			AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
			return;
		}
		if (gridView != null && gridView.getAdapter() != null) {
			// delta indexes the recommend grid's adapter. The new screen receives a News that
			// holds only that item's nid, with site set to title.
			RecommendPicList.RecommendPic item = (RecommendPicList.RecommendPic) gridView
					.getAdapter().getItem(delta);
			if (item != null) {
				Intent mIntent = new Intent(context,
						PictureDetailActivity.class);
				mIntent.putExtra("key_from", 0);
				mIntent.putExtra("topic_name_picture", topicName);
				mIntent.putExtra("key_news_from", from);
				mIntent.putExtra("key_news_type", from2);
				mIntent.putExtra("sub_type_picture", strId);
				News news = new News(item.nid);
				news.site = title;
				mIntent.putExtra("key_news", news);
				AppUtils.startActivitySafely(activity, mIntent);
				activity.overridePendingTransition(R.anim.in_from_right,
						R.anim.stay);
			}
		}
	}

	public ThemeMode getThemeMode() {
		return themeManager.getViewMode();
	}

	public void onNewsUpdated(News newsItem, long time) {
	}

	/**
	 * Pages are the gallery's images, followed by one recommend page once setRecommendList has
	 * been called; for example, 5 images give positions 0 to 4 as pictures and 5 as the recommend
	 * page. getItemPosition always returns POSITION_NONE, so notifyDataSetChanged makes the pager
	 * rebuild every page, which is how a theme read there reaches pages already shown.
	 */
	protected class PicturePagerAdapter extends PagerAdapter {

		final PictureGalleryFragment outer = PictureGalleryFragment.this;

		private List<ImagePart> imageParts;
		private LayoutInflater inflater;
		/**
		 * Layouts by position, filled in instantiateItem and emptied on notifyDataSetChanged;
		 * destroyItem leaves entries in place.
		 */
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, ViewGroup> viewCache = new HashMap<Integer, ViewGroup>();
		private RecommendPicList recommendList;
		private int recommendCount = 0;
		private ThemeMode theme = ThemeMode.LIGHT;

		protected PicturePagerAdapter(Context context,
				List<ImagePart> pictures) {
			imageParts = pictures;
			theme = themeManager.getViewMode();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		protected ViewGroup getCachedView(int index) {
			if (viewCache != null && viewCache.containsKey(index)) {
				return viewCache.get(index);
			}
			return null;
		}

		public void setRecommendList(RecommendPicList aRecommendList) {
			this.recommendList = aRecommendList;
			// recommendCount becomes 1 here and never returns to 0, so from then on getCount
			// includes the recommend page.
			this.recommendCount = 1;
		}

		@Override
		public void notifyDataSetChanged() {
			theme = themeManager.getViewMode();
			viewCache.clear();
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(View aContainer, final int aPosition) {
			ViewGroup aLayout;
			// the recommend page follows the last picture
			if (recommendList != null && aPosition == getCount() - 1) {
				aLayout = (ViewGroup) inflater.inflate(
						R.layout.layout_picture_recommend, null);
				View aTitle = aLayout.findViewById(R.id.title);
				// Adds the status bar height to the title's top padding, so the title sits below
				// the status bar.
				aTitle.setPadding(aTitle.getPaddingLeft(),
						aTitle.getPaddingTop() + StatusBarUtils.getStatusBarHeight(aLayout.getContext()),
						aTitle.getPaddingRight(), aTitle.getPaddingBottom());
				SlideCloseView aSlidingView = (SlideCloseView) aLayout
						.findViewById(R.id.pic_recommand_slideclose_id);
				aSlidingView.setOnLayoutCloseListener(closeListener);
				viewCache.put(aPosition, aLayout);
				initRecommendGrid(aLayout);
				initRecommendButtons(aLayout);
				StatService.onEvent(context, "PIC_RECOMMEND_PV", "精彩页面PV");
			} else {
				final ImagePart aPart = imageParts.get(aPosition);
				aLayout = (ViewGroup) inflater.inflate(
						R.layout.picture_preview_item, null);
				viewCache.put(aPosition, aLayout);
				final PhotoDraweeView aImageView = (PhotoDraweeView) aLayout
						.findViewById(R.id.image);
				// The page layout is stored as the image's tag, so the shared click and long-click
				// listeners can reach it from the view.
				aImageView.setTag(aLayout);
				aImageView
						.setOnClickListener(PictureGalleryFragment.this.clickListener);
				aImageView
						.setOnLongClickListener(PictureGalleryFragment.this.longClickListener);
				final ViewGroup emptyView = (ViewGroup) aLayout
						.findViewById(R.id.empty_view);
				final ImageView emptyImage = (ImageView) aLayout
						.findViewById(R.id.empty_image_view);
				final TextView emptyText = (TextView) aLayout
						.findViewById(R.id.empty_text_view);
				if (aPosition < imageParts.size()) {
					loadImage(ImageUtils.getDisplayImageUrl(aPart.firstImage),
							aImageView, null, emptyView);
				}
				applyEmptyViewTheme(aImageView, emptyImage, emptyText);
			}
			((ViewPager) aContainer).addView(aLayout, 0);
			return aLayout;
		}

		private void loadImage(final String picUrl, final PhotoDraweeView aView,
				final Drawable neighborDrawable, final ViewGroup emptyView) {
			// Until the load finishes, the empty view shows the loading text without its image.
			// PictureLoadCallback later either hides it or switches it to the failure prompt.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.findViewById(R.id.empty_image_view).setVisibility(
					View.GONE);
			aView.setMinimumScale(1.0f);
			// Zoom is limited to between 1x and 3x.
			aView.setMaximumScale(3.0f);
            final TextView aEmptyText = (TextView) emptyView
                    .findViewById(R.id.empty_text_view);
            aEmptyText.setText(R.string.page_loading);
			FrescoImageLoader.getInstance(NewsApplication.getContext())
					.displayImageWithCallbackOptions(picUrl, aView, neighborDrawable,
							new PictureLoadCallback(picUrl, aView, emptyView),
							true);
		}

		private void initRecommendGrid(ViewGroup aGroup) {
			// Sets the presenter's gridView, which openPictureDetail reads. recommendList is
			// non-null here because only the recommend page calls this.
			gridView = (GridView) aGroup.findViewById(R.id.girdViewRecommend);
			RecommendGridAdapter mAdapter = new RecommendGridAdapter(context,
					recommendList.getData().getNews());
			gridView.setAdapter(mAdapter);
			gridView.setOnItemClickListener(onItemClickListener);
		}

		private void initRecommendButtons(ViewGroup aGroup) {
			TextView txtNextGroup = (TextView) aGroup
					.findViewById(R.id.txtNextGroup);
			TextView picRecommend = (TextView) aGroup
					.findViewById(R.id.txtPicRecommend);
			if (theme == ThemeMode.LIGHT) {
				txtNextGroup.setTextColor(resources
						.getColorStateList(R.color.day_detail_pic_next_color_selector));
				picRecommend.setTextColor(resources
						.getColor(R.color.day_detail_pic_c2));
			} else {
				txtNextGroup.setTextColor(resources
						.getColorStateList(R.color.night_detail_pic_next_color_selector));
				picRecommend.setTextColor(resources
						.getColor(R.color.night_detail_pic_c2));
			}
			// The next-group button uses the same click listener as the pictures.
			txtNextGroup.setOnClickListener(clickListener);
		}

		private void applyEmptyViewTheme(ImageView imageView, ImageView emptyImage, TextView emptyText) {
			if (theme == ThemeMode.LIGHT) {
				AppUtils.setImageAlpha(imageView, 255);
				if (null != emptyImage) {
					emptyImage.setBackgroundResource(R.drawable.pic_detail_empty_img);
				}
				if (null != emptyText) {
					emptyText.setTextColor(context.getResources().getColor(
							R.color.pic_day_c1));
				}
			} else {
				// Night mode dims to 255*60/100 = 153 in integer arithmetic, about 60% opacity.
				AppUtils.setImageAlpha(imageView, 255 * 60 / 100);
				if (null != emptyImage) {
					emptyImage.setBackgroundResource(R.drawable.pic_detail_empty_img_night);
				}
				if (null != emptyText) {
					emptyText.setTextColor(context.getResources().getColor(
							R.color.pic_night_c1));
				}
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// The image count plus the single recommend page, once it has been set.
			return imageParts.size() + recommendCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		class PictureLoadCallback extends BaseControllerListener<ImageInfo> {

			final PicturePagerAdapter outer = PicturePagerAdapter.this;

			String imageUrl;
			ViewGroup container;
			PhotoDraweeView photoView;

			public PictureLoadCallback(String url, PhotoDraweeView photoView,
					ViewGroup emptyView) {
				this.imageUrl = url;
				this.container = emptyView;
				this.photoView = photoView;
			}

			@Override
			public void onFailure(String tag, Throwable e) {
				super.onFailure(tag, e);
				if (!AppUtils.isSdCardMounted()) { // 检查sd卡是否可用
					AppUtils.showMessage(Integer.valueOf(R.string.sd_card_inavaliable));
				}
				container.setVisibility(View.VISIBLE);
				container.findViewById(R.id.empty_image_view).setVisibility(
						View.VISIBLE);
				TextView mEmptyText = (TextView) container
						.findViewById(R.id.empty_text_view);
				mEmptyText.setText(R.string.empty_prompt_text_view);
				// A failed page gets PhotoTapListener for taps; a later success replaces it with
				// PhotoClickListener.
				photoView.setOnViewTapListener(new PhotoTapListener(this));
				// Reports only the first failure that carries a throwable across the whole
				// presenter, sending the URL and the stack trace of its cause.
				if (!errorReported && e != null) {
					StatsManager.getInstance().report(imageUrl,
							AppUtils.getStackTraceString(e.getCause()));
					errorReported = true;
				}
			}

			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo,
					Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				// Gives the photo view the decoded size so its zoom fits the real image, then
				// hides the empty view.
				photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
				photoView.setOnViewTapListener(new PhotoClickListener(this));
				photoView.setOnLayoutCloseListener(closeListener);
				container.setVisibility(View.GONE);
			}
		}

		class RecommendGridAdapter extends ArrayAdapter<RecommendPicList.RecommendPic> {

			private ThemeMode theme = ThemeMode.LIGHT;

			public RecommendGridAdapter(Context context,
					List<com.baidu.news.model.RecommendPicList.RecommendPic> resource) {
				super(context, 0, resource);
				theme = themeManager.getViewMode();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View aView = inflater.inflate(R.layout.layout_picture_recommend_item,
						null);
				RecommendPicList.RecommendPic recommendPic = getItem(position);
				aView.setTag(recommendPic.site); // 记录当前recomend所属平台
				TextView picTitle = (TextView) aView.findViewById(R.id.txtRecommendTitle);
				SimpleDraweeView picPhoto = (SimpleDraweeView) aView.findViewById(R.id.imgRecommendPic);
				picTitle.setText(recommendPic.title);
				// Uses the first entry of image_url, preferring its webp URL when that is
				// non-empty.
				com.baidu.news.model.Image  currentImage = recommendPic.image_url.get(0);
				String imageUrl = TextUtils.isEmpty(currentImage.url_webp) ? currentImage.url : currentImage.url_webp;
				final PlaceHolderDrawable placeDrawable = new PlaceHolderDrawable(NewsApplication.getContext(), theme);
				FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple(
						imageUrl, picPhoto, placeDrawable);
				applyItemTheme(picTitle, picPhoto);
				return aView;
			}

			@Override
			public void notifyDataSetChanged() {
				// The theme is reread so that redraws after a theme switch use the new colours.
				theme = themeManager.getViewMode();
				super.notifyDataSetChanged();
			}

			private void applyItemTheme(TextView mTitle, ImageView mThumbNail) {
				if (theme == ThemeMode.LIGHT) {
					mTitle.setTextColor(resources
							.getColor(R.color.day_detail_pic_c2));
					AppUtils.setImageAlpha(mThumbNail,
							255);
				} else {
					mTitle.setTextColor(resources
							.getColor(R.color.night_detail_pic_c2));
					AppUtils.setImageAlpha(mThumbNail,
							255 * 60 / 100);
				}
			}
		}
	}
}
