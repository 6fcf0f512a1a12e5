/*
 * Closes the manager's current update dialog; the manager's dialog field still holds the dismissed
 * instance.
 */
package com.baidu.news.update;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final UpdateManager manager;
    DismissListener(UpdateManager manager){
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dialog.dismiss();
    }
}
