/*
 * Base screen that inflates a layout with a top bar and a frame container, puts whatever a
 * subclass returns from setChildContent into that container, and applies the current theme to the
 * top bar. The back button on the bar finishes the activity. The title helpers write to the top
 * bar, so they work only after onCreateView has run.
 */
package com.baidu.news.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.AbstractFragment;

public class MBaseFragment extends AbstractFragment {

    protected FrameLayout mRoot;
    protected CommonTopBar mTitle;
    protected FrameLayout mRootContainer;
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here and its root layout
        // params are not applied.
        View view = inflater.inflate(R.layout.base_title_layout, null);
        mRootContainer = (FrameLayout)view.findViewById(R.id.container);
        mRoot = (FrameLayout)view.findViewById(R.id.root);
        mTitle = (CommonTopBar)view.findViewById(R.id.top_bar);
        
        // The default hook returns null, so this base screen shows only the top bar.
        View child = setChildContent(inflater, container, savedInstanceState);
        if (child != null) {
            mRootContainer.addView(child);
        }

        mTitle.setOnCommonTopBarClickListener(new CommonTopBar.OnCommonTopBarClickListener() {

            @Override
            public void onBackClick() {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
            }
            
        });
        setupViewMode();
        return view;
    }

    public void setupViewMode() {
        // The theme is read from the shared reader settings each time; a call before the bar
        // exists changes nothing.
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        if (mTitle != null) {
            mTitle.setupViewMode(mode);
        }
    }

    public void setTitleText(String str) {
        
    }
    public View setChildContent(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }
    
    public void setCommentTitleCount(int commentNum) {
        // A count of 0 shows the bare title; 12 shows the title followed by " (12)".
        if (commentNum == 0) {
            mTitle.setTitle("全部评论");
        } else {
            mTitle.setTitle("全部评论 (" + commentNum + ")");
        }
    }
    
    public void setCommentDetail() {
        mTitle.setTitle("评论详情");
    }
}
