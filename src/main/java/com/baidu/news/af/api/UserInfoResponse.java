/*
 * Carries a parsed UserInfoBeans, the raw reply text and the errno kept in BaseResult. The
 * constructor replaces both field defaults with its arguments.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.UserInfoBeans;
import com.baidu.news.request.BaseResult;

public class UserInfoResponse extends BaseResult {
    public String content = "";
    public UserInfoBeans userInfo = new UserInfoBeans();

    public UserInfoResponse(int errno, UserInfoBeans userInfo, String content) {
        super(errno);
        this.userInfo = userInfo;
        this.content = content;

    }

}
