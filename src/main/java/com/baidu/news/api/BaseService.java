package com.baidu.news.api;

/**
 * This class is a basic class for all apis.
 */
public class BaseService {
}
