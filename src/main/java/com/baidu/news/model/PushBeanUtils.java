/*
 * Static helpers that convert navigation and category items into push beans and typed items, and
 * turn item lists into JSON arrays. toPushBeans and toTypedItems each map an input list by a
 * numeric type code and drop items whose code has no case. getPushType maps a channel code to a
 * type string. A fixed label map is built once in a static block.
 */
package com.baidu.news.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBeanUtils {
    /**
     * Filled once in the static block below, with a display label for each of the keys tag, media
     * and area.
     */
    private static HashMap<String, String> labelNames;
    static {
        labelNames = new HashMap<String, String>();
        labelNames.put("tag", "话题");
        labelNames.put("media", "媒体");
        labelNames.put("area", "地区");
    }

    public static ArrayList<PushBeans> toPushBeans(ArrayList<NavigateItem> items) {
        // A null list gives a new empty list rather than null.
        if (items == null) {
            return new ArrayList<PushBeans>();
        }

        ArrayList<PushBeans> categoryInfos = new ArrayList<PushBeans>();
        for (int i = 0; i < items.size(); i++) {
            NavigateItem item = items.get(i);
            PushBeans pushBeans = null;
            // Code 38 needs a NavigateSentiTopicItem, so an item of another class with that code
            // is skipped. Codes 7 and 22 use the item's name with the type "search" or "tag", and
            // every other code is dropped. Example: codes 7, 5 and 22 give two beans.
            switch (item.newsType) {
                case 38:
                    if (item instanceof NavigateSentiTopicItem) {
                        NavigateSentiTopicItem topic = (NavigateSentiTopicItem) item;
                        pushBeans = new PushBeans(topic, 0);
                    }
                    break;
                case 7:
                    pushBeans = new PushBeans("search", item.name, 0);
                    break;
                case 22:
                    pushBeans = new PushBeans("tag", item.name, 0);
                    break;
                default:
                    break;
            }

            if (pushBeans != null) {
                categoryInfos.add(pushBeans);
            }
        }

        return categoryInfos;
    }

    public static JSONArray navigateItemsToJson(ArrayList<NavigateItem> items) {
        // Returns null, not an empty array, for a null or empty list. Null items and items whose
        // toJson returns null are skipped, so the array may still be empty.
        if (items != null && !items.isEmpty()) {
            JSONArray typedJsonArray = new JSONArray();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                NavigateItem item = items.get(i);
                if (item != null) {
                    JSONObject json = item.toJson();
                    if (json != null) {
                        typedJsonArray.put(json);
                    }
                }
            }

            return typedJsonArray;
        }

        return null;
    }

    /**
     * 不同Channel新闻类型转换为PushBeans的type字段.
     */
    public static String getPushType(String pushName, int cChannel) {
        String result = null;
        // A code without a case returns null. Example: 9 gives "local" and 5 gives null.
        switch (cChannel) {
            case 0:
                // For code 0, only the two names compared here map to "chosen". Any other name,
                // including null, maps to "info".
                if (TextUtils.equals("精选", pushName) || TextUtils.equals("推荐", pushName)) {
                    result = "chosen";
                } else {
                    result = "info";
                }
                break;
            case 1:
                result = "focus";
                break;
            case 7:
                result = "search";
                break;
            case 9:
                result = "local";
                break;
            case 20:
                result = "cover";
                break;
            case 21:
                result = "author";
                break;
            case 22:
                result = "tag";
                break;
            case 24:
                result = "news";
                break;
            case 26:
                result = "subject";
                break;
            case 31:
                result = "newsman";
                break;
            case 32:
                result = "image";
                break;
            case 33:
                result = "radio";
                break;
            case 34:
                result = "area";
                break;
            case 38:
                result = "senti";
                break;
            case 40:
                result = "tabchannel";
                break;
        }
        return result;
    }

    public static JSONArray typedItemsToJson(ArrayList<TypedItem> items) throws JSONException {
        JSONArray typedJsonArray = new JSONArray();
        // A null list gives an empty array. Otherwise each item becomes an object with the keys
        // type, name and id, kept in list order.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TypedItem typedItem = items.get(i);
                JSONObject typedJsonObject = new JSONObject();

                // A null field is left out of the object, since JSONObject.put with a null value
                // removes the key.
                typedJsonObject.put("type", typedItem.type);
                typedJsonObject.put("name", typedItem.name);
                typedJsonObject.put("id", typedItem.id);

                typedJsonArray.put(typedJsonObject);
            }
        }
        return typedJsonArray;
    }

    // -- 标签转换：此方法转换Channel的导航标签(只保存新闻)
    public static ArrayList<TypedItem> toTypedItems(ArrayList<CategoryInfo> categoryInfos) {
        // A null list gives a new empty list rather than null.
        if (categoryInfos == null) {
            return new ArrayList<TypedItem>();
        }

        ArrayList<TypedItem> typedItems = new ArrayList<TypedItem>();
        for (int i = 0; i < categoryInfos.size(); i++) {
            CategoryInfo categoryInfo = categoryInfos.get(i);
            TypedItem typedItem = null;
            // Only category 1 produces an item, typed "news", with the label as its name and the
            // tag as its id. All other categories are dropped. Example: categories 1, 2 and 1 give
            // two items.
            switch (categoryInfo.category) {
                case 1:
                    typedItem = new TypedItem("news", categoryInfo.label, categoryInfo.tag);
                    break;
                default:
                    typedItem = null;
                    break;
            }

            if (typedItem != null) {
                typedItems.add(typedItem);
            }
        }

        return typedItems;
    }
}
