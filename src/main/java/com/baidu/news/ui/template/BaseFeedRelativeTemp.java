/*
 * Abstract RelativeLayout base for feed items. The constructor inflates the subclass's layout into
 * itself and lets the subclass look up its child views. bindView stores the item and position,
 * then asks the subclass to fill those views for a theme. The showImage overloads turn an Image or
 * a URL into a Fresco load with a placeholder.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseFeedRelativeTemp extends RelativeLayout {
    protected News mNews;
    protected Object mObject;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mAlpha = 255;
    protected int mAlphaNight = 153;
    protected int mPosition;

    public BaseFeedRelativeTemp(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // Runs from the constructor, so getLayoutResId and onInflatView execute before any
        // subclass field initializers; subclasses must not depend on their own initialized fields
        // there.
        initView();
    }

    public void initView() {
        mInflater.inflate(getLayoutResId(), this);
        onInflatView();
    }

    public void bindView(int position, Object obj, ThemeMode mode) {
        // A non-News object leaves mNews from the previous bind unchanged, while mObject is still
        // replaced.
        if ((obj != null) && obj instanceof News) {
            mNews = (News) obj;
        }
        mObject = obj;
        mPosition = position;
        onSetUpView(mode);
    }

    public void showImage(SimpleDraweeView imageView, Image image, ThemeMode mode, int defaultImageType) {
        // Builds a theme-aware placeholder, then falls through the Image overload to the URL
        // overload, which does the actual load.
        showImage(imageView, image, new PlaceHolderDrawable(NewsApplication.getContext(), mode, defaultImageType));
    }

    public void showImage(SimpleDraweeView imageView, Image image, Drawable defalutDrawable) {
        showImage(imageView, ImageUtils.getImageUrl(image), defalutDrawable);
    }

    public void showImage(SimpleDraweeView imageView, String url, Drawable drawable) {
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(url, imageView, drawable);
    }

    /**
     * inflat layout resid
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * inflat view
     */
    protected abstract void onInflatView();

    /**
     * Set up view
     *
     * @param mode
     */
    protected abstract void onSetUpView(ThemeMode mode);

    /**
     * Null returns false without consulting TTSAudioHelper.
     */
    protected boolean isTTSPlayingNews(News news) {
        if (news != null)
            return TTSAudioHelper.getInstance().isCurrentNews(news);
        else
            return false;
    }
}
