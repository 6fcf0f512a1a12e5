/*
 * Builds the form body for a recommended-list request. Both constructors go through the
 * ten-argument addCommonParams, which adds device, network, preference, account, location and
 * token fields through addBody. The constructors differ in the action value ("1" or "0"), in
 * whether what and cursor are passed, and in who decides the big-image flag. After construction,
 * setLastReadTime and setNewsCountNextToAd add optional fields and return this, so calls can be
 * chained.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.model.NewsToken;
import com.baidu.news.request.BodyParams;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.DeviceInfoHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 用于获取推荐列表
 * 
 * 
 */
public class ChosenListRequest extends BodyParams {

    /**
     * 构造函数
     * 
     * @param what 非空时作为model参数发送
     * @param displayTime 上次展现的时间
     * @param cursor 游标，未作为参数发送
     * @param newsRankToken 不重复用的token
     * @param isWifi 是否仅wifi下
     * @param nids 不需要重复的新闻
     */
    public ChosenListRequest(String what, String displayTime,
            String cursor, int load_count, ArrayList<NewsToken> newsRankToken,
            boolean isWifi, String nids) {
        // Sends action "1" and always asks for the top picture, since openImg is fixed to true
        // here.
        addCommonParams(what, "1", displayTime, cursor, load_count,
                newsRankToken, isWifi, true, nids);
    }

    public ChosenListRequest(String displayTime, int load_count,
            ArrayList<NewsToken> newsRankToken, boolean isWifi,
            boolean openImg, String nids) {
        // Sends action "0" with no model and no cursor, and the caller chooses openImg.
        addCommonParams(null, "0", displayTime, null, load_count,
                newsRankToken, isWifi, openImg, nids);
    }

    void addCommonParams(String what, String action, String displayTime,
            String cursor, int load_count, ArrayList<NewsToken> newsRankToken,
            boolean isWifiOnly, boolean openImg, String nids) {
        // Passes a null channelId, so requests built this way carry no tab_id field.
        addCommonParams(what, action, displayTime, cursor, load_count,
                newsRankToken, isWifiOnly, openImg, nids, null);
    }

    /**
     * Optional fields are added only when their input is present: token, down, bduss, model,
     * del_nids, sv and tab_id. All other fields are added without a check, display_time included.
     */
    void addCommonParams(String what, String action, String displayTime,
            String cursor, int load_count, ArrayList<NewsToken> newsRankToken,
            boolean isWifiOnly, boolean openImg, String nids, String channelId) {

        // 设备标识，送cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        // 设备标识，送mid
        addBody("mid",
                AppUtils.getDeviceMacId(NewsApplication.getContext()));
        // 每次加载的条数
        addBody("ln", load_count + "");
        // 请求类型
        addBody("action", action);
        // 是否关闭个性化
        addBody("is_close_individual",
                String.valueOf(
                        PrefStoreProvider.getPrefStore().getInt(
                                "key_is_close_individual", 0)));

        // 客户端控制是否打开首页广告.0是打开,1是关闭
        addBody("is_close_ad", String.valueOf(PrefStoreProvider.getPrefStore()
                .getInt("key_is_close_ad", 0)));
        // 请求type
        if (isWifiOnly) {
            // With isWifiOnly the flag is fixed at "1" instead of the network flag detected by
            // AppUtils.
            addBody("wf", "1");
        } else {
            addBody("wf", AppUtils.getNetworkFlag());
        }
        // 是否有大图
        addBody("withtoppic", openImg ? "1" : "0");
        // 需要在后台排掉的新闻token（摘要）
        try {
            // Joins the tokens, logs the joined text and gzip-compresses it. Any exception in
            // these steps is printed and the body is still built, only without a token field.
            String tokens = AppUtils.joinKeyPairs(newsRankToken);
            LogUtil.logLong("ChosenListRequest", "token_content:" + tokens);
            String compressTokens = AppUtils.gzipCompress(tokens);
            // An empty or null compressed result adds no token field.
            if (!TextUtils.isEmpty(compressTokens)) {
                addBody("token", compressTokens);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (isWifiOnly) {
            // Only wifi-only requests carry down=1; other requests send no down field.
            addBody("down", "1");
        }
        // 上次展现的时间
        addBody("display_time", displayTime);
        // 增加账号信息
        BaiduAccount currentAccount = AccountHelper.getInstance()
                .getCurrentAccount();
        // bduss is sent only for a signed-in account whose bduss is non-empty.
        if (currentAccount != null && !TextUtils.isEmpty(currentAccount.bduss)) {
            addBody("bduss", currentAccount.bduss);
        }
        addBody("from", "app");
        // 产品标识
        addBody("pd", "newsplus");
        // 操作系统平台标识
        addBody("os", "android");
        // 地理位置最近经纬度
        addBody("loc_ll", AppUtils.getLocationString());
        // 用户订阅信息
        addBody("user_category", AppUtils.joinSubscribedIds());
        // 非空时带上model参数
        if (!TextUtils.isEmpty(what)) {
            addBody("model", what);
        }
        // 新闻接口版本号
        addBody("ver", "6");
        // 要删除的新闻id列表
        if (!TextUtils.isEmpty(nids)) {
            addBody("del_nids", nids);
        }
        String versionName = AppUtils
                .getVersionName(NewsApplication.getContext());
        // sv is left out when the version name is null or empty.
        if (!TextUtils.isEmpty(versionName)) {
            addBody("sv", versionName);
        }
        // The device, network and location objects are sent as their toString text, and the helper
        // instance is looked up again for each field.
        addBody("device", DeviceInfoHelper
                .getInstance(NewsApplication.getContext())
                .getDeviceInfo().toString());
        addBody("network", DeviceInfoHelper
                .getInstance(NewsApplication.getContext())
                .getNetworkInfo().toString());
        addBody("gps", DeviceInfoHelper
                .getInstance(NewsApplication.getContext())
                .getLocationInfo().toString());
        // 频道id
        if (!TextUtils.isEmpty(channelId)) {
            // Only callers of the ten-argument overload can set this, because both constructors
            // end up passing null.
            addBody("tab_id", channelId);
        }
    }

    /**
     * Adds last_readtime only when the value is non-empty, then returns this for chaining.
     */
    public ChosenListRequest setLastReadTime(String lastReadTime) {
        if (!TextUtils.isEmpty(lastReadTime)) {
            addBody("last_readtime", lastReadTime);
        }
        return this;
    }

    /**
     * A negative count adds nothing; zero and above are sent as text. Returns this for chaining.
     */
    public ChosenListRequest setNewsCountNextToAd(int newsCountNextToAd) {
        if (newsCountNextToAd >= 0) {// 有定义的值才更新
            addBody("news_count_next_to_ad", "" + newsCountNextToAd);
        }
        return this;
    }

}
