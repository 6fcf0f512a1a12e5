/*
 * Shows the interest tags in a wrapping flex grid and lets the user toggle them, then sends the
 * full list back to the server. The first load starts from onCreate through the presenter. Every
 * network result comes back as a message to ActivityHandler, which fills the list, shows errors or
 * toasts. The activity's interests list and the mAddButtonStatus flag are shared by the click
 * handlers and ActivityHandler. The add button only submits after at least one toggle, and goes
 * back to its idle look only after a successful submit.
 */
package com.baidu.news.interest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.CommonEmptyView;
import com.baidu.common.ui.loading.CommonErrorView;
import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.common.ui.tips.TipsHelper;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.interest.choice.InterestChoiceAdapter;
import com.baidu.news.model.Interest;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣标签选择页
 */
public class InterestChoiceActivity extends BaseActivity implements View.OnClickListener, InterestChoiceAdapter.ItemClickListener {
    private CommonTopBar topBar;
    private CommonErrorView errorView;
    private CommonLoadingView loadingView;
    private CommonEmptyView emptyView;
    private RecyclerView recyclerView;
    private InterestChoiceAdapter adapter;
    private TextView meLabel;
    private TextView addButton;
    private LinearLayout contentLayout;

    private ReaderSettings themeManager;
    private ThemeMode settingsViewMode;
    private InterestPresenter presenter;
    /**
     * True once any tag has been toggled since the last successful submit. It gates submission in
     * onClick and makes showCompleteState and resetAddButton no-ops when already in the matching
     * state.
     */
    private boolean mAddButtonStatus = false;
    /**
     * Appended to by the load-success message, not replaced. onItemClick indexes it by adapter
     * position, so its order must match what the adapter shows.
     */
    private ArrayList<Interest> interests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insterest_choice);
        themeManager = ReaderSettingsProvider.getInstance();
        // The presenter has to exist before initViews, because that method starts the first
        // load through it.
        presenter = new InterestPresenter(this, new ActivityHandler(this));
        // initTopBar runs first so that getContentView, called inside initViews, finds topBar
        // set and applies the view mode to it.
        initTopBar();
        initViews();
    }

    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.interest_choice_title_label));
        topBar.setOnTopBarClickListener(new TopBarListener(this));
    }

    private void initViews() {
        errorView = (CommonErrorView) findViewById(R.id.empty_view);
        loadingView = (CommonLoadingView) findViewById(R.id.loading_view);
        emptyView = (CommonEmptyView) findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_interest_choice);
        meLabel = (TextView) findViewById(R.id.tv_interest_choice_me);
        addButton = (TextView) findViewById(R.id.tv_interest_choice_add);
        contentLayout = (LinearLayout) findViewById(R.id.ll_interest_choice_content);
        getContentView();
        adapter = new InterestChoiceAdapter(this);

        // Row direction with wrapping and start justification lays tags left to right, breaking
        // onto a new line when a row is full.
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(this);
        mFlexboxLayoutManager.setFlexDirection(0);
        mFlexboxLayoutManager.setFlexWrap(1);
        mFlexboxLayoutManager.setJustifyContent(0);

        recyclerView.setLayoutManager(mFlexboxLayoutManager);
        addButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(this);

        // The spinner starts before the network check, so with no connection it is stopped at once
        // and the error view shown instead of sending a request; tapping that view retries.
        if (presenter != null) {
            loadingView.startLoading();

            if (!AppUtils.isNetworkAvailableApp()) {
                loadingView.stopLoading();
                errorView.showDefaultError();
                return;
            }
            // The result arrives later as a message handled by ActivityHandler, which stops the
            // spinner.
            presenter.loadInterestList();
        }
    }

    /**
     * Only topBar is null-checked. The other views are dereferenced directly, so this must run
     * after initViews has looked them up. A null view mode leaves every view unthemed.
     */
    @Override
    public void getContentView() {
        super.getContentView();
        settingsViewMode = themeManager.getViewMode();
        if (settingsViewMode == null) {
            return;
        }
        if (topBar != null) {
            topBar.setupViewMode(settingsViewMode);
        }
        errorView.setViewMode(settingsViewMode);
        loadingView.setViewMode(settingsViewMode);
        emptyView.setViewMode(settingsViewMode);
        // Any mode other than LIGHT gets the dark palette.
        if (settingsViewMode == ThemeMode.LIGHT) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            addButton.setTextColor(getResources().getColor(R.color.color_cccccc));
            meLabel.setTextColor(getResources().getColor(R.color.color_313138));
        } else {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_181818));
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_181818));
            addButton.setTextColor(getResources().getColor(R.color.color_444444));
            meLabel.setTextColor(getResources().getColor(R.color.color_727272));
        }
    }

    /**
     * Flips the tag's status: 1 becomes 0, and any other value becomes 1. For example, a tag with
     * status 0 at position 2 ends with status 1 both on the clicked object and on
     * interests.get(2). The whole list is then pushed back to the adapter to redraw it. Position
     * must be a valid index into interests.
     */
    @Override
    public void onItemClick(int position, Interest interest) {
        if (interest.status == 1) {
            interest.status = 0;
            interests.get(position).status = 0;
        } else {
            interest.status = 1;
            interests.get(position).status = 1;
        }
        adapter.setInterests(interests);
        showCompleteState();
    }

    /**
     * Switches the button to its "complete" text and highlight color. It runs at most once until
     * resetAddButton clears the flag.
     */
    private void showCompleteState() {
        if (mAddButtonStatus) {
            return;
        }

        addButton.setText(getResources().getString(R.string.interest_choice_complete));
        if (settingsViewMode == ThemeMode.LIGHT) {
            addButton.setTextColor(getResources().getColor(R.color.color_439DFF));
        } else {
            addButton.setTextColor(getResources().getColor(R.color.color_0C437B));
        }
        mAddButtonStatus = true;
    }

    /**
     * Called by ActivityHandler after a successful submit. It restores the idle text and color and
     * clears the flag, so further taps do nothing until the next toggle.
     */
    public void resetAddButton() {
        if (!mAddButtonStatus) {
            return;
        }
        addButton.setText(getResources().getString(R.string.interest_choice_add));
        if (settingsViewMode == ThemeMode.LIGHT) {
            addButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        }else{
            addButton.setTextColor(getResources().getColor(R.color.color_444444));
        }
        mAddButtonStatus = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // R.id.empty_view is the error view's id, so this branch is the retry tap. Unlike
        // initViews, it does not check the network before reloading.
        if (id == R.id.empty_view) {
            if (presenter != null) {
                loadingView.startLoading();
                errorView.setVisibility(View.GONE);
                presenter.loadInterestList();
            }
        } else if (id == R.id.tv_interest_choice_add) {
            // In the idle state the button ignores taps. After a failed submit the flag stays
            // true, so the user can tap again to resubmit.
            if (!mAddButtonStatus) {
                return;
            }
            if (presenter != null) {
                String interestID = buildInterestJson(interests);
                presenter.submitInterestChoice(interestID);
            }
        }
    }

    /**
     * Serializes every interest, selected or not, as an object with id, name and status. An entry
     * that throws JSONException is skipped, and the rest are still sent. A null or empty list
     * gives "[]".
     */
    private String buildInterestJson(ArrayList<Interest> interestList) {
        JSONArray array = new JSONArray();
        if (interestList != null) {
            for (Interest interest : interestList) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", interest.id);
                    object.put("name", interest.name);
                    object.put("status", interest.status);
                    array.put(object);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return array.toString();
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * once it is collected, messages are ignored. It is built in onCreate with the default
     * constructor, so it uses that thread's looper and the UI updates run there.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<InterestChoiceActivity> activityRef;

        public ActivityHandler(InterestChoiceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || activityRef.get() == null) {
                return;
            }
            int what = msg.what;
            final InterestChoiceActivity activity = activityRef.get();
            switch (what) {
                case InterestPresenter.MessageType.MSG_LOAD_DATA_SUCCESS:
                    // A success message with a null list does nothing, so the spinner keeps
                    // running.
                    if (msg.obj != null) {
                        ArrayList<Interest> interests = (ArrayList<Interest>) msg.obj;
                        // The activity keeps its own list for toggling and submitting, while the
                        // adapter receives the message's list; both hold the same Interest
                        // objects.
                        activity.interests.addAll(interests);
                        activity.adapter.setInterests(interests);
                        activity.loadingView.stopLoading();
                    }
                    break;

                case InterestPresenter.MessageType.MSG_LOAD_DATA_FAILED:
                    // A failure with a null error changes nothing on screen.
                    if (msg.obj != null) {
                        activity.loadingView.stopLoading();
                        activity.errorView.showDefaultError();
                    }
                    break;

                // Only success resets the button. On failure the button stays in its complete
                // state, so the selection can be resubmitted.
                case InterestPresenter.MessageType.MSG_SETINTEREST_SUCCESS:
                    activity.resetAddButton();
                    activity.showResultToast(InterestPresenter.MessageType.MSG_SETINTEREST_SUCCESS);
                    break;

                case InterestPresenter.MessageType.MSG_SETINTEREST_FAILED:
                    activity.showResultToast(InterestPresenter.MessageType.MSG_SETINTEREST_FAILED);
                    break;

            }
        }
    }

    /**
     * Any code other than MSG_SETINTEREST_FAILED shows the success tip.
     */
    private void showResultToast(int what) {
        if (what == InterestPresenter.MessageType.MSG_SETINTEREST_FAILED) {
            TipsHelper.show(this, settingsViewMode, R.string.interest_choice_fail);
        } else {
            TipsHelper.show(this, settingsViewMode, R.string.interest_choice_success);
        }
    }
}
