/*
 * Hosts a YuqingMainFragment under a transparent title bar, titling the screen from the
 * product_extr bundle in the launching intent and opening SameProductActivity for the fragment's
 * current product. initFragment inflates the layout, looks up views, applies the theme, then
 * creates the fragment with that same bundle and a title listener so the fragment can rename the
 * title bar. The history click puts the current product on the shared ProductManager singleton and
 * adds its pid and position to the bundle. onActivityResult hands results back to the fragment,
 * and onDestroy clears the singleton.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.model.ProductInfo;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.yuqing.ProductManager;

public class YuqingMainActivity extends ExtraFragmentActivity {
    private TextView historyButton;
    private View newsmanAuthLayout;
    private View titleBarLayout;
    /**
     * Request code used when starting SameProductActivity from the history button.
     */
    public static final int REQ_CODE_SEL_ITEM = 111;

    /**
     * Callback the fragment uses to change the title text, implemented by mSetTitleListener.
     */
    public static interface TitleListener {
        public void setTitle(String title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonTitleViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        isNeedGesture(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initFragment() {
        setContentView(R.layout.yuqing_act);
        // Must run before applyViewMode, which dereferences the three view fields set here; in the
        // opposite order they would still be null.
        initViews();
        applyViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        Bundle bundle = getIntent().getBundleExtra("product_extr");
        
        // The fragment receives the same product_extr bundle, so it starts with the same extras
        // the title is read from.
        mFragment = new YuqingMainFragment();
        mFragment.setArguments(bundle);
        ((YuqingMainFragment) mFragment).setTitleListener(mSetTitleListener);
    }
    
    /**
     * Only LIGHT gets transparent layouts and the day label selector; any other mode paints the
     * auth layout with the night title colour. The title bar is transparent in both branches.
     */
    private void applyViewMode(ThemeMode viewMode) {
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        if (viewMode == ThemeMode.LIGHT) {
            newsmanAuthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            historyButton.setTextColor(getResources().getColorStateList(R.color.home_nav_item_label_selector));
        }else {
            newsmanAuthLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_night_color));
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            historyButton.setTextColor(getResources().getColorStateList(R.color.home_nav_item_label_selector_night));
        }
    }

    private void initViews() {
        historyButton = (TextView) findViewById(R.id.yuqing_history);
        // Clicks are routed to this activity's onClick, keyed on the view id.
        historyButton.setOnClickListener(this);
        newsmanAuthLayout = findViewById(R.id.layoutNewsmanAuthAct);
        titleBarLayout = findViewById(R.id.title_bar_layout);
    }
    
    @Override
    protected void initCommonTitle() {
        super.initCommonTitle();
        // Shows the left-hand back control instead of the default one; onClick finishes the
        // activity for either id.
        mBackTextView.setVisibility(View.GONE);
        mBackTextViewLeft.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void setCommonTitleViewMode(ThemeMode viewMode) {
        super.setCommonTitleViewMode(viewMode);
        mLayoutBgCover.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }
    
    public TitleListener mSetTitleListener = new TitleListener(){
       @Override
        public void setTitle(String title) {
            mTitleTextView.setText(title);
        }  
    };

    @Override
    protected String getTitleLabel() {
        // Assumes the launching intent carries a product_extr bundle; getString is called on it
        // directly.
        Bundle bundle = getIntent().getBundleExtra("product_extr");
        String productName = bundle.getString("product_name");
        // A null or empty product name yields an empty title rather than null.
        return TextUtils.isEmpty(productName)?"":productName;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, even for ids that fall to the default branch.
        AppUtils.hideSoftInput(this);

        int viewId = view.getId();
        switch (viewId) {
            case R.id.yuqing_history:
                ProductInfo product = ((YuqingMainFragment) mFragment).getCurrentProductInfo();
                // With no current product in the fragment the click does nothing.
                if(product != null) {
                    // Pass the selected product and its position on to the history screen
                    Bundle bundle = getIntent().getBundleExtra("product_extr");
                    bundle.putString("product_pid", product.pid);
                    bundle.putInt("product_current_position", ((YuqingMainFragment) mFragment).getCurrentPos());
                    // ProductManager is a shared singleton; the product stays there until
                    // onDestroy calls clear.
                    ProductManager.getInstance().setCurrentProduct(product);
                    Intent intent = new Intent(this, SameProductActivity.class);
                    intent.putExtra("product_extr", bundle);
                    startActivityForResult(intent, REQ_CODE_SEL_ITEM);
                    this.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                }

                break;
            case R.id.back_text_view:
            case R.id.back_text_view_left:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.out_to_right);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is forwarded to the fragment.
        super.onActivityResult(requestCode, resultCode, data);
        ((YuqingMainFragment) mFragment).onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the product stored by the history click once this screen is gone.
        ProductManager.getInstance().clear();
    }
}
