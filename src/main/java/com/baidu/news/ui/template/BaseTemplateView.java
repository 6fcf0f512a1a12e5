/*
 * Base class for feed list item views. The constructor reads the shared reader settings and
 * colors, then inflates the subclass layout and finds the optional divider and refresh bar.
 * bindData stores the item, takes a snapshot of theme, no-picture mode and text size, applies day
 * or night backgrounds, and then calls the subclass's refreshContent, which uses the title,
 * abstract and image helpers here. The image helpers pass URLs to the Fresco loader with a
 * placeholder for the current theme. dispatchTouchEvent turns registered, enlarged rectangles into
 * taps on their views, and attaching an ad item that has not yet been shown logs its exposure
 * once.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.FlaggedNews;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.model.Banner;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.Image;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Senty;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.upload.UploaderManager;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply inflateLayout, refreshContent and getTitleView. inflateLayout runs inside this
 * constructor, before a subclass's own field initializers run, so a subclass field given an
 * initializer would overwrite any value that inflateLayout set.
 */
public abstract class BaseTemplateView extends RelativeLayout implements RefreshBarView2 {

    protected static final String TAG = "v";
    public ReaderSettings preferences;
    protected ThemeMode theme = null;
    protected boolean noPicMode;
    /**
     * Title and abstract sizes are applied in raw pixels (COMPLEX_UNIT_PX), so this value must
     * already be in pixels.
     */
    protected float textSize;
    protected Context context;
    protected LayoutInflater inflater;
    protected int titleReadColor;
    protected int titleReadColorNight;
    /**
     * Image alpha on the 0–255 scale: 255 is fully opaque in day mode, and 153 (60%) is used for
     * night mode.
     */
    protected int lightAlpha = 255;
    protected int nightAlpha = 153;
    protected int position;
    /**
     * Holds whatever was last bound. news is set only when that object is a News and is not
     * cleared otherwise, so binding a non-News object keeps the previous News.
     */
    protected Object data;
    protected News news;
    protected View divider;
    protected View.OnClickListener clickListener;
    protected boolean ttsEnabled;
    /**
     * Pairs of a view and its enlarged hit rectangle, in this view's coordinates. The list is null
     * until the first addTouchArea call and is filled later by TouchAreaTask.
     */
    List<Pair<View, Rect>> touchAreas;
    private RefreshBarView refreshBar;
    private int feedTitleColor;
    private int titleNormalColorNight;
    private String channelId;
    private String pageName;
    private NavigateItem navigateItem;
    /**
     * The area that received ACTION_DOWN. It is non-null while this view is capturing that
     * gesture.
     */
    private Pair<View, Rect> pressedArea;

