package com.baidu.news.attention.ui;

import com.baidu.news.home.BaseSlidingBackActivity;

/**
 * Tag流首页
 */
public class TagAttentionHomeActivity extends BaseSlidingBackActivity {
}
