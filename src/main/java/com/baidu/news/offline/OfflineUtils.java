/*
 * Helpers for the offline download feature: they post the status notification, gather image URLs
 * from news lists that still need fetching, and keep the user's tab selection and offline settings
 * in the shared PrefStore. The tab selection lives under the single key "offline_items":
 * saveOfflineItems writes it as JSON through serializeItems, and getOfflineItems reads it back
 * through parseItems. When nothing was ever saved, getOfflineItems falls back to the first five
 * default tabs. collectImageUrls relies on addMissingImages to add detail images that are on
 * neither disk nor the Fresco cache.
 */
package com.baidu.news.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Part;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ImageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineUtils {
    /**
     * Posts under the fixed id 0, so each call replaces the previous offline notification instead
     * of stacking a new one; tapping it opens SmartNewsActivity.
     */
    public static void showOfflineNotification(int status) {
        String text = OfflineStatusUtils.getStatusText(status);
        Context ctx = NewsApplication.getInstance();
        Intent intent = new Intent(ctx, SmartNewsActivity.class);
        LogUtil.logLong("OfflineUtils", "showOfflineNotify_status:" + status);
        // SINGLE_TOP reuses the activity if it is already on top of its task rather than starting
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT updates any existing matching PendingIntent in
        // place.
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setTicker(text);
        builder.setContentTitle(ctx.getString(R.string.offlineNotifyTicker));
        builder.setContentText(text);
        builder.setContentIntent(pIntent);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setWhen(System.currentTimeMillis());
        // Failures while posting are only logged, so a status update does not interrupt the
        // caller.
        try {
            NotificationManager nManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.getNotification();
            nManager.notify(0, notification);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds the URL list in news order. Items with three or more images give their first three
     * list images, items with one or two give only the first, and items with none give nothing.
     * Each list-image URL is followed by the detail-image URLs that addMissingImages reports for
     * that item.
     */
    public static ArrayList<String> collectImageUrls(ArrayList<News> news) {
        ArrayList<String> urls = new ArrayList<String>();
        int numOfNews = news.size();
        for (int i = 0; i < numOfNews; i++) {
            News item = news.get(i);
            int imageCount = item.images.size();
            if (imageCount >= 3) {
                urls.add(ImageUtils.getImageUrl(item.images.get(0)));
                ArrayList<String> imageUrls = new ArrayList<String>();
                addMissingImages(imageUrls, item);
                urls.addAll(imageUrls);
                urls.add(ImageUtils.getImageUrl(item.images.get(1)));
                ArrayList<String> imageUrl1 = new ArrayList<String>();
                addMissingImages(imageUrl1, item);
                urls.addAll(imageUrl1);
                urls.add(ImageUtils.getImageUrl(item.images.get(2)));
                ArrayList<String> imageUrl2 = new ArrayList<String>();
                addMissingImages(imageUrl2, item);
                urls.addAll(imageUrl2);
            } else if (imageCount > 0) {
                urls.add(ImageUtils.getImageUrl(item.images.get(0)));
                ArrayList<String> imageUrl1 = new ArrayList<String>();
                addMissingImages(imageUrl1, item);
                urls.addAll(imageUrl1);
            }
        }
        return urls;
    }

    /**
     * For each ImagePart it checks the URL of the part's first image. If the part has a localPath,
     * that file is checked; otherwise the Fresco cache file for the URL is checked. The URL is
     * appended only when that file does not exist. Parts with an empty URL are skipped, and a null
     * news adds nothing.
     */
    public static void addMissingImages(ArrayList<String> imageUrls,
                                        News news) {
        if (news == null) {
            return;
        }
        int size = news.parts.size();
        for (int i = 0; i < size; i++) {
            Part part = news.parts.get(i);
            if (part instanceof ImagePart) {
                ImagePart iPart = (ImagePart) part;
                String newsImgUrl = ImageUtils.getNewsImageUrl(news,
                        iPart.firstImage);
                LogUtil.logLong("OfflineUtils", "News detail image newsImgUrl:"
                        + newsImgUrl);
                if (!AppUtils.isEmpty(newsImgUrl)) {
                    String filepath = iPart.firstImage.localPath;
                    if (AppUtils.isEmpty(filepath)) {
                        Context context = NewsApplication
                                .getContext();
                        FrescoImageLoader imageLoader = FrescoImageLoader
                                .getInstance(context);
                        File file = imageLoader.getCachedFile(newsImgUrl);
                        if (file == null || !file.exists()) {
                            imageUrls.add(newsImgUrl);
                        }
                    } else {
                        File file = new File(filepath);
                        if (file == null || !file.exists()) {
                            imageUrls.add(newsImgUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Default tabs in navigation order, leaving out those where isVideoChannel() is true.
     */
    static ArrayList<OfflineItem> buildDefaultItems() {
        ArrayList<OfflineItem> items = new ArrayList<OfflineItem>();
        // The cast requires NavigateManager's instance to be a NavigateStore; any other type
        // throws ClassCastException.
        NavigateStore store = (NavigateStore) NavigateManager.getInstance();
        ArrayList<NavigateItem> navigates = store.getNavigates();
        // add in order
        for (NavigateItem item : navigates) {
            if (!item.isVideoChannel()) {
                // Type 1 is the same type that serializeItems writes and parseItems passes back to
                // OfflineItem.
                items.add(new OfflineItem(1, item));
            }
        }
        return items;
    }

    /**
     * A stored null means the selection was never saved, so the passed items, or the default tabs
     * if null, are cut to five. A stored empty string means the user saved with nothing selected,
     * which gives an empty list. Any other value is parsed as JSON. Example: nothing saved and
     * eight non-video tabs gives the first five.
     */
    public static ArrayList<OfflineItem> getOfflineItems(
            ArrayList<OfflineItem> items) {
        long start = System.currentTimeMillis();
        PrefStore store = PrefStoreProvider.getPrefStore();
        String serializedItems = store.getString("offline_items",
                null);
        if (serializedItems == null) {
            items = truncateItems(items);
        } else if ("".equals(serializedItems)) {
            items = new ArrayList<OfflineItem>();
        } else {
            items = parseItems(serializedItems);
        }
        // Everything returned counts as selected, because saveOfflineItems stores only selected
        // items and the first-run default is taken as chosen.
        for (OfflineItem item : items) {
            item.setSelected(true);
        }
        LogUtil.logLong("OfflineUtils",
                "getOfflineItems_time:" + (System.currentTimeMillis() - start));
        return items;
    }

    /**
     * A null list falls back to the navigation defaults before the cap is applied.
     */
    private static ArrayList<OfflineItem> truncateItems(
            ArrayList<OfflineItem> items) {
        if (items == null) {
            items = buildDefaultItems();
        }
        ArrayList<OfflineItem> newItems = new ArrayList<OfflineItem>();
        int count = items.size();
        // With 3 items all 3 are kept; with 8, only indices 0 to 4 are kept.
        if (count > 5) {
            count = 5;// only select 5 tabs by default
        }
        for (int i = 0; i < count; i++) {
            newItems.add(items.get(i));
        }
        return newItems;
    }

    /**
     * Stores only the selected items and returns {isSelectAll, isNoneSelected}. An empty input
     * leaves both flags true.
     */
    static boolean[] saveOfflineItems(ArrayList<OfflineItem> items) {
        long start = System.currentTimeMillis();
        int size = items.size();
        ArrayList<OfflineItem> selected = new ArrayList<OfflineItem>();
        boolean isSelectAll = true;
        boolean isNoneSelected = true;
        for (int i = 0; i < size; i++) {
            OfflineItem item = items.get(i);
            if (item.isSelected()) {
                selected.add(item);
                isNoneSelected = false;
            } else {
                isSelectAll = false;
            }
        }
        PrefStore store = PrefStoreProvider.getPrefStore();
        // An empty selection is written as the empty string, not removed, so getOfflineItems can
        // tell it apart from a never-saved null.
        if (selected.size() == 0) {
            store.putString("offline_items", "");
        } else {
            store.putString("offline_items",
                    serializeItems(selected));
        }
        store.commit();
        selected.clear();
        LogUtil.logLong(
                "OfflineUtils",
                "saveOfflineItems_time:"
                        + (System.currentTimeMillis() - start));
        return new boolean[] { isSelectAll, isNoneSelected };
    }

    /**
     * Produces [{"type":1,"items":[...]}] and keeps only items whose getPosition() is 1; other
     * items are dropped without notice. A null list gives the empty string, which getOfflineItems
     * reads as nothing selected.
     */
    private static String serializeItems(ArrayList<OfflineItem> items) {
        if (items == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            JSONArray itemsArray = new JSONArray();
            for (OfflineItem item : items) {
                if (item.getPosition() == 1) {
                    itemsArray.put(item.toJson());
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("type", 1);
            obj.put("items", itemsArray);
            array.put(obj);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        LogUtil.logLong("OfflineUtils", "array.toString():" + array.toString());
        return array.toString();
    }

    /**
     * Reverses serializeItems: each top-level object supplies a type and an items array, and every
     * entry becomes an OfflineItem with that type. Any error, including a missing object or items
     * array, stops parsing and returns the items read so far.
     */
    private static ArrayList<OfflineItem> parseItems(String json) {
        LogUtil.logLong("offline", "jsonToList_json:" + json);
        ArrayList<OfflineItem> offlineItems = new ArrayList<OfflineItem>();
        if (TextUtils.isEmpty(json)) {
            return offlineItems;
        }
        try {
            JSONArray array = new JSONArray(json);
            JSONArray items = new JSONArray();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                items = obj.optJSONArray("items");
                int type = obj.optInt("type");
                int count = items.length();
                for (int j = 0; j < count; j++) {
                    JSONObject itm = items.optJSONObject(j);
                    offlineItems.add(new OfflineItem(type, itm));
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return offlineItems;
    }

    /**
     * An unset "offline_way" reads as 0, so auto is the default.
     */
    static boolean isOfflineWayAuto(Context context) {
        PrefStore store = PrefStoreProvider.getPrefStore();
        return store.getInt("offline_way", 0) == 0;
    }

    static void setOfflineWay(Context context, int way) {
        PrefStore store = PrefStoreProvider.getPrefStore();
        store.putInt("offline_way", way);
        store.commit();
    }

    /**
     * Stores the current wall-clock time in milliseconds.
     */
    static void saveLastOfflineTime(Context context) {
        PrefStore store = PrefStoreProvider.getPrefStore();
        store.putLong("last_offline_time", System.currentTimeMillis());
        store.commit();
    }

    /**
     * Defaults to false when never set.
     */
    static boolean isStartWhenWifi(Context context) {
        PrefStore store = PrefStoreProvider.getPrefStore();
        return store.getBoolean("is_start_when_wifi", false);
    }
}
