package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Shows or hides the font setting panel.
 */
public class PanelVisibilityEvent extends NamedObject {

    public boolean show;
}
