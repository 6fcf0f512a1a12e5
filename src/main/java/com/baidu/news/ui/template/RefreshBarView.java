/*
 * Bottom refresh bar shown in the news list. It inflates its own layout into itself and caches the
 * root and the text view. updateState re-applies theme colours and the right-side icon on each
 * call. It also picks the label from state: 1 shows the default refresh string, 2 shows the last
 * refresh time, and any other value keeps the current text.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.TimeFormatter;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.api.ApiBase;
import com.baidu.news.chosen.ChosenNewsManager;

public class RefreshBarView extends LinearLayout {

   private View refreshBarRoot;
   private TextView refreshBarText;

   /**
    * Every constructor calls initView, so the bar is usable whether it is built from XML or in
    * code.
    */
   public RefreshBarView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initView(context);
   }

   public RefreshBarView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context);
   }

   public RefreshBarView(Context context) {
      super(context);
      initView(context);
   }

   private void initView(Context context) {
      LayoutInflater.from(context).inflate(R.layout.news_list_item_bottom_refresh_bar, this);
      refreshBarRoot = findViewById(R.id.refresh_bar_root);
      refreshBarText = (TextView) findViewById(R.id.refresh_bar_txt);
      // Starts with the default refresh string, which state 1 later restores.
      refreshBarText.setText(NewsApplication.getContext().getResources()
            .getString(R.string.news_list_refresh_btm_str));
      refreshBarText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.refresh_bar_text_img_gap));
   }

   public void updateState(ThemeMode theme, int state, String lastTime) {
      if (refreshBarRoot != null) {
         refreshBarRoot.setBackgroundColor(theme == ThemeMode.LIGHT ? NewsApplication.getContext()
               .getResources().getColor(R.color.news_list_refresh_btm_bg)
               : NewsApplication.getContext()
            .getResources().getColor(R.color.news_list_refresh_btm_bg_night));
      }
      if (refreshBarText != null) {
         refreshBarText.setTextColor(theme == ThemeMode.LIGHT ? NewsApplication.getContext().getResources()
               .getColor(R.color.news_list_refresh_btm_txt_blue)
               : NewsApplication.getContext().getResources()
            .getColor(R.color.news_list_refresh_btm_txt_blue_night));
         // Only states 1 and 2 change the text; other values leave the previous label in place.
         if (state == 1) {
            refreshBarText.setText(getResources().getString(R.string.news_list_refresh_btm_str));
         } else if (state == 2) {
            updateLastRefreshTime(lastTime);
         }
         // The icon goes in the right-hand slot (third argument) and switches between the day and
         // night drawables.
         refreshBarText
               .setCompoundDrawablesWithIntrinsicBounds(
                     0,
                     0,
                     theme == ThemeMode.LIGHT ? R.drawable.ic_news_refresh_bar_day
                           : R.drawable.ic_news_refresh_bar_night, 0);
      }
   }

   private void updateLastRefreshTime(String lastTime) {
      // Asks ChosenNewsManager, through its ApiBase type, for a fallback for lastTime; an empty
      // result means lastTime itself is parsed.
      String fallbackTime = ((ApiBase) ChosenNewsManager.getInstance()).getFallbackValue(lastTime);
      // A value that does not parse as a long is caught and logged, and the bar keeps its previous
      // text.
      try {
         long lTime = TextUtils.isEmpty(fallbackTime) ? Long.parseLong(lastTime) : Long.parseLong(fallbackTime);
         // The parsed time and the default string go to TimeFormatter.formatRelativeTime, and the
         // result fills the news_list_refresh_last_str format.
         refreshBarText.setText(String.format(
               getResources().getString(R.string.news_list_refresh_last_str),
               TimeFormatter.formatRelativeTime(
                     getResources().getString(R.string.news_list_refresh_last_str_default),
                     300000L,
                     lTime)));
      } catch (Exception e) {
         com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
      }
   }
}
