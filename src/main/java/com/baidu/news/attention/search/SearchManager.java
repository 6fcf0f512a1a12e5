/*
 * Entry point on the presenter side for keyword search. It starts suggestion, search and load-more
 * requests through the shared SearchRequester, using a HandlerSearchListener, so replies come back
 * as messages on the presenter's handler. It also keeps a search history in preferences under the
 * key search_history. The history is stored as one string of URL-encoded keywords joined by
 * commas, oldest first, and growing it through addHistory alone keeps it at ten entries or fewer.
 * The logging methods forward to the stats reporter and do nothing when there is none.
 */
package com.baidu.news.attention.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.news.model.News;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.BaseHandlerPresenter;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchManager extends BaseHandlerPresenter {

    private SearchRequester requester;
    private SearchListener listener;
    private StatsReporter statLogger;
    private PrefStore preferences;
    /**
     * Raised by requestSearch and requestSearchPage; only setSearching lowers it again.
     */
    private boolean searching = false;

    public SearchManager(Context context, Handler handler) {
        super(context, handler);
        listener = new HandlerSearchListener(this);
        requester = SearchRequesterProvider.getRequester();
        preferences = PrefStoreProvider.getPrefStore();
        statLogger = StatsManager.getInstance();
    }

    /**
     * 加载搜索历史
     */
    public ArrayList<String> loadHistory() {
        ArrayList<String> keywords = new ArrayList<String>();
        String words = readHistory();
        if (!TextUtils.isEmpty(words)) {
            // URLEncoder turns a comma inside a keyword into %2C, so any raw comma in the stored
            // string is a separator. For example, the stored value "a%2Cb,c" loads as ["a,b",
            // "c"].
            if (words.contains(",")) {
                String[] lines = words.split(",");
                for (String line : lines) {
                    keywords.add(URLDecoder.decode(line));
                }
            } else {
                keywords.add(URLDecoder.decode(words));
            }
        }

        return keywords;
    }

    /**
     * 添加查询历史
     *
     * @param keyword 关键字
     * @return true已经添加，false没有变化
     */
    public boolean addHistory(String keyword) {
        String words = readHistory();
        // A missing or empty history becomes just the encoded keyword; otherwise mergeHistory
        // builds the new string.
        String update = TextUtils.isEmpty(words) ? URLEncoder.encode(keyword)
                : mergeHistory(words, keyword);
        boolean isNew = false;
        // Returns true only when the stored string changes. A keyword that is already stored
        // leaves the string equal, and nothing is written. A null stored value never equals
        // update, so the first add always saves.
        if (!update.equals(words)) {
            isNew = true;
            saveHistory(update);
        }
        return isNew;
    }

    private String mergeHistory(String words, String keyword) {
        // Entries are stored in encoded form, so the keyword is encoded before it is compared with
        // them.
        keyword = URLEncoder.encode(keyword);
        if (words.contains(",")) {
            String[] lines = words.split(",");
            boolean isContains = false;
            for (String line : lines) {
                if (line.equals(keyword)) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                // When there are ten or more entries, the oldest (first) one is cut off before the
                // new one is appended. For example, "a,b,...,j" plus "k" becomes "b,...,j,k".
                if (lines.length >= 10) {
                    words = words.substring(words.indexOf(',') + 1)
                            + "," + keyword;
                } else {
                    words = words + "," + keyword;
                }
            }
        } else if (!words.equals(keyword)) {
            // A single stored entry is compared as a whole, and a different keyword is appended
            // after it.
            words = words + "," + keyword;
        }

        return words;
    }

    /**
     * 删除一条搜索历史
     *
     * @param keyword 关键字
     */    public void removeHistory(String keyword) {
        // This works on decoded keywords, so keyword must be passed unencoded. List.remove drops
        // only the first equal entry. The remaining entries are re-encoded and joined back in
        // their stored order.
        List<String> results =loadHistory();
        if (results == null || results.isEmpty()) {
            return;
        }
        results.remove(keyword);

        StringBuilder words =new StringBuilder();
        if (results.isEmpty()) {
            // Removing the last entry stores an empty string instead of deleting the key;
            // loadHistory treats either case as an empty history.
            saveHistory("");
        } else {
            for (String line : results) {
                // Every entry except the first is preceded by a comma.
                if (!(words.length() <= 0)) {
                    words.append(",");
                }

                words.append(URLEncoder.encode(line));
            }

            saveHistory(words.toString());
        }
    }

    public ArrayList<String> clearHistory() {
        saveHistory("");
        // Returns a fresh empty list so the caller can show the cleared history directly.
        return new ArrayList<String>();
    }

    private String readHistory() {
        String words = null;
        if (null != preferences) {
            // The result is null when the key was never written or when there is no preference
            // store; callers treat null the same as an empty history.
            words = preferences.getString("search_history", null);
        }
        return words;
    }

    private void saveHistory(String words) {
        if (null != preferences) {
            preferences.putString("search_history", words);
            preferences.commit();
        }
    }

    /**
     * 请求sug
     *
     * @param keyword 关键字
     */
    public void requestSug(String keyword) {
        requester.requestSug(keyword, listener);
    }

    /**
     * 请求搜索
     *
     * @param keyword 关键字
     */    public void requestSearch(String keyword) {
        // The flag is raised before the request goes out, and the result arrives later as a
        // handler message.
        setSearching(true);
        requester.requestSearch(keyword, listener);
    }

    /**
     * 加载更多
     *
     * @param keyword 关键字
     */
    public void requestSearchPage(String keyword, int offset) {
        setSearching(true);
        // offset is passed to the requester unchanged as its pn argument.
        requester.requestSearchPage(keyword, offset, listener);
    }

    /**
     * 日志记录输入
     *
     * @param keyword 关键字
     */
    public void logSearchInput(String keyword) {
        if (null != statLogger) {
            statLogger.logSearchQuery(keyword);
        }
    }

    /**
     * 日志记录打开web
     */
    public void logSearchWeb() {
        if (null != statLogger) {
            statLogger.logButtonClick("searchweb");
        }
    }

    /**
     * 日志记录结果点击
     *
     * @param cuid 关键字
     * @param pos position
     * @param item 新闻项
     */
    public void logSearchResultClick(String cuid, int pos, News item) {
        if (null != statLogger) {
            statLogger.report(null, "search", cuid,
                    5, pos, item, null);
        }
    }

    /**
     * 打点
     *
     * @param start 启动是
     * @param pause 暂停时
     * @param resume 继续时
     */
    public void logDuration(long start, long pause, long resume) {
        if (null != statLogger) {
            statLogger.report(start, pause, resume);
        }
    }

    /**
     * 日志取消搜索
     *
     */
    public void logSearchCancel() {
        if (null != statLogger) {
            statLogger.logButtonClick("searchcancel");
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }
}
