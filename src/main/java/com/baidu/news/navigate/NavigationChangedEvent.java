/*
 * Payload-free event posted after a synced channel list replaces the current one.
 */
package com.baidu.news.navigate;

import com.baidu.news.NamedObject;

public class NavigationChangedEvent extends NamedObject {
}
