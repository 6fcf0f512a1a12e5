/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.news.gracehttp.internal.https;

public class HttpsHelper {
}
