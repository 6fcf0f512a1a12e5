/*
 * Callback for update checks: delivers update info with a mandatory flag, or an error.
 */
package com.baidu.news.update;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;

public interface UpdateListener{
    void onUpdateInfo(ClientUpdateInfo updateInfo, boolean mandatoryUpdate);
    void onError(Exception e);
}
