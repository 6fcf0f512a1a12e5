/*
 * Builds the body of a request for news by id. The ids are joined with commas into nids, and
 * device and client details are added. The tokens are joined by AppUtils.joinKeyPairs and
 * gzip-compressed into the token field. The constructor taking mFrom also sends from, but it omits
 * pd and sv.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.model.NewsToken;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class NewsIdsRequest extends BodyParams {

    public NewsIdsRequest(ArrayList<String> ids, ArrayList<NewsToken> tokens, boolean wifi){
        int count = ids.size();
        String idsStr = "";
        // nids
        for(int i=0; i<count; i++) {
            if(!AppUtils.isEmpty(ids.get(i))){
                if(i < count -1) {
                    idsStr += ids.get(i)+",";
                } else {
                    idsStr += ids.get(i);
                }
            }
        }
        addBody("nids", idsStr);
        // mid
        addBody("mid", AppUtils.getDeviceMacId(
                NewsApplication.getContext()));
        // ver
        addBody("ver", "2");
        // cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));

        // mobile model
        addBody("mb", AppUtils.getProduct());
        // manufacture name
        addBody("manu",AppUtils.getManufacturer());

        // On wifi the flag is 1; otherwise AppUtils.getNetworkFlag supplies the value.
        addBody("wf", wifi ? "1" : AppUtils.getNetworkFlag());

        // If joining or compressing the tokens throws, the exception is logged and token is left
        // out. An empty compressed string is not sent either. pd and sv are still added afterward.
        try {
            String join = AppUtils.joinKeyPairs(tokens);
            String zip = AppUtils.gzipCompress(join);
            if (!AppUtils.isEmpty(zip)) {
                addBody("token", zip);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        //设置packageid
        addBody("pd", "newsplus");

        // 添加客户端版本号
        addBody("sv", AppUtils.getVersionName(NewsApplication.getContext()));
    }

    /**
     * Sends the same fields as the constructor above, plus from, which is added before wf.
     */
    public NewsIdsRequest(ArrayList<String> ids, ArrayList<NewsToken> tokens, boolean wifi, String mFrom){
        int count = ids.size();
        String idsStr = "";
        // nids
        for(int i=0; i<count; i++) {
            if(!AppUtils.isEmpty(ids.get(i))){
                if(i < count -1) {
                    idsStr += ids.get(i)+",";
                } else {
                    idsStr += ids.get(i);
                }
            }
        }
        addBody("nids", idsStr);
        // mid
        addBody("mid", AppUtils.getDeviceMacId(
                NewsApplication.getContext()));
        // ver
        addBody("ver", "2");
        // cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));

        // mobile model
        addBody("mb", AppUtils.getProduct());
        // manufacture name
        addBody("manu",AppUtils.getManufacturer());

        // from
        addBody("from",mFrom);
        addBody("wf", wifi ? "1" : AppUtils.getNetworkFlag());

        try {
            String join = AppUtils.joinKeyPairs(tokens);
            String zip = AppUtils.gzipCompress(join);
            if (!AppUtils.isEmpty(zip)) {
                addBody("token", zip);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
