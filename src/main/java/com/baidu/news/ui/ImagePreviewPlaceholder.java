/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.news.ui;

class ImagePreviewPlaceholder {
}
