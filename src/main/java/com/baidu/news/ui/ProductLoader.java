/*
 * Fetches pages of products for one ProductTopic from getproductlist and reports them to a
 * handler. setRequestType and start pick the page, load sends bid, pid, tag_type, pn and rn, and
 * parseProducts turns the reply into ProductInfo objects. The total count is written into the
 * shared ProductManager, whose product list and hasMore also decide the next page and canLoadNext.
 * The loading, released and updateTime fields change in the request callback.
 */
package com.baidu.news.ui;

import android.content.Context;

import com.baidu.common.ui.ThemeMode;
import android.os.Handler;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.Comment;
import com.baidu.news.model.NewsItem;
import com.baidu.news.model.ProductInfo;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.yuqing.ProductManager;
import com.baidu.news.util.UrlConstants;
import com.baidu.news.yuqing.ProductTopic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按页（每页15个）加载舆情产品：结果以消息2（arg1为本页个数，arg2为产品总数，obj为产品列表）
 * 交给handler，失败时发消息1。
 */
public class ProductLoader {

    public static final int MSG_LOAD_FAIL = 1;

    public static final int MSG_LOAD_COMPLETE = 2;

    private static final int PAGE_SIZE = 15;

    private final Handler handler;

    private final ProductTopic topic;

    /**
     * Zero-based; sent as "pn".
     */
    private int page = 0;

    private int requestType;

    private boolean loading;

    private boolean released;

    private String updateTime = "";

    public ProductLoader(Context context, Handler handler, ProductTopic topic) {
        this.handler = handler;
        this.topic = topic;
    }

    public void setProduct(String pid, String name) {
        topic.pid = pid;
        topic.name = name;
    }

    public void nextPage() {
        page++;
    }

    /** 1为刷新：从第一页重新取；其他为加载已有产品之后的一页 */
    public void setRequestType(int type) {
        requestType = type;
    }

    public void start(boolean showLoading) {
        if (requestType == 1) {
            page = 0;
        } else {
            // Integer division rounds down. For example, 32 products held gives 32 / 15 = 2, so
            // pn=2 is requested, and 30 products gives the same page.
            page = ProductManager.getInstance().getProducts().size() / PAGE_SIZE;
        }
        load(false);
    }

    public boolean canLoadNext() {
        // Both conditions must hold: no request in flight, and the manager still expects more
        // products.
        return !loading && ProductManager.getInstance().hasMore();
    }

    public boolean isLoading() {
        return loading;
    }

    /** 上次加载成功的时间（毫秒），没有时为空串 */
    public String getUpdateTime() {
        return updateTime;
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /** 之后回来的结果不再交给handler */
    public void release() {
        released = true;
    }

    public void load(boolean useCache) {
        // Set before the request and cleared first in both callbacks, so a released loader is
        // never left marked as loading.
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        // Null topic fields are sent as empty values rather than omitted.
        params.put("bid", topic.bid == null ? "" : topic.bid);
        params.put("pid", topic.pid == null ? "" : topic.pid);
        params.put("tag_type", topic.tagType == null ? "" : topic.tagType);
        params.put("pn", String.valueOf(page));
        params.put("rn", String.valueOf(PAGE_SIZE));
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + "getproductlist").setUrlParams(new HttpParams(params))
                .tag("getproductlist").build().execute(new HttpCallback() {
            @Override
            public void onResponseSuccess(int code, NewsResponse rsp) {
                loading = false;
                if (released) {
                    return;
                }
                try {
                    JSONObject o = new JSONObject(rsp.getContent());
                    // A missing errno reads as -1 and is reported as a failure.
                    if (o.optInt("errno", -1) != 0) {
                        handler.sendEmptyMessage(MSG_LOAD_FAIL);
                        return;
                    }
                    JSONObject data = o.getJSONObject("data");
                    ArrayList<ProductInfo> list = parseProducts(data.optJSONArray("list"));
                    // The total is stored even when the page is empty; a missing "total" stores 0.
                    ProductManager.getInstance().setProductCount(data.optInt("total"));
                    updateTime = String.valueOf(System.currentTimeMillis());
                    // arg1 is this page's count and arg2 the total; the list itself is obj.
                    handler.obtainMessage(MSG_LOAD_COMPLETE, list.size(), data.optInt("total"), list).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_LOAD_FAIL);
                }
            }

            @Override
            public void onResponseError(int code, Throwable error) {
                loading = false;
                if (!released) {
                    handler.sendEmptyMessage(MSG_LOAD_FAIL);
                }
            }
        });
    }

    static ArrayList<ProductInfo> parseProducts(JSONArray array) throws Exception {
        ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
        // A null array gives an empty list, because the check sits in the loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject p = array.getJSONObject(i);
            ProductInfo info = new ProductInfo();
            info.name = p.optString("name");
            info.bid = p.optString("bid");
            info.pid = p.optString("pid");
            info.goodCount = p.optInt("good_count");
            info.neutralCount = p.optInt("neutral_count");
            info.badCount = p.optInt("bad_count");
            parseComments(p.optJSONArray("good_comments"), info.goodComments);
            parseComments(p.optJSONArray("bad_comments"), info.badComments);
            JSONArray trend = p.optJSONArray("trend");
            // Trend points keep the server's order; missing counts read as 0.
            for (int j = 0; trend != null && j < trend.length(); j++) {
                JSONObject t = trend.getJSONObject(j);
                NewsItem point = new NewsItem();
                point.month = t.optInt("month");
                point.goodCount = t.optInt("good");
                point.neutralCount = t.optInt("neutral");
                point.badCount = t.optInt("bad");
                info.trendPoints.add(point);
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Appends to the list passed in, which must already exist; a null array adds nothing.
     */
    private static void parseComments(JSONArray array, ArrayList<Comment> out) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject c = array.getJSONObject(i);
            // The Comment is built from the whole object, and title and tid are then set from it.
            Comment comment = new Comment(c);
            comment.title = c.optString("title");
            comment.tid = c.optString("tid");
            out.add(comment);
        }
    }
}
