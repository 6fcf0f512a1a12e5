/*
 * Wraps an existing search result row in a frame that can show a header above it. The given row
 * view is placed in an inner container at construction. bindView shows or hides the name, the page
 * link and the divider together and colors them for the theme. Tapping the page link calls the
 * listener set through setOnPageSearchClick. getOriginView returns the wrapped row so callers can
 * still bind it, and needWrapper decides from a template id whether a row is wrapped at all.
 */
package com.baidu.news.attention.ui.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;

public class SearchResultWrapperHeader extends FrameLayout{
    
    private TextView nameText;
    
    private TextView pageText;
    
    private View dividerView;
    
    private FrameLayout container;
    
    private OnPageSearchClickListener pageSearchListener;
    
    public SearchResultWrapperHeader(Context context, View originView) {
        super(context);
        initViews(context, originView);
    }

    private void initViews(Context context, View originView) {
        LayoutInflater.from(context).inflate(R.layout.search_attention_result_wrapper_header, this);
        
        nameText = (TextView)findViewById(R.id.search_attention_result_header_name);
        pageText = (TextView)findViewById(R.id.search_attention_result_header_page);
        dividerView = findViewById(R.id.search_attention_result_header_div);
        container = (FrameLayout) findViewById(R.id.search_attention_result_header_container);
        
        // The wrapped view becomes the container's only child, which getOriginView relies on by
        // reading index 0. Android's addView throws if originView already has a parent.
        container.addView(originView);
    }
    
    public void bindView(ThemeMode viewMode, News originNews, boolean showHeader){
        // showHeader toggles all three header parts together; GONE also removes the space they
        // take up.
        nameText.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        pageText.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // A new listener object is set on every bind, and it reads pageSearchListener at click
        // time, so a listener set after binding still receives clicks.
        pageText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (pageSearchListener != null) {
                    pageSearchListener.onPageSearchClick();
                }
            }
        });
        
        if(viewMode == ThemeMode.LIGHT){
            nameText.setTextColor(getResources().getColor(R.color.day_search_attention_c3));
            // getColorStateList gives the page link colors that change with its state, unlike the
            // single color used for the name.
            pageText.setTextColor(getResources().getColorStateList(R.color.day_search_attention_category_more_selector));
            pageText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.day_search_attention_page_arrow,0);
            dividerView.setBackgroundColor(getResources().getColor(R.color.list_divider));
        }else{
            nameText.setTextColor(getResources().getColor(R.color.night_search_attention_c3));
            pageText.setTextColor(getResources().getColorStateList(R.color.night_search_attention_category_more_selector));
            pageText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.night_search_attention_page_arrow,0);
            dividerView.setBackgroundColor(getResources().getColor(R.color.list_diver_for_home_list_night));
        }
    }
    
    public View getOriginView(){
        // Returns null if the container has no child.
        return container.getChildAt(0);
    }
    
    /**
     * Returns true only for template ids 0, 1, 2, 3 and 5; for example, 4 returns false.
     */
    public static boolean needWrapper(int templateId){
        return templateId == 0 || templateId == 1
                || templateId == 2 || templateId == 3
                || templateId == 5 ;
    }
    
    public interface OnPageSearchClickListener{
        void onPageSearchClick();
    }
    
    public void setOnPageSearchClick(OnPageSearchClickListener listener){
        pageSearchListener = listener;
    }
}
