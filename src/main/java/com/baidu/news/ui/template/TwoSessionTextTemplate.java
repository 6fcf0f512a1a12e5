/*
 * Renders a text-only feed item with a title and an abstract and no image. inflateLayout inflates
 * the layout and caches both text views through initView. refreshContent then applies the theme
 * divider colour and the shared title and abstract styles, and hides either view when its text is
 * empty.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.widget.EllipsizingTextView;

/**
 * @ClassName: TwoSessionTextTemplate
 * @Package com.baidu.news.ui.template
 * @Description: 纯文本模板
 * 
 */
public class TwoSessionTextTemplate extends BaseTemplateView {
	private static final String TAG = TwoSessionTextTemplate.class.getSimpleName();
	protected EllipsizingTextView mTitleText;
	private EllipsizingTextView absView;

	/**
	 * 构造函数
	 * @param context Context
	 */
	public TwoSessionTextTemplate(Context context) {
		super(context);
	}

	/**
	 * 获取标题所在的EllipsizingTextView
	 * @return
	 */
	@Override
	public TextView getTitleView() {
		return mTitleText;
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void inflateLayout() {
		inflater.inflate(R.layout.two_sessions_text_template, this);
		initView();
	}
	
	/**
	 * 初始化布局中的所有的view
	 */
	protected void initView() {
		mTitleText = (EllipsizingTextView) findViewById(R.id.none_title);
		absView = (EllipsizingTextView) findViewById(R.id.single_big_abs);
	}
	
	/**
	 * 设置布局上显示的文字
	 */
	@Override
	protected void refreshContent() {
		// The divider may be absent, hence the null check. Its colour follows the light or night
		// theme.
		if (divider != null) {
			divider.setBackgroundColor(ResourceUtil.getColor((theme == ThemeMode.LIGHT)?R.color.feed_divider_n1_1_day:R.color.feed_divider_n1_1_night));
		}
		setTitleStyle(mTitleText, false);//标题字体属性设置
		setAbstractStyle(absView, false);
		mTitleText.setVisibility(TextUtils.isEmpty(news.title) ? View.GONE : View.VISIBLE);//判断是否有标题，如果有则显示标题，没有则隐藏
		// Like the title, the abstract is hidden with GONE when news.abstractText is null or
		// empty.
		absView.setVisibility(TextUtils.isEmpty(news.abstractText) ? View.GONE : View.VISIBLE);
	}

}
