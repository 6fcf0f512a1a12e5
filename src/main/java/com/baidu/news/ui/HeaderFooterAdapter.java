/*
 * RecyclerView adapter base that places header views before the subclass's content items and
 * footer views after them. Adapter positions therefore run headers first, then getContentCount()
 * content items, then footers. getItemViewType gives each position a type: 100000 plus the header
 * index, 200000 plus the footer index, or the subclass's own type for content. It records the
 * header and footer types so that createHeaderFooterViewHolder can later recognize them. Content
 * positions are shifted by the header count before they reach the subclass's create, bind and type
 * methods. Header and footer views are used as given and never bound.
 */
package com.baidu.news.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
	private ArrayList<View> headerViews = new ArrayList<View>();
    private ArrayList<View> footerViews = new ArrayList<View>();

    /**
     * Filled by getItemViewType. createHeaderFooterViewHolder treats a type as header or footer
     * only if it appears in one of these lists.
     */
    private ArrayList<Integer> headerViewTypes = new ArrayList<Integer>();
    private ArrayList<Integer> footerViewTypes = new ArrayList<Integer>();
	/**
	 * getItemCount and every footer position test depend on this count, so it must match the data
	 * the subclass binds.
	 */
	public abstract int getContentCount();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderFooterViewHolder(parent, viewType);
    }
    /**
     * 添加HeaderView 
     */
    public void addHeaderView(View view){
        // A view already present is ignored. The new header is appended, so its adapter position
        // is the new header count minus one: the third header is inserted at position 2.
        if(!headerViews.contains(view)){
        	headerViews.add(view);
        	notifyItemInserted(getHeaderCount()-1);
        }
    }
    
    /**
     * 移除HeaderView
     */
    public void removeHeaderView(View view){
        if(headerViews.contains(view)){
        	// The index is read before removal. Headers occupy the first adapter positions, so
        	// this list index is also the adapter position to report.
        	int index = headerViews.indexOf(view);
        	headerViews.remove(view);
        	notifyItemRemoved(index);
        }
    }
    
    /**
     * 添加FooterView 
     */
    public void addFooterView(View view){
        // Unlike addHeaderView, this appends even if the view is already present. With 2 headers,
        // 5 items and this first footer, the reported position is 7.
        footerViews.add(view);
        //此处传递footerView所在的索引
        notifyItemInserted(getItemCount()-1);
    }
    
    /**
     * 创建带footerview的ViewHolder
     */
    public ItemViewHolder createHeaderFooterViewHolder(ViewGroup parent, int viewType) {
        // The type alone decides the holder. A recorded header type T uses headerViews.get(T -
        // 100000), so type 100001 reuses the second header view itself. A recorded footer type
        // uses footerViews.get(T - 200000). Any other type goes to createItemViewHolder.
        ItemViewHolder holder = null;
        //1.若该viewType是由HeaderView引起的
        if (headerViewTypes.contains(viewType)) {
            //根据viewType对应的索引获取view
            View view = headerViews.get(viewType - 100000);
            //由于FooterViewholder只有一个子类构造函数，需要一个参数
            holder = new FooterViewHolder(view);
        }
        //2.若该viewType是由FooterView引起的
        else if (footerViewTypes.contains(viewType)) {
            //根据viewType对应的索引获取view
            View view = footerViews.get(viewType - 200000);
            //由于HeaderViewHolder只有一个子类构造函数，需要一个参数
            holder = new HeaderViewHolder(view);
        }
        //3.若该viewType是由item holder引起的，直接调用listView holder中的方法进行处理
        else {
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }
    
    /**
     * 将ViewHolder与该位置需要的数据绑定
     */
    public void bindItemView(ItemViewHolder holder, int position) {
        //判断是否是mHeaderViews
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            // Header and footer views arrive already filled in, so their positions are not bound.
            return;
        }
        //判断是否是mFooterViews
        if (getFooterCount() > 0 && position >= getContentCount() + getHeaderCount()) {
            return;
        }
        // Only content positions reach the subclass, shifted past the headers: with 2 headers,
        // adapter position 4 is bound as item 2.
        bindItemViewHolder(holder ,toItemPosition(position));
    }
    
    /**
     * 判断当前item是否是内容item
     */
    public boolean isItemPosition(int position) {
        //判断是否是mHeaderViews
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            return false;
        }
        //判断是否是mFooterViews
        if (getFooterCount() > 0 && position >= getContentCount() + getHeaderCount()) {
            return false;
        }
        // Uses the same tests as bindItemView, so true exactly for the positions that bindItemView
        // passes on to bindItemViewHolder.
        return true;
    }
    
    /**
     * 将当前listView中的position转换成item 中的position, position是listview的位置,
     * 返回值是在item布局上对应的位置
     */
    public int toItemPosition(int position){
    	// There is no range check, so a header position gives a negative result: position 0 with 2
    	// headers gives -2.
    	return position - getHeaderCount();
    }
    
    /**
     * 获取position在mHeaderViews中的索引，若不是HeaderView则返回-1
     */
    int indexInHeaders(int position) {
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            return position;
        }
        return -1;
    }

    /**
     * 获取position在mFooterViews中的索引，若不是FooterView则返回-1
     */
    int indexInFooters(int position) {
        if (getFooterCount() > 0 && position >= getContentCount() + getHeaderCount()) {
            // Counts from the first footer position: with 2 headers and 5 items, position 8 gives
            // footer index 1.
            return position - getContentCount() - getHeaderCount();
        }
        return -1;
    }
    
    /**
     * HeaderView的个数
     */
    public int getHeaderCount() {
        if (headerViews != null && headerViews.size() > 0) {
            return headerViews.size();
        } else {
            return 0;
        }
    }

    /**
     * FooterView的个数
     */
    private int getFooterCount() {
        if (footerViews != null && footerViews.size() > 0) {
            return footerViews.size();
        } else {
            return 0;
        }
    }
    
    /**
     * 列表项的总数
     */
    @Override
    public int getItemCount() {
        return getContentCount() + getHeaderCount() + getFooterCount();
    }
    
	/**
     * 若当前position对应的不是HeaderView或FooterView，那么向上返回去交给子类处理
     */
    @Override
    public int getItemViewType(int position) {
        //如果是headerview，记录viewType
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            // Header types start at 100000. Once there are 100000 headers, the type reaches the
            // footer range and the check below throws.
            int type = indexInHeaders(position) + 100000;
            this.headerViewTypes.add(type);
            //验证headerview的viewType是否超过范围
            if (type >= 200000) {
                throw new IllegalStateException("Header ViewType is out of range, must smaller than footer ViewType range");
            }
            return type;
        }
        //如果是footerview，记录viewType
        if (getFooterCount() > 0 && position >= getContentCount() + getHeaderCount()) {
            // Footer types have no upper check: footer index n always gives 200000 + n.
            int type = indexInFooters(position) + 200000;
            this.footerViewTypes.add(type);
            return type;
        }
        
        //如果是item，其实这时候还是采用原来的逻辑处理
        int type = getContentItemViewType(toItemPosition(position));
        //验证item的viewType是否超过范围
        if (type >= 100000) {
            throw new IllegalStateException("Inner ViewType is out of range, must smaller than header ViewType range");
        }
        return type;
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager is changed: its current SpanSizeLookup is handed to a
        // HeaderSpanSizeLookup that replaces it. If the RecyclerView has no layout manager yet
        // when the adapter attaches, nothing is wrapped.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //保存原来的lookup
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            //设置grid的lookup
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, gridLayoutManager, lookup));
            //跟外部的spanCount保持统一
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }
    
    
    protected abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(ItemViewHolder holder, int position);
    
    /**
     * Receives the content index. A result of 100000 or more makes getItemViewType throw.
     */
    protected abstract int getContentItemViewType(int position); 

    /**
     * rootView holds the same view that was passed in as the holder's itemView.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }
    
    class HeaderViewHolder extends ItemViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    class FooterViewHolder extends ItemViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
