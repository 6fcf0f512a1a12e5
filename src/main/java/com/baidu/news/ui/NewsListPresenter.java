package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.city.AreaConfListener;
import com.baidu.news.city.CityRepository;
import com.baidu.news.city.CityRepositoryProvider;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

import java.util.ArrayList;

/**
 * News list presenter.
 */
public class NewsListPresenter extends BaseHandlerPresenter {

    /** Data manager. */
    private CityRepository dataManager = null;
    private ReaderSettings themeManager = null;

    /** Loading flag. */
    boolean loading = false;

    /** Data listener. */
    private AreaConfListener dataListener = new LoadCallbackAdapter(this);

    /** Pending key for loading. */
    String pendingKey = null;

    /** Search callback. */
    private NewsLoadCallback searchCallback = new SearchCallbackAdapter(this);

    /**
     * Constructor.
     */
    public NewsListPresenter(Context context, Handler handler) {
        super(context, handler);

        dataManager = CityRepositoryProvider.getInstance();
        themeManager = ReaderSettingsProvider.getInstance();
    }

    /**
     * Returns the current theme mode from the reader settings.
     */
    public ThemeMode getViewMode() {
        return themeManager.getViewMode();
    }

    /**
     * Clears the list and requests the area config for the key.
     * 
     * @param key
     *            Area key
     * @param list
     *            City list
     * @return false if a load was started else true
     */
    public boolean requestListIfEmpty(String key,
            ArrayList<City> list) {
        // The caller's list is emptied first, so size is 0 and a load always starts; loading stays
        // true until a LoadCallbackAdapter callback clears it.
        list.clear();

        boolean bRet = false;
        if (list.size() == 0) {
            dataManager.loadAreaConf(key, dataListener, true);
            loading = true;
        } else {
            loading = false;
            bRet = true;
        }
        return bRet;
    }
    
    /**
     * Requests suggestions for the key.
     * 
     * @param key
     *            Search query
     * @return true if the request was started else false
     */
    public boolean requestSuggestions(String key) {
        // pendingKey moves only when the repository accepts the request; SearchCallbackAdapter
        // then drops callbacks for any older key.
        boolean ret = dataManager.loadSuggestions(searchCallback, key);
        if (ret) {
            pendingKey = key;
        }
        return ret;
    }

}
