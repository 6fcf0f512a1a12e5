/*
 * Robolectric tests of SubsInfoListActivity against the preview.json fixture. A page is opened
 * either for a source (source_id and source_name) or for one journal (journal_id). Tests wait for
 * a known text through VideoPreviewActivityTest.waitForText, then read the page's groups field for
 * section titles. Rows are built straight from the SubsInfoAdapter and clicked, and the resulting
 * intents are checked. Subscription state is checked through AppManager's instance cast to
 * SubscribeManager, and saved state is cleared after each test.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.SubsGroup;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One source's journal as an expandable list: its sections, then its earlier journals. */
@RunWith(RobolectricTestRunner.class)
public class SubsInfoListActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/preview.json");

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    /**
     * setup() runs the activity through create, start and resume, so the intent's extras have been
     * read by the time the page is returned.
     */
    private static SubsInfoListActivity open(Intent intent) {
        return Robolectric.buildActivity(SubsInfoListActivity.class, intent).setup().get();
    }

    /**
     * The name is fixed; only the source id changes the server's answer.
     */
    private static Intent source(String sourceId) {
        return new Intent().putExtra("source_id", sourceId).putExtra("source_name", "汽车周刊");
    }

    @Test
    public void theJournalsSectionsListAndSubscribingKeepsTheSource() throws Exception {
        SubsInfoListActivity page = open(source("src_auto"));
        VideoPreviewActivityTest.waitForText(page, "新能源车销量创新高");
        // The last group holds the earlier journals and follows the journal's own sections.
        assertEquals("[本期, 评测, 往期回顾]", titles(page));

        View subscribe = page.findViewById(R.id.btnSubscribe);
        subscribe.performClick();
        // After the tap, the wait gives the subscribe request time before the button and the
        // stored state are checked.
        VideoPreviewActivityTest.waitForText(page, "汽车周刊");
        assertEquals(View.GONE, subscribe.getVisibility());
        assertTrue(((SubscribeManager) AppManager.getInstance()).isSubscribed(new NavigateItem("src_auto", "汽车周刊", 24)));
    }

    @Test
    public void aSectionClosesOnATapAndItsNewsOpensTheDetail() throws Exception {
        SubsInfoListActivity page = open(source("src_auto"));
        VideoPreviewActivityTest.waitForText(page, "城市充电桩加速建设");
        ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.pull_refresh_expandable_list))
                .getRefreshableView();
        SubsInfoAdapter adapter = (SubsInfoAdapter) list.getExpandableListAdapter();
        // Builds the second child of the first group with no view to reuse and clicks it. Its
        // detail intent carries the section's list, the row's index and the journal id.
        adapter.getChildView(0, 1, false, null, list).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<News> opened = detail.getParcelableArrayListExtra("news_list");
        // The index defaults to -1 if the extra is missing, which would make get fail.
        assertEquals("a2", opened.get(detail.getIntExtra("index_in_list", -1)).newsId);
        assertEquals("j7", detail.getStringExtra("jid"));
        String content = NewsDetailActivityTest.openedNews(detail, "城市充电桩加速建设");
        assertTrue(content, content.contains("\"title\":\"城市充电桩加速建设\""));

        // Clicking the flat position of group 0's header toggles that group, which setup had
        // expanded, so it ends collapsed.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void anEarlierJournalOpensOnItsOwnPageWithoutHistories() throws Exception {
        SubsInfoListActivity page = open(source("src_auto"));
        VideoPreviewActivityTest.waitForText(page, "新能源车销量创新高");
        ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.pull_refresh_expandable_list))
                .getRefreshableView();
        ((SubsInfoAdapter) list.getExpandableListAdapter()).getChildView(2, 0, true, null, list).performClick();
        // The first child of the third group (index 2) is an earlier journal, and its click hands
        // over that journal's id.
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals("j6", history.getStringExtra("journal_id"));

        // Opening the very intent the click produced shows that journal with a single section and
        // no earlier-journals group.
        SubsInfoListActivity earlier = open(history);
        VideoPreviewActivityTest.waitForText(earlier, "上期回顾：冬季保养");
        assertEquals("[上期]", titles(earlier));
    }

    @Test
    public void aSectionWithoutAValidNewsIsLeftOutAndTheNextSectionKeepsItsOwnNews() throws Exception {
        SubsInfoListActivity page = open(source("src_mix"));
        VideoPreviewActivityTest.waitForText(page, "三款小型车对比评测");
        // Only the section with a valid news is listed.
        assertEquals("[评测]", titles(page));
    }

    @Test
    public void aSourceTheServerLacksShowsTheEmptyState() throws Exception {
        SubsInfoListActivity page = open(source("src_none"));
        VideoPreviewActivityTest.waitForText(page, "暂无内容");
    }

    /**
     * Titles are listed in the page's group order, as a bracketed string that compares directly
     * with the expected lists.
     */
    private static String titles(SubsInfoListActivity page) {
        List<String> titles = new ArrayList<String>();
        for (SubsGroup group : page.groups) {
            titles.add(group.title);
        }
        return titles.toString();
    }

    @Test
    public void withoutASourceThePageCloses() {
        // An intent with no source makes the page finish during setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}
