/*
 * A panel, hidden at first, with a slider for choosing the reader font size. When it is built, it
 * fills the slider's labels and position from the shared ReaderSettings instance. Moving the
 * slider writes the new index back to those settings and posts a FontSizeChangedEvent on
 * EventBus's default bus. A click on the panel itself posts a PanelVisibilityEvent that asks
 * listeners to hide it. setThumbIndex moves the slider again after the size was changed somewhere
 * else.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.events.PanelVisibilityEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;

public class HomeFontSettingView extends RelativeLayout implements View.OnClickListener, FontSliderBar.SliderBarListener {


    private FontSliderBar sliderBar;
    private ReaderSettings fontSettings = null;

    public HomeFontSettingView(Context context) {
        super(context);
        initView(context);
    }


    public HomeFontSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public HomeFontSettingView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_font_setting, this);
        // The panel starts hidden, and this class never makes itself visible; whoever holds the
        // view or handles visibility events must show it.
        setVisibility(GONE);
        fontSettings = ReaderSettingsProvider.getInstance();
        sliderBar = (FontSliderBar) findViewById(R.id.home_font_setting_sliderbar_id);
        String[] text = fontSettings.getFontSizeNames();
        // If the settings give no size names, the slider keeps whatever entries its layout gave
        // it.
        if(text != null){
            sliderBar.setEntries(text.length,text);
        }

       sliderBar.setProgress(fontSettings.getFontSizeIndex());
        sliderBar.setListener(this);
        // Taps on the panel that no child consumes reach onClick and dismiss the panel.
        setOnClickListener(this);
    }


    public void setupViewMode(ThemeMode vm) {
        if (vm != null) {
            sliderBar.setupNonPicViewMode(vm);
            // Only LIGHT gets the day mask colour; every other mode uses the night colour.
            if (vm == ThemeMode.LIGHT) {
                this.setBackgroundColor(getResources().getColor(R.color.detail_bottombar_maskview_day));
            } else {
                this.setBackgroundColor(getResources().getColor(R.color.detail_bottom_bar_mask_color_night));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // With show set to false, subscribers are asked to hide the panel; this view does not
        // change its own visibility here.
        PanelVisibilityEvent event = new PanelVisibilityEvent();
        event.show = false;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }




    @Override
    public void onSliderChanged(FontSliderBar rangeBar, int index) {
        // A report of the index that is already stored is dropped, so no event is posted for it;
        // the null check makes slider moves after release() do nothing.
        if (fontSettings != null && index != fontSettings.getFontSizeIndex()) {
            fontSettings.setFontSizeIndex(index);
            org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeChangedEvent(index));
        }
    }

    /**
     * Reads the stored index again, so the thumb matches a font size that was changed outside this
     * panel.
     */
    public void setThumbIndex() {
      if(sliderBar!=null){
          sliderBar.setProgress(fontSettings.getFontSizeIndex());
      }
    }

    public void release(){
        // Drops the reference to the shared settings; after this, onSliderChanged ignores slider
        // moves.
        if(fontSettings!=null) {
            fontSettings=null;
        }
    }



}
