/*
 * Empty subclass of NamedObject that adds no fields or methods.
 */
package com.baidu.news.app;

import com.baidu.news.NamedObject;

public class NewsAppBase extends NamedObject {

}
