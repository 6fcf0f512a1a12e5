package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Opens (type 3) or closes (type 1) the font setting menu.
 */
public class FontSettingEvent extends NamedObject {

    public int type;

    public static FontSettingEvent create() {
        return new FontSettingEvent();
    }
}
