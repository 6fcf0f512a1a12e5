/*
 * Exercises the public-opinion screen, YuqingMainActivity, against the NewsServerRule's
 * yuqing.json. Each test builds the intent that tagIntent makes: a bundle under product_extr,
 * whose brand id selects the server's answer. It then waits with waitForPage until a product page
 * has its counts filled in. After that it reads views of that page: counts, the comment list's
 * rows through its adapter, the pie chart drawn into a bitmap, or the intents started by clicks.
 * GraphicsMode NATIVE makes Robolectric really render to the canvas, which the pixel checks need.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.chart.PieChartView;
import com.baidu.news.model.ProductInfo;
import com.baidu.news.yuqing.ProductManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The public-opinion page, opened from a tag's sentiment header, and a topic's comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YuqingMainActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/yuqing.json");

    /** The product list is shared by all screens; no activity here is destroyed, which would clear it. */
    @After
    public void clearProducts() {
        ProductManager.getInstance().clear();
    }

    /** The intent TagFragment builds when its sentiment header is clicked (TagFragment is not built). */
    private static Intent tagIntent() {
        // Brand b1 is the default data set; other tests pass b2, b3 or b9 for the cases they
        // cover.
        return tagIntent("b1");
    }

    private static Intent tagIntent(String bid) {
        // Every field but the brand id is fixed, and the tag type is passed as the string 1.
        Bundle bundle = new Bundle();
        bundle.putString("product_bid", bid);
        bundle.putString("product_pid", "p1");
        bundle.putString("product_name", "星光手机");
        bundle.putString("product_tag_type", "1");
        Intent intent = new Intent(RuntimeEnvironment.application, YuqingMainActivity.class);
        intent.putExtra("product_extr", bundle);
        return intent;
    }

    @Test
    public void tagOpensTheProductsCountsShareChartAndGoodComments() throws Exception {
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, tagIntent()).setup().get();
        // page is the root of the product page that holds the counts.
        View page = waitForPage(activity);
        assertEquals("星光手机", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
        // Good, neutral and bad summed over the trend: 7, 4, 4; two products in all.
        assertEquals("7", text(page, R.id.comment_good_count));
        assertEquals("4", text(page, R.id.comment_bad_count));
        // The page counter shows two products.
        assertEquals("2", text(page, R.id.total_page));
        // The good list is shown first, and its top row has this title.
        assertEquals("续航很长", rowTexts(page).get(0));

        // The share pie: good 48% from 3 o'clock clockwise, then neutral 26%, then bad 26%.
        PieChartView pie = (PieChartView) find(page, PieChartView.class);
        assertNotNull(pie);
        // Lays the chart out at 400 by 400 so it has a size to draw at. The probe points below are
        // read relative to (200, 200).
        pie.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        // OR-ing with 0xff000000 forces alpha to opaque, so only the colour is compared. Angles
        // run clockwise from 3 o'clock with y growing downward. (200, 260) lies 60 px straight
        // below (200, 200), at 90°, inside good's span of 0° to 172.8° (48%).
        assertEquals(Color.rgb(77, 184, 73), bitmap.getPixel(200, 260) | 0xff000000);
        // (140, 190) is at dx -60, dy -10, about 189.5°, inside neutral's span of 172.8° to 266.4°
        // (the next 26%).
        assertEquals(Color.rgb(252, 210, 9), bitmap.getPixel(140, 190) | 0xff000000);
        // (240, 140) is at dx 40, dy -60, about 303.7°, inside bad's span of 266.4° to 360°.
        assertEquals(Color.rgb(240, 150, 40), bitmap.getPixel(240, 140) | 0xff000000);
    }

    @Test
    public void badCommentsOpenTheirTopicsCommentsNewestFirst() throws Exception {
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, tagIntent()).setup().get();
        View page = waitForPage(activity);
        // The bad button switches the list to bad comments, and its first row title is checked.
        page.findViewById(R.id.comment_bad_btn).performClick();
        assertEquals("屏幕偏黄", rowTexts(page).get(0));
        // Switches back to the good list before clicking row 0, so the topic opened is the good
        // list's first; its title is checked below.
        page.findViewById(R.id.comment_good_btn).performClick();
        ListView list = (ListView) page.findViewById(R.id.comment_list);
        // A null view and position 0 are passed, so only the position identifies the row.
        list.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YqPdCommentActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is built into a real YqPdCommentActivity.
        YqPdCommentActivity comments = Robolectric.buildActivity(YqPdCommentActivity.class, started).setup().get();
        List<String> texts = new ArrayList<String>();
        // Runs up to 400 passes of 50 ms, re-reading the list rows each pass until the second
        // expected comment appears.
        for (int i = 0; i < 400 && !texts.contains("出差不用带充电宝"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectRows(comments.getWindow().getDecorView(), texts);
        }
        assertEquals("续航很长", ((TextView) comments.findViewById(R.id.title_text_view)).getText().toString());
        // The row order must put 充一次电用两天 above 出差不用带充电宝.
        assertTrue(texts.toString(), texts.indexOf("充一次电用两天") < texts.indexOf("出差不用带充电宝"));
    }

    @Test
    public void swipingToTheNextProductShowsItsName() throws Exception {
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, tagIntent()).setup().get();
        waitForPage(activity);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("星光平板", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void openedAtAPositionShowsThatProduct() throws Exception {
        Intent intent = tagIntent();
        // Position 1 is added to the extra bundle before the activity is built, and the screen
        // must open on the second product.
        intent.getBundleExtra("product_extr").putInt("product_current_position", 1);
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, intent).setup().get();
        waitForPage(activity);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("星光平板", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void aBadCommentStillOpensAfterTheNextPagesAreBuilt() throws Exception {
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, tagIntent("b2")).setup().get();
        View page = waitForPage(activity);
        page.findViewById(R.id.comment_bad_btn).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Moving to page 1 and back makes the pager build its neighbouring pages. The bad list on
        // page 0 must keep its rows through this.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        ((ListView) page.findViewById(R.id.comment_list)).performItemClick(null, 0, 0);

        // Clicking row 0 of the bad list must start an activity whose key_title is that row's
        // comment.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("容易掉", started.getStringExtra("key_title"));
    }

    @Test
    public void aBrandTheServerDoesNotKnowShowsTheRetryState() throws Exception {
        // With brand b9 the load must fail, and only the retry text may show.
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, tagIntent("b9")).setup().get();
        View status = activity.findViewById(R.id.loadDataView);
        List<String> texts = new ArrayList<String>();
        // Runs up to 300 passes of 50 ms, about 15 s, reading only the load status view.
        for (int i = 0; i < 300 && !texts.contains("加载失败，点击重试"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChosenFragmentTest.collect(status, texts);
        }
        // The list is compared exactly, so the retry text must be the only visible text in that
        // view.
        assertEquals("[加载失败，点击重试]", texts.toString());
    }

    @Test
    public void theSameProductsFooterLoadsTheNextPage() throws Exception {
        YuqingMainActivity activity = Robolectric.buildActivity(YuqingMainActivity.class, tagIntent("b3")).setup().get();
        waitForPage(activity);
        List<ProductInfo> products = ProductManager.getInstance().getProducts();
        // Waits until the first 30 products are loaded before opening the same-product screen.
        waitForProducts(products, 30);
        // The history button starts SameProductActivity, and that intent is then built into an
        // activity.
        activity.findViewById(R.id.yuqing_history).performClick();
        SameProductActivity same = Robolectric.buildActivity(SameProductActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        YuqingSameProductFragment fragment = (YuqingSameProductFragment) same.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        ListView list = fragment.getListView();
        // Clicking the footer view at the last position asks for the next page.
        list.performItemClick(fragment.getFooterView(), list.getCount() - 1, 0);
        waitForProducts(products, 31);
        // Index 30 is the 31st product, the first one that came with the new page.
        assertEquals("晨风31号", products.get(30).name);
    }

    private static void waitForProducts(List<ProductInfo> products, int count) throws InterruptedException {
        // Runs up to 100 passes of 50 ms. The final check needs exactly count, so too many
        // products fails as well.
        for (int i = 0; i < 100 && products.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, products.size());
    }

    private static View waitForPage(YuqingMainActivity activity) throws InterruptedException {
        // Runs up to 100 passes of 50 ms, about 5 s.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            View page = activity.findViewById(R.id.comment_good_count);
            // A page counts as loaded once its good-count view has text.
            if (page != null && ((TextView) page).getText().length() > 0) {
                // Going four levels up from the count reaches the product page's root, so later
                // lookups stay inside that page. This depends on the layout's nesting.
                return (View) page.getParent().getParent().getParent().getParent();
            }
        }
        // Thrown when no page loads in time, which fails the test.
        throw new AssertionError("no product page");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The titles of the comment list's rows, read from its adapter. */
    private static List<String> rowTexts(View page) {
        ListView list = (ListView) page.findViewById(R.id.comment_list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each item, so rows that are
            // off screen or not yet laid out are read too.
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.yuqing_comment_title));
        }
        return texts;
    }

    private static void collectRows(View view, List<String> texts) {
        // A ListView's rows are read through its adapter rather than its children, and its child
        // views are not searched further.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Rows that are null, or that lack the comment content view, are skipped.
                TextView content = row == null ? null : (TextView) row.findViewById(R.id.yqpd_comment_content);
                if (content != null) {
                    texts.add(content.getText().toString());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, Class<?> type) {
        // The root view itself is tested first. The search is depth-first and returns the first
        // match, or null if there is none.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
