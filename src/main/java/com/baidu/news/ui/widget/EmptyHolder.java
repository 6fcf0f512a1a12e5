/*
 * Declares a package-private class with no members, so it carries no state or behavior.
 */
package com.baidu.news.ui.widget;

class EmptyHolder {
}
