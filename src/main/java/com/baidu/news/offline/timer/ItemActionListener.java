/*
 * Routes row actions by the id of the tapped view. The delete id opens a confirmation dialog that
 * names the timer and has DeleteConfirmListener on its negative button. The title id opens the
 * time picker seeded with that timer for editing. Other ids are ignored.
 */
package com.baidu.news.offline.timer;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.SwipeMenuView;
import com.baidu.news.ui.widget.MessageDialog;

class ItemActionListener implements SwipeMenuListener {
    final OfflineTimerFragment fragment;

    ItemActionListener(OfflineTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemSelected(int index, int id, SwipeMenuView itemView) {
        if (id == R.id.offline_time_item_del_id) {
            MessageDialog.DialogParams param = new MessageDialog.DialogParams();
            param.buttonMode = 2;
            // The timer string fills the format placeholder in the resource text.
            param.content = String.format(fragment.getString(R.string.dialog_content_delete_offline_time),
                    fragment.timerList.get(index));
            param.negativeListener = new DeleteConfirmListener(this, index, itemView);
            MessageDialog dialog = new MessageDialog.MessageDialogBuilder(fragment.getActivity()).create(param);
            dialog.show();
        } else if (id == R.id.offline_time_item_txt_id) {
            fragment.showTimerDialog(fragment.timerList.get(index));
        }
    }
}
