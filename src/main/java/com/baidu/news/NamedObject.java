package com.baidu.news;

/**
 * Base of the app's bus events and messages; each subclass is told apart by its class.
 */
public class NamedObject {
}
