/*
 * Builds a row for the two-session list with a tip, a divider and an open button with an arrow
 * icon. The host wires the open action through setOnOpenListener and calls setViewMode to apply
 * the tip, button, icon and divider colours for light or night mode.
 */
package com.baidu.news.twosession.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class TwoSessionNoNewContentView extends FrameLayout {


    private TextView openView;
    private LinearLayout rootLayout;
    private TextView tipView;
    private View dividerView;
    private ImageView openIconView;

    public TwoSessionNoNewContentView(Context context) {
        super(context);

        inflate(context, R.layout.two_session_no_new_content, this);

        openView = (TextView)findViewById(R.id.id_tv_open);
        rootLayout = (LinearLayout)findViewById(R.id.id_ll_root);
        tipView = (TextView)findViewById(R.id.id_tv_tip1);
        dividerView = findViewById(R.id.id_view_divider);
        openIconView = (ImageView)findViewById(R.id.id_iv_open_icon);


    }



    public void setViewMode(ThemeMode viewMode) {
        // Tip and open text share one colour per mode; any mode other than LIGHT gets the night
        // resources.
        if(viewMode == ThemeMode.LIGHT){

            int color = Color.parseColor("#ff999999");
            tipView.setTextColor(color);
            openView.setTextColor(color);
            openIconView.setImageResource(R.drawable.look_more_down);
            dividerView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
        }

        else {


            int color = Color.parseColor("#ff494949");
            tipView.setTextColor(color);
            openView.setTextColor(color);
            openIconView.setImageResource(R.drawable.look_more_down_night);
            dividerView.setBackgroundColor(Color.parseColor("#ff151515"));
        }
    }


    public void setOnOpenListener(View.OnClickListener listener){
        // Passes the listener straight through, so null removes an earlier click handler.
        openView.setOnClickListener(listener);
    }
}
