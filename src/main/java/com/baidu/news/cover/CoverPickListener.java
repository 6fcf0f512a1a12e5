/*
 * Called by downloadCoverPics with the first cover once its cached picture has been set on the
 * ImageView.
 */
package com.baidu.news.cover;

public interface CoverPickListener {
    public void onCoverSelected(CoverNews cover);
}
