package com.baidu.news.developer;

import android.view.View;

/**
 * 行动监听器
 * Finish activity 响应处理
 */
class FinishActivityClickListener implements View.OnClickListener {

    final DebugMainActivity mActivity;
    
    /**
     * Instantiates a new finish activity click listener.
     *
     * @param activity the activity to finish
     */
    FinishActivityClickListener(DebugMainActivity activity) {
        mActivity = activity;
    }

    /**
     * Closes the debug activity on click. The activity reference is held for the listener's
     * lifetime.
     */
    @Override
    public void onClick(View v) {
        mActivity.finish();        
    }

}
