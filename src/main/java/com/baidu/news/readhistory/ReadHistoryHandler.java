/*
 * Receives the loader's results on the thread that built the fragment and dispatches them by
 * msg.what to update ReadHistoryFragment. Message 2 applies a full result, 3 applies a result if
 * one is present and then restarts loading, 4 appends a page, 5 reports a failed page, and 1 ends
 * a refresh and handles an invalid session. The handler holds the fragment strongly and reads its
 * package-visible newsList and loader fields directly, so it has to stay in the fragment's
 * package.
 */
package com.baidu.news.readhistory;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class ReadHistoryHandler extends Handler {

    final ReadHistoryFragment fragment;

    ReadHistoryHandler(ReadHistoryFragment fragment) {
        // The no-argument constructor binds the handler to the calling thread's Looper, so
        // messages run on the thread that created the fragment.
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // arg1 is the has-more flag; applyUserInfo handles a null or wrongly typed obj
                // itself.
                fragment.applyUserInfo(msg.obj, msg.arg1);
                break;
            case 3:
                // A null obj skips the apply but still restarts loading through startRefresh,
                // which reloads via loadNextPage.
                if (msg.obj != null) {
                    fragment.applyUserInfo(msg.obj, msg.arg1);
                }
                fragment.showNoNetwork();
                fragment.startRefresh(true);
                break;
            case 4:
                // For example, arg1 1 keeps next-page loading enabled, while 0 turns it off even
                // if this page had items.
                boolean isMore = msg.arg1 == 1;
                ArrayList<News> newsList = null;
                if (msg.obj != null) {
                    newsList = (ArrayList<News>) msg.obj;
                    // Appends in place so that the adapter, which shares newsList, shows the new
                    // rows after the notify.
                    if (newsList.size() > 0) {
                        fragment.newsList.addAll(newsList);
                        fragment.notifyDataSetChanged();
                    }
                }
                fragment.setupLoadNextLoading(false);
                fragment.setupCanLoadNext(isMore);
                // Playback gets the same page, or null when obj was null.
                TTSAudioHelper.getInstance().appendNewsList(newsList);
                break;
            case 5:
                fragment.loadFailToast(msg);
                // The footer spinner stops, and playback is given null just as it is for a missing
                // page.
                fragment.setupLoadNextLoading(false);
                TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>)null);
                break;
            case 1:
                // The refresh indicator ends for every message of this kind, whether or not it
                // carries an error.
                fragment.refreshComplete();
                Object obj = msg.obj;
                if (obj != null && obj instanceof ErrorCodeException) {
                    int code = ((ErrorCodeException) obj).getCode();
                    // 6: the login session is no longer valid
                    if (code == 6) {
                        AppUtils.showMessage(R.string.comment_bduss_invalid);
                        // Pending loads are cancelled before the sign-out and the broadcast.
                        fragment.loader.cancelLoad();
                        AccountHelper accountHelper = AccountHelper.getInstance();
                        accountHelper.logout(fragment.getContext().getApplicationContext());
                        Intent intent = new Intent("action_sync_user_info");
                        NewsApplication.getInstance().sendBroadcast(intent);
                        FragmentActivity activity = fragment.getActivity();
                        // The screen is closed only when its host is ReadAchievementActivity; in
                        // any other host only the sign-out and broadcast happen.
                        if (activity != null && activity instanceof ReadAchievementActivity) {
                            activity.finish();
                            ReadAchievementActivity readActivity = (ReadAchievementActivity) activity;
                            // setSlideDownExitAnimation only sets the slide-to-bottom exit animation,
                            // so it must follow finish().
                            readActivity.setSlideDownExitAnimation();
                        }
                    }

                }
                break;
            default:
                break;

        }
    }

}
