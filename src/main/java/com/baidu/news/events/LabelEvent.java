/*
 * Named event carrying a label string and a visible flag, both of them public fields.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class LabelEvent extends NamedObject {
    public String label;
    public boolean visible;
}
