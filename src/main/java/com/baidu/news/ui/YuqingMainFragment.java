/*
 * Shows product public-opinion ("舆情") details as a horizontally paged screen with one page per
 * product, each holding a two-page chart pager (pie and trend area) and a good/bad comment list. A
 * ProductLoader fetches products in batches and posts results to the fragment's Handler, which
 * appends them to the shared ProductManager product list and raises the pager count to the
 * reported total. ViewPagerAdapter builds pages on demand and asks for the next batch whenever it
 * builds a page at a multiple of 15. The fragment-wide goodSelected flag decides which comment set
 * every bind shows. onPageSelected keeps currentPosition, the title and the loader's product in
 * step with the visible page.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.chart.AreaChartView;
import com.baidu.news.chart.PieChartView;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.Comment;
import com.baidu.news.model.NewsItem;
import com.baidu.news.model.ProductInfo;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.widget.CirclePageIndicator;
import com.baidu.news.ui.widget.HeaderViewPager;
import com.baidu.news.ui.widget.InterceptableViewPager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.yuqing.ProductManager;
import com.baidu.news.yuqing.ProductTopic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 舆情，详情首页
 *
 */
public class YuqingMainFragment extends AbstractFragment implements ViewPager.OnPageChangeListener {
    public static final String PRODUCT_BID = "product_bid";

    public static final String PRODUCT_PID = "product_pid";

    public static final String PRODUCT_PID_COUNT = "product_pid_count";

    /**
     * Holds the same string as PRODUCT_PID, so both constants name the same bundle entry.
     */
    public static final String PRODUCT_CURRENT_PID = "product_pid";

    /**
     * Read as an int: in onCreate it defaults to 1 if unreadable, and in onActivityResult it is
     * read from the PRODUCT_EXTR bundle.
     */
    public static final String PRODUCT_CURRENT_PISITION = "product_current_position";

    public static final String PRODUCT_NAME = "product_name";

    /**
     * Key of the nested Bundle that onActivityResult reads from the result Intent.
     */
    public static final String PRODUCT_EXTR = "product_extr";

    public static final String PRODUCT_TAG_TYPE = "product_tag_type";
    /**
     * The app settings, used for the view mode.
     */
    private ReaderSettings settings = null;

    protected InterceptableViewPager mViewPager = null;

    protected ViewPagerAdapter mViewPagerAdapter = null;

    private LoadDataLayout loadDataLayout;

    private ProductLoader loader;

    /**
     * Page to jump to; it is used only once hasStartPosition is set or after a selection result
     * arrives.
     */
    private int startPosition = 1;

    /**
     * Whether startPosition came from the arguments and is still to be shown.
     */
    private boolean hasStartPosition = false;

    /**
     * onPageSelected calls this without a null check, so setTitleListener must run before the
     * first page change.
     */
    private YuqingMainActivity.TitleListener titleListener;

    /**
     * Filled from the arguments in onCreate and handed to the loader, which posts its results to
     * handler.
     */
    private ProductTopic topic;

    /**
     * Total product count reported by the loader in arg2. It drives getCount and the total-page
     * label and can be larger than the number of products loaded so far.
     */
    private int productCount;

    private String currentPid;

    /**
     * Whether the good comments are shown (otherwise the bad ones).
     */
    private boolean goodSelected = true;

