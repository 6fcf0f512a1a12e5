/*
 * Named event with no fields, so its type alone is the signal.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class ReloadEvent extends NamedObject {

}
