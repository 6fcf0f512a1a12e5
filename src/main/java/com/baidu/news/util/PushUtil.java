/*
 * Keeps the push subscription list in three places. It passes the list to PushSubscribeUploader,
 * hands it to the NavigateStore returned by NavigateManager, and saves it as JSON under the
 * "push_items" preference. loadPushItems reads that JSON back. updatePushItems merges an incoming
 * list with the saved one and sends the dropped items to the uploader. Items are matched with
 * indexOf, so the PushBeans equality decides what counts as the same item.
 */
package com.baidu.news.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.news.model.PushBeans;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {
    // Returns {all subscribed, none subscribed}.
    public static boolean[] getSubscribeState(ArrayList<PushBeans> list) {
        boolean allSubscribed;
        boolean noneSubscribed;
        // A null or empty list gives {false, true}: nothing is subscribed, and the list is not
        // treated as all subscribed.
        if (list != null && list.size() != 0) {
            int size = list.size();
            allSubscribed = true;
            noneSubscribed = true;
            // For three items with only the second subscribed, the loop gives {false, false}. If
            // all three are subscribed, it gives {true, false}.
            for (int i = 0; i < size; i++) {
                if (list.get(i).isSubscribed()) {
                    noneSubscribed = false;
                } else {
                    allSubscribed = false;
                }
            }
        } else {
            noneSubscribed = true;
            allSubscribed = false;
        }
        return new boolean[]{allSubscribed, noneSubscribed};
    }

    /**
     * The same list goes to the uploader, then to the NavigateStore, then to preferences, one
     * after another.
     */
    public static void saveAndSync(ArrayList<PushBeans> data, Context context){
        uploadPushItems(context,data);
        uploadItems(data);
        persistPushItems(data);
    }

    /**
     * Produces {"push":[{"name":…,"type":…,"subscribe":…},…]}. On a JSONException the error is
     * printed and the partly built object is returned, which may lack the "push" key.
     */
    private static JSONObject toPushJson(ArrayList<PushBeans> arrayList) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            Iterator<PushBeans> it = arrayList.iterator();
            while (true) {
                PushBeans pushBeans;
                if (!it.hasNext()) {
                    break;
                }
                pushBeans = it.next();
                JSONObject item = new JSONObject();
                item.put("name", pushBeans.name);
                item.put("type", pushBeans.type);
                item.put("subscribe", pushBeans.subscribe);
                array.put(item);
            }
            json.put("push",array);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    public static ArrayList<PushBeans> getSyncedItems() {

        // Reads from the same store that uploadItems writes to. The cast requires
        // NavigateManager.getInstance() to return a NavigateStore.
        return ((NavigateStore)NavigateManager.getInstance()).getPushBeans();
    }

    public static void uploadItems(ArrayList<PushBeans> items){

        ((NavigateStore)NavigateManager.getInstance()).setPushBeans(items);

    }

    public static ArrayList<PushBeans> loadPushItems(){
        // A missing or empty preference yields an empty list. JSON that fails to parse is printed
        // and also yields an empty list, because addAll runs only after parsing succeeds.
        String content = PrefStoreProvider.getPrefStore().getString("push_items",null);

        ArrayList<PushBeans> list = new ArrayList<>();
        try {
            if(!TextUtils.isEmpty(content)){
                JSONObject jobject = new JSONObject(content);
                list.addAll(NewsJsonUtil.parsePushList(jobject));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return list;
    }
    private static boolean hasSubscribedItem(){
        boolean ret = false;
        ArrayList<PushBeans> items = new ArrayList<>();
        items.addAll(loadPushItems());
        if(items != null && items.size() > 0){
            for(PushBeans pb:items){
                // Stops at the first saved item whose subscribe is exactly 1; any other value
                // counts as not subscribed.
                if(pb.subscribe==1){
                    ret = true;
                    break;
                }
            }
        }

        items.clear();

        return ret;
    }

    public static boolean isPushEnabled(){

        // The saved list is read from preferences only when the reader's push switch is off.
        return ReaderSettingsProvider.getInstance().isPushSwitchOn() || hasSubscribedItem();
    }

    public static void uploadPushItems(Context ctx, ArrayList<PushBeans> items){

        PushSubscribeUploader uploader = new PushSubscribeUploader(ctx);

        uploader.uploadPushBeans(items);

    }

    /**
     * data must not be null, because toPushJson iterates it. The JSON replaces whatever was stored
     * under "push_items".
     */
    public static void persistPushItems(ArrayList<PushBeans> data){

        PrefStore store = PrefStoreProvider.getPrefStore();
        store.putString("push_items",toPushJson(data).toString());

        store.commit();
    }

    public static void updatePushItems(ArrayList<PushBeans> data,Context ctx){

        ArrayList<PushBeans> NewList = new ArrayList<>();

        NewList.addAll(loadPushItems());

        ArrayList<PushBeans> removelist = new ArrayList<>();

        // Saved items missing from data are collected first and removed afterwards. Removing them
        // inside this for-each would throw ConcurrentModificationException.
        for(PushBeans bean:NewList){
            if(data.indexOf(bean)<0){

                removelist.add(bean);
            }
        }

        for (PushBeans bean : removelist){
            NewList.remove(bean);
        }


        // Surviving saved items keep their order, and new items from data are appended. Example:
        // saved [A,B,C] and data [B,D] give removelist [A,C] and a new list [B,D].
        for(PushBeans bean:data){
            if(NewList.indexOf(bean)<0){
                NewList.add(bean);
            }
        }

        if(removelist.size()>0){
            // Only dropped items go to the uploader, and only when there are any.
            uploadPushItems(ctx, removelist);
        }

        uploadItems(NewList);

        // Saves what the NavigateStore returns after the hand-off, not NewList itself, so the
        // preference mirrors the store.
        persistPushItems(getSyncedItems());
    }
}
