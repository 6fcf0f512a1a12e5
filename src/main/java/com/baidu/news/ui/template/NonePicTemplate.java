/*
 * Renders a text-only item on the operate-bar base view. After the base setup it styles the
 * ellipsizing title, then passes the news item to checkInteract and then to checkAds, in that
 * order.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.ui.widget.EllipsizingTextView;

public class NonePicTemplate extends TemplateOperateBarBaseView {
    protected EllipsizingTextView mNoneTitleText;

    private static final String TAG = NonePicTemplate.class.getSimpleName();

    public NonePicTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return mNoneTitleText;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.none_image_template, this);
        initView();
    }

    protected void initView() {
        // Bound with findViewById directly. The cast requires the layout's none_title view to be
        // an EllipsizingTextView.
        mNoneTitleText = (EllipsizingTextView) findViewById(R.id.none_title);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(mNoneTitleText);
        checkInteract(mNews);
        checkAds(mNews);
    }
}
