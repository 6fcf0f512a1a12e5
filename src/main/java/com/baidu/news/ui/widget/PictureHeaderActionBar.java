/*
 * Shows a like button and count for a picture news item. bind stores the news, channel and type,
 * then starts two loads: the liked state is fetched on an RxJava io thread and handed to a helper
 * on the main thread, and related info is requested from the repository. A tap on the like area
 * counts a like locally, plays a shrink-then-restore animation on the icon and sends an "up"
 * support request. setupViewMode picks day or night backgrounds and icons. bind has to run before
 * the first tap, because the like request reads the bound news id.
 */
package com.baidu.news.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.TextUtils2;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PictureHeaderActionBar extends RelativeLayout implements View.OnClickListener {
    News news;
    Handler mainHandler;
    TextView likeNumView;
    /**
     * Starts false for each new instance. performLike sets it true on the first tap, so later taps
     * only show a toast and send no request.
     */
    boolean liked = false;
    /**
     * Taken from DetailRepositoryProvider when the view is built, and used for both the
     * related-info request and the like request.
     */
    DetailRepository detailLoader;
    private ImageView likeButton;

    private View likeLayout;
    private ThemeMode viewMode;
    private String channelId;
    private int newsType;

    public PictureHeaderActionBar(Context context) {
        this(context, null);
    }

    public PictureHeaderActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PictureHeaderActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout first so the view fields exist before anything else touches them.
        initViews(context);
        detailLoader = DetailRepositoryProvider.getRepository();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void bind(News news, String channelId, int newsType) {
        this.news = news;
        this.channelId = channelId;
        this.newsType = newsType;
        loadLikedStatus();
        requestBodyInfo();
    }

    private void loadLikedStatus() {
        // defer runs the helper's work only on subscription, so the lookup happens on the io
        // scheduler. observeOn then delivers the result to the helper action on the main thread,
        // where views may be touched.
        Observable.defer(new LikeStateCallable(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LikeStateAction(this));
    }

    private void requestBodyInfo() {
        detailLoader.requestRelatedInfo(this.news, "", null, new HeaderNewsCallback(this), AppUtils.getTypeLabel(this.newsType));
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.detail_baijia_header_action_bar, this);
        this.likeButton = (ImageView) root.findViewById(R.id.btn_like);
        this.likeNumView = (TextView) root.findViewById(R.id.tv_like_num);
        this.likeLayout = root.findViewById(R.id.ll_like);
        this.likeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_like:
                performLike();
                break;
        }
    }

    private void performLike() {
        if (this.liked) {
            AppUtils.showMessage(Integer.valueOf(R.string.pic_detail_like_toast_title));
            return;
        }
        StatHelper2.onEvent(getContext(), "DETAIL_ZAN_CLICK", "\u8be6\u60c5\u9875\u70b9\u8d5e", "\u56fe\u96c6");
        this.liked = true;
        String text = this.likeNumView.getText().toString();
        // Parses the shown count and adds one, so "12" becomes 13. An empty or non-numeric label,
        // such as the placeholder text, counts as the first like and becomes 1.
        int originalNum = !TextUtils.isEmpty(text) && TextUtils2.isDigitsOnly(text) ? Integer.parseInt(text) + 1 : 1;
        setLikeNum(originalNum);
        // First stage: over 100 ms the icon scales to half size and fades to half opacity.
        PropertyValuesHolder scaleUpX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 0.5f});
        PropertyValuesHolder scaleUpY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 0.5f});
        PropertyValuesHolder opaque = PropertyValuesHolder.ofFloat("alpha", new float[]{1.0f, 0.5f});
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(this.likeButton, new PropertyValuesHolder[]{scaleUpX, scaleUpY, opaque});
        anim1.setDuration(100);
        // Second stage reverses the first over 250 ms. It isn't started here but handed to the
        // listener of the first stage.
        PropertyValuesHolder scaleDownX = PropertyValuesHolder.ofFloat("scaleX", new float[]{0.5f, 1.0f});
        PropertyValuesHolder scaleDownY = PropertyValuesHolder.ofFloat("scaleY", new float[]{0.5f, 1.0f});
        PropertyValuesHolder transparent = PropertyValuesHolder.ofFloat("alpha", new float[]{0.5f, 1.0f});
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(this.likeButton, new PropertyValuesHolder[]{scaleDownX, scaleDownY, transparent});
        anim2.setDuration(250);
        anim1.addListener(new LikeAnimatorListener(this, anim2));
        anim1.start();
        // Throws if bind was never called, since news would still be null.
        this.detailLoader.requestSupport(this.news.newsId, AppUtils.getTypeLabel(this.newsType), "up", new DingCallback(this));
    }

    public void setupViewMode(ThemeMode mode) {
        this.viewMode = mode;
        if (ThemeMode.LIGHT == mode) {
            applyDayBackground();
        } else {
            applyNightBackground();
        }
        // Icon and text color depend on both the theme and the liked flag, so they are reapplied
        // after the background.
        refreshLikeStyle();
    }

    private void applyDayBackground() {
        this.likeLayout.setBackgroundResource(R.drawable.day_detail_pic_zan_bg);
    }

    private void applyNightBackground() {
        this.likeLayout.setBackgroundResource(R.drawable.night_detail_pic_zan_bg);
    }

    /**
     * Any mode other than LIGHT uses the night icons and colors, including a null viewMode before
     * setupViewMode has run.
     */
    final void refreshLikeStyle() {
        if (this.viewMode == ThemeMode.LIGHT) {
            this.likeButton.setImageResource(this.liked ? R.drawable.day_detail_pic_zan_yes : R.drawable.day_detail_pic_zan_no);
            this.likeNumView.setTextColor(getResources().getColor(this.liked ? R.color.day_detail_pic_c3 : R.color.day_detail_pic_c2));
            return;
        }
        this.likeButton.setImageResource(this.liked ? R.drawable.night_detail_pic_zan_yes : R.drawable.night_detail_pic_zan_no);
        this.likeNumView.setTextColor(getResources().getColor(this.liked ? R.color.night_detail_pic_c3 : R.color.night_detail_pic_c2));
    }

    final void setLikeNum(int num) {
        // A count of zero or less shows the placeholder string instead of a number.
        this.likeNumView.setText(num > 0 ? String.valueOf(num) : getResources().getText(R.string.pic_detail_like_tv_text));
    }
}
