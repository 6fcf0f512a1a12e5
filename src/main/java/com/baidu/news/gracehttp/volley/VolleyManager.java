/*
 * Declares the public class VolleyManager, which has no members.
 */
package com.baidu.news.gracehttp.volley;

public class VolleyManager {
}
