/*
 * Keeps the user's subscribed news channel list in memory and in the preference store, and answers
 * the navigation queries of the NavigateStore interface. The first instance since the last release
 * loads the list in initNavItems. The list comes from saved JSON after a versioned migration, from
 * the server's default channels, or from a built-in set, and each change is written back through
 * saveNavItems. EventBus handlers on the main thread take in synced user data and fresh server
 * channel lists. A static cache holds the full list of channels the user can choose from, while
 * selection, current index and default item are plain fields set and read by their accessors.
 */
package com.baidu.news.navigate;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.api.ApiBase;
import com.baidu.news.channel.NavigateItemsEvent;
import com.baidu.news.event.NavigateItemsUpdateEvent;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.af.api.SearchParams;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSearchTopicItem;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.model.PushBeans;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.usersync.UserDataBundle;
import com.baidu.news.usersync.UserDataSyncEvent;
import com.baidu.news.usersync.UserDataSyncManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationManagerImpl extends ApiBase implements NavigateStore {

    /**
     * Set in initNavItems and null before that; loadDefaultChannels and applyVersionMigration skip
     * their preference reads while it is null.
     */
    private PrefStore prefs = null;
    /**
     * The live channel list: getNavigates hands out this same object and setNavigates replaces the
     * reference, so callers and this class share it.
     */
    private ArrayList<NavigateItem> navItems = new ArrayList<NavigateItem>();
    private SearchParams channelStore = null;
    private NavigateItem selectedItem = null;
    private int selectedIndex = -1;
    private NavigateItem pendingItem = null;
    private Lock lock = new ReentrantLock(true);
    /**
     * Shared by all instances: the constructor loads channels and registers on the EventBus only
     * when it is zero, and release sets it back to zero.
     */
    private static volatile int instanceCount = 0;
    private ArrayList<PushBeans> pushBeans = new ArrayList<PushBeans>();
    /**
     * Static and built lazily by getSavedNavigates. Once it is built, the NavigateItemsEvent
     * handler replaces its contents in place, so every holder of the returned list sees the
     * update.
     */
    private static ArrayList<NavigateItem> cachedNavItems;
    /**
     * A first start before the server's configuration came: the list is the built-in one until the
     * configuration comes or the user changes the list.
     */
    private boolean builtInItems;

    /**
     * Example: the first construction loads and registers, and a second one only raises the count
     * to 2 and loads nothing; after release the next construction loads again.
     */
    NavigationManagerImpl() {
        if (instanceCount == 0) {
            initNavItems();
        }
        instanceCount++;
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户数据同步，更新频道.
     * 
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserDataSyncEvent event) {
        // Push beans are saved whenever present. The channel list is replaced only by a non-empty
        // list that differs from the current one by equals, and only then are both change events
        // posted.
        UserDataBundle data = event.data;
        if (data == null) {
            return;
        }

        if (data.pushBeans != null) {
            savePushBeans(data.pushBeans);
        }

        if ((data.navigateItems != null) && !data.navigateItems.isEmpty()
                && !data.navigateItems.equals(navItems)) {
            this.setNavigates(data.navigateItems);
            EventBus.getDefault().post(new NavigationChangedEvent());
            EventBus.getDefault().post(new NavigateItemsUpdateEvent(navItems));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateItemsEvent event) {
        // The cache is refreshed only once getSavedNavigates has built it; before that the event's
        // items are not kept.
        if (event != null && event.items != null && !event.items.isEmpty() && cachedNavItems != null) {
            cachedNavItems.clear();
            cachedNavItems.addAll(event.items);
        }
        // The server's subscribed channels take the place of the built-in ones of a first start.
        if (builtInItems) {
            // loadDefaultChannels reads the server default channels from preferences, saves the
            // result and recomputes builtInItems, so a later event reloads only if the list is
            // still the built-in one.
            loadDefaultChannels();
            EventBus.getDefault().post(new NavigateItemsUpdateEvent(navItems));
        }
    }

    /**
     * Unlike setPushBeans, this also persists the items through PushUtil. The items are added into
     * the field's own list, so later adds or removes on the argument do not show here.
     */
    public void savePushBeans(ArrayList<PushBeans> items) {
        this.pushBeans.clear();
        this.pushBeans.addAll(items);

        PushUtil.persistPushItems(items);
    }

    @Override
    public ArrayList<PushBeans> getPushBeans() {
        return this.pushBeans;
    }

    /**
     * Memory only: replaces the held push beans without persisting them.
     */
    @Override
    public void setPushBeans(ArrayList<PushBeans> items) {
        this.pushBeans.clear();
        this.pushBeans.addAll(items);
    }

    /**
     * The five built-in channels used when neither saved nor server channels exist;
     * loadDefaultChannels sets builtInItems whenever it falls back to these.
     */
    private ArrayList<NavigateItem> createDefaultItems() {
        ArrayList<NavigateItem> items = new ArrayList<NavigateItem>();
        items.add(new NavigateItem("102", "本地", 9));
        items.add(createVideoItem());
        items.add(new NavigateItem("4", "娱乐", 0));
        items.add(new NavigateItem("8", "科技", 0));
        items.add(new NavigateItem("6", "财经", 0));
        return items;
    }

    private NavigateItem createVideoItem() {
        return new NavigateItem("103", "视频", "2",
                40);
    }

    /**
     * Only the first selection of an unread item counts: the item is marked read, written back at
     * its index and the list is saved, while read or null items change nothing.
     */
    @Override
    public void setSelectedNavigate(NavigateItem item) {
        if (item != null && !item.readed) {
            int index = navItems.indexOf(item);
            item.readed = true;
            navItems.set(index, item);
            saveNavItems();
        }
    }

    /**
     * Called only from the constructor of the first instance, and registers on the EventBus first.
     * With no saved JSON the default channels are loaded. Saved JSON plus an entry under the key
     * "navigation", while the one-time flag is absent or true, also loads the defaults and clears
     * the flag. Otherwise the saved JSON is migrated and parsed, falling back to the defaults when
     * parsing throws or yields nothing.
     */
    private void initNavItems() {
        this.registerEventBus();
        this.prefs = PrefStoreProvider.getPrefStore();
        String json = null;

        json = prefs.getString("navigation_default_items", null);
        if (TextUtils.isEmpty(json)) {
            loadDefaultChannels();
        } else {
            // 存在旧的导航数据且只读一次的标记未清除时，直接改用服务器下发的默认频道
            if (!AppUtils.isEmpty(prefs.getString("navigation", null))
                    && shouldMigrateV25()) {
                loadDefaultChannels();
                // Writing the flag false makes this path run once; later starts take the migration
                // branch.
                prefs.putBoolean("read_2.5version_once", false);
                prefs.commit();
            } else {
                // 按保存的数据版本升级频道数据
                json = applyVersionMigration(json);
                try {
                    ArrayList<NavigateItem> parsedItems = NewsJsonUtil.parseNavigateItemsJson(json);
                    if (parsedItems == null || parsedItems.isEmpty()) {
                        loadDefaultChannels();
                    } else {
                        // The parsed list came from storage, so it is not saved again here.
                        navItems = parsedItems;
                    }
                } catch (JSONException e) {
                    LogUtil.logLong("NavManagerImp", "=initNav()=e=" + e);
                    loadDefaultChannels();
                }
                LogUtil.logLong("NavManagerImp", "default item size = " + navItems.size());
            }
        }
    }

    /**
     * 加载默认频道
     */
    private void loadDefaultChannels() {
        // When a server default-channel string holds a "subscribe" array, that array becomes the
        // list; a parse failure is printed and leaves the list as it was.
        if (prefs != null) {
            String defaultChannels = prefs.getString("key_server_default_channel", "");
            if (!TextUtils.isEmpty(defaultChannels)) {
                try {
                    JSONObject json = new JSONObject(defaultChannels);
                    if (json.has("subscribe")) {
                        navItems = NewsJsonUtil.parseNavigateItemArray(
                                json.optJSONArray("subscribe"));
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        // The flag is computed from whatever navItems holds now. With no server "subscribe" array,
        // a non-empty current list is kept and the flag ends false; only a null or empty list
        // brings in the built-in five.
        builtInItems = navItems == null || navItems.isEmpty();
        if (builtInItems) {
            navItems = createDefaultItems();
        }

        // Saved in every case, so the chosen list is what the next start reads.
        saveNavItems();
    }

    /**
     * Brings saved JSON with a data version below 2 up to version 2 and records 2, so the steps
     * run at most once; when prefs is null the JSON is returned as is.
     */
    private String applyVersionMigration(String json) {
        if (prefs != null) {
            int navItemVersion = prefs.getInt("key_nav_item_version", 0);
            if (navItemVersion < 2) {
                // Case 0 falls through into case 1 with no break: version 0 data gets cate_id
                // filled in and then filtered, while version 1 data is only filtered.
                switch (navItemVersion) {
                    case 0:
                        // 旧数据需要先补充cate_id
                        json = matchAddCateId(json);
                    case 1:
                        // 只保留存在cate_id的频道数据
                        json = saveCoreChannel(json);
                        break;
                    default:
                        break;
                }

                // Written even when a step failed and left the JSON unchanged, so the steps are
                // not tried again.
                prefs.putInt("key_nav_item_version", 2);
                prefs.commit();
            }
        }
        return json;
    }

    /**
     * 遍历旧的频道数据，按频道名字和类型补充type和cate_id，有改动时保存
     */
    private String matchAddCateId(String json) {
        // Empty input is returned as it is. Otherwise each object that has name and news_type but
        // no cate_id gets a type from NavigateItem.resolveSerType and, for known combinations of
        // name, type and id, a cate_id.
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        boolean bNewAdded = false;
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    array.put(i, obj);
                    continue;
                }

                // Objects already carrying cate_id, or lacking name or news_type, are left
                // untouched.
                if (obj.has("cate_id") || !obj.has("name")
                        || !obj.has("news_type")) {
                    continue;
                }
                int newsType = obj.optInt("news_type");
                String name = obj.optString("name");
                String id = obj.optString("id");
                obj.putOpt("type", NavigateItem.resolveSerType(newsType, "", name));
                // 视频
                if (newsType == 40 && name.equals("视频")
                        && TextUtils.equals(id, "2")) {
                    obj.putOpt("cate_id", "103");
                    bNewAdded = true;
                } // 图片
                else if (newsType == 32 && TextUtils.equals(name, "图片")
                        && TextUtils.equals(id, "1")) {
                    obj.putOpt("cate_id", "104");
                    bNewAdded = true;
                } // 百家号
                else if (newsType == 24
                        && (TextUtils.equals(id, "478") || TextUtils.equals(name, "百家"))) {
                    obj.putOpt("cate_id", "105");
                    obj.putOpt("name", "百家号");
                    bNewAdded = true;
                } // 本地
                else if (newsType == 9 && TextUtils.equals(name, "本地")) {
                    obj.putOpt("cate_id", "102");
                    bNewAdded = true;
                } // 其它
                else if (newsType == 0) {

                    if (TextUtils.equals(name, "推荐")) {
                        obj.putOpt("cate_id", "101");
                        bNewAdded = true;
                        continue;
                    }

                    String catid = "";
                    // For news_type 0 the name alone picks the cate_id:
                    // {"name":"科技","news_type":0} gets cate_id "8", and names outside this chain
                    // skip the object.
                    if (TextUtils.equals(name, "娱乐")) {
                        catid = "4";
                    } else if (TextUtils.equals(name, "财经")) {
                        catid = "6";
                    } else if (TextUtils.equals(name, "体育")) {
                        catid = "3";
                    } else if (TextUtils.equals(name, "科技")) {
                        catid = "8";
                    } else if (TextUtils.equals(name, "军事")) {
                        catid = "14";
                    } else if (TextUtils.equals(name, "社会")) {
                        catid = "5";
                    } else if (TextUtils.equals(name, "国内")) {
                        catid = "2";
                    } else if (TextUtils.equals(name, "国际")) {
                        catid = "1";
                    } else if (TextUtils.equals(name, "互联网")) {
                        catid = "7";
                    } else if (TextUtils.equals(name, "时尚")) {
                        catid = "12";
                    } else if (TextUtils.equals(name, "女人")) {
                        catid = "21";
                    } else if (TextUtils.equals(name, "游戏")) {
                        catid = "13";
                    } else if (TextUtils.equals(name, "教育")) {
                        catid = "11";
                    } else if (TextUtils.equals(name, "房产")) {
                        catid = "9";
                    } else if (TextUtils.equals(name, "创意")) {
                        catid = "18";
                    } else if (TextUtils.equals(name, "人文")) {
                        catid = "17";
                    } else if (TextUtils.equals(name, "旅游")) {
                        catid = "15";
                    } else if (TextUtils.equals(name, "汽车")) {
                        catid = "10";
                    } else if (TextUtils.equals(name, "生活")) {
                        catid = "16";
                    } else if (TextUtils.equals(name, "搞笑")) {
                        catid = "19";
                    } else {
                        continue;
                    }
                    obj.putOpt("cate_id", catid);
                    bNewAdded = true;
                }

                array.put(i, obj);
            }

            // The array is saved back to preferences only when at least one cate_id was added;
            // otherwise the input string is returned unchanged.
            if (!bNewAdded) {
                return json;
            }

            json = array.toString();
            prefs.putString("navigation_default_items", json);
            prefs.commit();

        } catch (Exception e) {
            // Any exception is logged and the current json is returned, which is still the input
            // unless the array had already been serialised.
            LogUtil.logLong("NavManagerImp", "=matchAddCateId()=e= " + e);
        }

        return json;
    }

    /**
     * 只保留含cate_id的频道，有结果时保存
     */
    private String saveCoreChannel(String json) {
        // Drops each entry without cate_id: [{"cate_id":"4","name":"娱乐"},{"name":"x"}] becomes
        // just the first entry.
        if (TextUtils.isEmpty(json)) {
            return json;
        }

        LogUtil.logLong("NavManagerImp", "=saveCoreChannel()=json= " + json);

        JSONArray newArray = new JSONArray();

        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }

                if (obj.has("cate_id")) {
                    newArray.put(obj);
                }
            }

        } catch (Exception e) {
            LogUtil.logLong("NavManagerImp", "=saveCoreChannel()=e= " + e);
        }

        // An empty result, whether nothing had a cate_id or the JSON could not be parsed, leaves
        // both the stored preference and the returned string unchanged.
        if (newArray.length() > 0) {
            json = newArray.toString();
            prefs.putString("navigation_default_items", json);
            prefs.commit();
        }

        LogUtil.logLong("NavManagerImp", "=saveCoreChannel()=return json= " + json);

        return json;
    }

    /**
     * The flag defaults to true when absent, so the branch in initNavItems applies until the flag
     * is written false.
     */
    private boolean shouldMigrateV25() {
        return prefs.getBoolean("read_2.5version_once", true);
    }

    /**
     * 保存频道信息
     */
    private void saveNavItems() {
        // Nothing is written when the conversion returns null.
        JSONArray jsonArray = PushBeanUtils.navigateItemsToJson(navItems);
        if (jsonArray != null) {
            prefs.putString("navigation_default_items", jsonArray.toString());
            prefs.commit();
        }
    }

    /**
     * Resets the shared count so the next construction reloads from preferences; the static
     * cachedNavItems is kept.
     */
    @Override
    public void release() {
        clearNavItems();
        instanceCount = 0;
        unregisterEventBus();
    }

    /**
     * Empties the live list in place, so callers holding it from getNavigates also see it empty.
     */
    private void clearNavItems() {
        try {
            this.navItems.clear();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rejects null and any item already in the list, tested through removeNavigate. An accepted
     * item is marked unread, appended, saved and made the selected item, a user data sync follows,
     * and the list no longer counts as built-in.
     */
    @Override
    public boolean addNavigate(NavigateItem item) {
        if (item != null && !this.removeNavigate(item)) {
            builtInItems = false;
            item.readed = false;
            navItems.add(item);
            saveNavItems();
            updateNavigate(item);
            UserDataSyncManager.getInstance().syncUserData(false);
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<NavigateItem> getNavigates() {
        return navItems;
    }

    /**
     * Tests membership by equals; addNavigate uses the result to reject duplicates.
     */
    @Override
    public boolean removeNavigate(NavigateItem item) {
        return (item != null && navItems != null && navItems.contains(item));
    }

    /**
     * Keeps the given list itself rather than a copy, clears builtInItems and saves.
     */
    @Override
    public void setNavigates(ArrayList<NavigateItem> items) {
        this.navItems = items;
        builtInItems = false;
        saveNavItems();
    }

    /**
     * Appends, in order, each given item not already present by equals. The list is saved even
     * when nothing was added, and the live list is returned.
     */
    @Override
    public ArrayList<NavigateItem> mergeNavigates(ArrayList<NavigateItem> items) {
        if (items != null && items.size() > 0) {
            for (NavigateItem item : items) {
                if (!navItems.contains(item)) {
                    navItems.add(item);
                }
            }
        }
        saveNavItems();
        return navItems;
    }

    @Override
    public boolean insertNavigate(int position, NavigateItem newNavigateItem) {
        return (newNavigateItem.fixed ==1);
    }

    /**
     * Synchronized so concurrent first calls on one instance build the cache once. The cache is
     * built from the server default-channel JSON, with "subscribe" items first and then
     * "recommend" items. With null prefs, no string, a parse error or no items, the 16 fallback
     * channels are used instead. Later calls return the same list without rereading preferences.
     */
    @Override
    public synchronized ArrayList<NavigateItem> getSavedNavigates() {
        if (cachedNavItems == null) {
            cachedNavItems = new ArrayList<NavigateItem>();
            if (prefs != null) {
                String defaultChannels = prefs.getString("key_server_default_channel", "");
                if (!TextUtils.isEmpty(defaultChannels)) {
                    try {
                        JSONObject json = new JSONObject(defaultChannels);
                        if (json.has("subscribe")) {
                            JSONArray jsonArray = json.optJSONArray("subscribe");
                            ArrayList<NavigateItem> items = NewsJsonUtil.parseNavigateItemArray(jsonArray);
                            if (items != null) {
                                cachedNavItems.addAll(items);
                            }
                        }
                        if (json.has("recommend")) {
                            JSONArray jsonArray = json.optJSONArray("recommend");
                            ArrayList<NavigateItem> items = NewsJsonUtil.parseNavigateItemArray(jsonArray);
                            if (items != null) {
                                cachedNavItems.addAll(items);
                            }
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            if (cachedNavItems.isEmpty()) {
                cachedNavItems.addAll(createFallbackItems());
            }
        }

        return cachedNavItems;
    }

    /**
     * Sixteen choosable channels: the five built-in ones, a picture search-topic item, then ten
     * more news_type 0 channels.
     */
    private ArrayList<NavigateItem> createFallbackItems() {
        ArrayList<NavigateItem> allChannels = new ArrayList<NavigateItem>();
        allChannels.add(new NavigateItem("102", "本地", 9));
        allChannels.add(createVideoItem());
        allChannels.add(new NavigateItem("4", "娱乐", 0));
        allChannels.add(new NavigateItem("8", "科技", 0));
        allChannels.add(new NavigateItem("6", "财经", 0));
        allChannels.add(new NavigateSearchTopicItem("104", "图片", "1", 32));

        allChannels.add(new NavigateItem("14", "军事", 0));
        allChannels.add(new NavigateItem("3", "体育", 0));
        allChannels.add(new NavigateItem("1", "国际", 0));
        allChannels.add(new NavigateItem("2", "国内", 0));
        allChannels.add(new NavigateItem("7", "互联网", 0));
        allChannels.add(new NavigateItem("10", "汽车", 0));
        allChannels.add(new NavigateItem("16", "生活", 0));
        allChannels.add(new NavigateItem("9", "房产", 0));
        allChannels.add(new NavigateItem("12", "时尚", 0));
        allChannels.add(new NavigateItem("17", "人文", 0));

        return allChannels;
    }

    /**
     * The selected item is only stored here; addNavigate calls this so that a newly added channel
     * becomes selected.
     */
    @Override
    public void updateNavigate(NavigateItem item) {
        selectedItem = item;
    }

    @Override
    public NavigateItem getSelectedNavigate() {
        return selectedItem;
    }

    @Override
    public void setCurrentIndex(int position) {
        selectedIndex = position;
    }

    @Override
    public int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * Holds an item for later reading through getDefaultNavigate; nothing else in this class reads
     * it.
     */
    @Override
    public void setDefaultNavigate(NavigateItem item) {
        pendingItem = item;
    }

    @Override
    public NavigateItem getDefaultNavigate() {
        return pendingItem;
    }
}
