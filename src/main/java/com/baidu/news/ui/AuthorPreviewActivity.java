/*
 * Previews an author's content in an AuthorPreviewFragment and offers a follow button in a custom
 * title bar. onCreate requires both the author_id and author_name extras, builds the views, then
 * gives the same values plus from_preview=true to the fragment. The follow button runs
 * subscribe(), which adds a navigation entry through NavigateStore; the handler then posts
 * NavigationChangedEvent and hides the button. Theme changes arrive as ThemeEvent on the main
 * thread and restyle the title bar, and a one-time user guide is shown on resume while the button
 * is visible.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.UserGuideHelper;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSearchTopicItem;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*-
 * 作者预览页面，封装页面 {@link com.baidu.news.ui.AuthorPreviewFragment}
 */
public class AuthorPreviewActivity extends BaseGestureActivity implements OnClickListener {

    private NavigateStore navigateManager = null;
    /**
     * Both this field and settingsManager are filled from ReaderSettingsProvider.getInstance();
     * this one serves the view mode and the user-guide flag, and settingsManager serves the update
     * flag.
     */
    private ReaderSettings themeManager = null;
    private ReaderSettings settingsManager = null;
    private SubscribeManager subscribeManager = null;

    private RelativeLayout titleBarLayout = null;
    private ImageButton navigationButton = null;

    private TextView titleText = null;
    private View subscribeButton = null;
    private TextView subscribeText = null;
    private ImageView plusIcon = null;

    private String authorName = "";
    private String authorId = "";

    private View userGuideView = null;

