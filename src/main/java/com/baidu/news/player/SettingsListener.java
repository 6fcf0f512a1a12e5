/*
 * An empty interface that declares no methods or constants.
 */
package com.baidu.news.player;

public interface SettingsListener {
}
