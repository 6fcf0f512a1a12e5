/*
 * Shows a full-screen player for the news item currently being read aloud, in one of two modes
 * chosen by viewMode: a title mode with title, source and time over a picture, and a list mode
 * where a RecyclerView of paragraphs scrolls so the row being read lines up with the sign icon.
 * onCreate reads the News from the intent extras, builds every view in initViews and fills them in
 * bindNews. Playback changes arrive as EventBus TtsCommand events, which update the pause icon,
 * mask colour and previous/next icons, or rebind a new news item. Image layouts held in itemViews
 * report back through the palette and image-state callbacks, and the default picture is swapped
 * for them only once every layout has loaded. Many fields are package-private because helper
 * objects built with this (handler, scroll, click and tips listeners) read and change them.
 */
package com.baidu.news.tts.immerse;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tts.TTSTipsView;
import com.baidu.common.ui.tts.ThrottledClickListener;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.CardShareData;
import com.baidu.news.model.News;
import com.baidu.news.notch.NotchHelper;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.tts.FeatureGate;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsCommand;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.tts.TtsSettingsView;
import com.baidu.news.tts.TtsStatistics;
import com.baidu.news.tts.immerse.background.ImmerseBgPicManager;
import com.baidu.news.tts.immerse.background.NewsBgPicData;
import com.baidu.news.tts.playlist.TtsPlayListPopup;
import com.baidu.news.ui.widget.ImmerseImageLayout;
import com.baidu.news.ui.widget.LinearGradientView;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.NavigationHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click callback for every control plus the two ImmerseImageLayout callbacks: one
 * delivers a colour taken from a loaded image, the other reports image load and recycle events.
 */
