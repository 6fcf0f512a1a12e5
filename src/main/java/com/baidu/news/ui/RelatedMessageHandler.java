/*
 * Applies RelatedNewsCallback results on the handler's thread. Message 14 builds a new
 * PagerAdapter, attaches it to the pager when one exists, shows page 0 and calls
 * onReturnFromComment. Message 15 picks a toast by error type and then calls playCurrentList
 * whatever the error was.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.util.AppUtils;

class RelatedMessageHandler extends Handler {
	final RelatedNewsFragment owner;
	 RelatedMessageHandler(RelatedNewsFragment r) {
		 owner = r;
	 }
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 14:{
                    // The adapter is stored on the owner even when pager is null.
                    owner.pagerAdapter = owner.new PagerAdapter(NewsApplication.getContext());
                    if (owner.pager != null) {
                        owner.pager.setAdapter(owner.pagerAdapter);
                        owner.pager.setCurrentItem(0);
                    }
                    owner.onReturnFromComment();
                    break;
                }
                case 15:{
                    // A null error skips the toast, but playCurrentList still runs.
                    if(msg.obj != null){
                        if(msg.obj instanceof ErrorCodeException){
                            AppUtils.showMessage((Object) NewsApplication.getContext().getString(R.string.server_exception));
                        }else if(msg.obj instanceof ParseException2){
                            AppUtils.showMessage((Object) NewsApplication.getContext().getString(R.string.json_data_error));
                        }else{
                            // Any other error first passes the whole message to
                            // AppUtils.handleMessage, and only then shows the network toast.
                            AppUtils.handleMessage(msg);
                            AppUtils.showMessage((Object) NewsApplication.getContext().getString(R.string.network_exception));
                        }
                    }
                    owner.playCurrentList();
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }
