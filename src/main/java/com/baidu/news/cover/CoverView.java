/*
 * A splash cover view that inflates a layout with an image, title, summary, label icon, ad tag,
 * countdown and skip controls, and fills them from a CoverNews. setCoverNews passes the entry to
 * the handler as message 2, while setNews fills the views, starts a countdown and logs an ad-show
 * event. When the countdown ends, or home or skip is tapped, the action listener's onShow is
 * called; image and text taps call onHide. Vertical drags beyond the touch slop are reported to a
 * CoverSwipeListener.
 */
package com.baidu.news.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 封面View
 */
public class CoverView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "CoverView";

    /**
     * 开屏广告拖拽监听
     */
    public interface CoverSwipeListener {

        /**
         * distance is the down y minus the current raw y, so it is positive while the finger is
         * above where it went down.
         */
        void onSwipeMove(MotionEvent event, int distance);

        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Called during a move once the finger is at least touchSlop below its down point.
         */
        void onSwipeCancel();

    }


    private CoverActionListener eventListener = null;// 闪屏事件listener

    /**
     * Root of the inflated layout, added as this frame's child; slide-out animates this view.
     */
    private View contentView = null;

    /**
     * 闪屏图片
     */
    private ImageView imageView = null;

    /**
     * 标题
     */
    private TextView titleView = null;

    /**
     * 摘要
     */
    private TextView summaryView = null;

    /**
     * 专题图标
     */
    private ImageView logoView = null;

    /**
     * Tapping this, or the skip layout, calls onShow and logs a skip event.
     */
    private TextView gotoHomeView = null;

    /**
     * Shows the entry's ad tag and is hidden when the tag is empty.
     */
    private TextView tagView;

    /**
     * First shows the raw show_time text; each countdown tick then overwrites it with the whole
     * seconds left.
     */
    private TextView durationView;

    /**
     * Made visible by setNews and hidden by resetView.
     */
    private LinearLayout skipLayout;

    volatile boolean closed = false;

    private int screenWidth;

    private int contentWidth;

    /**
     * System touch slop in pixels. A vertical move must exceed it before any swipe callback fires.
     */
    protected int touchSlop;

    private GestureDetector gestureDetector = null;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView builds the detector.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new CoverGestureListener(this);

    /**
     * Receives message 2 from setCoverNews; cancelPendingDismiss removes any queued message 0 from
     * it.
     */
    Handler handler = new CoverHandler(this);

    private int lastX;

    /**
     * The down points are the origin for every move distance; lastX and lastY only follow the
     * latest position.
     */
    private int downX;

    private int lastY;

    private int downY;

    public void setEventListener(CoverActionListener listener) {
        this.eventListener = listener;
    }

    private int displayDuration = 4500;

    /**
     * Set once an upward move passes the slop, and decides whether ACTION_UP reports a final
     * distance.
     */
    private boolean moved = false;

    /**
     * True for type z, or for type news with news_type 0, 1 or 2. These are exactly the cases
     * setLabelIcon has an icon for.
     */
    private boolean hasLabel(CoverNews news) {

        boolean hasLabel = false;

        if (news != null) {
            String type = news.getType();
            String news_type = news.getNewsType();
            if ("z".equals(type)) {
                hasLabel = true;
            } else if ("news".equals(type)) {
                if ("2".equals(news_type)) {
                    hasLabel = true;
                } else if ("1".equals(news_type)) {
                    hasLabel = true;
                } else if ("0".equals(news_type)) {
                    hasLabel = true;
                }
            }
        }
        return hasLabel;
    }

    public CoverView(Context context) {
        super(context);
        initView(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Reads the touch slop and screen size, inflates the layout, routes clicks on the image,
     * texts, logo, home and skip controls to onClick, and adds the layout as a child.
     */
    private void initView(Context context, AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Screen width minus twice the text margin: with 1080 px and a 24 px margin, this gives
        // 1080 - 48 = 1032.
        contentWidth = screenWidth
                - context.getResources().getDimensionPixelSize(R.dimen.cover_news_txt_margin) * 2;
        // Inflated without a parent, so the root's layout attributes are ignored and addView
        // applies FrameLayout's defaults.
        contentView = LayoutInflater.from(context).inflate(R.layout.cover_view, null);
        titleView = (TextView) contentView.findViewById(R.id.txtViewTitle);
        titleView.setOnClickListener(this);
        summaryView = (TextView) contentView.findViewById(R.id.txtViewSummary);
        summaryView.setOnClickListener(this);
        logoView = (ImageView) contentView.findViewById(R.id.btnSubjectLogo);
        logoView.setOnClickListener(this);

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        imageView = (ImageView) contentView.findViewById(R.id.img_cover_view);
        imageView.setOnClickListener(this);

        gotoHomeView = (TextView) contentView.findViewById(R.id.imgGotoHome);
        gotoHomeView.setOnClickListener(this);

        tagView = (TextView) contentView.findViewById(R.id.tv_cover_tag);
        durationView = (TextView) contentView.findViewById(R.id.tv_cover_duration);
        skipLayout = (LinearLayout) contentView.findViewById(R.id.ll_skip_duration_layout);
        skipLayout.setOnClickListener(this);

        addView(contentView);
    }

    /**
     * Package-private. With an entry, it shows skip, sets the label, tag and duration text, starts
     * the countdown and logs SPLASH_AD_SHOW with the ads id. With null, it only clears the image
     * and hides skip, and currentNews keeps its previous value.
     */
    final void setNews(CoverNews news) {

        if (news != null) {
            // The duration text is set before the countdown starts, so the first tick replaces the
            // raw show_time text.
            setNextBtn(news);
            setNewsEntity(news);
            LogUtil.logLong("Cover", "setNews entities.getTitle():" + news.getTitle());
            setCoverTag(news);
            setCoverDuration(news);
            startCountDown(news);
            StatHelper2.onEventNew(NewsApplication.getInstance(), "SPLASH_AD_SHOW", "开屏广告展现", "ad_id", news.getAdsId());
        } else {
            resetView();
            LogUtil.logLong("Cover", "setNews reset!!!!");
        }
    }
    
    /**
     * The entry is not read here; skip is shown for every non-null entry.
     */
    private void setNextBtn(CoverNews news) {
        skipLayout.setVisibility(VISIBLE);
    }

    /**
     * Posts the entry instead of applying it directly; when handler is null, the entry is dropped.
     */
    public void setCoverNews(CoverNews news) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, news));
        }
    }

    private void setCoverTag(CoverNews news) {
        if (!TextUtils.isEmpty(news.getAdTag())) {
            tagView.setVisibility(VISIBLE);
            tagView.setText(news.getAdTag());
        } else {
            tagView.setVisibility(GONE);
        }
    }

    private void setCoverDuration(CoverNews news) {
        durationView.setVisibility(VISIBLE);
        String showTime = news.getShowTime();
        durationView.setText(showTime);
    }
    
    // 默认闪屏显示3s；
    private void startCountDown(CoverNews news) {
        String showTime = news.getShowTime();
        int duration = 3 * 1000;
        
        try {
            
            int time = 1000 * Integer.parseInt(showTime);
            if (time > 0) {
                duration = time;
            }
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The first tick fires at once and sees about 5100 ms, so it shows 5. Without the extra
        // 100 ms, it would see just under 5000 and show 4.
        duration += 100;
        countDownTimer = new CoverCountDownTimer(duration,1000);
        countDownTimer.start();// 开始计时
    }

    /**
     * Removes only queued what-0 messages; a pending message 2 from setCoverNews is left alone.
     */
    public void cancelPendingDismiss() {

        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    // type: 0 滑出, 1 滑入
    private Animation createSlideAnimation(View view, int type) {
        // type must be 0 (slide left off the screen) or 1 (slide back in from the current left).
        // Any other value leaves animation null, and the call to setDuration then fails.
        TranslateAnimation animation = null;
        float distance = 1.0f;
        int left = view.getLeft();
        int right = view.getRight();

        if (type == 1) {
            animation = new TranslateAnimation(left, 0, 0, 0);
            distance = Math.abs(left) / (float) view.getWidth();
        } else if (type == 0) {
            int gapX = -(view.getWidth() + left);
            animation = new TranslateAnimation(0, gapX, 0, 0);
            distance = Math.abs(gapX) / (float) view.getWidth();
        }

        float initialFactor = 1.0f;
        if (distance != 0.0f) {
            initialFactor = distance;
        }
        // Duration scales with the distance as a fraction of the width, up to 600 ms. Sliding out
        // from left 0 covers the full width and takes 600 ms; sliding in from left -540 on a
        // 1080-wide view gives 0.5, or 300 ms. A zero distance falls back to 600 ms.
        long duration = (long) (600.0f * initialFactor);
        animation.setDuration(duration);
        // The listener is told which direction ran.
        animation.setAnimationListener(new CoverAnimationListener(this, type));

        LogUtil.logLong("cover", "left:" + left + "  right:" + right + " distance:" + distance);
        Interpolator interpolator = getInterpolator();
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Asks ancestors not to intercept on every event, so a scrolling parent cannot take the
     * cover's vertical drags. This frame's own interception stays at the default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The gesture detector gets the first look; when it consumes an event, the manual tracking
        // below is skipped.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int curY = 0;

        switch (event.getAction()) {
            // 手指按下动作
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                downX = lastX;
                lastY = (int) event.getRawY();
                downY = lastY;
                lastY = (int) event.getRawY();
                moved = false;
                // Returning true claims the gesture, so later MOVE and UP events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:

                // Example with touchSlop 24 and downY 1500: at 1400 the difference is 100, so
                // onSwipeMove gets 100 and moved is set. At 1530 it is -30, so onSwipeCancel
                // fires. Anything between -23 and 24 does nothing.
                curY = (int) event.getRawY();
                // 上滑 滚动位移上滑, 达到一定阈值才有效果
                if ((downY - curY) > touchSlop) { //
                    if (this.swipeListener != null) {
                        this.swipeListener.onSwipeMove(event, downY - curY);
                    }
                    moved = true;
                } else if ((downY - curY) <= -touchSlop) {  // 下滑达到阈值则取消
                    if (this.swipeListener != null) {
                        this.swipeListener.onSwipeCancel();
                    }
                }

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                LogUtil.logLong("cover", "lastDownY:" + downY + "  curY:" + curY + " mTouchSlop:"
                        + touchSlop + " isMove:" + moved);
                break;
            case MotionEvent.ACTION_UP:

                // The final distance is measured from the down point to the release point, not
                // from the last move.
                if (this.swipeListener != null && moved) {
                    this.swipeListener.onSwipeMove(event, (int) (downY - event.getRawY()));
                }
                LogUtil.logLong("cover", "CoverView_onTouchEvent_Image:isMove:" + moved + "  mCoverListener:"
                        + (eventListener ==  null));
                
                moved = false;
                // The down points are set to the release position; the next ACTION_DOWN overwrites
                // them again.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
        }
        // MOVE, UP and other actions fall through to FrameLayout's handling.
        return super.onTouchEvent(event);
    }

    /**
     * Factor 2 makes progress go as t to the fourth power, so the slide starts slowly and ends
     * fast.
     */
    private Interpolator getInterpolator() {
        return new AccelerateInterpolator(2.0f);
    }

    /**
     * Drops any queued what-0 message before moving the content off to the left.
     */
    public void startSlideOutAnimation() {
        cancelPendingDismiss();
        contentView.startAnimation(createSlideAnimation(contentView, 0));
    }

    /**
     * Only the image and skip control are reset; the texts, tag and currentNews stay as they were.
     */
    public void resetView() {
        imageView.setImageResource(R.drawable.transparent);
        skipLayout.setVisibility(GONE);
    }

    public ImageView getImgView() {
        return imageView;
    }

    private CoverNews currentNews;

    private void setNewsEntity(CoverNews news) {
        currentNews = news;
        if (null == currentNews) {
            logoView.setVisibility(View.GONE);
            return;
        }

        // setLabelIcon changes only the image, and the logo's visibility is left as it was.
        if(hasLabel(currentNews)){
            setLabelIcon(currentNews.getType(), currentNews.getNewsType());
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    /** 设置icon */
    private void setLabelIcon(String type, String news_type) {
        // Any news_type other than 0, 1 or 2, or any other type, leaves the current image in
        // place.
        if ("z".equals(type)) {
            logoView.setImageResource(R.drawable.label_zhuanti);
        } else if ("news".equals(type)) {
            if ("2".equals(news_type)) {
                logoView.setImageResource(R.drawable.label_gushi);
            } else if ("1".equals(news_type)) {
                logoView.setImageResource(R.drawable.label_shijue);
            } else if ("0".equals(news_type)) {
                logoView.setImageResource(R.drawable.label_texie);
            }
        }
    }

    public CoverNews getNewsEntity() {
        return currentNews;
    }


    /**
     * Only a bitmap in the background drawable is recycled, not one set as the image source. Both
     * are then cleared, so the recycled bitmap is no longer attached for drawing.
     */
    public void releaseImage() {
        if (imageView != null && imageView.getBackground() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getBackground();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
        if(imageView != null){
            imageView.setBackgroundDrawable(null);
            imageView.setImageBitmap(null);
        }
    }

    /**
     * The latest countdown. Any tap handled by onClick cancels it, so it can no longer call onShow
     * on its own.
     */
    private CoverCountDownTimer countDownTimer;


    // 滑动监听
    CoverSwipeListener swipeListener = null;

    /**
     * An inner, non-static class, so it can reach the cover's listener and duration view.
     */
    class CoverCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CoverCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the action listener's onShow is called, the same callback the
            // home and skip controls use.
            LogUtil.logLong(TAG, "CountDownTimer: onFinish ");
            if (eventListener != null) {
                eventListener.onShow();
            }
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.logLong(TAG, "CountDownTimer: " + millisUntilFinished);
            // Integer division floors, so 2999 ms shows 2.
            durationView.setText("" + (millisUntilFinished/1000));

        }
    }

    /**
     * Image and text taps call onHide and log a click; home and skip taps call onShow and log a
     * skip. Events are logged only when a listener is set. Whatever was tapped, the countdown is
     * then cancelled.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String ads_id = "";
        // Falls back to an empty id when no entry has been set.
        ads_id = currentNews == null ? "" : currentNews.getAdsId();
        if (id == R.id.img_cover_view) {
            if (eventListener != null) {
                eventListener.onHide();
                StatHelper2.onEventNew(NewsApplication.getInstance(), "SPLASH_AD_CLICK",
                        "开屏广告点击", "ad_id", ads_id);
            }
        } else if (id == R.id.txtViewTitle || id == R.id.txtViewSummary || id == R.id.btnSubjectLogo) {
            if (eventListener != null) {
                eventListener.onHide();
                StatHelper2.onEventNew(NewsApplication.getInstance(), "SPLASH_AD_CLICK",
                        "开屏广告点击", "ad_id", ads_id);
            }

        } else if (id == R.id.imgGotoHome || id == R.id.ll_skip_duration_layout) {
            if (eventListener != null) {
                eventListener.onShow();
                StatHelper2.onEventNew(NewsApplication.getInstance(), "SPLASH_AD_SKIP_BTN_CLICK",
                        "开屏广告跳过", "ad_id", ads_id);
            }
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
