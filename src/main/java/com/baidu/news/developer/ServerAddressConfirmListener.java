/*
 * When the dialog is confirmed, takes the address typed into the field and, if it is non-empty,
 * stores it through DebugConfig and sets the front-end setting to "input". A long toast reports
 * the outcome either way.
 */
package com.baidu.news.developer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.news.NewsApplication;

/**
 * 地址确认 动作监听器
 */
@SuppressWarnings("deprecation")
class ServerAddressConfirmListener implements DialogInterface.OnClickListener {
    
    /** 地址输入框 */
    final EditText mText;
    
    final DebugBasicFuncTab mFragment;
    
    /**
     * Instantiates a new server address confirm listener.
     *
     * @param fragment the fragment
     * @param text the address input
     */
    ServerAddressConfirmListener(DebugBasicFuncTab fragment, EditText text) {
        this.mFragment = fragment;
        this.mText = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = mText.getText().toString();
        // Only the exact empty string is refused; a value made of spaces is stored as typed.
        if (url.equals("")) {
            Toast.makeText(NewsApplication.getInstance(), "地址不能为空！", Toast.LENGTH_LONG).show();
        } else {
            DebugConfig.setFeInputAddress(url);
            DebugConfig.setFeConfig("input");
            Toast.makeText(NewsApplication.getInstance(), "已经将地址设置为：" + url, Toast.LENGTH_LONG).show();
        }
    }

}
