package com.baidu.news.home;

import android.support.v4.app.Fragment;

/**
 * Base of the home screen's tab pages. The page reports its scrolling to the host activity when
 * the host listens for it.
 */
public abstract class BaseTabFragment extends Fragment {

    /**
     * Implemented by the home activity: index is the first visible row of the page's list.
     */
    public interface OnHomeScrollListener {
        void onHomeScroll(int index, int yDistance);
    }
}
