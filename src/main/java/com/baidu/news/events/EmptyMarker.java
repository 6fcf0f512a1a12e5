/*
 * Class with no members, so its instances carry nothing beyond their type.
 */
package com.baidu.news.events;

public class EmptyMarker {
    // Empty
}
