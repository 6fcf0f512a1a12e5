/*
 * Shows a pull-to-refresh list of the products held by the ProductManager singleton, each row
 * giving the product name and its good, neutral and bad review percentages, with a line marking
 * the product whose pid came in the fragment arguments. ProductLoader runs the product requests
 * and reports back through the handler field, which appends results to ProductManager and
 * refreshes the list and footer state. Tapping a product hands its bid, pid, position and tag type
 * back to the host activity as a result and finishes it, while tapping the footer asks for the
 * next page. EventBus subscriptions, registered in onCreate and removed in onDestroy, redraw rows
 * or colours when data, theme, view mode or read state change.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.ProductInfo;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.util.AppUtils;
import com.baidu.news.yuqing.ProductManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同品fragment
 */
@SuppressLint("HandlerLeak")
public class YuqingSameProductFragment extends RefreshableListTabFragment {

    private String uniqueTag;

    /**
     * Owns the network loading for this list; it is created in onCreate with the handler below as
     * its callback, so it must exist before setupViews, startLoadNext or startRefresh use it.
     */
    private ProductLoader productLoader;

    /**
     * Adapter built in setupViews over the list ProductManager returns at that moment; it stays
     * null until then, which is why the theme handler checks it.
     */
    private BaseAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; each key is read only if present, so a missing pid leaves
        // productPid null and no row is marked as selected.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("product_tag_type")) {
            tagType = bundle.getString("product_tag_type");
        }
        if (bundle != null && bundle.containsKey("product_pid")) {
            productPid = bundle.getString("product_pid");
        }
        if (bundle != null && bundle.containsKey("product_current_position")) {
            currentPosition = bundle.getInt("product_current_position");
        }
        // The handler passed here is the field declared at the end of the class; field
        // initialisers run before onCreate, so it is already set.
        productLoader = new ProductLoader(mContext, handler, ProductManager.getInstance().getKey());
        registerEventBus(); // 注册EventBus
    }

    @Override
    protected boolean isRefreshing() {
        // Refresh state is taken from the loader, so the pull-to-refresh base class sees a refresh
        // in progress for as long as any request is running.
        return isLoading();
    }

    // 注册EventBus
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    // 解注册EventBus
    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setListViewBg();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        // The local copy shadows the productPid field; only the event's pid is compared here.
        final String productPid = event.productPid;
        if (AppUtils.isEmpty(productPid)) {
            return;
        }
        // The list is redrawn only when the read product is among the loaded ones, so read events
        // for products shown elsewhere cause no rebind.
        boolean contains = false;
        for (ProductInfo productInfo : ProductManager.getInstance().getProducts()) {
            if (productPid.equals(productInfo.pid)) {
                contains = true;
                break;
            }
        }
        if (contains) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 商品参数
    private String productPid;
    private int currentPosition;
    private String tagType;

    @Override
    public void onSelected() {
        super.onSelected();
    }

    /**
     * Called once from onActivityCreated to show whatever ProductManager already holds, restore
     * the scroll position, stamp the last-updated label and set the footer state.
     */
    private void refreshList() {
        updateLastUpdatedLabel();
        // With no products held, the loader decides the path: if it can load a next page the empty
        // list is shown as is, otherwise the footer is turned off and the loading view is shown
        // instead.
        if (ProductManager.getInstance().getProducts().size() == 0) {
            if (productLoader.canLoadNext()) {
                notifyDataSetChanged();
                /** 异步重置列表滚动位置并结束下拉刷新 */
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (null == getPullToRefreshListView() || getListView() == null) {
                            return;
                        }
                        getPullToRefreshListView().scrollTo(0, 0);
                        getPullToRefreshListView().onRefreshComplete();
                        getListView().scrollTo(0, 0);
                        getListView().scrollBy(0, 0);
                    }
                });
                setupEmpty(null);
                // currentPosition comes from the arguments or from the last getView that drew the
                // marked product, so the list reopens at the chosen item.
                getListView().setSelection(currentPosition);
                setupCanLoadNext(ProductManager.getInstance().hasMore());
            } else {
                setupCanLoadNext(false);
                showLoading();
            }
        } else {
            notifyDataSetChanged();
            /** 异步重置列表滚动位置并结束下拉刷新 */
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (null == getPullToRefreshListView() || getListView() == null) {
                        return;
                    }
                    getPullToRefreshListView().scrollTo(0, 0);
                    getPullToRefreshListView().onRefreshComplete();
                    getListView().scrollTo(0, 0);
                    getListView().scrollBy(0, 0);
                }
            });
            setupEmpty(null);
            getListView().setSelection(currentPosition);
            setupCanLoadNext(ProductManager.getInstance().hasMore());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshList();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        adapter = new ProductListAdapter(this.getActivity(), ProductManager.getInstance().getProducts());
        mContentEmptyView.setType(getResources().getInteger(R.integer.empty_layout_type_nromal));
        setAdapter(adapter);
        setViewMode(productLoader.getViewMode());
        setupViewMode();
    }

    @Override
    protected String getLastUpdateLabel() {
        // The update time is held as a millisecond count in a string; an empty value gives an
        // empty label, otherwise it is rendered as month, day, hour and minute using the localized
        // month and day suffixes.
        return AppUtils.isEmpty(productLoader.getUpdateTime()) ? "" : (DateFormat.format("M"
                + mContext.getString(R.string.monthStr) + "d" + mContext.getString(R.string.dateStr) + " kk:mm",
                Long.parseLong(productLoader.getUpdateTime()))).toString();
    }

    /**
     * Does nothing before the pull-to-refresh view exists.
     */
    private void updateLastUpdatedLabel() {
        if (null != getPullToRefreshListView()) {
            getPullToRefreshListView().setLastUpdatedLabel(getLastUpdateLabel());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Applies the loader's theme to the list and footer; the footer background is cleared first,
     * then the spinner drawable and text colour are chosen per theme.
     */
    public void setupViewMode() {
        ThemeMode vm = productLoader.getViewMode();
        mPullRefreshListView.setViewMode(vm);
        mFooterView.setBackgroundResource(R.drawable.transparent);
        if (vm == ThemeMode.LIGHT) {
            if (mFooterProgressBar != null) {
                mFooterProgressBar.setBackgroundResource(R.drawable.refresh_loading);
            }
            // The animation is started in a posted task so it runs after the new background has
            // been set, and the cast relies on the refresh_loading drawables being animation
            // lists.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFooterProgressBar != null) {
                        AnimationDrawable drawable = (AnimationDrawable) mFooterProgressBar.getBackground();
                        drawable.start();
                    }
                }
            });
            mFooterText.setTextColor(getResources().getColor(R.color.text_color_white));
        } else {
            if (mFooterProgressBar != null) {
                mFooterProgressBar.setBackgroundResource(R.drawable.refresh_loading_night);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFooterProgressBar != null) {
                        AnimationDrawable drawable = (AnimationDrawable) mFooterProgressBar.getBackground();
                        drawable.start();
                    }
                }
            });
            // Only the night branch passes the mode to the loading view.
            mLoadDataView.setViewMode(vm);
            mFooterText.setTextColor(getResources().getColor(R.color.text_color_white_alpha_60));

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer carries an Integer tag; only tag 1 starts loading the next page, any other
        // tag is ignored.
        if (view.equals(getFooterView())) {
            int tag = (Integer) view.getTag();
            switch (tag) {
            case 1:
                startLoadNext();
                break;
            }
        } else {
            List<ProductInfo> productList = ProductManager.getInstance().getProducts();
            // Item positions are one ahead of product indexes, so position 1 maps to product 0;
            // the same shifted index is sent back as the current position.
            ProductInfo product = productList.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("product_bid", product.bid);
            bundle.putString("product_pid", product.pid);
            bundle.putInt("product_current_position", position - 1);
            bundle.putString("product_tag_type", tagType);
            Intent intent = new Intent();
            intent.putExtra("product_extr", bundle);
            // The result bundle is wrapped under "product_extr", using the same keys onCreate
            // reads, so the caller can reopen this screen at the same product.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    @Override
    protected void startLoadNext() {
        // A press while a request is running is ignored; otherwise the footer spinner is shown
        // only if the loader reports another page, and is switched off if not.
        if (!isLoading()) {
            if (productLoader.canLoadNext()) {
                setupLoadNextLoading(true);
                // Request type 2 loads the page after the products already held.
                productLoader.setRequestType(2);
                productLoader.start(false);
            } else {
                setupLoadNextLoading(false);
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void startRefresh(boolean showLoading) {
        // Ignored while loading or before onCreate has made the loader; otherwise held products
        // are cleared and the list redrawn empty before request type 1 starts.
        if (!isLoading() && (productLoader != null)) {
            setupEmpty(null);
            showLoading();
            ProductManager.getInstance().clear();
            notifyDataSetChanged();

            productLoader.setRequestType(1);
            productLoader.start(showLoading);
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        productLoader.release();
        unregisterEventBus();
        // Cancels requests sent under the "getproductlist" tag so no reply arrives for a destroyed
        // fragment.
        NewsHttpUtils.cancel("getproductlist");
    }

    @Override
    public String getUniqueTag() {
        return uniqueTag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.viewpager:
            Logger.d("YuqingSameProductFragment", "viewpager click");
            break;

        default:
            break;
        }
    }

    protected boolean isLoading() {
        // False while the loader is null, so lifecycle callbacks before onCreate do not block
        // loading.
        return productLoader != null && productLoader.isLoading();
    }

    /**
     * Binds ProductInfo rows to layout_product_list_item, reusing rows through ViewHolder and
     * recolouring them by the theme read on every notifyDataSetChanged.
     */
    class ProductListAdapter extends ArrayAdapter<ProductInfo> {

        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat dateFormat = new SimpleDateFormat("00:ss");
        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        /**
         * Starts as LIGHT but is overwritten by the notifyDataSetChanged call in the constructor,
         * so rows always use the stored reader theme.
         */
        private ThemeMode viewMode = ThemeMode.LIGHT;

        private LayoutInflater inflater;
        private Resources resources;

        private int textColorWhite;
        private int textColorWhiteAlpha50;
        private int textColorWhiteAlpha30;
        private int textColorWhiteAlpha60;

        /**
         * Colour resources are resolved once here so getView does not look them up for every row.
         */
        public ProductListAdapter(Context context, List<ProductInfo> objects) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
            resources = getContext().getResources();
            textColorWhite = resources.getColor(R.color.text_color_white);
            textColorWhiteAlpha50 = resources.getColor(R.color.text_color_white_alpha_50);
            textColorWhiteAlpha60 = resources.getColor(R.color.text_color_white_alpha_60);
            textColorWhiteAlpha30 = resources.getColor(R.color.text_color_white_alpha_30);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_product_list_item, null);
                viewHolder.productNameView = (EllipsizingTextView) convertView.findViewById(R.id.txtProductName);
                viewHolder.perGoodView = (TextView) convertView.findViewById(R.id.per_good);
                viewHolder.perMidView = (TextView) convertView.findViewById(R.id.per_mid);
                viewHolder.perBadView = (TextView) convertView.findViewById(R.id.per_bad);
                viewHolder.dividerView = convertView.findViewById(R.id.divider);
                viewHolder.selectedLineView = convertView.findViewById(R.id.viewSelectedLine);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ProductInfo product = getItem(position);
            viewHolder.productNameView.setText(product.name);

            // If all three counts are zero, total is 0 and the divisions give NaN, which the int
            // casts turn into 0, so such a row reads 100% good, 0% neutral, 0% bad.
            double badNum = Double.valueOf(product.badCount);
            double midNum = Double.valueOf(product.neutralCount);
            double goodNum = Double.valueOf(product.goodCount);

            double total = badNum + midNum + goodNum;
            // Bad and neutral shares are truncated and good takes the remainder, so the three
            // shown values always add to 100; for counts 1, 1 and 1 this gives 33% bad, 33%
            // neutral and 34% good.
            int badPercent = (int) (badNum / total * 100);
            int midPercent = (int) (midNum / total * 100);
            // Caps neutral so that good, computed as the remainder, cannot go below zero.
            if (badPercent + midPercent > 100) {
                midPercent = 100 - badPercent;
            }
            viewHolder.perGoodView.setText((100 - badPercent - midPercent) + "%好评  /");
            viewHolder.perMidView.setText(midPercent + "%中评  /");
            viewHolder.perBadView.setText(badPercent + "%差评");

            // Drawing the marked product also records its position, which refreshList later uses
            // to restore the selection.
            if (!TextUtils.isEmpty(productPid) && productPid.equals(product.pid)) {
                currentPosition = position;
                viewHolder.selectedLineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedLineView.setVisibility(View.GONE);
            }
            bindTextColors(viewHolder);
            return convertView;
        }

        /**
         * Light mode uses full white for name and marker and half-white for percentages; otherwise
         * dimmer alpha variants are used.
         */
        private void bindTextColors(ViewHolder viewHolder) {
            if (viewMode == ThemeMode.LIGHT) {
                viewHolder.selectedLineView.setBackgroundColor(textColorWhite);
                viewHolder.productNameView.setTextColor(textColorWhite);
                viewHolder.perGoodView.setTextColor(textColorWhiteAlpha50);
                viewHolder.perMidView.setTextColor(textColorWhiteAlpha50);
                viewHolder.perBadView.setTextColor(textColorWhiteAlpha50);

            } else {
                viewHolder.selectedLineView.setBackgroundColor(textColorWhiteAlpha60);
                viewHolder.productNameView.setTextColor(textColorWhiteAlpha60);
                viewHolder.perGoodView.setTextColor(textColorWhiteAlpha30);
                viewHolder.perMidView.setTextColor(textColorWhiteAlpha30);
                viewHolder.perBadView.setTextColor(textColorWhiteAlpha30);
            }
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public void notifyDataSetChanged() {
            // Reading the theme before the base call means every data or theme notification
            // recolours rows with the current setting.
            viewMode = ReaderSettingsProvider.getInstance().getViewMode();
            super.notifyDataSetChanged();
        }

    }

    /**
     * Caches row views so getView finds them once per inflated row instead of on every bind.
     */
    final class ViewHolder {
        public EllipsizingTextView productNameView;
        public TextView perGoodView;
        public TextView perMidView;
        public TextView perBadView;
        public View dividerView;
        public View selectedLineView;
    }

    /**
     * Receives loader results on the main thread; messages arriving after the fragment has left
     * its activity are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case ProductLoader.MSG_LOAD_COMPLETE:
                int size = 0;
                // arg1 must be positive for obj to be read as the list of loaded products; an
                // empty list still finishes the refresh below.
                if (msg.arg1 > 0) {
                    ArrayList<ProductInfo> productList = (ArrayList<ProductInfo>) msg.obj;
                    size = productList.size();
                    if (size > 0) {
                        Logger.d("msg refresh complete size = " + productList.size());
                        ProductManager.getInstance().addProducts(productList);
                        notifyDataSetChanged();
                    }
                }
                refreshComplete();
                setupLoadNextLoading(false);
                // The footer's load-more state follows ProductManager.hasMore after every
                // completed load, whether or not new items arrived.
                setupCanLoadNext(ProductManager.getInstance().hasMore());
                break;
            case ProductLoader.MSG_LOAD_FAIL:
                // On failure the base class ends the refresh with the message, and
                // setHasAutoRefresh is called afterwards.
                refreshCompleteFail(msg);
                setHasAutoRefresh();
                break;
            }
        }
    };

    @Override
    public NewsListType getNewsListType() {
        return null;
    }
}
