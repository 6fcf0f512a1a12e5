/*
 * Empty package-private class with no members or behaviour.
 */
package com.baidu.news.ui;

class Placeholder {
}
