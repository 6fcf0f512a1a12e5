/*
 * Process-wide SQLite helper for the news database file that builds every table on a fresh install
 * and upgrades older schemas one step at a time. It then acts as a facade, forwarding each read or
 * write to a per-table helper class. The constructor opens the database at once through reopen(),
 * so the create or upgrade work runs during the first getInstance call. Every facade method wraps
 * the shared database field in a new table helper for that call, so no per-table state survives
 * between calls.
 */
package com.baidu.news.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.baidu.common.LogUtil;
import com.baidu.news.model.Banner;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.model.NewsToken;
import com.baidu.news.model.SearchTopic;
import com.baidu.news.model.TagTopic;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.weather.WeatherList;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class CacheStore extends SQLiteOpenHelper {
    /**
     * Single shared instance, created on first use inside the synchronized getInstance.
     */
    private static CacheStore instance;
    /**
     * Shared handle passed to every table helper. It stays null when neither a writable nor a
     * readable database could be opened. Only the comment methods further down check for null; the
     * others hand it straight to their helper.
     */
    private SQLiteDatabase database = null;

    private CacheStore(Context context) {
        // Version 24 is compared with the version stored in the file: a missing file runs
        // onCreate, and a lower stored version runs onUpgrade with that stored number as
        // oldVersion.
        super(context, "news.db", null, 24);
        // Opening here means table creation or migration happens inside the constructor, before
        // getInstance returns.
        reopen();
    }

    /**
     * Synchronized so that two threads racing on the first call still build only one instance. The
     * context is used only by that first call; later arguments are ignored.
     */
    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.logVerbose("DBHelper", "DBHelper onCreate");
        // onCreate runs inside getWritableDatabase before it returns, so the handle is stored here
        // as well. openDatabase then sets the field again from the returned database.
        this.database = database;

        // An exception from any one helper skips all later creates in this list and is only
        // printed. onCreate then returns normally, so the framework still records version 24.
        try {
            createNewsTable(database);
            createSearchTable(database);
            createInfoTopicTable(database);
            createTagTopicTable(database);
            createRecommendTable(database);
            createTagTable(database);
            createCacheTable(database);
            createSubTable(database);
            createSubscribeTable(database);
            createSearchTopicTable(database);
            createHistoryTable(database);
            createPageTables(database);
            createLogTable(database);
            createWebTable(database);
            createSettingTable(database);
            createWeatherListTable(database);
            createSubjectNewsTable(database);
            createCollectTable(database);
            new HttpCache(database).createTable();
            new SubscribeDataTable(database).createTable();
            new SubscribeSourceTable(database).createTable();
            new SubscribeJournalTable(database).createTable();
            new PushNewsTable(database).createTable();
            new ExpireTimeCache(database).createTable();
            new DetailCacheTable(database).createTable();
            new DingCaiStore(database).createTable();
            // A fresh install creates the chosen-news table with its token columns in one call,
            // while upgrades reach the same shape through createTable at step 11 and
            // addTokenColumns at step 12.
            new ChosenNewsDb(database).createTableWithToken();
            createChannelTable(database);
            createReadHistoryTable(database);
            createAuxTables(database);
            new CommentTable(database).createTable();
            new TwoSessionNidsTable(database).createTable();
            new TtsPlayHistoryTable(database).createTable();
            createPushTable(database);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Creates the InstantNewsStore table; both onCreate and upgrade step 23 (through
     * dropLegacyTables) call it.
     */
    private void createPushTable(SQLiteDatabase database){
        new InstantNewsStore(database).createTable();
    }
    public SQLiteDatabase getDatabase() {
        return database;
    }

    private void createRecommendTable(SQLiteDatabase database) {
        SearchNewsTable infoTable = new SearchNewsTable(database);
        infoTable.createTable();
    }

    private void createNewsTable(SQLiteDatabase database) {
        InfoTable infoTable = new InfoTable(database);
        infoTable.createTable();
    }

    /**
     * Only drops the InfoTable table. Upgrade step 4 calls createNewsTable right after, so
     * existing rows are discarded and the schema is rebuilt empty.
     */
    private void updateNewsTable(SQLiteDatabase database) {
        InfoTable infoTable = new InfoTable(database);
        infoTable.dropTable();
    }

    private void createCollectTable(SQLiteDatabase database) {
        TaskCacheTable infoTable = new TaskCacheTable(database);
        infoTable.createTable();
    }

    private void createSearchTable(SQLiteDatabase database) {
        FocusTable infoTable = new FocusTable(database);
        infoTable.createTable();
    }

    private void createHistoryTable(SQLiteDatabase database) {
        ShortNewsVideoTable infoTable = new ShortNewsVideoTable(database);
        infoTable.createTable();
    }

    private void createTagTable(SQLiteDatabase database) {
        SearchTopicTable infoTable = new SearchTopicTable(database);
        infoTable.createTable();
    }

    private void createInfoTopicTable(SQLiteDatabase database) {
        InfoTopicTable infoTable = new InfoTopicTable(database);
        infoTable.createTable();
    }

    /**
     * Drop-only counterpart of createInfoTopicTable; step 4 follows it with a recreate.
     */
    private void updateInfoTopicTable(SQLiteDatabase database) {
        InfoTopicTable infoTable = new InfoTopicTable(database);
        infoTable.dropTable();
    }

    private void createTagTopicTable(SQLiteDatabase database) {
        TagTopicTable infoTable = new TagTopicTable(database);
        infoTable.createTable();
    }

    private void createChannelTable(SQLiteDatabase database) {
        RadioTopicTable infoTable = new RadioTopicTable(database);
        infoTable.createTable();
    }

    private void createCacheTable(SQLiteDatabase database) {
        CollectNewsTable infoTable = new CollectNewsTable(database);
        infoTable.createTable();
    }

    /**
     * Adds columns to the CollectNewsTable table. Upgrade step 5 calls createCacheTable first, so
     * the table exists before columns are added.
     */
    private void updateCacheTable(SQLiteDatabase database) {
        CollectNewsTable infoTable = new CollectNewsTable(database);
        infoTable.addColumns(database);
    }

    private void createSubTable(SQLiteDatabase database) {
        DistrictNewsTable tag = new DistrictNewsTable(database);
        tag.createTable();
    }

    /**
     * Drops the DistrictNewsTable table; step 13 recreates it at once.
     */
    private void updateSubTable(SQLiteDatabase database) {
        DistrictNewsTable subTable = new DistrictNewsTable(database);
        subTable.dropTable();
    }

    /**
     * Creates both the picset cover table and the picset list table.
     */
    private void createPageTables(SQLiteDatabase database) {
        PicsetCoverTable coverTable = new PicsetCoverTable(database);
        coverTable.createTable();

        PicsetListTable pageTable = new PicsetListTable(database);
        pageTable.createTable();
    }

    private void createLogTable(SQLiteDatabase database) {
        WeatherTable newsTable = new WeatherTable(database);
        newsTable.createTable();
    }

    /**
     * Drops the WeatherTable table; step 13 recreates it through createLogTable.
     */
    private void updateLogTable(SQLiteDatabase database) {
        WeatherTable newsTable = new WeatherTable(database);
        newsTable.dropTable();
    }

    private void createWebTable(SQLiteDatabase database) {
        BeautyChannelTable newsDetailTable = new BeautyChannelTable(database);
        newsDetailTable.createTable();
    }

    private void createSettingTable(SQLiteDatabase database) {
        BannerNewsTable bannerTable = new BannerNewsTable(database);
        bannerTable.createTable();
    }

    /**
     * Drops the BannerNewsTable table; step 4 recreates it through createSettingTable.
     */
    private void updateSettingTable(SQLiteDatabase database) {
        BannerNewsTable bannerTable = new BannerNewsTable(database);
        bannerTable.dropTable();
    }

    private void createWeatherListTable(SQLiteDatabase database) {
        SubjectTable searchTopicTable = new SubjectTable(database);
        searchTopicTable.createTable();
    }

    private void createSubjectNewsTable(SQLiteDatabase database) {
        SubjectNewsTable searchTopicTable = new SubjectNewsTable(database);
        searchTopicTable.createTable();
    }

    private void createSubscribeTable(SQLiteDatabase database) {
        BeautyGirlTopicTable infoTable = new BeautyGirlTopicTable(database);
        infoTable.createTable();
    }

    private void createSearchTopicTable(SQLiteDatabase database) {
        BeautyGirlTable infoTable = new BeautyGirlTable(database);
        infoTable.createTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Logic to upgrade the tables.
        if (oldVersion >= newVersion) {
            // Guards against equal or downgraded versions, so no step runs for them.
            return;
        }
        LogUtil.logLong("DBHelper", "onUpgrade oldVersion = " + oldVersion + ",newVersion = " + newVersion);
        // Only SQLException is caught. A caught failure skips every step after the failing one,
        // yet the method returns normally, so the new version is still recorded.
        try {
            // Each case falls through, so every later upgrade step runs as well.
            switch (oldVersion) {
                // Example: oldVersion 21 runs deleteAllNews and the preference reset (21), then
                // the TTS table (22), then dropLegacyTables (23).
                case 1:
                    createHistoryTable(database);
                case 2:
                    createPageTables(database);
                case 3:
                    createLogTable(database);
                    createWebTable(database);
                    createSettingTable(database);
                case 4:
                    // Step 4 rebuilds the news, info-topic and banner tables from scratch, so rows
                    // saved under version 4 are lost.
                    updateNewsTable(database);
                    createNewsTable(database);
                    updateInfoTopicTable(database);
                    createInfoTopicTable(database);
                    createSearchTable(database);
                    updateSettingTable(database);
                    createSettingTable(database);
                case 5:
                    createSearchTable(database);
                    createCacheTable(database);
                    updateCacheTable(database);
                    createSubTable(database);
                    createWeatherListTable(database);
                    createSubjectNewsTable(database);
                    createRecommendTable(database);
                    createTagTable(database);
                    createCollectTable(database);
                case 6:
                    new HttpCache(database).createTable();
                    new SubscribeDataTable(database).createTable();
                    new SubscribeSourceTable(database).createTable();
                    new SubscribeJournalTable(database).createTable();
                case 7:
                    new PushNewsTable(database).createTable();
                case 8:
                    new ExpireTimeCache(database).createTable();
                case 9:
                    new DetailCacheTable(database).createTable();
                case 10:
                    createTagTopicTable(database);
                case 11:
                    new DingCaiStore(database).createTable();
                    new ChosenNewsDb(database).createTable();
                case 12:
                    // Step 12 adds the token columns to the chosen-news table that step 11 created
                    // without them.
                    new ChosenNewsDb(database).addTokenColumns();
                case 13:
                    createChannelTable(database);
                    // The district and weather tables are dropped and recreated here, emptying
                    // their cached rows.
                    updateSubTable(database);
                    createSubTable(database);
                    updateLogTable(database);
                    createLogTable(database);
                case 14:
                    createReadHistoryTable(database);
                case 15:
                // Cases 15 and 16 have no statements of their own, so they run case 17's
                // createAuxTables and everything after it; case 19 likewise shares case 20's body.
                case 16:
                case 17:
                    createAuxTables(database);
                case 18:
                    new CommentTable(database).createTable();
                case 19:
                case 20:
                    new TwoSessionNidsTable(database).createTable();
                case 21:
                    // Clears all stored chosen news and then resets the chosen_top_news
                    // preference, so the two stay in step.
                    new ChosenNewsDb(database).deleteAllNews();

                    // The preference write has its own catch, so a failure there is printed and
                    // the remaining steps 22 and 23 still run.
                    try {
                        PrefStore prefStore = PrefStoreProvider.getPrefStore();
                        prefStore.putString("chosen_top_news", "");
                        // Without commit the reset preference value would not be persisted.
                        prefStore.commit();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                case 22:
                    new TtsPlayHistoryTable(database).createTable();
                case 23:
                    // Step 23 drops three old tables and creates the InstantNewsStore table.
                    dropLegacyTables(database);
            }
        } catch (SQLException error) {
            ThrowableExtension.printStackTrace(error);
        }
    }

    private void dropLegacyTables(SQLiteDatabase database) {
        // Returns without dropping anything and without creating the push table when given no
        // database.
        if (database == null) {
            return;
        }

        // Each DROP has its own try, so a failure on one table is logged and the other drops still
        // run.
        try {
            database.execSQL("DROP TABLE IF EXISTS attention_news;");
        } catch (SQLException e) {
            LogUtil.logLong("DBHelper", "=onUpdate22To23()=" + e);
        }

        try {
            database.execSQL("DROP TABLE IF EXISTS attention_top_news;");
        } catch (SQLException e) {
            LogUtil.logLong("DBHelper", "=onUpdate22To23()=" + e);
        }

        try {
            database.execSQL("DROP TABLE IF EXISTS deep_news;");
        } catch (SQLException e) {
            LogUtil.logLong("DBHelper", "=onUpdate22To23()=" + e);
        }
        // Runs after the drops whatever their outcome, so upgraded databases match the table set
        // onCreate builds.
        createPushTable(database);
    }

    public void reopen() {
        openDatabase();
    }

    /**
     * Tries for a writable database first and falls back to read-only on any exception. If the
     * fallback throws IllegalStateException or SQLiteException, the field becomes null; other
     * exception types from the fallback propagate to the caller.
     */
    private void openDatabase() {
        try {
            try {
                database = getWritableDatabase();
            } catch (Exception e) {
                database = getReadableDatabase();
            }
        } catch (IllegalStateException | SQLiteException e) {
            database = null;
        }
    }

    /**
     * Closes without clearing the field, so later facade calls see a closed handle until reopen()
     * is called.
     */
    public void closeDatabase() {
        if ((database != null) && (database.isOpen())) {
            try {
                database.close();
            } catch (Exception e) {
            }
        }
    }

    public void insertTopic(InfoTopic topic) {
        new InfoTopicTable(database).insertTopic(topic);
    }

    public void insertTagTopic(TagTopic topic) {
        new TagTopicTable(database).insertTopic(topic);
    }

    public void updateTopic(InfoTopic topic) {
        new InfoTopicTable(database).updateTopic(topic);
    }

    public void deleteTopic(InfoTopic topic) {
        new InfoTopicTable(database).deleteTopic(topic);
    }

    public void deleteTagTopic(TagTopic topic) {
        new TagTopicTable(database).deleteTopic(topic);
    }

    public ArrayList<InfoTopic> getTopics() throws JSONException {
        return new InfoTopicTable(database).queryTopics();
    }

    public ArrayList<TagTopic> getTagTopics() throws JSONException {
        return new TagTopicTable(database).getTopics();
    }

    public ArrayList<CollectNews> getCollectNews() {
        return new CollectNewsTable(database).getAll();
    }

    /**
     * Collect-news calls: add inserts one item, save(list) inserts a batch, update and remove act
     * on a single item, and clear deletes every row.
     */
    public void add(CollectNews news) {
        new CollectNewsTable(database).insert(news);
    }

    public void save(ArrayList<CollectNews> collectNewses) {
        new CollectNewsTable(database).insertAll(collectNewses);
    }

    public void update(CollectNews news) {
        new CollectNewsTable(database).update(news);
    }

    public void remove(CollectNews news) {
        new CollectNewsTable(database).delete(news);
    }


    public void clear() {
        new CollectNewsTable(database).deleteAll();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes the handle when the garbage collector finalizes this object, after the superclass
        // finalizer runs.
        closeDatabase();
    }

    /**
     * Overload choice matters: save with three strings writes weather JSON for a city and district
     * pair, while save with two strings writes detail JSON for a URL.
     */
    public void save(String currentCity, String currentDistrict, String json) {
        new WeatherTable(database).saveWeather(currentCity, currentDistrict, json);
    }

    public WeatherList load(String currentCity, String currentDistrict) {
        return new WeatherTable(database).getWeather(currentCity, currentDistrict);
    }

    public ArrayList<Banner> getBanners(String type) {
        return new BannerNewsTable(database).loadBanners(type);
    }

    /**
     * Synchronized methods here only serialize against other synchronized methods of this
     * instance; unsynchronized facade calls can still run alongside them on the shared handle.
     */
    public synchronized void saveBanners(ArrayList<Banner> list, String type) {
        new BannerNewsTable(database).saveBanners(list, type);
    }

    public synchronized void removeBanners(String type) {
        new BannerNewsTable(database).deleteBanners(type);
    }

    public ArrayList<SearchTopic> getSearchTopics() throws JSONException {
        return new SearchTopicTable(database).getSearchTopics();
    }

    /**
     * Looks up the body stored in ExpireTimeCache for the URL; the three-argument put below stores
     * it along with a freshness period in seconds.
     */
    public String getTimed(String url) {
        return new ExpireTimeCache(database).queryExpireTime(url);
    }

    public void put(String url, String body, long freshPeriodSecs) {
        new ExpireTimeCache(database).insertExpireTime(url, body, freshPeriodSecs);
    }

    public void deleteExpiredEntries() {
        new ExpireTimeCache(database).deleteExpiredEntries();
    }

    public ArrayList<Pair<String, String>> loadAll() {
        return new DetailCacheTable(database).getAllDetails();
    }

    public void save(String url, String json) {
        new DetailCacheTable(database).saveDetail(url, json);
    }

    /**
     * Plain HTTP body cache keyed by URL. The two-argument put writes here, unlike the
     * three-argument put, which writes to ExpireTimeCache.
     */
    public String get(String url) {
        return new HttpCache(database).queryByKey(url);
    }

    public void put(String url, String body) {
        new HttpCache(database).saveCache(url,body);
    }

    public void putAll(ArrayList<Pair<String, String>> cachePairs) {
        new HttpCache(database).saveCacheBatch(cachePairs);
    }

    /**
     * remove(String) deletes one HTTP cache entry by URL, whereas remove(CollectNews) deletes a
     * collected item.
     */
    public void remove(String url) {
        new HttpCache(database).deleteByKey(url);
    }

    public void removeAll(ArrayList<String> urlKeys) {
        new HttpCache(database).deleteByKeys(urlKeys);
    }


    private void createReadHistoryTable(SQLiteDatabase database) {
        new ReadHistoryTable(database).createTable();
    }

    public void insertReadHistory(String favoriteId) {
        new ReadHistoryTable(database).insertRead(favoriteId);
    }

    public void trimReadHistory(int cutoffId) {
        new ReadHistoryTable(database).trimHistory(cutoffId);
    }

    public List<String> getReadHistory() {
        return new ReadHistoryTable(database).getReadNids();
    }

    public int countReadHistory() {
        return new ReadHistoryTable(database).countHistory();
    }

    public void deleteReadHistory(String mediaId) {
        new ReadHistoryTable(database).deleteRead(mediaId);
    }

    /**
     * Returns a News when the stored record's type is "news". It returns null for any other type,
     * for a missing did and for unparsable data.
     */
    public Object loadSubscribeData(String did) {
        return new SubscribeDataTable(database).loadByDid(did);
    }

    public void saveSubscribeRecord(String sid, String jid, String did, String type, String ts, String data) {
        new SubscribeDataTable(database).saveSubscribeRecord(sid, jid, did, type, ts, data);
    }

    public ArrayList<News> getPushNewsList() {
        return new PushNewsTable(database).queryAllPushNews();
    }

    public synchronized void savePushNews(String did, String sid, String jid, long time) {
        new PushNewsTable(database).savePushNews(did, sid, jid, time);
    }

    public void clearPushNewsList() {
        new PushNewsTable(database).deleteAllPushNews();
    }

    public void insertDing(String topic){
        new DingCaiStore(database).insertDing(topic);
    }

    public void insertCai(String cai){
        new DingCaiStore(database).insertCai(cai);
    }

    public int[] queryDingCaiStatus(String type){
        return new DingCaiStore(database).queryDingCaiStatus(type);
    }

    public synchronized void deleteExceedDingCai(){
        new DingCaiStore(database).deleteExceedData();
    }

    public synchronized void deleteExceedChosenNews() {
        new ChosenNewsDb(database).deleteExceedData();
    }

    public synchronized void saveNewsList(List<News> newsList) {
        new ChosenNewsDb(database).insertChosenNews(newsList);
    }

    /**
     * Records a dislike by rewriting the stored chosen-news row for that item.
     */
    public synchronized void recordDislike(News news) {
        new ChosenNewsDb(database).updateChosenNews(news);
    }

    public ArrayList<News> loadNewsList(String type, String key, int count) {
        return new ChosenNewsDb(database).queryChosenNews(type, key, count);
    }

    public void deleteChosenNews(String nids){
        new ChosenNewsDb(database).deleteChosenNews(nids);
    }

    public String getLatestPullTime(){
        return new ChosenNewsDb(database).queryNewestPullTime();

    }

    public String queryLessPullTime(String type){
        return new ChosenNewsDb(database).queryLessPullTime(type);
    }

    public boolean hasMoreLocalNews(String type){
        return new ChosenNewsDb(database).hasMoreLocalNews(type);
    }

    public ArrayList<NewsToken> loadNewsTokens(int count,String type){
        return new ChosenNewsDb(database).queryNewsTokens(count, type);
    }

    public ConcurrentHashMap<String, DistrictNewsList> getDistrictMap() {
        return new DistrictNewsTable(database).queryDistrictNewsMap();
    }
    /**
     * Public, but onCreate and upgrade steps 15 to 17 also call it to create the video table.
     */
    public void createAuxTables(SQLiteDatabase database) {
        new NewsVideoTable(database).createTable();
    }

    public synchronized void deleteExceedVideos() {
        new NewsVideoTable(database).deleteExceedData();
    }

    public List<CommentTable.CommentItem> getLatestComments() {
        // Comment methods check the handle first and fall back to an empty list or zero, so they
        // work even when opening failed.
        return (database != null)? new CommentTable(database).getAll() : new ArrayList<CommentTable.CommentItem>();
    }

    /**
     * Returns 0 instead of a row id when no database is open.
     */
    public long insert(CommentTable.CommentItem info) {
        return  (database != null)? new CommentTable(database).insert(info) : 0;
    }

    public long deleteComment(String type, String hashId) {
        return  (database != null)? new CommentTable(database).deleteComment(type, hashId) : 0;
    }

    public List<CommentTable.CommentItem> loadComments(String key, long start, long end) {
        return  (database != null)? new CommentTable(database).getByNidAndTimeRange(key, start, end) : new ArrayList<CommentTable.CommentItem>();
    }

    public List<CommentTable.CommentItem> getCommentsInRange(long start, long end) {
        return  (database != null)? new CommentTable(database).getByTimeRange(start, end): new ArrayList<CommentTable.CommentItem>();
    }


    public List<CommentTable.CommentItem> getCommentsSince(long startTime) {
        return (database != null)? new CommentTable(database).getSinceTime(startTime) : new ArrayList<CommentTable.CommentItem>();
    }

    public List<CommentTable.CommentItem> getCommentsBefore(long endTime) {
        return (database != null)? new CommentTable(database).getBeforeTime(endTime) : new ArrayList<CommentTable.CommentItem>();
    }


    public void deleteComments(String nid, Set<String> hashIds) {
        // Silently does nothing when no database is open.
        if (database != null) {
            new CommentTable(database).deleteComments(nid, hashIds);
        }
    }

    public int countByNid(String origin) {
        return (database != null)? new CommentTable(database).countByNid(origin) : 0;
    }


    public int countByNidAndRid(String from, String to) {
        return (database != null)? new CommentTable(database).countByNidAndRid(from, to) : 0;
    }

    public void deleteFakeComments( List<NewsComment2> commentItems) {
        if (database != null) {
            new CommentTable(database).deleteFakeComments(commentItems);
        }
    }

    /**
     * TTS history calls do no null check on the handle before passing it to TtsPlayHistoryTable.
     */
    public boolean hasTtsHistory(String nid) {
        return  new TtsPlayHistoryTable(database).hasHistory(nid);
    }

    public boolean addTtsHistory(News news) {
        return  new TtsPlayHistoryTable(database).addHistory(news);
    }

    public boolean touchTtsHistory(String nid) {
        return new TtsPlayHistoryTable(database).touchHistory(nid);
    }

    public List<News>  getHistoryList() {
        return new TtsPlayHistoryTable(database).getHistory();
    }

    public ArrayList<News> queryNews(String type) {
        return new InstantNewsStore(database).queryNews(type);
    }

    public void saveCachedNews(ArrayList<News> newses) {
        new InstantNewsStore(database).insertNews(newses);
    }

    public synchronized void updateInstantNews(News news) {
        new InstantNewsStore(database).updateNews(news);
    }

    public void deleteExceedInstantNews() {
        new InstantNewsStore(database).deleteExceedData();
    }


    public synchronized void deleteNews(News news) {
        // Deletes by the item's newsId field, so a null news argument fails before reaching the
        // table.
        new InstantNewsStore(database).deleteNews(news.newsId);
    }



}
