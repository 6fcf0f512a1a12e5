package com.baidu.news.ui;

import com.baidu.news.ui.picset.PicSetFragment;

/**
 * The pictures of a beauty source: a picture set list of that source and its topic.
 */
public class GirlListFragment extends PicSetFragment {
}
