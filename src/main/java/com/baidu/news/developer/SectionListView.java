/*
 * Shows a flat list of SectionItem entries inside a dark list: items flagged header render as a
 * coloured title bar, and the rest render as a two-column left/right text row, with a header bar
 * pinned at the top of the list. setData copies the entries into the inner adapter, which picks
 * one of two view types per position and reuses recycled views. getHeaderView builds both the
 * pinned bar and the in-list header rows, so both have a TextView at child 0, which getView and
 * configureHeader read. Row taps are passed to the registered SectionClickListener with the item
 * and its position.
 */
package com.baidu.news.developer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.ArrayList;

public class SectionListView extends FrameLayout {

    private PinnedHeaderListView listView;

    /**
     * Sizes are in dp until init multiplies them by the screen density in place; on a density of
     * 2.0, 55 becomes 110 px. Calling init a second time would scale them again.
     */
    private int itemHeight = 55;
    private int headerHeight = 35;
    private int leftMinWidth = 100;

    /**
     * Stays null until setOnSectionListViewListener is called; taps are dropped while it is null.
     */
    private SectionClickListener listener;

    public interface SectionClickListener {
        public void onItemClick(SectionItem item, int position);
    }

    public SectionListView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * A null list leaves the current items in place, because setItems ignores null.
     */
    @SuppressWarnings("unchecked")
    public void setData(ArrayList<SectionItem> datas) {
        ((SectionAdapter) listView.getAdapter()).setItems(datas);
    }

    public void setOnSectionListViewListener(SectionClickListener listener) {
        this.listener = listener;
    }

    protected void init(Context context) {
        // The cast to int truncates, so on a density of 1.5 the header height of 35 becomes 52 px
        // rather than 52.5.
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (itemHeight * density);
        headerHeight = (int) (headerHeight * density);
        leftMinWidth = (int) (leftMinWidth * density);

        listView = new PinnedHeaderListView(context);
        listView.setAdapter(new SectionAdapter());
        // The pinned bar comes from the same builder as the header rows; configureHeader later
        // fills in its text.
        listView.setPinnedHeaderView(getHeaderView());
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.argb(255, 20, 20, 20));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItem returns null for an out-of-range position, so the listener may receive a
                // null item.
                SectionItem mObject = (SectionItem) ((SectionAdapter) parent
                        .getAdapter()).getItem(position);
                if (listener != null) {
                    listener.onItemClick(mObject, position);
                }
            }
        });
        this.addView(listView);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The padding of 10 and the text size are not scaled by density, unlike headerHeight. getView
     * and configureHeader cast child 0 to TextView, so the title must stay the first child.
     */
    private View getHeaderView() {
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setPadding(10, 0, 0, 0);
        titleLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        titleLayout.setBackgroundColor(DebugFeaturesTab.TAG_COLOR);

        TextView titleText = new TextView(getContext());
        titleText.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, headerHeight));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextSize(20);
        titleText.setTextColor(Color.WHITE);

        titleLayout.addView(titleText, 0);

        return titleLayout;
    }

    /**
     * Serves both the list rows and the pinned-header callbacks, reading the same items list.
     */
    private class SectionAdapter extends BaseAdapter implements
            PinnedHeaderListView.PinnedHeaderAdapter {

        /**
         * Holds its own copy of the entries: later changes to the caller's list do not appear
         * until setItems is called again.
         */
        private ArrayList<SectionItem> items = new ArrayList<SectionItem>();

        public void setItems(ArrayList<SectionItem> datas) {
            if (datas != null) {
                items.clear();
                items.addAll(datas);
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because header rows report themselves disabled through isEnabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return items == null || position < 0 || position > getCount() ? true
                    : !items.get(position).header;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a header and type 1 is an ordinary row. These values must stay inside the
            // range set by getViewTypeCount, so that recycled views are handed back only to rows
            // of the same type.
            return items == null || position < 0 || position > getCount() ? 1
                    : items.get(position).header ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // Returns null outside 0 to size-1. getHeaderState relies on this when it looks one
            // past the last item.
            return position < 0 || position >= items.size() ? null : items
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewtype = getItemViewType(position);
            SectionItem mObject = (SectionItem) getItem(position);
            switch (viewtype) {
            case 0:
                // A recycled view of type 0 is always a header layout, so a new one is built only
                // when nothing is recycled.
                if (convertView == null) {
                    convertView = getHeaderView();
                }
                ((TextView) ((LinearLayout) convertView).getChildAt(0))
                        .setText(mObject.title);
                break;
            case 1:
                LinearLayout itemLayout;
                // New row: leftText keeps at least leftMinWidth, and rightText takes the remaining
                // width.
                if (convertView == null) {
                    itemLayout = new LinearLayout(getContext());
                    convertView = itemLayout;
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setPadding(30, 0, 30, 0);
                    itemLayout.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.FILL_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    itemLayout
                            .setBackgroundResource(R.drawable.developer_function_item_selector);

                    TextView leftText = new TextView(getContext());
                    leftText.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
                    leftText.setMinWidth(leftMinWidth);
                    leftText.setTextSize(16);
                    leftText.setGravity(Gravity.CENTER_VERTICAL);
                    leftText.setTextColor(Color.BLACK);

                    TextView rightText = new TextView(getContext());
                    rightText.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            itemHeight, 1));
                    rightText.setTextSize(16);
                    rightText.setGravity(Gravity.CENTER_VERTICAL);
                    rightText.setTextColor(Color.BLACK);
                    rightText.setMaxLines(1);
                    rightText.setEllipsize(TruncateAt.valueOf("END"));

                    itemLayout.addView(leftText, 0);
                    itemLayout.addView(rightText, 1);
                }

                // Children 0 and 1 are the left and right TextViews added when the row was built.
                itemLayout = (LinearLayout) convertView;
                ((TextView) itemLayout.getChildAt(0)).setText(mObject.leftText);
                ((TextView) itemLayout.getChildAt(1)).setText(mObject.rightText);

                break;
            }
            return convertView;
        }

        @Override
        public int getHeaderState(int position) {
            // 0: hidden, 1: visible at top, 2: pushed up by the next header
            int state = 0;
            // Example with items [H1, a, H2]: at position 1, a is not a header and the next item
            // is, so the state is 2. At position 0 the state is 1. At position 2 the next item is
            // null, so the state is 1. A negative position or an empty list gives 0.
            if (position >= 0 && getCount() != 0) {
                SectionItem item = (SectionItem) getItem(position);
                SectionItem next = (SectionItem) getItem(position + 1);
                boolean isCurrentHeader = item == null ? false : item.header;
                boolean isNextHeader = next == null ? false : next.header;
                state = (!isCurrentHeader && isNextHeader) ? 2 : 1;
            }
            return state;
        }

        @Override
        public void configureHeader(View header, int position, int alpha) {
            // The bar shows the title field of the item at the given position, and its height is
            // reset to headerHeight each time.
            SectionItem item = (SectionItem) getItem(position);
            if (item != null && header instanceof LinearLayout) {
                LinearLayout titleLayout = (LinearLayout) header;
                ((TextView) titleLayout.getChildAt(0)).setText(item.title);
                ((TextView) titleLayout.getChildAt(0))
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, headerHeight));
            }
        }

    }

    /**
     * header picks the view type. Header rows display title, ordinary rows display leftText and
     * rightText, and the pinned bar displays the title of whichever item configureHeader receives.
     */
    public static class SectionItem {
        public String title;
        public String leftText;
        public String rightText;
        public boolean header;
    }

}
