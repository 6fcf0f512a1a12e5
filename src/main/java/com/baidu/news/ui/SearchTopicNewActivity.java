/*
 * Lets the user type a keyword, fetches grouped topic suggestions for it after a short pause, and
 * shows them in an expandable list where each entry can be subscribed to or opened. Text changes
 * post delayed messages to one main-thread Handler, which asks SubscribeManager for suggestions
 * and routes the callback result back through the same Handler to refill the two group lists. The
 * activity and the inner adapter share those lists by reference, so the Handler only clears and
 * refills them and then notifies the adapter. Subscriptions made here, or reported back by child
 * screens opened for a result, set editChanged, which is returned to the caller when the screen
 * closes.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.SearchBar;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.ChannelUtils;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSearchTopicItem;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistics.ActionLogger;
import com.baidu.news.statistics.StatisticsManager;
import com.baidu.news.subscribe.AppManager;
import com.baidu.news.subscribe.SubscribeCallback;
import com.baidu.news.subscribe.SubscribeManager;
import com.baidu.news.ui.fragactivity.LocalNewsActivity;
import com.baidu.news.ui.widget.CommonListHeaderView;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Activity of serch topic, search Suggestion Item. 
 *
 */
public class SearchTopicNewActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    /**
     * Request code for the child screens opened with startActivityForResult; onActivityResult
     * reads the subscription flag only for results carrying this code.
     */
    public static final int REQUEST_CODE_EDIT_FALG = 102;
    public static final String KEY_ADD_TOPIC_FALG = "add_topic_falg";

    
    private ExpandableListView expandableListView = null;
    private TopicSearchAdapter adapter;

    private PullToRefreshExpandableListView pullRefreshList = null;

    private ReaderSettings settingPrefs;
    private SearchBar searchBar;
    private ActionLogger statsLogger;
    private ThemeMode viewMode;
    private LinearLayout searchChannelLay;
    private LinearLayout emptySuggestLay;
    private ImageView emptyImage;
    private RelativeLayout suggestBg;
    private LinearLayout defaultPage;
    private ImageView defaultPageImage;
    private SubscribeManager subscribeManager;

    /**
     * Group titles and their child lists are index-aligned: groupItems.get(i) holds the entries
     * under groupTitles.get(i). The adapter keeps these same list objects, so they must be mutated
     * in place and never reassigned.
     */
    private List<String> groupTitles = new ArrayList<String>();
    private List<ArrayList<NavigateItem>> groupItems = new ArrayList<ArrayList<NavigateItem>>();
    /**
     * Becomes true once a subscription is added on this screen or a child screen reports one;
     * nothing here sets it back to false, and closeSearch returns it to the caller.
     */
    private boolean editChanged = false;

    /**
     * Message codes: 1000 asks for suggestions for the keyword in obj, 1 delivers the suggestion
     * groups, 0 shows the default page after a failure, and -1 clears the list. Every message runs
     * on the main thread, so the shared lists are only touched there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	// Guard for a null message; the switch below reads msg.what.
        	if (msg == null) {
				return;
			}
			
            switch (msg.what) {
            case 0:
                showResultList(false);
                break;
            case 1000:
            	// The keyword comes from afterTextChanged, which only posts code 1000 with a
            	// non-empty string in obj.
            	String keyword = msg.obj.toString();
            	subscribeManager.requestSuggestions(new SubscribeCallback() {

					@Override
					public void onSuccess(String keyword, ArrayList<Pair<String, ArrayList<NavigateItem>>> items) {
						// Inside the callback, sendMessage resolves to this Handler, so the result
						// is delivered back as code 1 on the main thread before the lists are
						// touched.
						sendMessage(handler.obtainMessage(1,items));
					}

					@Override
					public void onFailure(String keyword, Throwable error) {

						// A failure is posted as code 0, which hides the list and shows the
						// default page while keeping the previous groups in the adapter.
						sendMessage(handler.obtainMessage(0,error));
					}
            		
            	}, keyword);
            	break;
            case 1:
            	ArrayList<Pair<String, ArrayList<NavigateItem>>> items = 
            	(ArrayList<Pair<String, ArrayList<NavigateItem>>>) msg.obj;
            	// A null or empty result shows the default page and leaves the earlier groups in
            	// place; the check right after repeats the same condition.
            	if (items != null && items.size() > 0) {
            		showResultList(true);
				} else {
					showResultList(false);
					break;
				}
            	
            	if (items == null || items.size() <= 0) {
					break;
				}
            	groupTitles.clear();
            	groupItems.clear();
            	
            	// Pairs with a null title are dropped, so titles and child lists stay aligned.
            	// Example: [("A",[x,y]), (null,[z])] becomes titles ["A"] and items [[x,y]].
            	for (Pair<String, ArrayList<NavigateItem>> item : items) {
            		if (item.first != null) {
            			groupTitles.add(item.first);
            			groupItems.add(item.second);
            		}
				}
            	adapter.notifyDataSetChanged();
            	
            	// Every group is expanded after the data change so all suggestions show at once
            	// without tapping headers; this must run after notifyDataSetChanged so the new
            	// group count is known.
            	for (int i = 0; i < groupTitles.size(); i++) {
            		expandableListView.expandGroup(i);
				}
            	
            	
            	break;
			case -1:
				// Clears the shared lists before notifying so the adapter reports zero groups,
				// then switches to the default page.
				groupTitles.clear();
				groupItems.clear();
				adapter.notifyDataSetChanged();
				showResultList(false);
				break;
			}
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before applyViewMode, which paints views and calls into the adapter
        // created there.
        setContentView(R.layout.searchtopic_lay);
        settingPrefs = ReaderSettingsProvider.getInstance();
        statsLogger = StatisticsManager.getInstance();
        subscribeManager = (SubscribeManager) AppManager.getInstance();
        initViews();
        applyViewMode();
        registerEventBus();
        // The keyboard is shown after a 300 ms delay while focus is requested right away,
        // presumably once the window is ready to accept the input method.
        searchBar.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AppUtils.showSoftInput(SearchTopicNewActivity.this);
			}
		}, 300);
        
        searchBar.requestSBFouse();

    }
    
    /**
     * true shows the list and hides both the empty and default layouts; false hides the list and
     * shows the default page but leaves the empty layout's visibility as it was.
     */
    private void showResultList(boolean showList) {

		if (showList) {
			expandableListView.setVisibility(View.VISIBLE);
			emptySuggestLay.setVisibility(View.GONE);
			defaultPage.setVisibility(View.GONE);
		} else {
			expandableListView.setVisibility(View.GONE);
			defaultPage.setVisibility(View.VISIBLE);
		}
	}
	

    private void initViews() {
        searchBar = (SearchBar) findViewById(R.id.search_bar_search_topic);
        // The activity is the search bar's TextWatcher, which drives the debounce in
        // afterTextChanged.
        searchBar.addTextChangedListener(this);
        searchBar.setSearchBarType(3);
        searchBar.setOnSearchBarClickListener(new SearchBar.SearchBarListener() {

            @Override
            public void onEditTextClick() {
            }

            // Clearing the bar keeps the keyboard up and posts -1 to empty the list and show the
            // default page.
            @Override
            public void onClearClick() {
                AppUtils.showSoftInput(SearchTopicNewActivity.this);
                handler.sendMessage(handler.obtainMessage(-1));
            }

            @Override
            public void onCancelClick(boolean isClick) {
                closeSearch();
            }

        });
        searchChannelLay = (LinearLayout) findViewById(R.id.search_channel_lay);
        emptySuggestLay = (LinearLayout) findViewById(R.id.empty_suggest_lay);
        emptyImage = (ImageView) findViewById(R.id.empty_imageview);
        defaultPage = (LinearLayout) findViewById(R.id.default_display_page);
        defaultPageImage = (ImageView) findViewById(R.id.default_display_page_img);
        suggestBg = (RelativeLayout) findViewById(R.id.search_suggest_list_bg);
        pullRefreshList = (PullToRefreshExpandableListView)findViewById(R.id.pull_refresh_expandable_list);
        // Pull-to-refresh is turned off; the wrapper is used only for its inner
        // ExpandableListView.
        pullRefreshList.setPullToRefreshEnabled(false);
        expandableListView = pullRefreshList.getRefreshableView();
        // Removes the default expand arrow, since every group is force-expanded when results
        // arrive.
        expandableListView.setGroupIndicator(null);
        
        // The adapter receives the same list objects the Handler refills, which is how new results
        // reach it.
        adapter = new TopicSearchAdapter(this, groupTitles, groupItems);
        expandableListView.setAdapter(adapter);

    }

    /**
     * Reapplies colors and images only when the stored mode differs from the last one applied. The
     * field starts null, so the first call applies whatever mode the settings return.
     */
    private void applyViewMode() {
        ThemeMode viewMode = settingPrefs.getViewMode();
        if (viewMode == this.viewMode) {
            return;
        }
        this.viewMode = viewMode;
        searchBar.setupViewMode(viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            StatusBarUtils.setStatusBarColorWithMode(SearchTopicNewActivity.this, getResources().getColor(R.color.status_bar_bg_white_day), true);
            expandableListView.setBackgroundColor(getResources().getColor(R.color.content_custom_lay_bg));
            suggestBg.setBackgroundColor(getResources().getColor(R.color.content_custom_lay_bg));
            emptyImage.setImageResource(R.drawable.topic_search_empty);
            defaultPage.setBackgroundColor(getResources().getColor(R.color.content_custom_lay_bg));
            defaultPageImage.setImageResource(R.drawable.icon_lanmu_all);
        } else {
            StatusBarUtils.setStatusBarColor(SearchTopicNewActivity.this, getResources().getColor(R.color.status_bar_bg_white_night));
            expandableListView.setBackgroundColor(getResources().getColor(R.color.content_custom_lay_bg_night));
            suggestBg.setBackgroundColor(getResources().getColor(R.color.content_custom_lay_bg_night));
            emptyImage.setImageResource(R.drawable.night_mode_topic_search_empty);
            defaultPage.setBackgroundColor(getResources().getColor(R.color.content_custom_lay_bg_night));
            defaultPageImage.setImageResource(R.drawable.night_icon_lanmu_all);
        }
        // The adapter keeps its own copy of the mode, which loadLogo reads for its placeholder;
        // the row views instead read the mode from settings on each bind.
        adapter.setViewMode(viewMode);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds rows on return, so subscribe labels reflect subscriptions changed in a
            // screen opened from here.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        closeSearch();
    }

    /**
     * Hiding the keyboard is wrapped so a failure there cannot stop the result from being set and
     * the screen from finishing.
     */
    private void closeSearch() {
        try {
            AppUtils.hideSoftInput(SearchTopicNewActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("SearchTopicNewActivity", "===close=editEd =" + editChanged);
        Intent intent = new Intent();
        // The caller reads whether subscriptions changed under this extra key; the result code is
        // always RESULT_OK, even when nothing changed.
        intent.putExtra("search_topic_edit_falg", editChanged);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.out_staying, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending HTTP work filed under the suggestion tag and unregisters from the event
        // bus, so no callbacks or events reach the destroyed screen.
        NewsHttpUtils.cancel("suggestion");
        unregisterEventBus();
    }

    /**
     * Registers this activity with the default event bus so onEventMainThread receives theme
     * changes; it is paired with unregisterEventBus in onDestroy.
     */
    private void registerEventBus() {
        EventBus.getDefault().a(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().c(this);
    }

    /**
     * Runs on the main thread because applyViewMode touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyViewMode();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Opened for a result with REQUEST_CODE_EDIT_FALG, so a subscription made in that screen can
     * set editChanged; the extra value 22 passes along the origin of the launch.
     */
    private void openSearchNews(NavigateItem item) {
        Intent intent = new Intent(SearchTopicNewActivity.this, SearchNewsActivity.class);
        intent.putExtra("key_navi_item", item);
        intent.putExtra("open_from", 22);
        startActivityForResult(intent, SearchTopicNewActivity.REQUEST_CODE_EDIT_FALG);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    /**
     * Started without a result, so changes made in this preview do not reach editChanged.
     */
    private void openInfoPreview(NavigateItem item) {
        Intent intent = new Intent(SearchTopicNewActivity.this, InfoPreviewActivity.class);
        intent.putExtra("key_navi_item", item);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);

    }

    /**
     * Opened for a result like openSearchNews, carrying the search origin and type 4 for the
     * child's own logging.
     */
    private void openTagPreview(NavigateItem item) {
        Intent intent = new Intent(SearchTopicNewActivity.this, TagPreviewActivity.class);
        intent.putExtra("key_navi_item", item);
        intent.putExtra("user_action_from", "search");
        intent.putExtra("user_action_from_type", 4);
        startActivityForResult(intent, SearchTopicNewActivity.REQUEST_CODE_EDIT_FALG);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }


    /**
     * The item is passed in a Bundle to the preview's own static launcher rather than through an
     * Intent built here.
     */
    private void openSentyPreview(NavigateItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navi_item", item);
        SentyPreviewActivity.startActivity(SearchTopicNewActivity.this, bundle);

    }
    
    private void openLocalNews(NavigateItem item) {
        Intent intent = new Intent(SearchTopicNewActivity.this, LocalNewsActivity.class);
        intent.putExtra("key_navi_item", item);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    private void openPicturePreview(NavigateItem item) {
        Intent intent = new Intent(SearchTopicNewActivity.this, PicturePreviewActivity.class);
        intent.putExtra("key_navi_item", item);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    private void openVideoPreview(NavigateItem item) {
        Intent intent = new Intent(SearchTopicNewActivity.this, VideoPreviewActivity.class);
        intent.putExtra("key_navi_item", item);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    /**
     * Entries for which isBaijia is true open their preview; any other entry opens the info list
     * in a new task. The launch goes through startActivitySafely, and a null item does nothing.
     */
    private void openBaijiaOrSubs(NavigateItem item) {
        if (item != null) {
        	Intent intent = null;
        	if (item.isBaijia()) {
        		intent = new Intent(SearchTopicNewActivity.this, BaijiaPreviewActivity.class);
    			intent.putExtra("key_navi_item", item);
            } else {
            	intent = new Intent(SearchTopicNewActivity.this, SubsSimplyInfoListActivity.class);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_navi_item", item);
            }
        	
        	if (intent != null) {
        		AppUtils.startActivitySafely(SearchTopicNewActivity.this, intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        	}
        }
    }

    /**
     * Only results for REQUEST_CODE_EDIT_FALG are read; tmpFlag stays -1 for other codes, which
     * never equals RESULT_OK, so they are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int tmpFlag = -1;
        switch (requestCode) {
        case REQUEST_CODE_EDIT_FALG:
            tmpFlag = resultCode;
            break;
        default:
            break;
        }
        if (RESULT_OK == tmpFlag) {
        	
            // A false extra leaves editChanged untouched, so an earlier true is never overwritten
            // by a later screen that changed nothing.
            boolean addFlag = data.getBooleanExtra("key_add_searchnewsnavitem_flag", false);
            if (addFlag) {
                editChanged = addFlag;
            }
        }

    }

    /**
     * Posts the same clear message as the search bar's clear action when the view with the clear
     * id is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear:
            handler.sendMessage(handler.obtainMessage(-1));
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows a no-network notice on every text change while offline; it does not stop
     * afterTextChanged from queueing a request.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean networkValid = AppUtils.isNetworkAvailableApp();
        if (!networkValid) {
            AppUtils.showMessage((Object) getString(R.string.search_topic_network_not_available));
        }
    }

    /**
     * Debounces suggestion requests: each change removes any pending 1000 message and queues a new
     * one 500 ms later. Example: typing "a" then "b" within 500 ms drops the "a" request and sends
     * only "ab"; empty text posts -1 at once instead.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String keyWord = s.toString();
            handler.removeMessages(1000);

            if (!TextUtils.isEmpty(keyWord)) {
                Message message = handler.obtainMessage(1000);
                message.obj = keyWord;
                handler.sendMessageDelayed(message, 500);
            } else {
                handler.sendMessage(handler.obtainMessage(-1));
            }
        }
    }

    /**
     * Always returns true, so every editor action is consumed. The search key only hides the
     * keyboard and checks the network; requests come solely from the text debounce.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideSoftInput(SearchTopicNewActivity.this);
            boolean networkValid = AppUtils.isNetworkAvailableApp();
            if (!networkValid) {
                AppUtils.showMessage((Object) getString(R.string.search_topic_network_not_available));
            } 
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * search type mapping.
     *
     * @param currentType target type
     * @return search type
     */
    private int toSearchType(int currentType) {
        // Maps an item type to the value passed to logMediaAdd: 21 yields 10 and any other type
        // yields 11.
        int searchType = 11;
        switch (currentType) {
        case 21:
            searchType = 10;
            break;
        default:
            break;
        }
        return searchType;
    }
    
    /**
     * ExpandableListView adapter showing the search suggestions grouped by category.
     */
    public class TopicSearchAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        /**
         * These initial lists are replaced in the constructor by the activity's shared lists.
         */
        private List<String> groupTitles = new ArrayList<String>();
        private List<ArrayList<NavigateItem>> childItems = new ArrayList<ArrayList<NavigateItem>>();;
        private LayoutInflater inflater = null;
        private Context context;
        /**
         * Set through setViewMode from applyViewMode; it is read by loadLogo for its placeholders.
         */
        private ThemeMode viewMode = ThemeMode.LIGHT;
        private ReaderSettings settingPrefs;
        private SubscribeManager subscribeManager;

        

        public TopicSearchAdapter(Context context, List<String> groupTitles,
				List<ArrayList<NavigateItem>> childItems) {
			super();
			this.groupTitles = groupTitles;
			this.childItems = childItems;
			this.context = context;

			this.inflater = LayoutInflater.from(this.context);
			settingPrefs = ReaderSettingsProvider.getInstance();
			subscribeManager = (SubscribeManager)AppManager.getInstance();

		}

		@Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes groupPosition is in range for the shared child lists; titles and child lists
            // are filled in step by the Handler.
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
        	if (groupTitles == null || groupTitles.size() == 0) {
				return null;
			} else {
				return groupTitles.get(groupPosition);
			}
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
        	 // Returns null when there are no groups or childPosition is past the end of that
        	 // group; groupPosition itself is not checked.
        	 if (childItems == null || childItems.size() == 0) {
				return null;
			} else {
				if (childPosition < childItems.get(groupPosition).size()) {
					
					return childItems.get(groupPosition).get(childPosition);
				} else
				return null;
			}
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change whenever results are replaced, so they are
            // reported as unstable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (inflater == null) {
                return null;
            }
            
            // Returns no view for a position beyond the current titles, which can happen if the
            // list asks before seeing a data change.
            if (groupPosition >= groupTitles.size()) {
				return null;
			}
            
            String group = groupTitles.get(groupPosition);

            HeaderHolder headerHolder = null;
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                // Inflated without a parent; the root is the header view itself and doubles as the
                // holder's single field.
                convertView = inflater.inflate(R.layout.common_list_header_view, null);
                headerHolder.header = (CommonListHeaderView) convertView;
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }

            headerHolder.header.setHeaderText(group);

            // The theme is read from settings on every bind, so headers follow a mode change as
            // soon as the list is redrawn.
            ThemeMode newViewMode = settingPrefs.getViewMode();
            headerHolder.header.setViewMode(newViewMode);
            if (newViewMode == ThemeMode.LIGHT) {
                headerHolder.header.setBackgroundResource(R.drawable.setting_section_item_selector);
            } else {
                headerHolder.header.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            }


            return convertView;
        }
        /**
         * Child view types: media and author groups use the logo row layout, every other group
         * uses the channel row layout.
         */
        private final int CHILD_SIMPLE_MEDIA_ITEM = 1;
        private final int CHILD_OTHER_ITEM = 0;
        
        @Override
        public int getChildTypeCount() {
        	// Must match the two type constants so the list only hands back recycled rows of the
        	// same layout and holder class.
        	return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
        	// The type depends only on the group, so all children in one group share a layout.
        	return getGroupChildType(groupPosition); 
        }
        
        private int getGroupChildType(int groupPosition) {

			if (groupTitles == null || groupPosition >= groupTitles.size()) {
				return CHILD_OTHER_ITEM;
			}
			
			// A group is treated as media when its title equals the label ChannelUtils gives for
			// "media" or "author"; any other title, or an out-of-range position, is the channel
			// type.
			if (groupTitles.get(groupPosition).equals(ChannelUtils.getGroupTitle("media"))
					|| groupTitles.get(groupPosition).equals(ChannelUtils.getGroupTitle("author"))) {
				return CHILD_SIMPLE_MEDIA_ITEM;
			}
			
			return CHILD_OTHER_ITEM;
		}

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {

            if (inflater == null) {
                return null;
            }
            
            if (groupPosition >= groupTitles.size()) {
                return null;
            }
            
            // The type is recomputed here rather than trusting convertView, which is valid only
            // because getChildType returns the same value.
            int type = getGroupChildType(groupPosition);
            switch (type) {
            case CHILD_SIMPLE_MEDIA_ITEM:
				MediaItemHolder holder = null ;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.search_suggest_mediaauthor_item, parent, false);
					holder = new MediaItemHolder();
					holder.logoImg = (SimpleDraweeView) (convertView.findViewById(R.id.logo_img));
					holder.itemLayout = convertView.findViewById(R.id.media_item_layout) ;
					holder.title = (TextView)convertView.findViewById(R.id.title);
					holder.editBtn = (TextView)convertView.findViewById(R.id.media_edit_btn);
					holder.divider = convertView.findViewById(R.id.divider);
					// The row and its button both route clicks to this adapter's onClick, which
					// tells them apart by view id.
					holder.editBtn.setOnClickListener(this);
					// The holder goes in the untagged slot, while the item is stored under keyed
					// tags below; keyed tags are separate storage and do not overwrite the holder.
					convertView.setTag(holder);
					convertView.setOnClickListener(this);
				} else {
					holder = (MediaItemHolder) convertView.getTag();
				}
				
				ArrayList<NavigateItem> items = childItems.get(groupPosition);
				if (items != null && items.size() > 0 && childPosition < items.size()) {
					NavigateItem item = items.get(childPosition);
					if (item != null) {
						// Only NavigateSearchTopicItem entries carry a logo URL; for other items
						// the logo view is hidden.
						if (item instanceof NavigateSearchTopicItem) {
							holder.logoImg.setVisibility(View.VISIBLE);
							NavigateSearchTopicItem mediaItem = (NavigateSearchTopicItem)item;
							loadLogo(holder.logoImg, mediaItem.logoUrl);
						} else {
							holder.logoImg.setVisibility(View.GONE);
							
						}
						holder.title.setText(item.name);
						// The button's plain tag records its state, "viewtag" for already
						// subscribed and "addtag" for not yet, which onClick reads to decide
						// between opening and subscribing.
						if (subscribeManager.isSubscribed(item)) {
							holder.editBtn.setText(getString(R.string.home_subscribe_look));
							holder.editBtn.setTextColor(
									getResources().getColorStateList(
											settingPrefs.getViewMode() == ThemeMode.LIGHT ? 
													R.color.subscribe_bar_op_text_day
													:R.color.subscribe_bar_op_text_night));
							holder.editBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							holder.editBtn.setTag("viewtag");
						} else {
							holder.editBtn.setText(getString(R.string.home_subscribe_txt));
							holder.editBtn.setTextColor(
									getResources().getColorStateList(
											settingPrefs.getViewMode() == ThemeMode.LIGHT ? 
													R.color.subscribe_bar_op_text_day
													:R.color.subscribe_bar_op_text_night));
							holder.editBtn.setCompoundDrawablesWithIntrinsicBounds(
									(settingPrefs.getViewMode() == ThemeMode.LIGHT ?
											R.drawable.subscribe_bar_op_plus_day
											:R.drawable.subscribe_bar_op_plus_night),
									0, 0, 0);
							holder.editBtn.setTag("addtag");
						}
						// The item is stored on the button for the subscribe path and on the row
						// for the row-click path, so onClick never has to look up positions.
						holder.editBtn.setTag(R.id.channel_position_id, item);
						convertView.setTag(R.id.second_common_view_tag_id, item);
					}
				}
				
				Resources resources = context.getResources();
				if (settingPrefs.getViewMode() == ThemeMode.LIGHT) {
					holder.itemLayout.setBackgroundResource(R.drawable.setting_section_item_selector);
					holder.title.setTextColor(resources.getColor(R.color.setting_item_title_day)) ;
					holder.divider.setBackgroundColor(resources.getColor(R.color.setting_item_div_day)) ;
					holder.logoImg.setAlpha(255);
				} else {
					holder.itemLayout.setBackgroundResource(R.drawable.setting_section_item_selector_night);
					holder.title.setTextColor(resources.getColor(R.color.setting_item_title_night)) ;
					holder.divider.setBackgroundColor(resources.getColor(R.color.setting_item_div_night));
					// Night mode dims logos to alpha 0x99, 153 of 255, while day mode shows them
					// fully opaque.
					holder.logoImg.setAlpha(0x99);
				}
				
				break;
			case CHILD_OTHER_ITEM:
            	
            	ChannelItemHolder cHolder = null;
                if (convertView == null) {
                	cHolder = new ChannelItemHolder();
                    convertView = inflater.inflate(R.layout.more_channel_item, parent, false);
                    cHolder.itemLayout = convertView.findViewById(R.id.channel_item_layout);
                    cHolder.channelName = (TextView)convertView.findViewById(R.id.channel_name);
                    cHolder.editBtn = (TextView)convertView.findViewById(R.id.edit_btn);
                    cHolder.divider = convertView.findViewById(R.id.divider);
                    cHolder.editBtn.setOnClickListener(this);
                    convertView.setTag(cHolder);
                    convertView.setOnClickListener(this);
                } else {
                	cHolder = (ChannelItemHolder) convertView.getTag();
            	}
                
                // Assumes childPosition is in range; unlike the media branch there is no bounds or
                // null check here.
                NavigateItem item = (NavigateItem)this.childItems.get(groupPosition).get(childPosition);
                // Items of type 34 show the title field of NavigateSearchTopicItem; all others
                // show getDisplayName.
                if (item.newsType == 34) {
                	cHolder.channelName.setText(((NavigateSearchTopicItem)item).title);
				} else {
					
					cHolder.channelName.setText(item.getDisplayName());
				}
                cHolder.editBtn.setTag(R.id.channel_position_id, item);
                // Row items for channel rows go under the first tag key, while media rows use the
                // second key; onClick reads the key that matches the view id it handles.
                convertView.setTag(R.id.first_common_view_tag_id, item);
                
                if (subscribeManager.isSubscribed(item)) {
                	cHolder.editBtn.setText(getString(R.string.home_subscribe_look));
                	cHolder.editBtn.setTextColor(
							getResources().getColorStateList(
									settingPrefs.getViewMode() == ThemeMode.LIGHT ? 
											R.color.subscribe_bar_op_text_day
											:R.color.subscribe_bar_op_text_night));
					cHolder.editBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					cHolder.editBtn.setTag("viewtag");
                } else {
                	cHolder.editBtn.setText(getString(R.string.home_subscribe_txt));
                	cHolder.editBtn.setTextColor(
							getResources().getColorStateList(
									settingPrefs.getViewMode() == ThemeMode.LIGHT ? 
											R.color.subscribe_bar_op_text_day
											:R.color.subscribe_bar_op_text_night));
					cHolder.editBtn.setCompoundDrawablesWithIntrinsicBounds(
									(settingPrefs.getViewMode() == ThemeMode.LIGHT ?
											R.drawable.subscribe_bar_op_plus_day
											:R.drawable.subscribe_bar_op_plus_night),
											0, 0, 0);
					cHolder.editBtn.setTag("addtag");
                }
                
                if (settingPrefs.getViewMode() == ThemeMode.LIGHT) {
                    cHolder.itemLayout.setBackgroundResource(R.drawable.setting_section_item_selector);
                    cHolder.channelName.setTextColor(context.getResources().getColor(R.color.setting_item_title_day));
                    cHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.setting_item_div_day));
                } else {
                    cHolder.itemLayout.setBackgroundResource(R.drawable.setting_section_item_selector_night);
                    cHolder.channelName.setTextColor(context.getResources().getColor(R.color.setting_item_title_night));
                    cHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.setting_item_div_night));
                }

                
            	break;
            default:
				break;
			
            }

            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so taps reach the click listeners set on each row and
            // button instead of the list's own child click handling.
            return false;
        }

		@Override
		public void onClick(View v) {
			
			if (v == null) {
				return;
			}
			
			switch (v.getId()) {
			case R.id.edit_btn:
				// The item was stored on the button at bind time under channel_position_id.
				NavigateItem tmpItem = (NavigateItem) v.getTag(R.id.channel_position_id);
				// In the "addtag" state the button is switched to its subscribed look at once,
				// without a rebind, then the item is subscribed, saved and logged, and editChanged
				// is set for the caller.
				if (v.getTag().equals("addtag")) {
					
					((TextView)v).setText(getString(R.string.home_subscribe_look));
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					
					v.setTag("viewtag");
					if (tmpItem != null) {
						
						subscribeManager.subscribe(tmpItem);
						subscribeManager.saveSubscription(tmpItem);						
						editChanged = true;
						// Sentiment-topic items are logged through their own add event; all other
						// items are logged as a channel add with the type resolved from newsType
						// and name.
						if (tmpItem instanceof NavigateSentiTopicItem) {
	                    	statsLogger.logSentiTopicAdd((NavigateSentiTopicItem)tmpItem, "5",
								"", "", "search");
						}else{
	                    	statsLogger.logChannelAdd(tmpItem.name,NavigateItem.resolveSerType(tmpItem.newsType, null, tmpItem.name)
	                    			, "", "", "search");
	                    }
					}
					
					AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));
				} else {
					// In the "viewtag" state the button opens the item instead, hiding the
					// keyboard first; entries without a name are ignored here and in
					// handleItemClick.
					if (tmpItem != null && !TextUtils.isEmpty(tmpItem.name)) {

						AppUtils.hideSoftInput(SearchTopicNewActivity.this);
						handleItemClick(tmpItem);
						statsLogger.logItemClick(tmpItem.name, NavigateItem.resolveSerType(tmpItem.newsType, null, tmpItem.name), "", "search",
								"search");
					}
				}

				break;

			case R.id.search_tag_layout:
				NavigateItem channelItem = null;
				// Handles views carrying a channel item under the first key, as set on channel
				// rows, and opens the item the same way as the button's view state.
				if (v.getTag(R.id.first_common_view_tag_id) != null) {
					channelItem = (NavigateItem) v.getTag(R.id.first_common_view_tag_id);
					if (channelItem == null || TextUtils.isEmpty(channelItem.name)) {
						return;
					}

					AppUtils.hideSoftInput(SearchTopicNewActivity.this);
					handleItemClick(channelItem);
					statsLogger.logItemClick(channelItem.name, NavigateItem.resolveSerType(channelItem.newsType, null, channelItem.name), "", "search",
							"search");
				}
				break;

			case R.id.mediatype_item_layout:
				NavigateItem neItem = null;
				if (v.getTag(R.id.second_common_view_tag_id) != null) {
					neItem = (NavigateItem) v.getTag(R.id.second_common_view_tag_id);
					if (neItem == null) {
						return;
					}

					// From this path only type 24 opens a screen; every tapped item is logged
					// whether or not a screen opened.
					switch (neItem.newsType) {
					case 24:
						openBaijiaOrSubs(neItem);
						break;
					}
					statsLogger.logItemClick(neItem.name, NavigateItem.resolveSerType(neItem.newsType, null, neItem.name), "", "", "search");
				}
				break;

			case R.id.media_edit_btn:
				NavigateItem mediaToSubscribeItem = (NavigateItem) v.getTag(R.id.channel_position_id);
				// The media button follows the same two-state rule as the channel button, but logs
				// the add through logMediaAdd with the mapped search type and the item id.
				if (v.getTag().equals("addtag")) {
					
					((TextView)v).setText(getString(R.string.home_subscribe_look));
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					
					v.setTag("viewtag");
					if (mediaToSubscribeItem != null) {
						
						subscribeManager.subscribe(mediaToSubscribeItem);
						subscribeManager.saveSubscription(mediaToSubscribeItem);
						editChanged = true;
	                    statsLogger.logMediaAdd(toSearchType(mediaToSubscribeItem.newsType),mediaToSubscribeItem.id
	                    		, mediaToSubscribeItem.name,true);
					}
					
					AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));
				} else {
					
					if (mediaToSubscribeItem == null) {
						return;
					}
					
					// In the subscribed state only type 24 opens a screen, through
					// openBaijiaOrSubs; the tap is logged for any type.
					switch (mediaToSubscribeItem.newsType) {
					case 24:
						openBaijiaOrSubs(mediaToSubscribeItem);
						break;
					
					}
					
					statsLogger.logItemClick(mediaToSubscribeItem.name, NavigateItem.resolveSerType(mediaToSubscribeItem.newsType, null, mediaToSubscribeItem.name), "", "", "search");
					
				}
				
				break;
			}
			
		}

		private class HeaderHolder {
	        public CommonListHeaderView header;
	    }

	    private class ChannelItemHolder {
	    	public View itemLayout ;
	        TextView channelName ;
	        public View divider ;
	        TextView editBtn ;
	    }
	    
		private class MediaItemHolder {
			View itemLayout ;
			SimpleDraweeView logoImg ;
			TextView title ;
			View divider ;
			TextView editBtn ;
			
		}
		
		/**
		 * Picks the screen from newsType: 0 info preview, 7 search news, 9 local news, 22 tag
		 * preview, 32 picture preview, 40 video preview, 34 local news and 38 sentiment preview.
		 * Types 32 and 34 also require a NavigateSearchTopicItem, and any other type opens
		 * nothing.
		 */
		private void handleItemClick(NavigateItem ni) {
	        if (ni == null || TextUtils.isEmpty(ni.name)) {
	            return;
	        }

	        switch (ni.newsType) {
	        case 0: {
	            openInfoPreview(ni);
	            break;
	        }
	        case 7: {
	            openSearchNews(ni);
	            break;
	        }
	        case 9:
	            // Before opening local news for type 9, the item's id is overwritten with the
	            // current city, changing the item kept in the shared list.
	            ni.id = LocationProvider.getInstance().getCurrentCity();
	            openLocalNews(ni);
	            break;

	        case 22: {
	            openTagPreview(ni);
	            break;
	        }
	        case 32:
	        	if (ni instanceof NavigateSearchTopicItem) {
	        		openPicturePreview(ni);
				}
	            break;

	        case 40:
	            openVideoPreview(ni);
	            break;

	        case 34:
	        	
	        	if (ni instanceof NavigateSearchTopicItem) {
	        		openLocalNews(ni);
				}
				
	        	break;
	        case 38:
	        {	
	        	openSentyPreview(ni);
	            break;
	        }
	       
	        }
	    }
		
		private void loadLogo(SimpleDraweeView view, String mediaLogo) {
	        if (settingPrefs.isNoPicMode()) {
	        	// The placeholder follows the adapter's own viewMode field, not the mode read from
	        	// settings.
	        	int pic = viewMode == ThemeMode.LIGHT ? R.drawable.search_default_pic : R.drawable.night_mode_search_default_pic;
	        	FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage("res://com.baidu.news/" + pic, view, null);
	        } else if (mediaLogo != null) {
	        	 Drawable defaultImg = viewMode == ThemeMode.LIGHT ? context.getResources().getDrawable(R.drawable.search_default_pic) :
	     	    		context.getResources().getDrawable(R.drawable.night_mode_search_default_pic);
	        	FrescoImageLoader.getInstance(context).displayImage(mediaLogo, view, defaultImg);
			}
		}
	    
	    /**
	     * Called from applyViewMode before it notifies the adapter, so the next bind uses the new
	     * placeholders.
	     */
	    public void setViewMode(ThemeMode viewMode) {
			this.viewMode = viewMode;
			
		}
		
	}
    
    
}
