/*
 * Sends a POST request carrying a "cate" query parameter and turns the asynchronous HTTP callback
 * into an RxJava Observable. The Observable then maps the response body into a DynamicDown built
 * from the first entry of its "data" array. The URL is the API base URL plus a fixed path, signed
 * through UrlSigner, and the same path tags the request. HTTP failures reach the subscriber as a
 * RequestException, and unsubscribing calls cancel() on the main thread.
 */
package com.baidu.news.dynamicSo.request;

import rx.Observable;
import rx.functions.Func1;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

import com.baidu.errors.RequestException;
import com.baidu.news.NewsApplication;
import com.baidu.news.request.BaseNewsRequest;
import com.baidu.news.dynamicso.DynamicDown;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpBuilder;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.ServerConfig;
import com.baidu.news.util.UrlSigner;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFilesRequest<R>  extends BaseNewsRequest{
    public static final String VIDEO_SO_FILE = "so_download";

    public static final String TTS_DATA_FILE = "tts_download";

    public static final String CONTENT_TEMPLEATE = "content_template";

    /**
     * Stores cate as a URL parameter; doRequest reads it back through getUrlParams() when it
     * builds the request.
     */
    public DynamicFilesRequest(String cate) {
        putUrlParams("cate", cate);
    }


    public Observable<R> doRequest() {
        // The builder is set up once, when doRequest is called, rather than per subscription. Each
        // subscription calls build().execute() on this same builder, so subscribing twice sends
        // the request twice.
        final HttpBuilder builder = NewsHttpUtils.post(url())
                .setUrlParams(new HttpParams(getUrlParams()))
                .tag(getPath());
        return Observable.create(new OnSubscribe<NewsResponse>() {
            @Override
            public void call(final Subscriber<? super NewsResponse> subscriber) {
                builder.build().execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        // A callback that arrives after unsubscription emits nothing. Otherwise
                        // onNext followed by onCompleted makes this a single-item stream.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            // Every HTTP failure is wrapped with code 1 and the original throwable
                            // as cause; errorCode is not passed on.
                            subscriber.onError(new RequestException(1, e));
                        }
                    }
                });
                
                // onUnsubscribe runs on the main thread, which routes unsubscription to cancel().
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        cancel();
                    }
                });
            }
        }).map(new Func1<NewsResponse, R>() {
            @Override
            public R call(NewsResponse response) {
                // The parsed DynamicDown is cast unchecked to R, and the value is null whenever
                // parseJsonToBean finds nothing usable.
                return (R) parseJsonToBean(response);        
            }
        });
    }


    public void cancel() {
    }



    public String addParam(String serversUrl) {
        return UrlSigner.getInstance(NewsApplication.getContext()).sign(serversUrl);
    }

    private String url() {
        // The fixed path "udatagetdata" is appended to ServerConfig.apiBaseUrl, and the whole URL
        // is signed before use.
        return addParam(ServerConfig.apiBaseUrl + this.getPath());
    }

    private String getPath() {
        return "udatagetdata";
    }

    /**
     * Returns null for a null response, a missing or empty "data" array, a nonzero errno, or JSON
     * that fails to parse (the exception is printed). A missing errno counts as 0. Only data[0] is
     * read, and absent fields come back from optString as empty strings.
     */
    final DynamicDown parseJsonToBean(NewsResponse response){
        if (response != null){
            try{
                JSONObject jsonObject = new JSONObject(response.getContent());
                JSONArray data= jsonObject.optJSONArray("data");
                int errno = jsonObject.optInt("errno",0);
                if (data != null && data.length() > 0 && errno == 0){
                    JSONObject item = (JSONObject)data.get(0);
                    String version = item .optString("ver");
                    String url = item .optString("fileUrl");
                    String expire = item.optString("expire");
                    String fileMd5 = item.optString("fileMd5");
                    return new DynamicDown(version, url, expire,fileMd5);
                }
            }catch (JsonSyntaxException | JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
