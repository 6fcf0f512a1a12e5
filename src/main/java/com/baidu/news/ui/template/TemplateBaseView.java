/*
 * Base for feed item views. The constructor inflates the subclass layout and looks up an optional
 * divider and refresh bar. bindView stores the item, reads the theme, no-picture and font
 * settings, sets the row background and then calls onSetUpView. Subclasses use the shared helpers
 * to load images through Fresco with a themed placeholder and to colour titles by theme, read
 * state and TTS playback. expandTouchDelegate records enlarged hit rectangles that
 * dispatchTouchEvent uses to route presses and clicks to small children, and onAttachedToWindow
 * logs an ad impression once per ad item.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.utils.MarqueeUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.FlaggedNews;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.Image;
import com.baidu.news.model.ListItem;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Senty;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.stat.CommentStatManager;
import com.baidu.news.stat.ad.AdLogManager;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TemplateBaseView extends RelativeLayout implements BaseDBControl {
    protected static final int DEFAULT_IMG_TYPE_BIG = 2;
    protected static final int DEFAULT_IMG_TYPE_FUN = 3;
    protected static final int DEFAULT_IMG_TYPE_SMALL = 1;
    protected static final String TAG = TemplateBaseView.class.getSimpleName();
    /**
     * The delegate area whose view took ACTION_DOWN; non-null only between a matched down and the
     * following up or cancel.
     */
    private Pair<View, Rect> pressedArea;
    private String navType;
    private NavigateItem navItem;
    private String topicName;
    /**
     * Created lazily by expandTouchDelegate; while it is null or empty, dispatchTouchEvent behaves
     * as a plain RelativeLayout.
     */
    private List<Pair<View, Rect>> touchDelegateAreas;
    private RefreshBarView refreshBar;
    protected boolean isCurrentOnMode;
    protected OnClickListener mCloseOnclickListener;
    protected Context mContext;
    protected View mDividerView;
    protected LayoutInflater mInflater;
    protected boolean mIsNoPicMode;
    protected News mNews;
    protected Object mObject;
    protected int mPosition;
    protected float mTitleFontSize;
    /**
     * Null until the first bindView, which reads it from mSettingManager.
     */
    protected ThemeMode mViewMode = null;
    public ReaderSettings mSettingManager;
    private int titleColor;
    private int titleColorNight;
    protected int mTitleReadColor;
    protected int mTitleReadColorNight;
    /**
     * Image alpha on a 0–255 scale: 255 is fully opaque and 153 is 60%.
     */
    protected int mAlpha = 255;
    protected int mAlphaNight = 153;

    public abstract TextView getTitleView();

    protected abstract void onInflatView();

    protected abstract void onSetUpView();

    /**
     * Calls the subclass's onInflatView before the subclass constructor body and field
     * initializers run, so a subclass field with an initializer would overwrite whatever
     * onInflatView assigned.
     */
    public TemplateBaseView(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mSettingManager = ReaderSettingsProvider.getInstance();
        // Read only here, so later TTS mode changes are not reflected in this view.
        this.isCurrentOnMode = TtsManager.getInstance().isCurrentOnMode();
        this.titleColorNight = getContext().getResources().getColor(R.color.info_list_title_normal_color_night);
        this.mTitleReadColor = getContext().getResources().getColor(R.color.info_list_title_read_color);
        this.titleColor = getContext().getResources().getColor(R.color.feed_title_color);
        this.mTitleReadColorNight = getContext().getResources().getColor(R.color.info_list_title_read_color_night);
        this.titleColorNight = getContext().getResources().getColor(R.color.info_list_title_normal_color_night);
        setupViews();
    }

    protected final void setupViews() {
        onInflatView();
        // Divider and refresh bar are optional and are looked up after the subclass layout is
        // inflated; a refreshBar id whose view is not a RefreshBarView is ignored.
        this.mDividerView = findViewById(R.id.divider);
        View refreshBarView = findViewById(R.id.refreshBar);
        if (refreshBarView != null && (refreshBarView instanceof RefreshBarView)) {
            this.refreshBar = (RefreshBarView) refreshBarView;
        }
    }

    /**
     * Settings are read on every bind, before onSetUpView, so a recycled view picks up theme,
     * no-picture and font changes. A non-News entity updates mObject and mPosition but leaves
     * mNews at the previous item.
     */
    public void bindView(int position, Object entity) {
        if (entity instanceof News) {
            this.mNews = (News) entity;
        }
        this.mPosition = position;
        this.mObject = entity;
        this.mViewMode = this.mSettingManager.getViewMode();
        this.mIsNoPicMode = this.mSettingManager.isNoPicMode();
        this.mTitleFontSize = this.mSettingManager.getTitleFontSize();
        if (this.mViewMode == ThemeMode.LIGHT) {
            if (this.mDividerView != null) {
                this.mDividerView.setBackgroundResource(R.color.list_divider);
            }
            setBackgroundResource(R.drawable.info_news_list_selector);
        } else {
            if (this.mDividerView != null) {
                this.mDividerView.setBackgroundResource(R.color.list_diver_for_home_list_night);
            }
            setBackgroundResource(R.drawable.info_news_list_selector_night);
        }
        onSetUpView();
    }

    public void setRefreshBarClickListener(View.OnClickListener listener) {
        if (this.refreshBar != null) {
            this.refreshBar.setOnClickListener(listener);
        }
    }

    /**
     * The bar appears only when requested and a News is bound. Its divider then becomes INVISIBLE
     * (4), keeping its space, and shows again when the bar is hidden with GONE (8). Without a
     * refresh bar nothing changes, not even the divider.
     */
    public void setRefreshBarVisible(boolean isVisible, int fetchCount) {
        boolean isOnline = isVisible && this.mNews != null;
        if (this.refreshBar != null) {
            if (isOnline) {
                this.refreshBar.setVisibility(0);
                this.refreshBar.updateViewMode(this.mSettingManager.getViewMode(), fetchCount, this.mNews.refreshInfo);
                if (this.mDividerView != null) {
                    this.mDividerView.setVisibility(4);
                    return;
                }
                return;
            }
            this.refreshBar.setVisibility(8);
            if (this.mDividerView != null) {
                this.mDividerView.setVisibility(0);
            }
        }
    }

    protected void showImage(SimpleDraweeView imgView, String url) {
        loadImage(imgView, url, false);
    }

    private void loadImage(SimpleDraweeView targetView, String imageUrl, boolean isGif) {
        if (targetView != null) {
            // Each load builds a placeholder for the current theme and GIF flag. In no-picture
            // mode the loader gets a null URL, so only this placeholder shows.
            PlaceHolderDrawable s = new PlaceHolderDrawable(NewsApplication.getContext(), this.mViewMode, isGif);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple(isNoPicModeActive() ? null : imageUrl, targetView, s);
        }
    }

    protected void showImage(SimpleDraweeView imgView, Image image) {
        loadImage(imgView, image, false);
    }

    private void loadImage(SimpleDraweeView targetView, Image image, boolean isGif) {
        // A null Image skips the load entirely.
        if (image != null) {
            loadImage(targetView, ImageUtils.getImageUrl(image), isGif);
        }
    }

    private void loadImage(SimpleDraweeView targetView, String imageUrl, boolean isGif, com.facebook.drawee.controller.ControllerListener controllerListener) {
        if (targetView != null) {
            PlaceHolderDrawable s = new PlaceHolderDrawable(NewsApplication.getContext(), this.mViewMode, isGif);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithCallback(isNoPicModeActive() ? null : imageUrl, targetView, s, controllerListener);
        }
    }

    protected void showImage(SimpleDraweeView imgView, Image image, com.facebook.drawee.controller.ControllerListener controllerListener) {
        loadImage(imgView, image, false, controllerListener);
    }

    private void loadImage(SimpleDraweeView targetView, Image image, boolean isGif, com.facebook.drawee.controller.ControllerListener controllerListener) {
        if (image != null) {
            loadImage(targetView, ImageUtils.getImageUrl(image), isGif, controllerListener);
        }
    }

    private boolean isNoPicModeActive() {
        // Ads and video-channel items ignore no-picture mode. This reads mNews, so a News must be
        // bound before any image load.
        if (this.mNews.isAd() || isVideoChannel()) {
            return false;
        }
        return this.mIsNoPicMode;
    }

    protected boolean isVideoChannel() {
        // False until setNavParams supplies a NavigateItem that reports video.
        return (this.navItem == null || !this.navItem.isVideo()) ? false : true;
    }

    protected void setTitleFontSize(TextView textView) {
        if (textView != null) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the font size is applied in raw pixels.
            textView.setTextSize(0, this.mTitleFontSize);
        }
    }

    protected void setTitleAttribute(TextView textView) {
        setTitleAttribute(textView, true);
    }

    protected void setTitleAttribute(TextView textView, boolean isSetColor) {
        // Read state comes from mObject while the title text comes from mNews; the two differ when
        // the bound entity is not a News.
        boolean isRead = isRead(this.mObject);
        if (textView != null) {
            textView.setTextSize(0, this.mTitleFontSize);
            MarqueeUtils.apply(this.mContext, textView);
            setTitleColor(textView, isSetColor, isRead);
            setTitleText(textView, this.mNews.title);
        }
    }

    protected void setTitleText(TextView tView, CharSequence title) {
        tView.setText(title);
    }

    protected void setTitleColor(TextView tView, boolean isSetColor, boolean isRead) {
        // Priority is TTS playback colour, then the read colour when isSetColor is true and the
        // item is read, then the normal colour. For example, a read item in night mode with
        // isSetColor false gets titleColorNight. Any mode other than LIGHT uses the night colours.
        if (this.mViewMode == ThemeMode.LIGHT) {
            if (isTTSPlayingNews(this.mNews)) {
                tView.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_day));
            } else if (isSetColor && (isRead || isTTSRead(this.mObject))) {
                tView.setTextColor(this.mTitleReadColor);
            } else {
                tView.setTextColor(this.titleColor);
            }
        } else if (isTTSPlayingNews(this.mNews)) {
            tView.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_night));
        } else if (isSetColor && (isRead || isTTSRead(this.mObject))) {
            tView.setTextColor(this.mTitleReadColorNight);
        } else {
            tView.setTextColor(this.titleColorNight);
        }
    }

    protected void setAbsAttribute(TextView textView) {
        setAbsAttribute(textView, true);
    }

    protected void setAbsAttribute(TextView textView, boolean isSetColor) {
        boolean isRead = isRead(this.mObject);
        if (textView != null) {
            textView.setText(this.mNews.abstractText);
            textView.setTextSize(0, this.mTitleFontSize);
            setTitleColor(textView, isSetColor, isRead);
        }
    }

    protected boolean isTTSPlayingNews(News news) {
        return news != null ? TtsManager.getInstance().isPlaying(news) : false;
    }

    protected static boolean isTTSRead(Object obj) {
        boolean result = false;
        // Returns false for CollectNews and for anything that is not a News; otherwise returns the
        // News hasRead flag.
        if ((obj instanceof CollectNews) || !(obj instanceof News)) {
            return false;
        }
        if (((News) obj).hasRead) {
            result = true;
        }
        return result;
    }

    protected boolean isRead(Object obj) {
        // The order of these checks decides which read flag is used for an object matching more
        // than one type.
        if (obj instanceof CollectNews) {
            return ((CollectNews) obj).hasRead;
        }
        if (obj instanceof News) {
            return ((News) obj).hasRead;
        }
        if (obj instanceof ListItem) {
            return ((ListItem) obj).isRead();
        }
        if (obj instanceof Senty) {
            return ((Senty) obj).hasRead;
        }
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.touchDelegateAreas == null || this.touchDelegateAreas.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        Iterator<Pair<View, Rect>> iterator;
        Pair<View, Rect> pair;
        // Action codes are 0 down, 1 up, 2 move and 3 cancel. On down, the first area in insertion
        // order that contains the point takes the press and the event is consumed, so children
        // never see it.
        switch (event.getAction()) {
            case 0:
                iterator = this.touchDelegateAreas.iterator();
                while (iterator.hasNext()) {
                    pair = iterator.next();
                    if (((Rect) pair.second).contains((int) event.getX(), (int) event.getY())) {
                        this.pressedArea = pair;
                        ((View) pair.first).setPressed(true);
                        return true;
                    }
                }
                break;
            case 1:
                if (this.pressedArea != null) {
                    iterator = this.touchDelegateAreas.iterator();
                    while (iterator.hasNext()) {
                        pair = iterator.next();
                        // A click fires only if the up lands inside the rectangle of the same view
                        // pressed on down. Its pressed state is cleared after the system
                        // pressed-state duration, so the highlight stays visible briefly.
                        if (((Rect) pair.second).contains((int) event.getX(), (int) event.getY()) && pair.first == this.pressedArea.first) {
                            this.pressedArea = null;
                            final View pressedView = (View) pair.first;
                            postDelayed(new Runnable() {
                                public void run() {
                                    pressedView.setPressed(false);
                                }
                            }, ViewConfiguration.getPressedStateDuration());
                            return ((View) pair.first).performClick();
                        }
                    }
                }
                // An up outside the pressed area clears the press and passes the event on without
                // a click.
                if (this.pressedArea != null) {
                    ((View) this.pressedArea.first).setPressed(false);
                }
                this.pressedArea = null;
                break;
            case 2:
                // Moves are swallowed while a delegated press is active, so children do not react
                // mid-gesture.
                if (this.pressedArea != null) {
                    return true;
                }
                break;
            // ACTION_CANCEL drops a delegated press without a click.
            case 3:
                if (this.pressedArea != null) {
                    ((View) this.pressedArea.first).setPressed(false);
                    this.pressedArea = null;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Call this before re-adding areas on rebind, since expandTouchDelegate only appends.
     */
    protected final void clearTouchDelegate() {
        if (this.touchDelegateAreas != null) {
            this.touchDelegateAreas.clear();
        }
    }

    protected final void expandTouchDelegate(final View v, final int left, final int top, final int right, final int bottom) {
        if (this.touchDelegateAreas == null) {
            this.touchDelegateAreas = new ArrayList();
        }
        // Posted so it runs after layout, when getLeft, getTop and the measured sizes hold real
        // values.
        post(new Runnable() {
            public void run() {
                // Position of the view relative to this template, summed up through its parents
                Rect hitRect = new Rect();
                hitRect.left = v.getLeft();
                hitRect.top = v.getTop();
                ViewParent curParent = v.getParent();
                // Example: a view at left 10 inside a group at left 20 gives hitRect.left 30; a
                // measured width of 40 gives right 70; with left and right margins of 5, the
                // stored area spans 25 to 75.
                for (ViewGroup curVG = (ViewGroup) curParent; curVG != null; curVG = (ViewGroup) curParent) {
                    if (curVG == TemplateBaseView.this) {
                        break;
                    }
                    hitRect.left += curVG.getLeft();
                    hitRect.top += curVG.getTop();
                    curParent = curVG.getParent();
                }
                hitRect.right = hitRect.left + v.getMeasuredWidth();
                hitRect.bottom = hitRect.top + v.getMeasuredHeight();
                // Each call adds a new entry, so calling twice for one view leaves two areas, and
                // the earlier one wins on down.
                TemplateBaseView.this.touchDelegateAreas.add(Pair.create(v, new Rect(hitRect.left - left, hitRect.top - top, hitRect.right + right, hitRect.bottom + bottom)));
            }
        });
    }

    public void setNavParams(String navType, String topicName, NavigateItem navItem) {
        this.navType = navType;
        this.topicName = topicName;
        this.navItem = navItem;
    }

    protected void onAttachedToWindow() {
        // Each ad impression is logged once per News object. The flag stops repeat logging on
        // reattach or rebind. Nothing is logged while no News has been bound.
        if (this.mNews != null && this.mNews.isAd() && this.mNews.adInfo != null && !this.mNews.adShowLogged) {
            Logger.debug("TMS=====", "onAttachedToWindow: " + this.mNews.title);
            long currentTime = System.currentTimeMillis();
            CommentStatManager.getInstance().logAdEvent(this.navType, "list", this.topicName, this.mNews, 3, currentTime, this.mNews.adInfo.logId, this.mNews.adInfo.logExtra);
            AdLogManager.getInstance().logAdEvent(this.mNews, 3, currentTime, this.mNews.adInfo.logId, this.mNews.adInfo.logExtra);
            this.mNews.adShowLogged = true;
            // Posted after adShowLogged is set, so subscribers receiving FlaggedNews already see
            // the item marked as logged.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlaggedNews(true, this.mNews));
        }
        super.onAttachedToWindow();
    }
}
