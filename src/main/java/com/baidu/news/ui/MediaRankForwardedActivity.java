/*
 * Screen that hosts a MediaRankForwardedFragment under a common title and passes it the nid, topic
 * name and "from" string from the launching intent. initFragment sets the layout and creates the
 * fragment with those arguments. onCreate then finds the rank view, gives it the shared cover
 * background, hides its title text and wires its back text to onClick, which finishes with a
 * slide-out animation. onResume reapplies the title theme each time the screen comes back.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;

public class MediaRankForwardedActivity extends ExtraFragmentActivity implements View.OnClickListener {

    private View rankView;
    private ReaderSettings themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = ReaderSettingsProvider.getInstance();
        initViews();
    }

    @Override
    protected void setCommonTitleViewMode(ThemeMode themeMode) {
        super.setCommonTitleViewMode(themeMode);
    }

    /**
     * Reads views from the layout that initFragment sets, so that layout must be in place before
     * this runs.
     */
    private void initViews() {
        rankView = findViewById(R.id.media_rank);
        rankView.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        TextView titleView = ((TextView)rankView.findViewById(R.id.back_text_view));
        titleView.setVisibility(View.GONE);
        TextView backView = (TextView)rankView.findViewById(R.id.back_tx);
        backView.setOnClickListener(this);
        setupTheme();
    }

    private void setupTheme() {
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCommonTitleViewMode(themeManager.getViewMode());
    }

    @Override
    protected void initFragment() {
        setContentView(R.layout.media_rank_forwarded_layout);
        // Extras missing from the intent go into the arguments as null values.
        Intent intent = getIntent();
        String nid = intent.getStringExtra("current_nid");
        String from = intent.getStringExtra("from");
        String title = intent.getStringExtra("current_topic_name");
        Bundle args = new Bundle();
        args.putString("current_nid", nid);
        args.putString("current_topic_name", title);
        args.putString("from", from);

        // mFragment is inherited; this code only creates the fragment and sets its arguments, and
        // nothing here attaches it.
        mFragment = new MediaRankForwardedFragment();
        mFragment.setArguments(args);
    }

    @Override
    protected String getTitleLabel() {
        return getString(R.string.media_rank_forwarded_page_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // finish comes first so that the overridePendingTransition call in finishWithAnimation
        // applies to this closing transition.
        if (id == R.id.back_tx) {
            finish();
            finishWithAnimation();
        }
    }

    /**
     * Applies R.anim.stay to the screen underneath and R.anim.out_to_right to the one leaving.
     */
    protected void finishWithAnimation() {
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
