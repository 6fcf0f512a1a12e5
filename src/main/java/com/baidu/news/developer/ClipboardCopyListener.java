/*
 * Copies a fixed string to the system clipboard when a dialog button is pressed; the text is
 * captured at construction and the pressed button index is not examined.
 */
package com.baidu.news.developer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.news.NewsApplication;

/**
 * 复制到剪贴板的监听器
 */
@SuppressWarnings("deprecation")
class ClipboardCopyListener implements DialogInterface.OnClickListener {
    
    /** 要复制的内容 */
    final String mContent;
    
    final DebugBasicInfoTab mFragment;
    
    /**
     * Instantiates a new clipboard copy listener.
     *
     * @param fragment the fragment
     * @param content the content
     */
    ClipboardCopyListener(DebugBasicInfoTab fragment, String content) {
        this.mFragment = fragment;
        this.mContent = content;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The clipboard service is fetched from the application context at click time rather than
		// held as a field.
		ClipboardManager clipboard = (ClipboardManager) NewsApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has a null label and holds mContent as plain text, replacing whatever the
		// clipboard held before.
		ClipData  clip = ClipData.newPlainText(null, mContent);
		clipboard.setPrimaryClip(clip);
	}
    
    
}
