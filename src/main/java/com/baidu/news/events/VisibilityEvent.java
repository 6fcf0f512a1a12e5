/*
 * Named event carrying one public visible flag, which is false by default.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class VisibilityEvent extends NamedObject {
    public boolean visible;
}
