/*
 * A text view that works as a follow toggle for an AttentionBean. A click logs a stat event chosen
 * by the from value and the bean's type. If the network is up and the user is logged in, the
 * button then disables itself and asks AttentionApi to flip the follow state. The result comes
 * back through requestCallback, which hands it to a Handler as a message. The handler flips the
 * selected state, shows a toast on failure, forwards the result to the caller's callback and
 * re-enables the button.
 */
package com.baidu.news.attention.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class AttentionButton extends TextView implements View.OnClickListener {
    /**
     * Values for setFrom that pick which stat event onClick logs. The field defaults to 0, which
     * matches none of them, so no event is logged until setFrom is called.
     */
    public static final int FROM_ATTENTION_HOME = 1;
    public static final int FROM_VIDEO_DETAIL = 2;
    public static final int FROM_SUBJECT = 3;

    private AttentionBean attentionBean;

    /**
     * Passed unchanged to changeAttention and handed back to the callback as msg.arg2.
     * setPostParams resets it to -1, and nothing in this class sets any other value.
     */
    private int pageIndex = -1;
    /**
     * Created in init. requestCallback posts every API result through it, so view changes run on
     * the Looper of the thread that built the button.
     */
    private ButtonHandler handler;
    /**
     * Held weakly so the button does not keep the host Activity alive. It is used only to open the
     * login screen.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Message codes. A success message carries the bean in obj, the follow status in arg1 and the
     * page index in arg2.
     */
    private static final int MSG_ATTENTION_SUCCESS = 1000;
    private static final int MSG_ATTENTION_FAIL = 1001;
    private static final int MSG_ATTENTION_FAIL_ERROR = 1002;
    private int from;
    private AttentionApi.AttentionCallback attentionCallback;

    /**
     * Static, with a weak reference to the button, so queued messages do not keep it alive.
     * Messages that arrive after the button is collected are dropped.
     */
    private static class ButtonHandler extends Handler {
        private WeakReference<AttentionButton> buttonRef;

        public ButtonHandler(AttentionButton button) {
            buttonRef = new WeakReference<AttentionButton>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            if (buttonRef != null && buttonRef.get() != null) {
                AttentionButton button = buttonRef.get();
                switch (msg.what) {
                    case MSG_ATTENTION_SUCCESS:
                        // Flips the current state instead of reading the returned status, so it
                        // relies on the request having asked for the opposite of the current
                        // state.
                        button.setSelected(!button.isSelected());
                        if (button.attentionCallback != null) {
                            // Unpacks arg2 as pageIndex and arg1 as followStatus, the reverse of
                            // the slot order used in obtainMessage below.
                            button.attentionCallback.onAttentionSuccess((AttentionBean) msg.obj,
                                    msg.arg2,
                                    msg.arg1);
                        }
                        break;
                    case MSG_ATTENTION_FAIL:
                        AppUtils.showMessage(R.string.attention_failed);
                        if (button.attentionCallback != null) {
                            button.attentionCallback.onAttentionFail();
                        }
                        break;
                    case MSG_ATTENTION_FAIL_ERROR:
                        AppUtils.showMessage(R.string.server_exception);
                        if (button.attentionCallback != null) {
                            button.attentionCallback.onAttentionError("", null);
                        }
                    default:
                        break;
                }
                // Runs for every message code and undoes the setEnabled(false) done before the
                // request, so the user can click again.
                button.setEnabled(true);
            }
        }
    }

    public AttentionButton(Context context) {
        super(context, null);
        init();
    }

    public AttentionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPostParams(AttentionBean attentionBean, Activity activity) {
        this.activityRef = new WeakReference(activity);
        this.attentionBean = attentionBean;
        this.pageIndex = -1;
    }

    /**
     * Replaces this button's own onClick. With a listener set here, this class sends no stat event
     * and no follow request.
     */
    public void setAttentionListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Called from both constructors. The handler is bound to the constructing thread's Looper.
     */
    public void init() {
        handler = new ButtonHandler(this);
        setOnClickListener(this);
    }

    /**
     * Puts the drawable on the left and clears the text, so only the icon shows.
     */
    public void setDrawableProperty(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
        setText("");
    }

    protected void setTxtProperty(int colorResId) {
        setTextColor(getResources().getColorStateList(colorResId));
    }

    protected void setTxtAndBgProperty(int txtColorResId, int bgResId) {
        setTextColor(getResources().getColorStateList(txtColorResId));
        setBackground(getResources().getDrawable(bgResId));
    }

    public void setAttentionStatusCallback(AttentionApi.AttentionCallback callback) {
        this.attentionCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // This block only logs stats. With a null bean the code still goes on to the network and
        // login checks below.
        if (attentionBean != null) {
            if (from == FROM_ATTENTION_HOME) {
                String type = "";
                if (attentionBean.isBaijiaType()) {
                    type = "百家号";
                } else if (attentionBean.isMediaType()) {
                    type = "媒体源";
                } else if (attentionBean.isTopicType()) {
                    type = "话题词";
                }
                if (!TextUtils.isEmpty(type)) {
                    StatHelper2.onEventNew(NewsApplication.getContext(), "Feed_attention_Click", "订阅主页-关注点击量",
                            "type", type);
                }
            } else if (from == FROM_VIDEO_DETAIL) {
                if (attentionBean.isTopicType()) {
                    StatHelper2.onEventNew(NewsApplication.getContext(), "NewsEnd_Topicanddy_Click", "话题词加订阅点击量",
                            "location", "视频");
                } else if (attentionBean.isMediaType()) {
                    StatHelper2.onEventNew(NewsApplication.getContext(), "NewsEnd_mediaanddy_Click", "媒体源加订阅点击量",
                            "location", "视频");
                } else if (attentionBean.isBaijiaType()) {
                    StatHelper2.onEventNew(NewsApplication.getContext(), "NewsEnd_BJANDdy_Click", "百家号加订阅点击量",
                            "location", "视频");
                }
            } else if (from == FROM_SUBJECT) {
                StatHelper2.onEventNew(NewsApplication.getContext(), "SUBJECT_ATTENTION_CLICK", "专题订阅按钮点击",
                        "name", attentionBean == null ? "专题" : attentionBean.mForumName);
            }
        }
        // Without network, only a toast is shown. When logged out, logoutIfInvalid runs and the
        // login screen opens if the activity is still alive, otherwise the state is logged. No
        // request is sent in either case.
        if (AppUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            if (!AccountHelper.getInstance().isLoggedIn()) {
                AccountHelper.getInstance().logoutIfInvalid(getContext());
                if (activityRef != null && activityRef.get() != null) {
                    AppUtils.startLogin(activityRef.get());
                } else {
                    Logger.log("Attention :" + (activityRef == null ? "mActivity null" : (" activity null:" + (String.valueOf(activityRef.get())))));
                }
            } else {
                // Stays disabled until the handler gets a result, which blocks repeat clicks while
                // the request is in flight. The action sent is 0 when the button is selected and 1
                // when it is not.
                setEnabled(false);
                new AttentionApi().changeAttention(attentionBean, v.isSelected() ? 0 : 1
                        , pageIndex, requestCallback);
            }
        } else {
            AppUtils.showMessage(R.string.network_exception);
        }
    }

    /**
     * Passes each API result to the handler so that view changes happen on its Looper thread. On
     * success it also writes the new follow status onto the bean and posts an AttentionChangeEvent
     * on the default EventBus.
     */
    private AttentionApi.AttentionCallback requestCallback = new AttentionApi.AttentionCallback() {
        @Override
        public void onAttentionSuccess(AttentionBean data, int pageIndex, int followStatus) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_ATTENTION_SUCCESS, followStatus, pageIndex,
                        data));
            }
            // The event is posted on the thread that made the callback, separately from the
            // handler message, and only for a non-null bean.
            if (data != null) {
                data.mFollowStatus = followStatus;
                EventBus.getDefault().post(new AttentionChangeEvent(data));
            }
        }

        @Override
        public void onAttentionFail() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_ATTENTION_FAIL);
            }
        }

        @Override
        public void onAttentionError(String errorMsg, Throwable e) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_ATTENTION_FAIL_ERROR);
            }
        }
    };

    /**
     * Expects one of this class's FROM_ constants. AttentionDetailBar uses different numbers for
     * its own modes.
     */
    public void setFrom(int from) {
        this.from = from;
    }
}
