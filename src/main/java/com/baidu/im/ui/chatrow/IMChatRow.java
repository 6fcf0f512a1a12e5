package com.baidu.im.ui.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.im.message.IMMessage;
import com.baidu.im.ui.ChatRowActions;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * The base class for message views.
 **/
public abstract class IMChatRow extends LinearLayout {
    /**
     * The log tag
     **/
    protected static final String TAG = IMChatRow.class.getSimpleName();

    /**
     * The activity context
     **/
    protected Context mContext;

    /**
     * The activity
     **/
    protected Activity mActivity;

    /**
     * The message data
     **/
    protected IMMessage mMessage;

    /**
     * The position
     **/
    protected int mPosition;

    /**
     * The inflater
     **/
    protected LayoutInflater mInflater;

    /**
     * The respective callback when the corresponding layout is clicked.
     **/
    protected ChatRowActions.ItemClickListener mItemClickListener;

    /**
     * The bubbling layout
     **/
    protected View mBubbleLayout;

    /**
     * The progress bar
     **/
    protected ImageView mProgressBar;

    /**
     * The status of message.
     **/
    protected ImageView mStatusView;

    /**
     * The placeholder drawable
     **/
    protected Drawable mDefaultDrawable;
    protected Drawable mOverlayDrawable;

    protected ThemeMode mViewMode;


    /**
     * Constructor of IMChatRow
     *
     * @param context The Context object.
     **/
    public IMChatRow(Context context) {
        super(context);

        // The context must be an Activity, or the cast fails. The view mode is read once here, so
        // a row keeps its theme for its whole life.
        mContext = context;
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        mViewMode = ReaderSettingsProvider.getInstance().getViewMode();

        mDefaultDrawable = getResources().getDrawable(mViewMode == ThemeMode.LIGHT ? R.drawable.recommend_list_pic : R.drawable.night_mode_recommend_list_pic);
        // The overlay exists only outside light mode and is null in light mode.
        mOverlayDrawable = mViewMode == ThemeMode.LIGHT ? null : getResources().getDrawable(R.drawable.im_pic_overlay_bg_night);

        // This runs inside the constructor, before subclass field initializers. Subclass hooks
        // called from here must not rely on initialised subclass fields.
        initViews();
    }

    /**
     * Initialize the views after inflate the xml file.
     **/
    private void initViews() {
        // The subclass layout must be inflated first. The bubble, progress and status views are
        // optional and stay null if the layout lacks them.
        onInflateView();

        mBubbleLayout = findViewById(R.id.bubble);
        mProgressBar = (ImageView) findViewById(R.id.progress_bar);
        mStatusView = (ImageView) findViewById(R.id.msg_status);

        onFindViewById();
    }

    /**
     * Setup the views for the specific message.
     *
     * @param message      The message object
     * @param position     The position in the list.
     * @param itemListener The response for the click event of subview.
     **/
    public void setUpView(IMMessage message, int position, ChatRowActions.ItemClickListener itemListener) {
        // Rows may be bound again for other messages. The click listeners read mMessage when
        // tapped, so they always act on the latest bound message.
        mMessage = message;
        mPosition = position;
        mItemClickListener = itemListener;

        setupLoadingAndTimestamp();
        if (mStatusView != null) {
            mStatusView.setImageResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_msg_state_failed_resend : R.drawable.im_msg_state_failed_resend_night);
        }

        onSetUpView();
        setupClickListeners();
    }

    private void setupLoadingAndTimestamp() {
        if (mProgressBar != null) {
            mProgressBar.setBackgroundResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_sendtext_loading : R.drawable.im_sendtext_loading_night);
            // The loading background must be an AnimationDrawable for this cast.
            final AnimationDrawable animation = (AnimationDrawable) mProgressBar
                    .getBackground();

            // The animation starts on a pre-draw callback, and returning true lets drawing go on.
            // Each bind adds another listener, and the isRunning check stops repeated callbacks
            // from restarting the animation.
            mProgressBar.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (animation != null && !animation.isRunning()) {
                                animation.start();
                            }
                            return true;
                        }
                    });

        }

        // hide timestamp
        TextView timestamp = (TextView) findViewById(R.id.timestamp);
        if (timestamp != null) {
            timestamp.setVisibility(View.GONE);
        }

    }

    private void setupClickListeners() {
        if (mBubbleLayout != null) {
            mBubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may intercept the tap. With no listener, bubble taps do
                    // nothing.
                    if (mItemClickListener != null && !mItemClickListener.interceptBubbleClick(mMessage)) {
                        onBubbleClick();
                    }
                }
            });

            mBubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onBubbleLongClick(mMessage);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        if (mStatusView != null) {
            mStatusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onStatusClick(mMessage);
                    }
                }
            });
        }
    }

    /**
     * Inflate the corresponding layout.
     **/
    protected abstract void onInflateView();

    /**
     * Find the views by ids.
     **/
    protected abstract void onFindViewById();

    /**
     * Setup the view and data for the corresponding chat row.
     **/
    protected abstract void onSetUpView();

    /**
     * Bubbling click event
     **/
    protected void onBubbleClick() {
    }
}