    private boolean subscribed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_preview);

        // Registration happens before the extras check; an early finish still leads to onDestroy,
        // which unregisters.
        registerEventBus();

        navigateManager = (NavigateStore) NavigateManager.getInstance();
        themeManager = ReaderSettingsProvider.getInstance();
        settingsManager = ReaderSettingsProvider.getInstance();
        subscribeManager = (SubscribeManager) AppManager.getInstance();

        Bundle bundle = getIntent().getExtras();

        // Both extras must be present; if either is missing, the screen finishes before any view
        // is looked up, so updateTheme and the click handlers never see null views.
        if (bundle == null || !bundle.containsKey("author_id")
                || !bundle.containsKey("author_name")) {
            finish();
            return;
        }

        this.authorId = bundle.getString("author_id");
        this.authorName = bundle.getString("author_name");

        // initViews reads authorName for the title and for the follow-state check, so it must run
        // after the two fields are assigned.
        initViews();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundleToPass = new Bundle();
        bundleToPass.putString("author_id", authorId);
        bundleToPass.putString("author_name", authorName);
        bundleToPass.putBoolean("from_preview", true);
        Fragment fragment = new AuthorPreviewFragment();
        fragment.setArguments(bundleToPass);
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        getWindow().setBackgroundDrawable(
                CoverManager.getInstance().getBackgroundDrawable());

        userGuideView = findViewById(R.id.imgUserGuide);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        // info_preview also serves the subscribe-bar previews: this page shows its own title bar.
        titleBarLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.subscribe_bar_info).setVisibility(View.GONE);
        findViewById(R.id.tool_bar).setVisibility(View.GONE);

        navigationButton = (ImageButton) findViewById(R.id.navigation_image_button);
        navigationButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text_view);
        subscribeButton = findViewById(R.id.btnSubscribe);
        subscribeButton.setOnClickListener(this);
        subscribeText = (TextView) findViewById(R.id.title_subscribe);
        plusIcon = (ImageView) findViewById(R.id.title_bar_plus);

        // The item takes the author name as both of its first two arguments with type 21, the same
        // type that subscribe() gives its NavigateSearchTopicItem.
        NavigateItem authorItem = new NavigateItem(this.authorName, this.authorName, 21);
        // The follow button is hidden when removeNavigate returns true for this item and shown
        // when it returns false.
        subscribeButton.setVisibility(navigateManager.removeNavigate(authorItem)
                ? View.GONE : View.VISIBLE);
        titleText.setText(authorName);
        subscribeText.setText(R.string.tag_preview_follow_btn);

        // Called last because it styles every title bar view found above.
        updateTheme();
    }

    private void showUserGuide() {
        // Shows the guide at most once, because the flag is set right after showing; it is also
        // skipped while the follow button is hidden, for example after following.
        if (!themeManager.isUserGuideShown()
                && subscribeButton.getVisibility() == View.VISIBLE) {
            UserGuideHelper userGuideHelper = new UserGuideHelper();
            userGuideHelper.show(userGuideView);
            themeManager.setUserGuideShown(true);
        }

    }

    /**
     * Delivered on the main thread per ThreadMode.MAIN, so it can touch views directly.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        updateTheme();
    }

    private void updateTheme() {
        // Only LIGHT gets the transparent bar; every other mode falls to the night styling. The
        // subscribe button stays transparent in both branches.
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            titleBarLayout.setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            navigationButton.setImageResource(R.drawable.title_navigation_btn_selector);
            titleText.setTextColor(
                    getResources().getColor(R.color.title_bar_title_color));
            subscribeButton.setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            plusIcon.setImageResource(R.drawable.subscribe_title_btn_plus);
            subscribeText.setTextColor(
                    getResources().getColor(R.color.title_bar_title_color));
        } else {
            titleBarLayout.setBackgroundColor(
                    getResources().getColor(R.color.title_bar_backgroud_night_color));
            navigationButton
                    .setImageResource(R.drawable.title_navigation_btn_selector_night);
            titleText
                    .setTextColor(getResources().getColor(R.color.title_bar_title_night_color));
            subscribeButton.setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            plusIcon.setImageResource(R.drawable.night_mode_subscribe_title_btn_plus);
            subscribeText
                    .setTextColor(getResources().getColor(R.color.title_bar_title_night_color));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; the stored flag keeps the guide from showing again.
        showUserGuide();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before the managers are cleared means no ThemeEvent can reach updateTheme
        // once themeManager is null.
        unregisterEventBus();
        navigateManager = null;
        themeManager = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_image_button:
                closeActivity();
                break;

            // Order: store the subscription, notify other listeners through
            // NavigationChangedEvent, hide the button so it cannot be tapped twice, then confirm
            // with a message.
            case R.id.btnSubscribe:
                subscribe(authorId, authorName);
                subscribed = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new com.baidu.news.navigate.NavigationChangedEvent());
                subscribeButton.setVisibility(View.GONE);
                AppUtils.showMessage(R.string.info_add_notice);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses closeActivity, the same path as the navigation button, instead of calling
        // super, so both exits play the same slide-to-right animation.
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.stay,
                R.anim.out_to_right);
    }

    /**
     * Adds the author as a navigation entry only when removeNavigate returns false for it. The
     * entry is marked read and inserted at index 1 of the list from getNavigates. It is then
     * passed to addNavigate and updateNavigate before the whole list is stored with setNavigates;
     * the update flag is cleared and the subscription is logged.
     */
    private void subscribe(String authorId, String authorName) {

        NavigateItem navigateItem = new NavigateSearchTopicItem(authorName, authorName, authorId, 21);

        ArrayList<NavigateItem> itemList = navigateManager.getNavigates();
        if (!navigateManager.removeNavigate(navigateItem)) {
            navigateItem.readed = true;
            // Index 1 places the entry right after the first one; ArrayList.add throws
            // IndexOutOfBoundsException if the list is empty.
            itemList.add(1, navigateItem);

            navigateManager.addNavigate(navigateItem);
            navigateManager.updateNavigate(navigateItem);
            navigateManager.setNavigates(itemList);

            settingsManager.setUpdateFlag(false);

            // 订阅标签统计
            StatsManager.getInstance().logSubscribe(10,
                    navigateItem.id,
                    navigateItem.name, true);
        }
    }
}
