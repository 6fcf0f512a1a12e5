package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Video auto-play was switched on or off.
 */
public class AutoPlaySwitchEvent extends NamedObject {

    public boolean enabled;
}
