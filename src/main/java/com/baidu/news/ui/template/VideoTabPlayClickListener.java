/*
 * On click, tells the template's video tab listener, if one is set, that the item at the
 * template's position changed play state. It passes the control layout and does not request full
 * screen.
 */
package com.baidu.news.ui.template;

import android.view.View;

class VideoTabPlayClickListener implements View.OnClickListener{
    
    final VideoTabTemplate template;

    VideoTabPlayClickListener(VideoTabTemplate template) {
        this.template = template;
    }

    @Override
    public void onClick(View view) {
        if(template.videoTabListener != null)
        {
            template.videoTabListener.onVideoTabPlayStateChanged(template.position, template.controlLayout, false);
        }
    }
    
}
