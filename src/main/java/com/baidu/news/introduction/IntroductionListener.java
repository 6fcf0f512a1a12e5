/*
 * Callback fired when a guide page's start or next button is tapped.
 */
package com.baidu.news.introduction;

public interface IntroductionListener {
    void onStartClicked();
}
