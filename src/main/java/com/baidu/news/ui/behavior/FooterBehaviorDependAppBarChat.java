/*
 * Moves a view, such as a footer, in step with an AppBarLayout inside a CoordinatorLayout. It
 * shifts the view vertically in proportion to how far the bar has scrolled.
 */
package com.baidu.news.ui.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 底部聊天区域 依赖  AppBarlayout的Behavior的处理逻辑
 */
public class FooterBehaviorDependAppBarChat extends
        CoordinatorLayout.Behavior<View> {

    public FooterBehaviorDependAppBarChat() {
    }

    public FooterBehaviorDependAppBarChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child,
                                   View dependency) {
        // Only AppBarLayout siblings trigger onDependentViewChanged for the child.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          View child, View dependency) {
        // For example, an app bar whose top is at -100 moves the child down 108 pixels; the int
        // cast truncates any fraction.
        child.setTranslationY((int) (Math.abs(dependency.getTop()) * 1.08));
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
