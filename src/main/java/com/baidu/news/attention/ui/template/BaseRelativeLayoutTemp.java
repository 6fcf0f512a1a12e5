/*
 * Base class for list item views built on RelativeLayout, matching the LinearLayout variant.
 * Construction stores the context and an inflater, then calls initView, which lets the subclass
 * inflate its children in onInflatView. bindView keeps the position and data, sets a themed
 * background, then calls onSetUpView so the subclass can render mObject. showImage loads a URL
 * through the Fresco-based loader with a theme placeholder or a given drawable.
 */
package com.baidu.news.attention.ui.template;

import com.baidu.news.ui.template.BaseDBControl;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseRelativeLayoutTemp extends RelativeLayout implements BaseDBControl {

	/**
	 * 白天透明度
	 */
	protected int mAlpha = 255;
	/**
	 * 晚上透明度
	 */
	protected int mAlphaNight = 153;

	protected Context mContext;
	protected Object mObject;
	protected int mPosition;
	protected LayoutInflater mInflater;

	public BaseRelativeLayoutTemp(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Runs the subclass's onInflatView before that subclass's own field initializers, so it
		// can rely only on mContext and mInflater, which are assigned just above.
		initView();
	}
	
	/**
	 * 控件初始化
	 */
	public void initView() {
		onInflatView();
	}

	/**
	 * 绑定数据至控件上
	 * 
	 * @param position
	 * @param object
	 * @param viewMode
	 */
	@Override
	public void bindView(int position, Object object, ThemeMode viewMode) {
		mObject = object;
		mPosition = position;
		
		// Order matters: the data is stored first, then the background is applied, then the
		// subclass fills its views.
		setupBackgroundMode(viewMode);
		onSetUpView(viewMode);
	}
	
	/**
	 * 显示图片
	 * @param imageView
	 * @param url
	 * @param viewMode
	 */
    public void showImage(SimpleDraweeView imageView, String url, ThemeMode viewMode) {
        // The placeholder is built on each call from the application context and matches the given
        // theme.
        Drawable drawable = new PlaceHolderDrawable(NewsApplication.getContext(), viewMode);
        showImage(imageView, url, drawable);
    }
    
    /**
     * 显示图片
     * @param imageView
     * @param url
     * @param placeDrawable
     */
    public void showImage(SimpleDraweeView imageView, String url, Drawable placeDrawable) {
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(url, imageView, placeDrawable);
    }

	/**
	 * 绑定控件
	 */
	protected abstract void onInflatView();

	/**
	 * 设置控件所显示的数据
	 * 
	 * @param viewMode
	 *            日间或夜间模式
	 */
	protected abstract void onSetUpView(ThemeMode viewMode);
	
	protected void setupBackgroundMode(ThemeMode viewMode) {
		if (viewMode == ThemeMode.LIGHT) {
			// Every mode other than LIGHT gets the night selector.
			setBackgroundResource(R.drawable.info_news_list_selector);
		} else {
			setBackgroundResource(R.drawable.info_news_list_selector_night);
		}
	}
}