public class TTSNewsImmerseActivity extends BaseTTSActivity implements View.OnClickListener, ImmerseImageLayout.PaletteListener,
		ImmerseImageLayout.ImageStateListener {

	/**
	 * Every button and container registers this wrapper rather than the activity itself, so all
	 * taps reach onClick through it.
	 */
	private ThrottledClickListener clickListener = new ThrottledClickListener(this);

	/**
	 * Handed to ImmerseBgPicManager in onCreate, so work that manager posts is delivered through a
	 * handler bound to this activity.
	 */
	private Handler handler = new ImmerseHandler(this);

	private FrameLayout immerseContent;
	private View textImmerseLayout;

	RecyclerView listView;
	private FrameLayout defaultImageContainer;
	private View titleLayout;

	private ImageView maskImage;

	private SimpleDraweeView defaultImage;
	LinearGradientView imageGradient;
	private View signCenter;
	TextView titleText;
	private TextView authorTimeText;
	ImageView signIcon;
	private ImageView closeButton;
	private ImageView shareButton;
	private ImageView pauseButton;
	private ImageView previousButton;
	private ImageView settingButton;
	private ImageView nextButton;
	private ImageView listButton;
	private RelativeLayout tipsLayout;
	FrameLayout imageContainer;
	View gradientView;
	private TtsSettingsView settingPanel;
	private NavigationHelper shareHelper;
	private IndexUpdateListener paragraphListener;
	ImmerseListAdapter adapter;
	WrapContentLinearLayoutManager layoutManager;
	private View topEmptyView;
	private View bottomEmptyView;
	/**
	 * Item shown on screen; set from the intent in onCreate and replaced when a NEXT or PREVIOUS
	 * command brings a non-null current news.
	 */
	News news;
	/**
	 * onImageReady switches to image mode only when this list has exactly as many entries as
	 * itemViews; shareNews takes the url of its first entry.
	 */
	List<NewsBgPicData.ImageUrl> paragraphs;
	float textScale;
	int screenWidth;
	int pendingCounter;
	/**
	 * Set in initViews to 70% of the screen height, for example 1920 px gives 1344.0.
	 */
	float textMaxWidth;
	private int topScrollOffset;
	/**
	 * scrollToCenter does nothing while this is false; bindNews clears it in title mode and sets
	 * it in list mode.
	 */
	boolean centerOnScroll = true;
	private int centerScrollOffset;
	/**
	 * Layout picked by selectItem; the playing, paused and visibility helpers all act on it, and
	 * onImageRecycled reads its index to choose the next one.
	 */
	private ImmerseImageLayout currentItemView;
	/**
	 * Each layout's index field must equal its position here, or onImageReady ignores its load
	 * event; bindNews detaches and empties the list for each new news item.
	 */
	List<ImmerseImageLayout> itemViews = new ArrayList<>();
	ImmerseBgPicManager presenter = null;
	int screenHeight;
	/**
	 * Second gate checked by scrollToCenter, next to centerOnScroll and a non-negative
	 * currentPosition.
	 */
	public boolean scrollEnabled = true;
	int signIconHeight;
	private int topPadding;
	private int bottomPadding;
	boolean titleInitialized = false;
	/**
	 * Adapter position scrollToCenter brings to the sign icon line; position 0 uses the
	 * header-based offset instead of the paragraph one.
	 */
	int currentPosition = 0;
	int signIconMarginTop;
	
	
	/**
	 * Answers false to this hook of the base activity for this screen.
	 */
	@Override
	protected boolean isTTSAllowed() {
		return false;
	}

	/**
	 * Full-screen flags are set before the layout is inflated. Without a key_news extra the
	 * activity finishes and returns before any view or presenter exists. An exception while
	 * reading the extra is only printed, and startup continues.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSystemUiFullScreen(getWindow().getDecorView());
		setContentView(R.layout.activity_tts_immerse);
		try {
			Bundle extras = getIntent().getExtras();
			if (extras == null || !extras.containsKey("key_news")) {
				finish();
				return;
			}
			news = (News) extras.getParcelable("key_news");
		}catch (Exception e){
			e.printStackTrace();
		}
		presenter = new ImmerseBgPicManager(this, handler);
		shareHelper = NavigationHelper.getInstance(this);
		initViews();
		// Starts the listening timer that onDestroy reports through reportListenTime.
		TtsStatistics.getInstance().markListenStart();
	}

	/**
	 * Hides the status and navigation bars and lays content out behind them; the sticky immersive
	 * flag lets a swipe reveal the bars for a moment before they hide again. It is applied again
	 * in onResume and to the play-list popup's content view, because each window carries its own
	 * flags.
	 */
	public void setSystemUiFullScreen(View decor) {
		// Called with a popup's content view as well as the decor view, so a missing view is
		// simply ignored.
		if (null == decor) {
			return;
		}
		final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸模式
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE; // layout stable

		decor.setSystemUiVisibility(uiOptions);
	}


	/**
	 * Computes the list geometry before building views. The header and footer heights let the
	 * first and last rows scroll onto the sign icon line, which the code treats as the centre at
	 * signIconMarginTop + signIconHeight / 2. It then wires each view to clickListener, sets up
	 * the adapter, header, footer and scroll listener, and ends with theme, notch padding and
	 * binding the news, which need all the views to exist.
	 */
	private void initViews() {

		signIconHeight = DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_list_txt_sign_icon_height);

		signIconMarginTop = DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_list_txt_sign_icon_magintop);
		screenHeight = DimenUtil.getScreenHeight(this);
		screenWidth = DimenUtil.getScreenWidth(this);
		// Header height that puts the title row's centre on the sign icon's centre. Example:
		// margin 100, icon 40, title height 60 gives 100 + 20 - 30 = 90.
		topPadding = signIconMarginTop  + signIconHeight/2 - getResources().getDimensionPixelSize(R.dimen.tts_list_news_title_height)/2;
		// Footer height that lets the last paragraph reach the sign icon line. Example: screen
		// 1920, text-area margins 100 and 200, icon margin 100, icon 40, content height 80,
		// content bottom margin 20 gives 1920 - 100 - 200 - 100 - 20 - 40 - 20 = 1440.
		bottomPadding = screenHeight - getResources().getDimensionPixelSize(R.dimen.tts_list_text_immerse_margintop) - getResources().getDimensionPixelSize(R.dimen.tts_list_text_immerse_marginbottom) -
				signIconMarginTop -signIconHeight/2 - getResources().getDimensionPixelSize(R.dimen.tts_list_news_content_height)/2
				-  getResources().getDimensionPixelSize(R.dimen.tts_list_news_content_marginbottom);
		topScrollOffset = topPadding;
		// Offset that centres a paragraph row on the sign icon. With margin 100, icon 40 and
		// content height 80 this is 100 + 20 - 40 = 80.
		centerScrollOffset = signIconMarginTop+signIconHeight/2 - getResources().getDimensionPixelSize(R.dimen.tts_list_news_content_height)/2;

		textMaxWidth = screenHeight * 0.7f;
		immerseContent = (FrameLayout) findViewById(R.id.content_immerse);

		imageContainer = (FrameLayout) findViewById(R.id.content_image_immerse);
		imageContainer.setOnClickListener(clickListener);

		defaultImageContainer = (FrameLayout) findViewById(R.id.content_image_default);
		defaultImageContainer.setOnClickListener(clickListener);

		defaultImage = (SimpleDraweeView) findViewById(R.id.image_default_origin);
		// The bundled default picture stays visible until showImageMode hides its container.
		FrescoImageLoader.getInstance(TTSNewsImmerseActivity.this).displayImageFromResId(R.drawable.tts_immerse_image_default, defaultImage,
				null, null, false, false);

		gradientView = findViewById(R.id.content_gradient);
		imageGradient = (LinearGradientView) findViewById(R.id.image_gradient);
		
		maskImage = (ImageView) findViewById(R.id.content_immerse_mask);
		
		titleLayout = findViewById(R.id.content_title_layout);
		titleText = (TextView) findViewById(R.id.news_title);
		TextViewUtil.applyFont(this, titleText);
		// A global layout listener runs after every layout pass of the view tree, so it sees the
		// title's final measured size.
		titleText.getViewTreeObserver().addOnGlobalLayoutListener(new MarginBottomLayoutListener(this));
		authorTimeText = (TextView) findViewById(R.id.news_author_time);

		textImmerseLayout = findViewById(R.id.content_text_immerse);
		textImmerseLayout.setOnClickListener(clickListener);

		signIcon = (ImageView) findViewById(R.id.list_txt_sign_icon);
		signIcon.setOnClickListener(clickListener);
		signCenter = findViewById(R.id.list_txt_sign_center);
		
		// Inflated with no parent, so layout params are set by hand: -1 is MATCH_PARENT width and
		// the height is the padding computed above.
		topEmptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.tts_immerse_list_empty, null);
		topEmptyView.setLayoutParams(new AbsListView.LayoutParams(-1, topPadding));
		topEmptyView.setOnClickListener(new HeaderClickListener(this));

		bottomEmptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.tts_immerse_list_empty, null);
		bottomEmptyView.setOnClickListener(new FooterClickListener(this));
		bottomEmptyView.setLayoutParams(new AbsListView.LayoutParams(-1, bottomPadding));
		
		listView = (RecyclerView) findViewById(R.id.list_text_immerse);
		// The manager is also kept in a field, because updateItemView and scrollToCenter call it
		// directly.
		listView.setLayoutManager(layoutManager = new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false));
		adapter = new ImmerseListAdapter(this);
		adapter.setOnItemClickListener(new ItemClickListener(this));
		// The header sits before the paragraph rows, so list positions and paragraph indexes
		// differ by the adapter's offset; enterListMode and onSignIconClick convert between them
		// with addOffset, removeOffset and a further one-position shift.
		adapter.addHeaderView(topEmptyView);
		adapter.addFooterView(bottomEmptyView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ImmerseScrollListener(this));

		// The listener is kept in a field so onDestroy can remove the same instance.
		TTSAudioHelper.getInstance().setParagraphListener(paragraphListener = new IndexUpdateListener(this));

		closeButton =  (ImageView) findViewById(R.id.tts_immerse_tool_close);
		closeButton.setOnClickListener(clickListener);
		shareButton =  (ImageView) findViewById(R.id.tts_immerse_tool_share);
		shareButton.setOnClickListener(clickListener);
		pauseButton =  (ImageView) findViewById(R.id.tts_immerse_tool_pause);
		// The tag records which state the icon shows, using the light pause and play drawable ids
		// as markers in both themes; syncPlayButton and the state helpers compare it to skip
		// setting the same icon again.
		pauseButton.setTag(R.drawable.tts_immerse_pause);
		pauseButton.setOnClickListener(clickListener);
		previousButton =  (ImageView) findViewById(R.id.tts_immerse_tool_previous);
		previousButton.setOnClickListener(clickListener);
		settingButton =  (ImageView) findViewById(R.id.tts_immerse_tool_setting);
		settingButton.setOnClickListener(clickListener);
		nextButton =  (ImageView) findViewById(R.id.tts_immerse_tool_next);
		nextButton.setOnClickListener(clickListener);
		listButton =  (ImageView) findViewById(R.id.tts_immerse_tool_list);
		listButton.setOnClickListener(clickListener);
		// Giving the toolbar itself a click listener makes taps on its empty space land there,
		// where onClick ignores them, rather than on the views beneath.
		findViewById(R.id.tts_immerse_tool_layout).setOnClickListener(clickListener);
		tipsLayout = (RelativeLayout) findViewById(R.id.tts_tips_layout);
		// applyTheme calls notifyDataSetChanged on the adapter, so it must run after the adapter
		// is created above.
		applyTheme();
		applyStatusBarPadding();
		bindNews();
	}

	/**
	 * Picks day or night icons and text colours from the reader view mode and refreshes the list
	 * rows. It runs at start-up and again on each ThemeEvent. The pause button always gets the
	 * pause drawable here, without touching its tag.
	 */
	public void applyTheme(){
		ThemeMode mode = getThemeMode();
		Resources resources = getResources();
		if(mode == ThemeMode.LIGHT) {
			closeButton.setImageResource(R.drawable.tts_immerse_close);
			shareButton.setImageResource(R.drawable.tts_immerse_share);
			pauseButton.setImageResource(R.drawable.tts_immerse_pause);
			previousButton.setImageResource(R.drawable.tts_immerse_previous);
			settingButton.setImageResource(R.drawable.tts_immerse_setting);
			nextButton.setImageResource(R.drawable.tts_immerse_next);
			listButton.setImageResource(R.drawable.tts_immerse_list);

			titleText.setTextColor(resources.getColor(R.color.color_immerse_color_title));
			authorTimeText.setTextColor(resources.getColor(R.color.color_immerse_color_time));
			signIcon.setImageResource(R.drawable.tts_immerse_sign_icon);
		}else{
			closeButton.setImageResource(R.drawable.tts_immerse_close_night);
			shareButton.setImageResource(R.drawable.tts_immerse_share_night);
			pauseButton.setImageResource(R.drawable.tts_immerse_pause_night);
			previousButton.setImageResource(R.drawable.tts_immerse_previous_night);
			settingButton.setImageResource(R.drawable.tts_immerse_setting_night);
			nextButton.setImageResource(R.drawable.tts_immerse_next_night);
			listButton.setImageResource(R.drawable.tts_immerse_list_night);

			titleText.setTextColor(resources.getColor(R.color.color_immerse_color_title_night));
			authorTimeText.setTextColor(resources.getColor(R.color.color_immerse_color_time_night));
			signIcon.setImageResource(R.drawable.tts_immerse_sign_icon_night);
		}
		adapter.notifyDataSetChanged();
	}

	private ThemeMode getThemeMode() {
		return ReaderSettingsProvider.getInstance().getViewMode();
	}

	/**
	 * These icon getters, like the three below, return the light drawable in ThemeMode.LIGHT and
	 * the night drawable in every other mode.
	 */
	private int getPauseIcon() {
		return getThemeMode() == ThemeMode.LIGHT ? R.drawable.tts_immerse_pause : R.drawable.tts_immerse_pause_night;
	}

	private int getPlayIcon() {
		return getThemeMode() == ThemeMode.LIGHT ? R.drawable.tts_immerse_play : R.drawable.tts_immerse_play_night;
	}

	private int getNextIcon() {
		return getThemeMode() == ThemeMode.LIGHT ? R.drawable.tts_immerse_next : R.drawable.tts_immerse_next_night;
	}

	private int getNextDisableIcon() {
		return getThemeMode() == ThemeMode.LIGHT ? R.drawable.tts_immerse_next_disable : R.drawable.tts_immerse_next_disable_night;
	}

	private int getPreviousIcon() {
		return getThemeMode() == ThemeMode.LIGHT ? R.drawable.tts_immerse_previous : R.drawable.tts_immerse_previous_night;
	}

	private int getPreviousDisableIcon() {
		return getThemeMode() == ThemeMode.LIGHT ? R.drawable.tts_immerse_previous_disable : R.drawable.tts_immerse_previous_disable_night;
	}

	/**
	 * 为全面屏状态栏部分的预留高度
	 */
	private void applyStatusBarPadding() {
		// Adds the notch height on top of the current top padding of the toolbar and of the text
		// list; the padding grows on each call, and initViews calls it once.
		if (NotchHelper.hasNotch(this)) {
			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.layout_tts_immerse_top);
			topLayout.setPadding(topLayout.getPaddingLeft(), topLayout.getPaddingTop() + NotchHelper.getNotchHeight(this), topLayout.getPaddingRight(), topLayout.getPaddingBottom());
			textImmerseLayout.setPadding(textImmerseLayout.getPaddingLeft(), textImmerseLayout.getPaddingTop() + NotchHelper.getNotchHeight(this), textImmerseLayout.getPaddingRight(), textImmerseLayout.getPaddingBottom());
		}
	}

	/**
	 * Pending hide of the sign icon; showSignIcon, hideSignIcon and bindNews each cancel any post
	 * of it on signIcon first.
	 */
	final Runnable hideSignRunnable = new AutoHideTask(this);



	/**
	 * Cancels a pending auto-hide so the icon stays up until hidden again.
	 */
	final void showSignIcon() {
		signIcon.removeCallbacks(hideSignRunnable);
		signIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * The marked position is read before the adapter is reset to -1, so updateItemView can redraw
	 * that row without its mark.
	 */
	final void hideSignIcon() {
		LogUtil.logLong("TMS===", "\n*******************");
		LogUtil.logLong("TMS==", "invisibleSignIcon");
		signIcon.removeCallbacks(hideSignRunnable);
		signIcon.setVisibility(View.INVISIBLE);
		int currentIndex = adapter.getScrollPosition();
		adapter.setScrollPosition(-1);
		updateItemView(currentIndex);
		LogUtil.logLong("TMS===", "*******************\n");
	}

	/**
	 * Redraws a single row in place instead of notifying the whole adapter; positions the adapter
	 * does not report as items, such as header and footer, are skipped.
	 */
	final void updateItemView(int index) {
		LogUtil.logLong("TMS==", "updateItemView start...position=" + index);
		if(adapter.isItemPosition(index)) {
			View view = layoutManager.findViewByPosition(index);
			adapter.updateView(view);
		}
		LogUtil.logLong("TMS==", "updateItemView end...");
	}

	/**
	 * Fills the views for the current news. In both modes the default picture is shown and the
	 * image container and gradient are hidden; images appear later through showImageMode. Layouts
	 * left from the previous item are detached and dropped, so their late load events fail the
	 * index check in onImageReady.
	 */
	private void bindNews() {
		if (viewMode == 0) {
			imageContainer.setVisibility(View.GONE);
			defaultImageContainer.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			textImmerseLayout.setVisibility(View.GONE);
			gradientView.setVisibility(View.GONE);
			centerOnScroll = false;
		} else {
			imageContainer.setVisibility(View.GONE);
			defaultImageContainer.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			textImmerseLayout.setVisibility(View.VISIBLE);
			gradientView.setVisibility(View.GONE);
			centerOnScroll = true;
		}

		updateMaskImage();

		updateNavButtons();
		syncPlayButton();

		signIcon.removeCallbacks(hideSignRunnable);
		signIcon.setVisibility(View.INVISIBLE);

		titleText.setText(news.title);
		titleInitialized = true;

		// Source and formatted time are joined with one space.
		authorTimeText.setText(news.site + " " + TimeFormatter.formatTimestampString(news.timestamp));

		adapter.setNews(news);
		adapter.notifyDataSetChanged();

		if (itemViews != null && itemViews.size() > 0){
			for (ImmerseImageLayout layout: itemViews){
				layout.clearListeners();
			}
			itemViews.clear();
		}
	}

	/**
	 * Example: currentPosition 3 calls scrollToPositionWithOffset(3, centerScrollOffset), placing
	 * row 3's top that many pixels below the list top; position 0 uses topScrollOffset because the
	 * title row has a different height.
	 */
	final void scrollToCenter() {
		if (centerOnScroll && scrollEnabled && currentPosition >= 0) {
			LogUtil.logLong("TTSNewsImmerseActivity", "scrollPositionInCenter, position=" + currentPosition + ",offset=" + signIconMarginTop);
			if (currentPosition == 0){
				layoutManager.scrollToPositionWithOffset(currentPosition, topScrollOffset);
			}else {
				layoutManager.scrollToPositionWithOffset(currentPosition, centerScrollOffset);
			}
		}
	}

	/**
	 * Each control runs its action and then records a statistics event. A tap on the text area
	 * does nothing, and a tap on either picture container switches to list mode.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.list_txt_sign_icon:
				onSignIconClick();
				break;
			case R.id.content_text_immerse:
				break;
			case R.id.tts_immerse_tool_setting:
				showSettingPanel();
				TtsStatistics.getInstance().reportTypeChange("tts_setting");
				break;
			case R.id.tts_immerse_tool_pause:
				// Icon and mask are not changed here; they follow the PAUSE or RESUME command that
				// the audio helper posts.
				TTSAudioHelper.getInstance().togglePause();
				showTipsForButton(v);
				TtsStatistics.getInstance().reportTypeChange("tts_playing");
				break;
			case R.id.tts_immerse_tool_close:
				closeActivity();
				TtsStatistics.getInstance().reportTypeChange("close");
				break;
			case R.id.tts_immerse_tool_share:
				shareNews();
				TtsStatistics.getInstance().reportTypeChange("tts_share");
				TtsStatistics.getInstance().reportExit("icon");
				break;
			case R.id.tts_immerse_tool_list:
				showPlayListPopup();
				TtsStatistics.getInstance().reportTypeChange("icon_list");
				break;
			case R.id.tts_immerse_tool_previous:
				// The new item is bound when the PREVIOUS command arrives, not here; the next
				// button works the same way through NEXT.
				TTSAudioHelper.getInstance().previousSegment(false);
				showTipsForButton(v);
				TtsStatistics.getInstance().reportTypeChange("previous_news");
				break;
			case R.id.tts_immerse_tool_next:
				TTSAudioHelper.getInstance().nextSegment(false);
				showTipsForButton(v);
				TtsStatistics.getInstance().reportTypeChange("next_news");
				break;
			case R.id.content_image_default:
			case R.id.content_image_immerse:
				enterListMode();
				break;
			default:
				break;
		}
	}

	/**
	 * The popup is shown while not focusable and with the full-screen flags on its content, then
	 * made focusable and updated, so its window does not take focus before those flags are in
	 * place.
	 */
	private void showPlayListPopup() {
		TtsPlayListPopup playListPopup = TtsPlayListPopup.create(this);
		playListPopup.setListener(new ImmerseTtsStateListener(this));
		PopupWindow popupWindow = playListPopup.getPopupWindow();
		popupWindow.setFocusable(false);
		popupWindow.update();
		setSystemUiFullScreen(popupWindow.getContentView());
		playListPopup.show();
		popupWindow.setFocusable(true);
		popupWindow.update();
	}

	/**
	 * Shows at most one tip at a time: tipsLayout is emptied before a new tip is added. Each tip
	 * is gated by its FeatureGate index; previous and next share index 1. Pause and previous/next
	 * tips sit above the toolbar with the arrow pointing down at the button, and the sign-centre
	 * tip sits below the sign icon with the arrow pointing up.
	 */
	private void showTipsForButton(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.tts_immerse_tool_pause:
					if(FeatureGate.getInstance().isFeatureEnabled(0)) {
						TTSTipsView tipsView = new TTSTipsView(this);
						tipsLayout.removeAllViews();
						tipsLayout.addView(tipsView);
						tipsView.setTipsText(getResources().getString(R.string.tips_pause_resume_news));
						tipsView.setDirectionAndAlignment(TTSTipsView.TipsDirection.BOTTOM, TTSTipsView.TipsAlignment.CENTER, 0);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// Bottom margin built from the toolbar's bottom margin and the pause
						// button size, so the tip sits just above the toolbar.
						layoutParams.bottomMargin = DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_immerse_tool_oper_marginbottom, R.dimen.tts_immerse_tool_oper_pause_size);
						tipsView.setLayoutParams(layoutParams);
						tipsView.setupViewMode(getThemeMode());
						tipsView.showTips(new TipsModeZeroListener(this));
					}
					break;
				case R.id.tts_immerse_tool_previous:
					if(FeatureGate.getInstance().isFeatureEnabled(1)) {
						TTSTipsView tipsView = new TTSTipsView(this);
						tipsLayout.removeAllViews();
						tipsLayout.addView(tipsView);
						tipsView.setTipsText(getResources().getString(R.string.tips_last_next_news));
						// Arrow offset is half a button minus its padding, in dp, so the arrow
						// lines up with the previous button's icon.
						tipsView.setDirectionAndAlignment(TTSTipsView.TipsDirection.BOTTOM, TTSTipsView.TipsAlignment.LEFT, DisplayUtil.sumDimensionsDp(R.dimen.tts_immerse_tool_oper_normal_size)/2 - DisplayUtil.sumDimensionsDp(R.dimen.tts_immerse_tool_oper_normal_padding));
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.bottomMargin = DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_immerse_tool_oper_marginbottom, R.dimen.tts_immerse_tool_oper_pause_size);
						layoutParams.leftMargin = DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_immerse_tool_oper_first_marginleft, R.dimen.tts_immerse_tool_oper_normal_size, R.dimen.tts_immerse_tool_oper_second_marginleft, R.dimen.tts_immerse_tool_oper_normal_padding);
						tipsView.setLayoutParams(layoutParams);
						tipsView.setupViewMode(getThemeMode());
						tipsView.showTips(new TipsModeOneListener(this));
					}
					break;
				case R.id.tts_immerse_tool_next:
					if(FeatureGate.getInstance().isFeatureEnabled(1)) {
						TTSTipsView tipsView = new TTSTipsView(this);
						tipsLayout.removeAllViews();
						tipsLayout.addView(tipsView);
						tipsView.setTipsText(getResources().getString(R.string.tips_last_next_news));
						tipsView.setDirectionAndAlignment(TTSTipsView.TipsDirection.BOTTOM, TTSTipsView.TipsAlignment.RIGHT, DisplayUtil.sumDimensionsDp(R.dimen.tts_immerse_tool_oper_normal_size)/2 - DisplayUtil.sumDimensionsDp(R.dimen.tts_immerse_tool_oper_normal_padding));
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.bottomMargin = DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_immerse_tool_oper_marginbottom, R.dimen.tts_immerse_tool_oper_pause_size);
						// Unlike the previous tip, the right margin is a fixed 95 dp, not derived
						// from the toolbar dimensions.
						layoutParams.rightMargin = DisplayUtil.dpToPx(95.0F);
						tipsView.setLayoutParams(layoutParams);
						tipsView.setupViewMode(getThemeMode());
						tipsView.showTips(new TipsModeOneOtherListener(this));
					}
					break;
				case R.id.list_txt_sign_center:
					if(FeatureGate.getInstance().isFeatureEnabled(3)) {
						TTSTipsView tipsView = new TTSTipsView(this);
						tipsLayout.removeAllViews();
						tipsLayout.addView(tipsView);
						tipsView.setTipsText(getResources().getString(R.string.tips_last_next_para));
						tipsView.setDirectionAndAlignment(TTSTipsView.TipsDirection.TOP, TTSTipsView.TipsAlignment.CENTER, 0);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// Top margin of the sign icon plus the list area's top margin, so the tip
						// starts at the icon's level inside the text area.
						layoutParams.topMargin = signIconMarginTop + DisplayUtil.sumDimensionPixelSizes(R.dimen.tts_list_text_immerse_margintop);
						tipsView.setLayoutParams(layoutParams);
						tipsView.setupViewMode(getThemeMode());
						tipsView.showTips(new TipsModeThreeListener(this));
					}
					break;
			}
	}

	/**
	 * Finds the row under the horizontal centre of the screen at the sign icon's centre height,
	 * which is the row aligned with the icon. A negative position skips playback, and -1 from
	 * findNextReadablePosition means no readable paragraph follows. The tip and hiding the icon
	 * happen whether or not playback jumped.
	 */
	private void onSignIconClick() {
		if (listView != null) {
			View view = listView.findChildViewUnder(screenWidth / 2, signIconMarginTop + signIconHeight / 2);
			int position = listView.getChildAdapterPosition(view);
			if (position >= 0) {
				LogUtil.logLong("TTSNewsImmerseActivity", "onItemClick, position==" + position);
				int currentIndex = adapter.removeOffset(position);
				int mCurrent = adapter.findNextReadablePosition(currentIndex);
				if (mCurrent != -1) {
					centerOnScroll = true;
					// Shifted back by one to turn the readable position into the index
					// playParagraph expects.
					TTSAudioHelper.getInstance().playParagraph(mCurrent - 1);
					TtsStatistics.getInstance().reportTypeChange("section_skip");
				}
			}
			showTipsForButton(signCenter);
		}
		hideSignIcon();
	}

	// 0: news title mode, 1: text list mode
	int viewMode = 0;

	/**
	 * Sets viewMode before the helpers run, since updateMaskImage and updateCurrentItemVisibility
	 * branch on it. Passing false to showPausedState leaves the pause icon alone and only changes
	 * the current layout's state. The play position is taken from the audio helper's paragraph,
	 * then the list scrolls to currentPosition and refreshes.
	 */
	private void enterListMode() {
		viewMode = 1;
		titleLayout.setVisibility(View.GONE);
		textImmerseLayout.setVisibility(View.VISIBLE);

		showPausedState(false);
		centerOnScroll = true;
		int currentIndex = adapter.addOffset(TTSAudioHelper.getInstance().getParagraphPos());
		adapter.setPlayPosition(currentIndex + 1);
		scrollToCenter();
		adapter.notifyDataSetChanged();

		updateMaskImage();
		updateCurrentItemVisibility();
		hideSignIcon();
		TtsStatistics.getInstance().reportModeSwitch();
	}

	/**
	 * Reverses enterListMode; showPlayingState(false) changes only the current layout's state, and
	 * only while audio plays.
	 */
	final void exitListMode() {
		viewMode = 0;
		titleLayout.setVisibility(View.VISIBLE);
		textImmerseLayout.setVisibility(View.GONE);

		showPlayingState(false);
		updateMaskImage();
		updateCurrentItemVisibility();
		hideSignIcon();

		TtsStatistics.getInstance().reportModeSwitch();
	}

	/**
	 * Slide-out-to-bottom transition applied right after finish; onBackPressed uses the same pair.
	 */
	final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.logLong("TTSNewsImmerseActivity", "onConfigurationChanged = " + newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ThemeEvent event) {
		applyTheme();
	}

	/**
	 * PAUSE and RESUME update the pause icon, mask and previous/next icons. NEXT and PREVIOUS
	 * rebind only when the helper has a current news, yet still refresh the mask and icons. STOP
	 * and a finished play list close the screen; other actions are ignored.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TtsCommand command) {
		LogUtil.logLong("TTSNewsImmerseActivity", "===event " + command.state);
		TtsCommand.Action action = command.state;
		boolean allowAutoPlay = command.autoPlay;

		if (action == TtsCommand.Action.PAUSE) {
			showPausedState(true);

			updateMaskImage();
			updateNavButtons();
		} else if (action == TtsCommand.Action.RESUME) {
			showPlayingState(true);
			updateMaskImage();
			updateNavButtons();
		} else if (action == TtsCommand.Action.NEXT) {
			News news = TTSAudioHelper.getInstance().getCurrentNews();
			if (news != null) {
				this.news = news;
				bindNews();
			}
			updateMaskImage();
			updateNavButtons();
		} else if (action == TtsCommand.Action.PREVIOUS) {
			News news = TTSAudioHelper.getInstance().getCurrentNews();
			if (news != null) {
				this.news = news;
				bindNews();
			}
			updateMaskImage();
			updateNavButtons();
		} else if (action == TtsCommand.Action.STOP) {
			closeActivity();
		} else if (action == TtsCommand.Action.LIST_PLAY_FINISHED) {
			closeActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		// Sends the listening time started by markListenStart in onCreate, plus the total play
		// time.
		super.onDestroy();
		TtsStatistics.getInstance().reportListenTime();
		TtsStatistics.getInstance().reportTotalPlayTime();
		// Pairs with setParagraphListener in initViews; a listener set since by another screen stays.
		TTSAudioHelper.getInstance().getEngine().removeParagraphListener(paragraphListener);
	}

	/**
	 * A back press that the share helper handles, or that hides the settings panel, returns
	 * without calling super; the default key tracking never starts, so the following key up does
	 * not reach onBackPressed and the screen stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key
		if (keyCode == 4) {
			if (shareHelper != null && shareHelper.handleBackPressed()) {
				return false;
			} else if (settingPanel != null && settingPanel.isShown()) {
				settingPanel.hide();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Applies the full-screen flags again each time the activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setSystemUiFullScreen(getWindow().getDecorView());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Posted to gradientView, so the colour is applied on the main thread through that view's
	 * queue.
	 */
	@Override
	public void onColorExtracted(int color) {
		gradientView.post(new ApplyBackgroundColorTask(this, color));
	}

	/**
	 * Ignores layouts whose index is out of range or whose slot holds another object, as left over
	 * from an earlier item. Image mode starts only when paragraphs and itemViews have the same
	 * size and every layout is loaded. Example: three layouts, the first two already loaded, the
	 * third's callback turns the picture on.
	 */
	@Override
	public void onImageReady(ImmerseImageLayout item) {
		LogUtil.logLong("TTSNewsImmerseActivity", "onSuccess....");
		if (itemViews != null && itemViews.size() > 0){
			if (item.index < 0 || item.index >= itemViews.size() || itemViews.get(item.index) != item){
				LogUtil.logLong("TTSNewsImmerseActivity", "invalid layout : " + item.item.getUrl());
				return;
			}

			if (paragraphs != null && paragraphs.size() == itemViews.size()){
				boolean isReady = true;
				for (int i=0, size=itemViews.size();i<size;i++){
					if (!itemViews.get(i).loaded){
						isReady = false;
						break;
					}
				}

				if (isReady){
					showImageMode();
				}
			}
		}
	}


	/**
	 * Marks the recycled layout and selects the one after the current layout, wrapping around;
	 * with three layouts and current index 2 the next is (2 + 1) % 3 = 0.
	 */
	@Override
	public void onImageRecycled(ImmerseImageLayout item) {
		int playing = (currentItemView.index + 1) % itemViews.size();
		selectItem(item, playing, true);
	}

	/**
	 * Selects the first layout; it counts as playing only in title mode while audio plays.
	 */
	private void showImageMode() {
		defaultImageContainer.setVisibility(View.GONE);
		imageContainer.setVisibility(View.VISIBLE);
		selectItem(null, 0, viewMode == 0 && TTSAudioHelper.getInstance().isPlaying());

	}

	/**
	 * Built on first use and added to immerseContent once; later calls only show the same panel,
	 * which the back key hides.
	 */
	private void showSettingPanel() {
		if (settingPanel == null) {
			settingPanel = new TtsSettingsView(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.BOTTOM;
			settingPanel.setLayoutParams(layoutParams);
			settingPanel.applyTheme(ReaderSettingsProvider.getInstance().getViewMode());
			immerseContent.addView(settingPanel, layoutParams);
		}

		settingPanel.show();
	}

	/**
	 * The first paragraph entry's text, or null, is shared with the current news.
	 */
	private void shareNews() {
		CardShareData data = new CardShareData(getFirstParagraphText(), news);
		if (shareHelper != null) {
			shareHelper.share(data, 4, 31);
		}
	}

	/**
	 * Returns the url of the first paragraph entry, or null when there is none.
	 */
	private String getFirstParagraphText() {
		if (paragraphs != null && paragraphs.size() > 0) {
			return paragraphs.get(0).getUrl();
		}

		return null;
	}

	/**
	 * The previous layout, if given, is set to state 4. An index outside itemViews leaves
	 * currentItemView unchanged. Otherwise the chosen layout gets state 0 when not playing or when
	 * it is the only layout, and state 1 when playing with several; for example two layouts, index
	 * 0, playing gives state 1. Its image visibility then follows viewMode.
	 */
	private void selectItem(ImmerseImageLayout item, int index, boolean playing) {
		if (item != null) {
			item.setViewState(4);
		}

		if (itemViews.size() != 0 && itemViews.size() > index && index >= 0) {
			currentItemView = itemViews.get(index);
			if (playing == false) {
				currentItemView.setViewState(0);
			} else if (itemViews.size() == 1) {
				currentItemView.setViewState(0);
			} else if (index >= 0 && index < itemViews.size()) {
				currentItemView.setViewState(1);
			}
		}
		updateCurrentItemVisibility();
	}

	/**
	 * With mode true the icon changes only when audio really plays and the tag shows something
	 * else. The layout state 3 needs several layouts, audio playing and title mode.
	 */
	private void showPlayingState(boolean mode) {
		if (mode && TTSAudioHelper.getInstance().isPlaying()) {
			if((Integer)(pauseButton.getTag()) != R.drawable.tts_immerse_pause) {
				pauseButton.setImageResource(getPauseIcon());
				pauseButton.setTag(R.drawable.tts_immerse_pause);
			}
		}

		if (currentItemView != null && itemViews.size() > 1 && TTSAudioHelper.getInstance().isPlaying() && viewMode == 0) {
			currentItemView.setViewState(3);
		}
	}

	/**
	 * The layout gets state 2 whenever there are several layouts, in either view mode.
	 */
	private void showPausedState(boolean mode) {
		if (mode && !TTSAudioHelper.getInstance().isPlaying()) {
			if((Integer)(pauseButton.getTag()) != R.drawable.tts_immerse_play) {
				pauseButton.setImageResource(getPlayIcon());
				pauseButton.setTag(R.drawable.tts_immerse_play);
			}
		}

		if (currentItemView != null && itemViews.size() > 1) {
			currentItemView.setViewState(2);
		}
	}


	/**
	 * Sets the icon from the helper's real playing state, using the tag to skip a redundant
	 * update.
	 */
	final void syncPlayButton() {
		if (TTSAudioHelper.getInstance().isPlaying()
				&& (Integer)(pauseButton.getTag()) != R.drawable.tts_immerse_pause) {
			pauseButton.setImageResource(getPauseIcon());
			pauseButton.setTag(R.drawable.tts_immerse_pause);
		} else if(!TTSAudioHelper.getInstance().isPlaying()
				&& (Integer)(pauseButton.getTag()) != R.drawable.tts_immerse_play){
			pauseButton.setImageResource(getPlayIcon());
			pauseButton.setTag(R.drawable.tts_immerse_play);
		}
	}

	/**
	 * Uses the disabled drawable for next on the last segment and for previous on the first.
	 */
	private void updateNavButtons() {
		if(!TTSAudioHelper.getInstance().isLastSegment()){
			nextButton.setImageResource(getNextIcon());
		} else {
			nextButton.setImageResource(getNextDisableIcon());
		}

		if(!TTSAudioHelper.getInstance().isFirstSegment()){
			previousButton.setImageResource(getPreviousIcon());
		} else {
			previousButton.setImageResource(getPreviousDisableIcon());
		}
	}

	/**
	 * The current layout's picture shows in title mode and is hidden in list mode, behind the
	 * text.
	 */
	private void updateCurrentItemVisibility() {
		if (viewMode == 0) {
			if (currentItemView != null) {
				currentItemView.image.setVisibility(View.VISIBLE);
			}
		} else {
			if (currentItemView != null) {
				currentItemView.image.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Title mode picks a playing or paused mask colour; list mode always uses the list colour;
	 * each has a day and a night variant.
	 */
	private void updateMaskImage() {
		if (viewMode == 0) {
			if (TTSAudioHelper.getInstance().isPlaying()) {
				maskImage.setImageResource(getThemeMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_mask_tts_run
						: R.color.color_immerse_color_mask_tts_run_night);
			} else {
				maskImage.setImageResource(getThemeMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_mask_tts_pause
						: R.color.color_immerse_color_mask_tts_pause_night);
			}
		}else {
			maskImage.setImageResource(getThemeMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_mask_txt_list
					: R.color.color_immerse_color_mask_txt_list_night);
		}
	}

	/**
	 * Codes 401 and 402 turn off the voice choice in the settings panel, if it has been created;
	 * other codes are ignored.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVoiceTTSEvent(TtsMessage message) {
		if (null == message) {
			return;
		}
		switch (message.code) {
		case 401:
		case 402:
			if (settingPanel != null) {
				settingPanel.setVoiceEnabled(false);
			}
			break;
		default:
			break;
		}
	}

}
