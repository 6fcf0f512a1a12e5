package com.baidu.sapi2.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the sign-in SDK's (sapi2) titled screen: a title bar (left button, title) above the
 * screen's own layout.
 */
public class TitleActivity extends Activity implements View.OnClickListener {

    protected Button leftBtn;
    protected TextView titleText;
    private LinearLayout root;

    @Override
    public void setContentView(int layoutResID) {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        leftBtn = new Button(this);
        leftBtn.setText("<");
        titleText = new TextView(this);
        bar.addView(leftBtn);
        bar.addView(titleText);
        root.addView(bar);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    protected void setupViews() {
        leftBtn.setOnClickListener(this);
    }

    protected void setBtnVisibility(int left, int title, int right) {
        leftBtn.setVisibility(left);
    }

    protected void setTitleText(int resId) {
        titleText.setText(resId);
    }

    protected void onLeftBtnClick() {
    }

    @Override
    public void onClick(View v) {
        if (v == leftBtn) {
            onLeftBtnClick();
        }
    }
}
