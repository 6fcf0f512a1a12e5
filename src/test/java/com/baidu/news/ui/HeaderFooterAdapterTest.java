/*
 * Checks HeaderFooterAdapter through a stub with four content rows that never creates or binds
 * real view holders. In a three-column grid, header and footer rows take the whole row while
 * content rows take one column. Removing a header that is shown reports its single row to the
 * registered observers and lowers the item count.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    @Test
    public void headersAndFootersSpanTheWholeGridRow() {
        HeaderFooterAdapter adapter = fourRows();
        // With one header and one footer, the positions are 0 for the header, 1 to 4 for content
        // and 5 for the footer, six in all.
        adapter.addHeaderView(new View(RuntimeEnvironment.application));
        adapter.addFooterView(new View(RuntimeEnvironment.application));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.application);
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.application, 3);
        list.setLayoutManager(grid);
        list.setAdapter(adapter);

        // The lookup is read from the grid after the adapter is set, and the assertions below show
        // that it gives header and footer positions the full span.
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        // Position 0 is the header and spans all 3 columns; positions 1 and 4, the first and last
        // content rows, span 1; position 5, the footer, spans 3.
        assertEquals(3, lookup.getSpanSize(0));
        assertEquals(1, lookup.getSpanSize(1));
        assertEquals(1, lookup.getSpanSize(4));
        assertEquals(3, lookup.getSpanSize(5));
    }

    @Test
    public void removingAShownHeaderTellsTheListThatItsRowIsGone() {
        HeaderFooterAdapter adapter = fourRows();
        View banner = new View(RuntimeEnvironment.application);
        adapter.addHeaderView(banner);
        adapter.addHeaderView(new View(RuntimeEnvironment.application));
        // Starts at -1 and 0, so if the observer is never called the assertions below fail instead
        // of passing by chance.
        final int[] removed = {-1, 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = positionStart;
                removed[1] = itemCount;
            }
        });
        // banner was added first, so it sits at position 0. The count goes from 2 headers + 4 rows
        // = 6 down to 5.
        adapter.removeHeaderView(banner);
        assertEquals(0, removed[0]);
        assertEquals(1, removed[1]);
        assertEquals(5, adapter.getItemCount());
    }

    /** An adapter of four content rows. */
    private static HeaderFooterAdapter fourRows() {
        // The stub returns null holders and binds nothing, which is enough because these tests
        // never lay out rows.
        return new HeaderFooterAdapter() {
            @Override public int getContentCount() { return 4; }
            @Override protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override protected void bindItemViewHolder(ItemViewHolder holder, int position) { }
            @Override protected int getContentItemViewType(int position) { return 0; }
        };
    }
}