    /**
     * Receives the loader's completion and failure messages and turns them into list and pager
     * updates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = getActivity();
            // Ignores messages that arrive after the fragment has left its activity, since the
            // steps below need views and resources.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 刷新、加载更多完成
                case ProductLoader.MSG_LOAD_COMPLETE:
                    // Switches the loading layout to its result status before the payload is
                    // looked at, so an empty batch still ends the loading state.
                    loadDataLayout.setStatus(11);
                    int size = msg.arg1;
                    // The total is stored, both here and in ProductManager, even when this batch
                    // is empty.
                    productCount = msg.arg2;
                    ProductManager.getInstance().setProductCount(productCount);
                    if (size > 0) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ProductInfo> newsItem = (ArrayList<ProductInfo>) msg.obj;
                        if (newsItem.size() > 0) {
                            Logger.log("msg refresh complete size = " + newsItem.size());
                            // Batches are appended in arrival order, so list index equals pager
                            // position only if batches come back in page order.
                            ProductManager.getInstance().getProducts().addAll(newsItem);
                            // Makes the pager re-read getCount, which now returns the new
                            // productCount.
                            mViewPagerAdapter.notifyDataSetChanged();
                            // One-shot jump to the requested start page, done on the first
                            // non-empty batch whose total exceeds it; e.g. start 5 with total 3
                            // keeps waiting.
                            if (hasStartPosition && startPosition < productCount) {
                                hasStartPosition = false;
                                mViewPager.setCurrentItem(startPosition);
                            }
                        }
                    }
                    break;
                case ProductLoader.MSG_LOAD_FAIL:
                    // Failure status; the retry button set up in initViews resets the status and
                    // loads again.
                    loadDataLayout.setStatus(14);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
        topic = new ProductTopic("舆情");
        Bundle bundle = getArguments();
        // Each argument is optional; a missing key leaves the ProductTopic default in place.
        if (bundle != null && bundle.containsKey(PRODUCT_BID)) {
            topic.bid = bundle.getString(PRODUCT_BID);
        }
        if (bundle != null && bundle.containsKey(PRODUCT_PID)) {
            topic.pid = bundle.getString(PRODUCT_PID);
        }
        if (bundle != null && bundle.containsKey(PRODUCT_TAG_TYPE)) {
            topic.tagType = bundle.getString(PRODUCT_TAG_TYPE);
        }
        if (bundle != null && bundle.containsKey(PRODUCT_NAME)) {
            topic.name = bundle.getString(PRODUCT_NAME);
        }
        if (bundle != null && bundle.containsKey(PRODUCT_CURRENT_PISITION)) {
            startPosition = bundle.getInt(PRODUCT_CURRENT_PISITION, 1);
            hasStartPosition = true;
        }
        // The topic is marked to use the cache before the loader is created with it.
        topic.useCache = true;
        // The loader is given handler, so all of its results come back through handleMessage on
        // that handler's thread.
        loader = new ProductLoader(this.mContext, handler, topic);
        loader.setProduct(topic.pid, topic.name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadData because the handler touches loadDataLayout and
        // mViewPagerAdapter when results arrive.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.yuqing_main, null);
        initViews();
        loadData();
        return mViewGroup;
    }

    private void loadData() {
        loader.load(true);
    }

    /**
     * Description:
     * Apply the style when the good button is pressed.
     *
     * @param holder
     */
    private void applyGoodStyle(CommentHolder holder) {
        // Highlights the good tab and dims the bad one for the current theme, then rebinds through
        // refreshItem. The list contents follow the fragment-wide goodSelected, so callers set
        // that flag first.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            holder.commentBtnBg.setBackgroundResource(R.drawable.tab_public_good);
            holder.goodText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
            holder.goodCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
            holder.badCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected));
            holder.badText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected));
        } else {// night
            holder.commentBtnBg.setBackgroundResource(R.drawable.night_tab_public_good);
            holder.goodText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
            holder.goodCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
            holder.badCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected_night));
            holder.badText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected_night));
        }
        refreshItem(holder);
    }

    /**
     * Description:
     * Apply the style when bad button is pressed.
     * @param holder
     */
    private void applyBadStyle(CommentHolder holder) {
        // Mirror of applyGoodStyle with the bad tab highlighted; the rebind still follows the
        // fragment-wide goodSelected flag.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            holder.commentBtnBg.setBackgroundResource(R.drawable.tab_public_bad);
            holder.badCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
            holder.badText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
            holder.goodCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected));
            holder.goodText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected));
        } else {// night
            holder.commentBtnBg.setBackgroundResource(R.drawable.night_tab_public_bad);
            holder.badCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
            holder.badText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
            holder.goodText.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected_night));
            holder.goodCount.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_unselected_night));
        }
        refreshItem(holder);
    }

    /**
     * Description:
     * Apply the common style.
     *
     * @param viewHolder
     */
    private void applyCommonStyle(CommentHolder viewHolder) {
        // Tab style follows the fragment-wide flag, not holder.goodSelected.
        if (goodSelected) {
            applyGoodStyle(viewHolder);
        } else {
            applyBadStyle(viewHolder);
        }

        ThemeMode mode = settings.getViewMode();
        // set page indicate
        if (mode == ThemeMode.LIGHT) {
            viewHolder.chartIndicator.setFillColor(getResources().getColor(R.color.yuqing_cirle_page_bg));
            viewHolder.chartIndicator.setPageColor(getResources().getColor(R.color.yuqing_cirle_page));
            viewHolder.totalPage.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
            viewHolder.currentPage.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
            viewHolder.pageLine.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx));
        } else {
            viewHolder.chartIndicator.setFillColor(getResources().getColor(R.color.yuqing_cirle_page_bg_night));
            viewHolder.chartIndicator.setPageColor(getResources().getColor(R.color.yuqing_cirle_page_night));
            viewHolder.totalPage.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
            viewHolder.currentPage.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
            viewHolder.pageLine.setTextColor(getResources().getColor(R.color.yuqing_comment_btn_tx_night));
        }

        // set the list data
        viewHolder.commentAdapter.setViewMode(mode);
        viewHolder.commentAdapter.notifyDataSetChanged();
    }

    /**
     * Description:
     * init the views for the main fragment.
     *
     */
    private void initViews() {
        // Wires the outer pager to this fragment for page-change callbacks and gives it a fresh
        // ViewPagerAdapter, which reports productCount pages (zero until the first load).
        mViewPager = (InterceptableViewPager) mViewGroup.findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.news_page_margin));
        // The adapter receives the application context, while its pages are inflated from the
        // activity.
        mViewPagerAdapter = new ViewPagerAdapter(NewsApplication.getContext());
        mViewPager.setAdapter(mViewPagerAdapter);
        // Add load error view.
        loadDataLayout = (LoadDataLayout) mViewGroup.findViewById(R.id.loadDataView);
        // Retry resets the layout to the same status used at start, then reloads.
        loadDataLayout.setBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDataLayout.setStatus(10);
                loadData();
            }

        });
        // Initial status, set before the first load starts in onCreateView.
        loadDataLayout.setStatus(10);
        applyViewMode();
    }

    private void applyViewMode() {
        ThemeMode mode = settings.getViewMode();
        loadDataLayout.setViewMode(mode);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged "getproductlist" so a late response does not arrive after
        // destruction.
        NewsHttpUtils.cancel("getproductlist");
        AppUtils.hideSoftInput(getActivity());
        // Empties the shared singleton product list so a later instance of this screen does not
        // append to stale products.
        ProductManager.getInstance().clear();
        headerPagers.clear();
    }

    /**
     * the view holder for paging
     *
     */
    public static final class CommentHolder {

        /**
         * The chart view pager.
         */
        private HeaderViewPager chartPager;

        /**
         * The indicator for the view pager.
         */
        private CirclePageIndicator chartIndicator;

        /**
         * The header background.
         */
        private View commentBtnBg;

        /**
         * 好评按钮.
         */
        private View goodBtn;

        /**
         * 差评按钮.
         */
        private View badBtn;

        /**
         * 差评计数.
         */
        private TextView badCount;

        /**
         * 差评文字.
         */
        private TextView badText;

        /**
         * 好评计数.
         */
        private TextView goodCount;

        /**
         * 好评文字.
         */
        private TextView goodText;

        /**
         * The comment adapter, base on the comment type.
         */
        private CommentAdapter commentAdapter;

        /**
         * The comment list, base on the comment type.
         */
        private ListView commentList;

        /**
         * The total page count.
         */
        private TextView totalPage;

        /**
         * The current page count.
         */
        private TextView currentPage;

        public TextView pageLine;

        public ProductInfo productInfo;

        /**
         * Whether this page shows the good comments (otherwise the bad ones).
         */
        private boolean goodSelected = true;
    }

    /**
     * Builds one page per product position and handles tab clicks and comment-row clicks for every
     * page it creates.
     */
    public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

        Context context = null;

        public ViewPagerAdapter(Context c) {
            context = c;
        }

        @Override
        public void destroyItem(View collection, int position, Object object) {
            ((ViewPager) collection).removeView((View) object);
            // Drops the chart pager of a destroyed page so onPageSelected will not hand a detached
            // pager to the outer pager.
            headerPagers.remove(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Uses the server total, not the loaded list size; positions past the loaded list are
            // bound to product 0 by getCurrentProductInfo.
            return productCount;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            // Requests the next batch whenever positions 0, 15, 30 and so on are built, so
            // position 0 also calls nextPage before its first load.
            if (position % 15 == 0) {
                loader.nextPage();
                loadData();
            }
            // The page is created first, then bound to the product at the same position.
            ViewGroup page = createPage(position);
            ProductInfo product = getCurrentProductInfo(position);
            buildMap(page, product, position);
            // addView errors are only printed, so the page is still returned and tagged with its
            // position as id.
            try {
                ((ViewPager) collection).addView(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (page == null) {
                return null;
            } else {
                page.setId(position);
                return page;
            }
        }

        // 新建一个page
        private ViewGroup createPage(int position) {
            // If no product is loaded yet this is null, and the comment adapter below reads its
            // fields.
            ProductInfo currentProductInfo = getCurrentProductInfo(position);
            ViewGroup vg = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.yuqing_main_frag, null);
            CommentHolder viewHolder = new CommentHolder();
            vg.setTag(viewHolder);

            viewHolder.chartPager = (HeaderViewPager) vg.findViewById(R.id.chartViewPager);
            viewHolder.chartPager.setAdapter(new ChartPagerAdapter(currentProductInfo));
            // Remembered by position so onPageSelected can pass this page's chart pager to the
            // outer pager as its interceptor.
            headerPagers.put(position, viewHolder.chartPager);
            viewHolder.chartIndicator = (CirclePageIndicator) vg.findViewById(R.id.yuqing_chart_indicator);
            viewHolder.chartIndicator.setViewPager(viewHolder.chartPager);

            viewHolder.commentBtnBg = vg.findViewById(R.id.comment_btn_bg);
            viewHolder.goodBtn = vg.findViewById(R.id.comment_good_btn);
            viewHolder.goodBtn.setOnClickListener(this);
            viewHolder.badBtn = vg.findViewById(R.id.comment_bad_btn);
            viewHolder.badBtn.setOnClickListener(this);
            viewHolder.goodText = (TextView) vg.findViewById(R.id.comment_good);
            viewHolder.badText = (TextView) vg.findViewById(R.id.comment_bad);

            viewHolder.goodCount = (TextView) vg.findViewById(R.id.comment_good_count);
            viewHolder.badCount = (TextView) vg.findViewById(R.id.comment_bad_count);

            // Every new page starts on good comments; buildMap rebinds it according to
            // goodSelected.
            viewHolder.commentAdapter = new CommentAdapter(mContext, currentProductInfo.goodComments, currentProductInfo.goodCount);
            viewHolder.commentList = (ListView) vg.findViewById(R.id.comment_list);
            viewHolder.commentList.setOnItemClickListener(this);
            viewHolder.commentList.setAdapter(viewHolder.commentAdapter);

            viewHolder.totalPage = (TextView) vg.findViewById(R.id.total_page);
            viewHolder.currentPage = (TextView) vg.findViewById(R.id.current_page);
            viewHolder.pageLine = (TextView) vg.findViewById(R.id.page_line);

            // Every child shares the holder tag, so whichever view raises a click leads back to
            // this page.
            viewHolder.commentBtnBg.setTag(viewHolder);
            viewHolder.goodBtn.setTag(viewHolder);
            viewHolder.badBtn.setTag(viewHolder);
            viewHolder.goodText.setTag(viewHolder);
            viewHolder.badText.setTag(viewHolder);
            viewHolder.goodCount.setTag(viewHolder);
            viewHolder.badCount.setTag(viewHolder);
            viewHolder.commentList.setTag(viewHolder);
            viewHolder.totalPage.setTag(viewHolder);
            viewHolder.currentPage.setTag(viewHolder);
            viewHolder.pageLine.setTag(viewHolder);

            // Building any page resets the fragment-wide tab state to good, which also changes
            // what later rebinds of other pages show.
            goodSelected = true;
            return vg;
        }

        /**
         * Stores the product on the holder, binds the counts, page labels and list for that
         * position, then applies the theme and tab style; null views or products are skipped.
         */
        protected void buildMap(ViewGroup viewGroup, ProductInfo productInfo, int position) {
            if (viewGroup != null) {
                if (productInfo != null) {
                    CommentHolder vh = (CommentHolder) viewGroup.getTag();
                    if (productInfo != null) {
                        vh.productInfo = productInfo;
                        bindItemAt(vh, position);
                        applyCommonStyle(vh);
                    }
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, so pages are rebuilt from ProductManager after a restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void onClick(View v) {
            // Hides the keyboard, then switches the tapped page's tab.
            int vId = v.getId();
            AppUtils.hideSoftInput(getActivity());
            CommentHolder viewHolder = (CommentHolder) v.getTag();
            // The holder's product is replaced with the one at currentPosition (set by
            // onPageSelected), so the rebind shows the visible page's comments.
            viewHolder.productInfo = getCurrentProductInfo(currentPosition);
            if (vId == R.id.comment_good_btn) {
                // 好评按钮
                goodSelected = true;
                viewHolder.goodSelected = true;
                applyGoodStyle(viewHolder);
            } else if (vId == R.id.comment_bad_btn) {
                // 差评按钮
                goodSelected = false;
                viewHolder.goodSelected = false;
                applyBadStyle(viewHolder);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picks the list from the tapped page's holder flag, but reads the comments from the
            // pager's current item rather than from holder.productInfo.
            if (parent instanceof ListView) {
                CommentHolder holder = (CommentHolder) parent.getTag();
                if (holder.goodSelected) {
                    if (position >= 0 && position <= getCurrentProductInfo().goodComments.size())
                        openComment(getCurrentProductInfo().goodComments.get(position));
                } else {
                    if (position >= 0 && position <= getCurrentProductInfo().badComments.size())
                        openComment(getCurrentProductInfo().badComments.get(position));
                }
            }
        }

        /**
         * Description:
         * Open the comment page.
         * @param comment
         */
        private void openComment(Comment comment) {
            // Opens the comment screen with the comment's title and tid and the pid of the pager's
            // current product.
            Logger.log("Current comment is " + comment.toString());
            Intent intent = new Intent(mContext, YqPdCommentActivity.class);
            intent.putExtra("key_title", comment.title);
            intent.putExtra("key_pid", getCurrentProductInfo().pid);
            intent.putExtra("key_tid", comment.tid);
            AppUtils.startActivitySafely(getActivity(), intent);
        }
    }

    /**
     * Returns the trend points in reverse order, e.g. [a, b, c] becomes [c, b, a]; a null product
     * gives an empty list.
     */
    private ArrayList<NewsItem> buildAreaPoints(ProductInfo item) {
        ArrayList<NewsItem> entries = new ArrayList<NewsItem>();
        if (item != null) {
            for (int j = item.trendPoints.size() - 1; j >= 0; j--) {
                entries.add(item.trendPoints.get(j));
            }
        }
        return entries;
    }

    /**
     * Chart pages for one product: position 0 is a pie of comment shares and position 1 is the
     * trend area chart.
     */
    private class ChartPagerAdapter extends PagerAdapter {

        private ProductInfo productInfo;

        public ChartPagerAdapter(ProductInfo info) {
            productInfo = info;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View result = null;
            // Only positions 0 and 1 produce a view, which matches getCount returning 2.
            if (position == 0) {
                result =  new PieChartView(getActivity(), buildPieEntries());
            } else if (position == 1) {
                result = new AreaChartView(getActivity(), buildAreaPoints(productInfo));
            }
            container.addView(result);
            return result;
        }

        /**
         * Description: 计算好差评的百分比，使用pieView来展示.
         * Algorithm: 差评、中评的百分比取整，好评取余下的部分，三者相加和为100；
         * 如果差评+中评的百分比大于100，则中评的百分比为100减去差评的百分比
         *
         * @return
         */
        private ArrayList<PieChartView.SliceData> buildPieEntries() {
            ArrayList<PieChartView.SliceData> entries = new ArrayList<PieChartView.SliceData>();
            // Example: good 1, neutral 1, bad 1 gives total 3, bad 33 and neutral 33 after
            // truncation, so good takes the remainder of 34.
            double goodDouble = 0, neutralDouble = 0, badDouble = 0, total = 0;
            int goodScore = 0, neutralScore = 0, badScore = 0;
            badDouble = (double) Double.valueOf(productInfo.badCount);
            neutralDouble = (double) Double.valueOf(productInfo.neutralCount);
            goodDouble = (double) Double.valueOf(productInfo.goodCount);
            total = goodDouble + (badDouble + neutralDouble);
            // If all three counts are zero, 0/0 is NaN, and the int cast turns it into 0, so the
            // pie shows good 100%.
            badScore = (int) ((badDouble / total) * 100);
            neutralScore = (int) ((neutralDouble / total) * 100);
            // Caps neutral so that good, computed as the remainder, cannot go below zero.
            if (badScore + neutralScore > 100) {
                neutralScore = 100 - badScore;
            }
            goodScore = 100 - badScore - neutralScore;
            // build slice
            if (productInfo != null) {
                PieChartView.SliceData goodSlice = new PieChartView.SliceData();
                goodSlice.setLabel("好评" + goodScore + "%");
                goodSlice.setValue(Double.valueOf(goodScore));
                entries.add(goodSlice);
                PieChartView.SliceData neutralSlice = new PieChartView.SliceData();
                neutralSlice.setLabel("中评" + neutralScore + "%");
                neutralSlice.setValue(Double.valueOf(neutralScore));
                entries.add(neutralSlice);
                PieChartView.SliceData badSlice = new PieChartView.SliceData();
                badSlice.setLabel("差评" + badScore + "%");
                badSlice.setValue(Double.valueOf(badScore));
                entries.add(badSlice);
            }
            return entries;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    // 已创建页面的图表ViewPager，按页面位置保存
    private HashMap<Integer, HeaderViewPager> headerPagers = new HashMap<Integer, HeaderViewPager>();

    /**
     * Last position reported by onPageSelected; onClick reads it to find the tapped page's
     * product.
     */
    private int currentPosition = 0;

    /**
     * 当前页面位置
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Updates the title, the outer pager's interceptor and the loader's current product so
        // they all match the newly visible page.
        currentPosition = position;
        ProductInfo currentProductInfo = getCurrentProductInfo(position);
        titleListener.setTitle(currentProductInfo.name);
        // Pages whose chart pager was never stored, or was removed in destroyItem, keep the
        // previous interceptor.
        if (headerPagers.get(position) != null) {
            mViewPager.setInterceptor(headerPagers.get(position));
        }
        // 把当前页的pid和名称交给loader
        loader.setProduct(currentProductInfo.pid, currentProductInfo.name);
    }

    /**
     * Description:
     * Get current product info in the viewpager. According the position in the
     * viewpager,NOT the ProductInfo's position.
     *
     * @return
     */
    public ProductInfo getCurrentProductInfo() {
        // Reads the pager's current item, which can differ from currentPosition while a page
        // change is still in progress.
        int currentItem = mViewPager.getCurrentItem();
        return getCurrentProductInfo(currentItem);
    }

    /**
     * Get product info based on the current position.
     *
     * @param position
     * @return
     */
    public ProductInfo getCurrentProductInfo(int position) {
        ProductInfo productInfo = null;
        // Example: with 10 loaded products, position 12 returns product 0, and an empty list
        // returns null.
        if (ProductManager.getInstance().getProducts().size() > position) {
            productInfo = ProductManager.getInstance().getProducts().get(position);
        } else if (ProductManager.getInstance().getProducts().size() > 0) {
            productInfo = ProductManager.getInstance().getProducts().get(0);
        }
        return productInfo;
    }

    public int getCurrentPos() {
        // Same source as getCurrentProductInfo(), the pager's current item.
        return mViewPager.getCurrentItem();
    }

    public void setTitleListener(YuqingMainActivity.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle is matched but nothing is done on any scroll state change.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes pages after every result, whatever its code, before the selection result is
        // checked.
        mViewPagerAdapter.notifyDataSetChanged();
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == YuqingMainActivity.REQ_CODE_SEL_ITEM) {
            Bundle bundle = data.getBundleExtra(PRODUCT_EXTR);
            // getInt without a default returns 0 if the key is missing; currentPid reads the same
            // "product_pid" entry name as PRODUCT_PID.
            startPosition = bundle.getInt(PRODUCT_CURRENT_PISITION);
            currentPid = bundle.getString(PRODUCT_CURRENT_PID);
            mViewPagerAdapter.notifyDataSetChanged();
            // Jumps straight to the chosen page, without the productCount check that the load
            // handler applies.
            mViewPager.setCurrentItem(startPosition);
        }
    }

    /**
     * Description:
     * Refresh the item's good count and comment list.
     *
     * @param holder
     */
    private void refreshItem(CommentHolder holder) {
        // Rebinds from holder.productInfo; unlike bindItemAt it leaves the page-number labels
        // unchanged.
        bindItem(holder);
    }

    /**
     * Binds by pager position through getCurrentProductInfo, so a position past the loaded list
     * shows product 0's data but still that position's page number, e.g. position 4 shows "5".
     */
    private void bindItemAt(CommentHolder holder, int position) {
        ProductInfo productInfo = getCurrentProductInfo(position);
        if (productInfo != null) {
            holder.goodCount.setText("" + productInfo.goodCount);
            holder.badCount.setText("" + productInfo.badCount);
            holder.totalPage.setText("" + productCount);
            holder.currentPage.setText("" + (position + 1));
            if (goodSelected) {
                holder.commentAdapter.setData(productInfo.goodComments, productInfo.goodCount);
            } else {
                holder.commentAdapter.setData(productInfo.badComments, productInfo.badCount);
            }
            holder.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bind the comments in a news item.
     *
     * @param holder
     */
    private void bindItem(CommentHolder holder) {
        // Uses the product stored on the holder by buildMap or onClick, and picks good or bad
        // comments by the fragment-wide flag.
        ProductInfo productInfo = holder.productInfo;
        if (productInfo != null) {
            holder.goodCount.setText("" + productInfo.goodCount);
            holder.badCount.setText("" + productInfo.badCount);
            if (goodSelected) {
                holder.commentAdapter.setData(productInfo.goodComments, productInfo.goodCount);
            } else {
                holder.commentAdapter.setData(productInfo.badComments, productInfo.badCount);
            }
            holder.commentAdapter.notifyDataSetChanged();
        }
    }
}
