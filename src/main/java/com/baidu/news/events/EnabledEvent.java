/*
 * Named event carrying a mutable enabled flag that starts out true.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class EnabledEvent extends NamedObject {
    public boolean enabled = true;
}
