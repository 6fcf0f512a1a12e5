package com.baidu.news.ui;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final HeaderFooterAdapter adapter;
    final GridLayoutManager layoutManager;
    final GridLayoutManager.SpanSizeLookup spanSizeLookup;

    HeaderSpanSizeLookup(HeaderFooterAdapter adapter, GridLayoutManager layoutManager,
                         GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * Headers and footers take layoutManager.getSpanCount() spans. Other rows defer to the wrapped lookup, or
     * take 1 span when there is none. An index of -1 means the position is not a header or footer.
     */
    @Override public int getSpanSize(int position) {
        if (adapter.indexInHeaders(position) != -1) {
            return layoutManager.getSpanCount();
        }
        if (adapter.indexInFooters(position) != -1) {
            return layoutManager.getSpanCount();
        }
        if (spanSizeLookup != null) {
            return spanSizeLookup.getSpanSize(position);
        }
        return 1;
    }
}
