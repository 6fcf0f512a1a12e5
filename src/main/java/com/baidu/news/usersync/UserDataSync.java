package com.baidu.news.usersync;

import com.baidu.news.api.ReleasableService;

/**
 * 用户云存储管理接口
 * 
 */
public interface UserDataSync extends ReleasableService {

    /**
     * 同步订阅和Push数据
     */
    boolean sync();

    /**
     * 上传用户数据
     * 
     * @param logon
     *            这个数据是用户登录后的数据，还是登出时的数据
     */
    boolean syncUserData(boolean logon);
}
