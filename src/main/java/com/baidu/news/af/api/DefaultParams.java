/*
 * An empty subclass that adds no fields to RequestParams.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.RequestParams;

public class DefaultParams extends RequestParams {
}