    public BaseTemplateView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        preferences = ReaderSettingsProvider.getInstance();
        // Read only once, so a subclass that chooses its layout from this flag keeps that layout
        // for the life of the view.
        ttsEnabled = TTSAudioHelper.getInstance().isActive();
        titleNormalColorNight = getContext().getResources().getColor(R.color.info_list_title_normal_color_night);
        titleReadColor = getContext().getResources().getColor(R.color.info_list_title_read_color);
        feedTitleColor = getContext().getResources().getColor(R.color.feed_title_color);
        titleReadColorNight = getContext().getResources().getColor(R.color.info_list_title_read_color_night);
        titleNormalColorNight = getContext().getResources().getColor(R.color.info_list_title_normal_color_night);
        // Called last so that every field above is set before the subclass's inflateLayout and
        // findViews run.
        initLayout();
    }

    protected final void initLayout() {
        inflateLayout();
        divider = findViewById(R.id.divider);
        View refreshBarView = findViewById(R.id.refreshBar);
        // Layouts without a refresh bar leave refreshBar null, and both refresh-bar methods then
        // do nothing.
        if (refreshBarView != null && refreshBarView instanceof RefreshBarView) {
            refreshBar = (RefreshBarView) refreshBarView;
        }
    }

    /**
     * Rebinding a recycled view goes through here each time. The settings are re-read so that
     * theme, no-picture and text-size changes take effect on the next bind.
     */
    public void bindData(int position, Object data) {
        if (data instanceof News) {
            news = (News) data;
        }
        this.position = position;
        this.data = data;
        theme = preferences.getViewMode();
        noPicMode = preferences.isNoPicMode();
        textSize = preferences.getTextSize();

        if (theme == ThemeMode.LIGHT) {
            if (divider != null) {
                divider.setBackgroundResource(R.color.list_divider);
            }
            setBackgroundResource(R.drawable.info_news_list_selector);
        } else {
            if (divider != null) {
                divider.setBackgroundResource(R.color.list_diver_for_home_list_night);
            }
            setBackgroundResource(R.drawable.info_news_list_selector_night);
        }
        // Runs after all fields are updated, so the subclass sees the new item, theme and text
        // size.
        refreshContent();
    }

    @Override
    public void setRefreshBarClickListener(final View.OnClickListener listener) {
        if (refreshBar != null) {
            refreshBar.setOnClickListener(listener);
        }
    }

    @Override
    public void setRefreshBarState(boolean show, int resId) {
        if (refreshBar != null) {
            refreshBar.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(VISIBLE);
            }
        }
    }

    private void loadImage(final SimpleDraweeView imageView, String url, boolean isGif) {
        if (imageView == null) {
            return;
        }
        // A new placeholder is built on every call from the current theme, with a GIF variant when
        // isGif is set.
        PlaceHolderDrawable placeHolder = new PlaceHolderDrawable(NewsApplication.getContext(), theme, isGif);
        // Passing a null URL when images are skipped makes the loader show only the placeholder.
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple(shouldSkipImage() ? null : url,
                imageView, placeHolder);
    }

    protected void loadImage(final SimpleDraweeView imageView, Image image) {
        loadImage(imageView, image, false);
    }

    /**
     * A null Image returns without calling the loader, so the view is left untouched.
     */
    private void loadImage(final SimpleDraweeView imageView, Image image, boolean isGif) {
        if (image == null) {
            return;
        }
        loadImage(imageView, ImageUtils.getImageUrl(image), isGif);
    }

    /**
     * Same as the plain string variant, but it forwards loadingCallback so the caller hears about
     * load progress.
     */
    private void loadImage(final SimpleDraweeView imageView, String url, boolean isGif,
                           com.facebook.drawee.controller.ControllerListener loadingCallback) {
        if (imageView == null) {
            return;
        }
        PlaceHolderDrawable placeHolder = new PlaceHolderDrawable(NewsApplication.getContext(), theme, isGif);
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithCallback(shouldSkipImage() ? null : url,
                imageView, placeHolder, loadingCallback);
    }

    protected void loadImage(final SimpleDraweeView imageView, Image image, com.facebook.drawee.controller.ControllerListener loadingCallback) {
        loadImage(imageView, image, false, loadingCallback);
    }

    private void loadImage(final SimpleDraweeView imageView, Image image, boolean isGif,
                           com.facebook.drawee.controller.ControllerListener loadingCallback) {
        if (image == null) {
            return;
        }
        loadImage(imageView, ImageUtils.getImageUrl(image), isGif, loadingCallback);
    }

    // 返回 true 时不加载图片（传入空地址）
    private boolean shouldSkipImage() {
        // Ad items and cate103 navigation always load their image whatever noPicMode says. This
        // dereferences news, so no image can load before a News has been bound.
        if (news.hasAfdAd()) {
            return false;
        } else if (isNavigateEnabled()) {
            return false;
        } else {
            return noPicMode;
        }
    }

    /**
     * Depends on the navigateItem given to setChannelInfo. Without one, or for a non-video
     * channel, noPicMode decides.
     */
    protected boolean isNavigateEnabled() {
        return navigateItem != null && navigateItem.isVideoChannel();
    }

    /**
     * Title字号变化
     */
    protected void setTitleFontSize(TextView titleView) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    protected void setTitleAttribute(TextView titleView) {
        setTitleStyle(titleView, true);
    }

    /**
     * 显示Title
     * 主要是1、字号，2、字体，3、颜色
     */
    protected void setTitleStyle(TextView titleView, boolean needSetColor) {
        // Read status comes from the raw bound object, not from news. The title text itself,
        // however, requires that a News has been bound.
        boolean isRead = isRead(data);
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextViewUtil.applyFont(context, titleView);
            setTitleColor(titleView, needSetColor, isRead);
            setTitleText(titleView, news.title);
        }
    }

    protected void setTitleText(TextView titleView, CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Priority order: the item TTS is currently reading, then read or highlighted items (only when
     * needSetColor is true), then the normal color. For example, a read item being spoken in night
     * mode gets the TTS night color.
     */
    protected void setTitleColor(TextView titleView, boolean needSetColor, boolean isRead) {
        if (theme == ThemeMode.LIGHT) {
            if (isTtsPlaying(news)) {
                titleView.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_day));
            } else if (needSetColor && (isRead || isHighlighted(data))) {
                titleView.setTextColor(titleReadColor);
            } else {
                titleView.setTextColor(feedTitleColor);
            }
        } else {
            if (isTtsPlaying(news)) {
                titleView.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_night));
            } else if (needSetColor && (isRead || isHighlighted(data))) {
                titleView.setTextColor(titleReadColorNight);
            } else {
                titleView.setTextColor(titleNormalColorNight);
            }
        }
    }

    protected void setAbsAttribute(TextView absView) {
        setAbstractStyle(absView, true);
    }

    protected void setAbstractStyle(TextView absView, boolean needSetColor) {
        boolean isRead = isRead(data);
        if (absView != null) {
            // The abstract reuses the title's text size and color rules.
            absView.setText(news.abstractText);
            absView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setTitleColor(absView, needSetColor, isRead);
        }
    }

    protected boolean isTtsPlaying(News news) {
        if (news != null) {
            return TTSAudioHelper.getInstance().isCurrentNews(news);
        } else {
            return false;
        }
    }

    /**
     * A CollectNews is never highlighted. A News is highlighted once it has been read, and every
     * other type never is.
     */
    protected static boolean isHighlighted(Object data) {
        if (data instanceof CollectNews) {
            return false;
        } else if (data instanceof News) {
            return ((News) data).hasRead;
        } else {
            return false;
        }
    }

    /**
     * Each model type keeps its read flag differently: collected for CollectNews, selection for
     * Banner, hasRead for News and Senty. Unknown types count as unread.
     */
    protected boolean isRead(Object data) {
        if (data instanceof CollectNews) {
            return ((CollectNews) data).collected;
        } else if (data instanceof News) {
            return ((News) data).hasRead;
        } else if (data instanceof Banner) {
            return ((Banner) data).isSelected();
        } else if (data instanceof Senty) {
            return ((Senty) data).hasRead;
        }
        return false;
    }

    protected abstract void inflateLayout();

    protected abstract void refreshContent();

    public abstract TextView getTitleView();

    /**
     * Registered areas take over a gesture only if ACTION_DOWN lands inside one of them. Otherwise
     * every event falls through to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchAreas != null && !touchAreas.isEmpty()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    for (Pair<View, Rect> item : touchAreas) {
                        // Event coordinates are relative to this view, as are the rectangles from
                        // TouchAreaTask. When rectangles overlap, the first one in the list wins.
                        if (item.second.contains((int) ev.getX(), (int) ev.getY())) {
                            pressedArea = item;
                            item.first.setPressed(true);
                            // Consuming DOWN keeps child views from starting their own gesture, so
                            // the rest of the sequence arrives here.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedArea != null) {
                        // Moves are swallowed while captured. Leaving the rectangle does not
                        // unpress the view until UP.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressedArea != null) {
                        for (Pair<View, Rect> item : touchAreas) {
                            // A click fires only if the finger is released inside the rectangle of
                            // the same view that was pressed.
                            if (item.second.contains((int) ev.getX(), (int) ev.getY()) && item.first == pressedArea.first) {
                                pressedArea = null;
                                View pressView = item.first;
                                // The view stays pressed for the system pressed-state duration so
                                // the feedback is visible, and then ResetPressedTask clears it.
                                postDelayed(new ResetPressedTask(BaseTemplateView.this, pressView),
                                        ViewConfiguration.getPressedStateDuration());
                                return pressView.performClick();
                            }
                        }
                        // Released outside the area: the view is unpressed without a click.
                        pressedArea.first.setPressed(false);
                    }
                    pressedArea = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (pressedArea != null) {
                        pressedArea.first.setPressed(false);
                        pressedArea = null;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The list object is kept. Callers must clear it before re-adding areas on rebind, or old
     * rectangles stay and new ones are appended.
     */
    protected final void clearTouchAreas() {
        if (touchAreas != null) {
            touchAreas.clear();
        }
    }

    protected final void addTouchArea(View itemView, int expandLeft, int expandTop, int expandRight, int expandBottom) {
        if (touchAreas == null) {
            touchAreas = new ArrayList<Pair<View, Rect>>();
        }
        // Posting defers the position and size reads to a later pass of the UI queue, when the
        // views have been laid out.
        post(new TouchAreaTask(BaseTemplateView.this, itemView, expandLeft, expandTop, expandRight, expandBottom));
    }

    /**
     * channelId and pageName feed the ad exposure log in onAttachedToWindow, and navigateItem
     * decides image skipping, so this must be called before binding and attaching.
     */
    public void setChannelInfo(String channelId, String pageName, NavigateItem navigateItem) {
        this.channelId = channelId;
        this.pageName = pageName;
        this.navigateItem = navigateItem;
    }

    @Override
    protected void onAttachedToWindow() {
        // Logs an ad exposure only for an ad News with an ad item whose afdAdShow flag is still
        // false.
        if (news != null && news.hasAfdAd() && news.afdAdItem != null && !news.afdAdShow) {
            LogUtil.logLong("TMS=====", "onAttachedToWindow: " + news.title);
            // One timestamp is shared by the stats log and the upload log so the two records
            // match.
            long now = System.currentTimeMillis();
            StatsManager.getInstance()
                    .logAfdAdShow(channelId, "list", pageName, news, 3, now, news.afdAdItem.exposureKey,
                            news.afdAdItem.exposureExtra);
            UploaderManager.getInstance().sendAdLog(news, 3, now, news.afdAdItem.exposureKey,
                    news.afdAdItem.exposureExtra);
            // The flag lives on the News object, so re-attaching this view or another view bound
            // to the same News does not log it again.
            news.afdAdShow = true;
            EventBus.getDefault().post(new FlaggedNews(true, news));
        }
        super.onAttachedToWindow();
    }
}
