package com.baidu.news.ui;

import android.widget.RelativeLayout;

/**
 * Objects that screens keep as a view's tag.
 */
public class ViewTags {

    /** The tag of a browser screen's root: the root layout itself. */
    public static class LayoutTag {
        public RelativeLayout layout;
    }
}
