/*
 * Lets the user pick a location from a list the caller passes in, and returns the chosen entry.
 * onCreate reads a current AddressInfo and an address list from the launching Intent, builds the
 * views, applies light or night colours, and shows the loading state before filling the list.
 * updateAddressList copies the incoming entries into addressList, which backs the single-choice
 * adapter, and checks the entry that matches the current address. Tapping a row returns that
 * AddressInfo under "request_result_address_info" with RESULT_OK and finishes. The back button
 * finishes without setting a result.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.model.AddressInfo;
import com.baidu.common.Logger;

import java.util.ArrayList;

public class LiveVideoLocationActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = LiveVideoLocationActivity.class.getSimpleName();
    private Context context;

    private View nameRoot;

    private ImageView backButton;

    private EditText nameEdit;

    private ImageView iconView;

    private ImageView deleteButton;

    private ListView listView;

    private TextView loadingView;

    private TextView emptyView;

    private ReaderSettings themeConfig;

    /**
     * The adapter set in initViews wraps this list directly. updateAddressList fills it in place,
     * so the adapter has to be notified after each change instead of being re-created.
     */
    private ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_location_main);

        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());

        this.context = this;
        themeConfig = ReaderSettingsProvider.getInstance();

        // Both values stay null when the Intent lacks the extras, and the later null checks rely
        // on that.
        AddressInfo currentAddressInfo = null;
        ArrayList<AddressInfo> addressInfoList = null;
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            if (intent.hasExtra("key_location_address_info")) {
                Parcelable data = intent.getParcelableExtra("key_location_address_info");
                // Only an AddressInfo is accepted; any other Parcelable stored under this key is
                // ignored.
                if (data != null && data instanceof AddressInfo) {
                    currentAddressInfo = (AddressInfo) data;
                }
            }

            if (intent.hasExtra("key_location_address_list")) {
                addressInfoList = intent.getParcelableArrayListExtra("key_location_address_list");
            }
        }

        // initViews must run first, because applyTheme and updateViewState dereference the views
        // it looks up.
        initViews();
        applyTheme();
        // Start in the loading state (100); the branches below may replace it with 101.
        updateViewState(100);

        // A missing or empty list skips the copy, so the loading state stays unless the city
        // branch below sets 101.
        if (addressInfoList != null && addressInfoList.isEmpty() == false) {
            updateAddressList(currentAddressInfo, addressInfoList);
        }

        // A current address with a non-empty city forces state 101 even when no list arrived,
        // which hides the loading text.
        if (currentAddressInfo != null && TextUtils.isEmpty(currentAddressInfo.city) == false) {
            setCity(currentAddressInfo.city);
            updateViewState(101);
        } else {
            showDefaultState();
            setCity(null);
        }
    }

    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.live_video_location_back_id);
        nameRoot = this.findViewById(R.id.live_video_location_name_root_id);
        iconView = (ImageView) this.findViewById(R.id.live_video_location_icon_id);
        deleteButton = (ImageView) this.findViewById(R.id.live_video_location_delete_id);
        nameEdit = (EditText) this.findViewById(R.id.live_video_location_name_id);
        listView = (ListView) this.findViewById(R.id.live_video_location_listview_id);
        loadingView = (TextView) this.findViewById(R.id.live_video_location_loading_id);
        emptyView = (TextView) this.findViewById(R.id.live_video_location_empty_id);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        nameEdit.addTextChangedListener(this);

        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        // In single-choice mode, checking a row unchecks the others, so only one entry appears
        // selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Rows use the framework single-choice layout, and each row shows its AddressInfo's
        // toString().
        listView.setAdapter(new ArrayAdapter<AddressInfo>(this, android.R.layout.simple_list_item_single_choice, addressList));
    }

    private void applyTheme() {
        // Any view mode other than LIGHT falls through to the night resources.
        if (themeConfig.getViewMode() == ThemeMode.LIGHT) {
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            backButton.setImageResource(R.drawable.live_video_left_arrow);
            iconView.setImageResource(R.drawable.title_search_pressed);
            deleteButton.setImageResource(R.drawable.search_box_delete_selector);
            nameEdit.setTextColor(getResources().getColor(R.color.search_bar_text_color));
        } else {
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            backButton.setImageResource(R.drawable.live_video_left_arrow_night);
            iconView.setImageResource(R.drawable.night_mode_title_search_pressed);
            deleteButton.setImageResource(R.drawable.night_mode_search_box_delete_selector);
            nameEdit.setTextColor(getResources().getColor(R.color.search_bar_text_color_night));
        }
    }

    // 100: loading, 101: list loaded, 102: nothing found
    private void updateViewState(int viewState) {
        // State 100 only toggles loading and empty text and leaves list visibility as the layout
        // set it. States 101 and 102 also reveal the back button and search row. Other values
        // change nothing.
        switch (viewState) {
        case 100:
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            break;
        case 101:
            loadingView.setVisibility(View.GONE);

            backButton.setVisibility(View.VISIBLE);
            nameRoot.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            break;
        case 102:
            loadingView.setVisibility(View.GONE);

            backButton.setVisibility(View.VISIBLE);
            nameRoot.setVisibility(View.VISIBLE);
            nameRoot.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void showDefaultState() {
    }

    private void release() {

    }

    private void setCity(String city) {
    }

    private void updateAddressList(AddressInfo currentInfo, ArrayList<AddressInfo> addressInfoList) {
        if (addressInfoList == null || addressInfoList.isEmpty()) {
            return;
        }

        // Clearing first keeps a second call from appending duplicates after the earlier entries.
        if (addressList.isEmpty() == false) {
            addressList.clear();
        }

        for (AddressInfo item : addressInfoList) {
            // A match needs an equal name and exactly equal latitude and longitude doubles. For
            // example, current {"A", 1.5, 2.5} only marks an item with those same three values.
            // The flag is written onto the incoming item, and an item that arrives already
            // selected stays checked.
            if (currentInfo != null && item.name.equals(currentInfo.name) && item.latitude == currentInfo.latitude
                    && item.longitude == currentInfo.longitude) {
                item.selected = true;
            }

            addressList.add(item);
            // addressList.size() - 1 is the index of the item just added, so each row's checked
            // state lines up with its entry.
            listView.setItemChecked(addressList.size() - 1, item.selected);
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();

        if (addressList.isEmpty()) {
            updateViewState(102);
        } else {
            updateViewState(101);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        Logger.debug("jdoe", "=afterTextChanged()=str=" + str);

        // The delete button is shown only while the field holds text.
        deleteButton.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.live_video_location_back_id:
            finish();
            break;
        case R.id.live_video_location_delete_id:
            if (nameEdit != null) {
                // Setting empty text fires afterTextChanged, which hides the delete button again.
                nameEdit.setText("");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take up list positions, so subtracting their count turns the tapped position
        // into an addressList index.
        int index = position - listView.getHeaderViewsCount();
        AddressInfo address = addressList.get(index);
        if (address != null) {
            Intent intent = new Intent();
            // The caller reads this key back in its onActivityResult.
            intent.putExtra("request_result_address_info", address);
            setResult(RESULT_OK, intent);
        }

        // Finishing runs even when no result was set, in which case the caller sees a cancelled
        // result.
        finish();
    }
}
