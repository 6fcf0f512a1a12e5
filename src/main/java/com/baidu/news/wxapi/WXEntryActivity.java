/*
 * Receives results coming back from WeChat and closes right after handling them. Each incoming
 * intent, whether on creation or through onNewIntent, is handed to the IWXAPI, which calls back
 * onReq or onResp on this activity. Login responses are forwarded to the Passport SDK, and share
 * responses produce a toast. Every callback path ends with finish().
 */
package com.baidu.news.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.home.BaseStatActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.util.AppUtils;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 处理微信登录和分享的授权回调类
 */
public class WXEntryActivity extends BaseStatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with the WeChat app ID from the Sapi account configuration before the
        // launching intent is dispatched to this handler.
        api = WXAPIFactory.createWXAPI(this, SapiAccountManager.getInstance().getSapiConfiguration().wxAppID,
                false);
        api.handleIntent(getIntent(), this);
        StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.color_ffffff), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery, and the new intent is then
        // dispatched the same way as the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        int errCode = baseResp.errCode;
        LogUtil.logLong("hhl", "=onResp()==type=" + type + "=openid=" + baseResp.openId + "=transaction="
                + baseResp.transaction + "=errCode=" + errCode + "=erroeStr=" + baseResp.errStr);
        if (ConstantsAPI.COMMAND_SENDAUTH == type) {
            //微信登录状态及授权信息回调
            String state = ((SendAuth.Resp) baseResp).state;
            String code = ((SendAuth.Resp) baseResp).code;
            PassportSDK.getInstance().handleWXLoginResp(this, state, code, baseResp.errCode);
            finish();
        } else if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == type) {
            //微信分享的结果回调
            int msgRes = 0;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                msgRes = R.string.share_social_toast_success;
            } else if (BaseResp.ErrCode.ERR_USER_CANCEL != errCode) {
                if (BaseResp.ErrCode.ERR_AUTH_DENIED == errCode) {
                    msgRes = R.string.authDenied;
                } else {
                    msgRes = R.string.unknownError;
                }
            }
            if (msgRes != 0) {
                AppUtils.showMessage(Integer.valueOf(msgRes));
            }
            finish();
        } else {
            finish();
        }
    }
}
