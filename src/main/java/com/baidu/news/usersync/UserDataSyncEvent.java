/*
 * Event posted on EventBus after a user data download or upload, carrying the returned data and
 * the logon and upload flags.
 */
package com.baidu.news.usersync;

import com.baidu.news.NamedObject;

public class UserDataSyncEvent extends NamedObject {

    // 表示这个事件是因为用户登陆了还是登出了
    public boolean logon = false;

    public UserDataBundle subscribeData = null;

    // 云端返回的用户数据
    public UserDataBundle data = null;

    // 是否是上传完成后触发的回调，而不是普通的同步完成后触发
    public boolean upload = false;
}
