/*
 * Runs a chat screen made of a RecyclerView of messages, a bar of tappable hint replies, a text
 * input box, a retry banner, a long-press menu and a share panel. Every request goes through
 * sendChatMessageInternal, whether it is the opening history request, a typed message or a tapped
 * hint. That method adds a local own message or loading tip on a background thread and hands the
 * request to ImDispatcher. Results arrive in onEvent on an EventBus ASYNC thread, which updates
 * messages through MessageSender and posts its direct view changes (hints, retry banner, input
 * mode) to FragmentHandler. The isSending flag blocks hint taps, retry and scroll-driven input
 * switching between a send and its result, and isChatReady stays false until the opening request
 * succeeds, which keeps switchInputView and resend inert. onCreate sets settings and registers the
 * bus and network receiver, onCreateView builds the views that onActivityCreated and later
 * callbacks use, and onDestroy undoes the registrations.
 */
package com.baidu.im.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.im.IMManager;
import com.baidu.im.IMReceiver;
import com.baidu.im.dispatcher.ImDispatcher;
import com.baidu.im.dispatcher.ImEvent;
import com.baidu.im.message.Hint;
import com.baidu.im.message.IMHintMessageBody;
import com.baidu.im.message.IMMessage;
import com.baidu.im.message.IMMessageBody;
import com.baidu.im.message.IMTagMessageBody;
import com.baidu.im.message.IMTextMessageBody;
import com.baidu.mobstat.StatService;
import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkType;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareNewsUtil;
import com.baidu.news.share.ShareNewsView;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.tracker.ActionTracker;
import com.baidu.news.ui.UiManager;
import com.baidu.news.ui.widget.AppDialog;
import com.baidu.news.ui.widget.LongClickMenu;
import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.ui.widget.tag.TextTag;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.baidu.news.vspush.PushNotificationManager;
import com.baidu.news.vspush.PushNotificationManagerFactory;
import com.baidu.ubc.Flow;
import com.baidu.ubc.UbcStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat page: shows the conversation, the hint buttons and the input box.
 */
public class IMChatFragment extends Fragment
        implements IMReceiver.OnNetChangeListener,
        SoftKeyboardRelativeLayout.SoftKeyboardListener {

    /**
     * Public aliases of RecyclerView's scroll-state constants; the scroll listener below compares
     * against RecyclerView.SCROLL_STATE_SETTLING directly rather than these.
     */
    public final static int SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE;
    public final static int SCROLL_STATE_DRAGGING = RecyclerView.SCROLL_STATE_DRAGGING;
    public final static int SCROLL_STATE_SETTLING = RecyclerView.SCROLL_STATE_SETTLING;

    /**
     * Message codes for FragmentHandler: 0 redraws the hint buttons from msg.obj, 1 calls
     * switchInputView with msg.arg1, 2 sets the retry banner from msg.arg1.
     */
    public static final int HANDLER_HINT_UPDATE = 0;
    public static final int HANDLER_INPUT_UPDATE = 1;
    public static final int HANDLER_WELCOME_STATE = 2;

    /**
     * Connectivity receiver registered with the activity in onCreate and unregistered in
     * onDestroy; it reports changes back through onNetChange.
     */
    IMReceiver networkReceiver;
    private TopBar topBar;
    private View divider;
    private LinearLayout netInfoLayout;
    private View retryLayout;
    private TextView netInfoText;
    private TextView retryButton;
    private RecyclerView messageList;
    private MessageAdapter messageAdapter;
    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardManager;

    private LinearLayout inputLayout;
    private ViewGroup editTextLayout;
    private EditText inputEditText;
    private TextView sendButton;
    private Button keyboardModeButton;
    private LinearLayout hintLayout;
    private LinearLayout hintKeyIconLayout;
    /**
     * These slide the hint bar in from 400 px below over 600 ms and out to 400 px below over 400
     * ms; switchInputView cancels both before starting either, so they never run at the same time.
     */
    private ObjectAnimator showKeyIconAnimator;
    private ObjectAnimator hideKeyIconAnimator;

    /**
     * Theme last applied by applyViewMode; it starts null so the first call applies the theme, and
     * showHints reads it to colour hint buttons.
     */
    private ThemeMode viewMode;
    private IMManager imManager;
    /**
     * Message picked by a long press; the copy, delete and share menu actions all act on it.
     */
    private IMMessage selectedMessage;
    private NetworkType networkStatus;
    private ReaderSettings settings;
    private ActionTracker actionTracker = null;
    private ShareNewsView shareView = null;
    /**
     * Set by the keyboard callbacks; while true, touching the list drops back to the hint bar and
     * the scroll listener does nothing.
     */
    private boolean isKeyboardShown;
    /**
     * True from the start of sendChatMessageInternal until onEvent finishes; retry clicks, hint
     * clicks and scroll-driven input switching are ignored meanwhile.
     */
    private boolean isSending;
    /**
     * Becomes true once the opening request, the one sent with no own message, succeeds;
     * switchInputView and resend do nothing before that.
     */
    private boolean isChatReady;
    /**
     * Mode last applied by switchInputView (0, 1 or 2); reset to -1 in onActivityCreated so the
     * first switch never matches it.
     */
    private int lastInputType;
    // sourceType : from main->1 from feed->2 from push->3
    private int sourceType;
    private String replyId;
    private String newsViewId;

    /**
     * Created in initMessageList; every add, replace, update and removal of a chat message goes
     * through it, and its listener feeds changes back to messageAdapter.
     */
    private MessageSender messageSender;
    /**
     * Placeholder shown when the opening request fails; the retry banner removes it before asking
     * again.
     */
    private IMMessage pendingMessage;
    /**
     * Statistics flow opened in onResume and closed in onPause with the source parameter.
     */
    private Flow pageFlow;

    private SoftKeyboardRelativeLayout softKeyboardLayout;
    /**
     * Detached hint button used only to measure hint text widths in showHints; it is inflated from
     * im_hint_1 and never added to the screen.
     */
    private TextView hintMeasureView;
    /**
     * Width available for two hint buttons side by side; showHints compares pairs of measured
     * widths against it to pick a layout.
     */
    private int hintMaxWidth;
    /**
     * Largest size a MeasureSpec can carry, (1 << 30) - 1 = 1073741823, in AT_MOST mode, so
     * measure calls report a view's natural size without a real limit.
     */
    private final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(
            (1 << 30) - 1, View.MeasureSpec.AT_MOST);
    private LongClickMenu longClickMenu;

    // latest hint message, shown again when a request fails
    private IMMessage queuedMessage = null;

    /**
     * Root of the inflated layout; the share view is added to it directly, which is why it is held
     * as a ViewGroup.
     */
    ViewGroup rootView = null;

    //事件的监听借口
    private ChildAttachListener childAttachListener;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment; onEvent posts view changes here because it runs on a background
     * thread.
     */
    private final Handler uiHandler = new FragmentHandler(this);
    /**
     * Copies of the HANDLER_* codes, used when posting from onEvent.
     */
    private final int hintUpdateWhat = HANDLER_HINT_UPDATE;
    private final int inputUpdateWhat = HANDLER_INPUT_UPDATE;
    private final int welcomeStateWhat = HANDLER_WELCOME_STATE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any exception while building the views is only logged, and rootView is still returned as
        // far as it got, or null if inflation itself failed.
        try {
            // applyViewMode touches views that initViews creates, and both read settings, which is
            // already set because onCreate runs before onCreateView.
            rootView = (ViewGroup) inflater.inflate(R.layout.im_fragment_chat, container, false);
            //初始化im功能管理类
            imManager = new IMManager();
            //初始化相关控件
            initViews();
            //设置图片渲染模式
            applyViewMode();
        } catch (Exception e) {
            Logger.error("IMChatFragment", e.getMessage());
        }
        return rootView;
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a closed fragment in memory;
     * messages are dropped once the fragment is gone or detached from its activity.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<IMChatFragment> fragmentRef;

        public FragmentHandler(IMChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            IMChatFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                switch (msg.what) {
                    case HANDLER_INPUT_UPDATE:
                        fragment.switchInputView(msg.arg1);
                        break;
                    case HANDLER_HINT_UPDATE:
                        fragment.showHints((IMMessage) msg.obj);
                        break;
                    case HANDLER_WELCOME_STATE:
                        fragment.setRetryVisible(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes arguments were set: source, replyId and newsViewId feed requestChatHistory, and
        // a nonzero key_notify_id cancels that notification and sends a clear broadcast.
        Bundle bd = getArguments();
        sourceType = bd.getInt("source");
        replyId = bd.getString("replyId");
        newsViewId = bd.getString("newsViewId");
        int notifyID = bd.getInt("key_notify_id");
        if (notifyID != 0) {
            ((PushNotificationManager) PushNotificationManagerFactory.getInstance(NewsApplication.getContext())).cancelNotification(notifyID);
            Intent intent = new Intent("com.baidu.news.push.action.CLEAR");
            getActivity().sendBroadcast(intent);
        }

        UiManager.getInstance().onImPageOpened();
        inputMethodManager = (InputMethodManager) NewsApplication.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) NewsApplication.getContext().getSystemService(Context
                .CLIPBOARD_SERVICE);
        // Resets input state before the opening request; lastInputType -1 matches no mode, so the
        // first switchInputView call is never skipped as a repeat.
        isKeyboardShown = false;
        lastInputType = -1;
        isSending = false;
        // messageSender exists only if onCreateView got as far as initMessageList.
        if (messageSender != null) {
            messageSender.loadHistory();
        }
        // Sends the opening request, which shows a loading tip until onEvent decides whether the
        // chat becomes ready or the retry banner appears.
        requestChatHistory();
    }

    @Override
    public void onNetChange(NetworkType networkType) {
        // Only a NotReachable state shows the offline banner; any other network type hides it.
        networkStatus = networkType;
        if (null != netInfoLayout) {
            if (networkStatus == NetworkType.NotReachable) {
                netInfoLayout.setVisibility(View.VISIBLE);
            } else {
                netInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the back button, shows the offline banner if the network is already unreachable at
     * start, and hooks the retry banner that onEvent reveals when the opening request fails.
     */
    private void initTopBar() {
        topBar = (TopBar) rootView.findViewById(R.id.top_bar_setting_id);
        topBar.setTitle(getString(R.string.im_title));
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {

            @Override
            public void onLeftClick() {
                exitChat();
            }

            @Override
            public void onRightClick() {
            }
        });

        netInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_netinfo);
        netInfoText = (TextView) rootView.findViewById(R.id.ll_netinfo_txt);
        networkStatus = ConfigManager.getInstance().getNetworkType();
        if (networkStatus == NetworkType.NotReachable
                && null != netInfoLayout) {
            netInfoLayout.setVisibility(View.VISIBLE);
        }

        retryLayout = rootView.findViewById(R.id.ll_retry);
        retryButton = (TextView) rootView.findViewById(R.id.btn_retry);
        if (null != retryButton) {
            retryLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry is ignored while a request is in flight; otherwise the failure
                    // placeholder is removed and the opening request is sent again.
                    if (!isSending) {
                        if (pendingMessage != null) {
                            messageSender.removeMessage(pendingMessage);

                        }
                        requestChatHistory();
                    }
                }
            });
        }
    }


    /**
     * Builds the list, its adapter and the MessageSender and connects them: sender callbacks
     * redraw rows through the adapter, and adapter item callbacks drive resend and the long-press
     * menu.
     */
    private void initMessageList() {
        messageList = (RecyclerView) rootView.findViewById(R.id.message_list);
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(
                NewsApplication.getContext(),
                LinearLayoutManager.VERTICAL,
                false));

        // Lets a host activity that implements ChildAttachListener, captured in onAttach, receive
        // the list view.
        if (childAttachListener != null) {
            childAttachListener.onAttachChild(messageList);
        }

        messageList.setItemAnimator(new DefaultItemAnimator());
        messageAdapter = new MessageAdapter(getContext(), messageList, imManager);
        MessageSender.Listener senderListener = new MessageSender.Listener() {

            @Override
            public void onMessageSent(IMMessage message, View itemView) {
                messageAdapter.bindMessageView(message, itemView);
                messageAdapter.scrollToBottom();
            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onMessageReplaced(IMMessage message, View itemView) {
                messageAdapter.bindMessageView(message, itemView);
                messageAdapter.notifyMessagesChanged();
            }

            @Override
            public void onMessageUpdated(IMMessage message) {
                messageAdapter.notifyMessagesChanged();
            }

            @Override
            public void onMessageAdded(IMMessage message) {
                messageAdapter.refresh();
            }

            // Keeps the reader's place when older messages are prepended by scrolling to the old
            // first visible position shifted by insertNum, with the top offset of the child at
            // that index; first visible 0, insertNum 10 and top -20 scroll to position 10 with
            // offset -20.
            @Override
            public void onHistoryInserted(int insertNum) {

                int position = 0;
                if (messageList.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) messageList
                            .getLayoutManager();
                    // A failure to read the position is logged and treated as position 0.
                    try {
                        position = manager.findFirstVisibleItemPosition();
                    } catch (Exception e) {
                        Logger.warn("IMChatFragment", e.getMessage());
                        position = 0;
                    }
                }

                int top = 0;
                View view = messageList.getChildAt(position);
                if (view != null) {
                    top = view.getTop();
                }

                messageAdapter.scrollToPositionWithOffset(position + insertNum, top);
            }
        };

        // Created after the adapter and the listener it calls into; onActivityCreated, the scroll
        // listener and onEvent all use it.
        messageSender = new MessageSender(imManager, senderListener);
        messageList.setAdapter(messageAdapter);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageAdapter.setItemListener(new MessageAdapter.ItemListener() {
            @Override
            public void onResendClick(final IMMessage message) {
                // Resend is offered only after the chat is ready; the dialog's cancel-side button
                // carries the resend action.
                if (isChatReady) {
                    AppDialog.Params ab = new AppDialog.Params();
                    ab.buttonMode = 2;
                    ab.cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only text messages can be resent: the failed copy is removed and its
                            // text is sent as a new message, passed both as the request value and
                            // as the summary shown locally.
                            IMMessageBody body = message.getBody();
                            if (body instanceof IMTextMessageBody) {
                                IMTextMessageBody tbody = (IMTextMessageBody) body;
                                String text = tbody.text;
                                messageSender.removeMessage(message);
                                sendChatMessage(0, 0, text, "", null, text);
                            }
                        }
                    };

                    Resources resources = getResources();
                    ab.content = resources.getString(R.string.dialog_content_im_resend);
                    ab.cancelText = resources.getString(R.string.dialog_operate_im_resend_do);
                    new AppDialog.Builder(getActivity()).create(ab).show();
                }
            }

            @Override
            public boolean onItemClick(IMMessage imMessage) {
                return false;
            }

            @Override
            public void onItemLongClick(IMMessage message) {
                // Messages of type 20 get no menu.
                if (message != null && message.getType() != 20) {
                    selectedMessage = message;
                    showLongClickMenu();
                    showMenu();
                }
            }
        });

        // Tapping the list while the keyboard is up switches back to the hint bar; returning false
        // leaves the touch to the list, so scrolling still works.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isKeyboardShown) {
                    switchInputView(1);
                }
                return false;
            }
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only when no request is pending and the keyboard is hidden.
                if (!isSending && !isKeyboardShown) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();

                        // Holds the last visible adapter position; comparing it with the last
                        // adapter index and the last child's bottom tells whether the list rests
                        // at its end.
                        int firstVisiblePosition = layoutManager
                                .findLastVisibleItemPosition();
                        int lastPosition = recyclerView.getAdapter().getItemCount() - 1;

                        int validChildCount = layoutManager.getChildCount();
                        View view = layoutManager.getChildAt(validChildCount - 1);
                        if (view != null) {
                            // At the end of the list the hint bar comes back if the input area was
                            // hidden; anywhere else the input area is hidden, except while a fling
                            // is still settling.
                            if ((firstVisiblePosition == lastPosition) && (
                                    view.getBottom()
                                            + layoutManager.getPaddingBottom()
                                            <= recyclerView.getBottom())) {
                                if (lastInputType == 0) {
                                    switchInputView(1);
                                }
                            } else {
                                if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                                    switchInputView(0);
                                }
                            }
                        }
                        // Reaching the first item asks the sender for older history.
                        if (layoutManager.findFirstVisibleItemPosition() == 0) {
                            messageSender.loadMoreHistory();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Builds the menu for selectedMessage: type 0 messages from sender 1 get copy, delete and
     * share, from sender 0 copy and delete, and from any other sender nothing; all other types get
     * delete and share. The ids 0, 1 and 2 are the values the click switch in initLongClickMenu
     * tests.
     */
    private void showLongClickMenu() {
        ArrayList<TextTag> menuItems = new ArrayList<>();

        if (selectedMessage != null && selectedMessage.getType() == 0) {

            if (selectedMessage.getSender() == 1) {
                menuItems.add(new TextTag(getString(R.string.im_copy), 0));
                menuItems.add(new TextTag(getString(R.string.delete), 1));
                menuItems.add(new TextTag(getString(R.string.share), 2));

            } else if (selectedMessage.getSender() == 0) {
                menuItems.add(new TextTag(getString(R.string.im_copy), 0));
                menuItems.add(new TextTag(getString(R.string.delete), 1));
            }

        } else {
            menuItems.add(new TextTag(getString(R.string.delete), 1));
            menuItems.add(new TextTag(getString(R.string.share), 2));
        }

        longClickMenu.setMenuItems(menuItems, -1);
        longClickMenu.setupViewMode(settings.getViewMode());
    }

    /**
     * Prepares the hidden measuring button, the hint width limit, the two hint bar animators and
     * the button that switches to keyboard input.
     */
    private void initHintViews() {
        LayoutInflater inflater = LayoutInflater.from(NewsApplication.getContext());
        View hint1Layout = inflater.inflate(R.layout.im_hint_1, null);
        TextView button0 = (TextView) hint1Layout.findViewById(R.id.button0);
        hintMeasureView = button0;

        // Screen width minus twice the right list margin and one left hint margin; a 1080 px
        // screen with margins of 30 and 20 gives 1080 - 60 - 20 = 1000.
        hintMaxWidth = (int) (AppUtils.getScreenWidth(NewsApplication.getContext()) - getResources().getDimension(R.dimen
                .im_hint_list_margin_right) * 2 - getResources().getDimension(R.dimen
                .im_hint_hint_margin_left));

        hintLayout = (LinearLayout) rootView.findViewById(R.id.ll_hint);
        hintKeyIconLayout = (LinearLayout) rootView.findViewById(R.id.ll_hint_keyicon);


        hideKeyIconAnimator = ObjectAnimator.ofFloat(hintKeyIconLayout, "TranslationY",
                0.0f, 400.0f);
        hideKeyIconAnimator.setDuration(400);
        hideKeyIconAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After sliding out, the bar is hidden and its offset reset to 0, so the next show
                // animation starts from a known place.
                if (hintKeyIconLayout != null) {
                    hintKeyIconLayout.setVisibility(View.INVISIBLE);
                    hintKeyIconLayout.setTranslationY(0.0f);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (hintKeyIconLayout != null) {
                    hintKeyIconLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        showKeyIconAnimator = ObjectAnimator.ofFloat(hintKeyIconLayout, "TranslationY",
                400.0f, 0.0f);
        showKeyIconAnimator.setDuration(600);
        showKeyIconAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hintKeyIconLayout != null) {
                    hintKeyIconLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (hintKeyIconLayout != null) {
                    hintKeyIconLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        keyboardModeButton = (Button) rootView.findViewById(R.id.btn_set_mode_keyboard);
        if (null != keyboardModeButton) {
            keyboardModeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchInputView(2);
                }
            });
        }
    }

    /**
     * Keeps the keyboard closed on entry, registers for keyboard show and hide events, themes the
     * input bar, and enables the send button only while the box has text.
     */
    private void initInputViews() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        softKeyboardLayout = (SoftKeyboardRelativeLayout) rootView.findViewById(R.id.root);
        if (softKeyboardLayout != null) {
            softKeyboardLayout.setOnSoftKeyboardListener(this);
        }

        // settings was set in onCreate, which runs before this view setup.
        ThemeMode vm = settings.getViewMode();
        inputLayout = (LinearLayout) rootView.findViewById(R.id.ll_input);
        inputLayout.setBackgroundResource(
                vm == ThemeMode.LIGHT ? R.color.im_day_c8
                        : R.color.im_night_c8);

        editTextLayout = (ViewGroup) rootView.findViewById(R.id.edittext_layout);
        editTextLayout.setBackgroundResource(vm == ThemeMode.LIGHT ? R.drawable.im_input_bg
                : R.drawable.im_input_bg_night);

        inputEditText = (EditText) rootView.findViewById(R.id.et_sendmessage);
        if (null != inputEditText) {
            inputEditText.setTextColor(getResources().getColor(vm == ThemeMode.LIGHT ?
                    R.color.im_day_c1 : R.color.im_night_c1));
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text disables the send button and any text enables it.
                    if (inputEditText.getText().toString().equals("")) {
                        if (null != sendButton) {
                            sendButton.setEnabled(false);
                        }
                    } else {
                        if (null != sendButton) {
                            sendButton.setEnabled(true);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        sendButton = (TextView) rootView.findViewById(R.id.btn_send);

        if (null != sendButton) {
            sendButton.setTextColor(getResources().getColorStateList(vm == ThemeMode.LIGHT ?
                    R.color.im_tv_send_selector : R.color.im_tv_send_selector_night));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the typed text as both the request value and the local summary, clears
                    // the box, then records the click with two statistics services.
                    String text = inputEditText.getText().toString();
                    sendChatMessage(0, 0, text, "", null, text);
                    if (inputEditText != null) {
                        inputEditText.setText("");
                    }
                    UbcStatistics.onEvent("250");
                    StatHelper2.onEvent(getContext(), "IM_SEND_BTN_CLICK",
                            "聊新闻提交按钮点击");
                }
            });
        }
    }

    //初始化分享view
    private void initShareView() {
        createShareView();
    }

    /**
     * Order matters: initMessageList creates messageAdapter and messageSender first, and every
     * view that applyViewMode touches afterwards, including the share view and long-press menu, is
     * created here.
     */
    private void initViews() {

        divider = rootView.findViewById(R.id.divider);

        initMessageList();
        initTopBar();
        initInputViews();
        initHintViews();
        initShareView();
        initLongClickMenu();
    }

    /**
     * Runs only when the stored theme differs from viewMode, so repeated calls with an unchanged
     * theme do nothing.
     */
    private void applyViewMode() {
        ThemeMode vMode = settings.getViewMode();
        if (vMode != viewMode) {
            viewMode = vMode;
            topBar.setupViewMode(vMode);
            divider.setBackgroundResource(viewMode == ThemeMode.LIGHT ? R.drawable
                    .title_bar_divider_day : R.drawable.title_bar_divider_night
            );

            if (vMode == ThemeMode.LIGHT) {
                keyboardModeButton.setBackgroundResource(R.drawable.im_keyboard_btn);
            } else {
                keyboardModeButton.setBackgroundResource(R.drawable.im_keyboard_btn_night);
            }

            netInfoLayout.setBackgroundResource(
                    viewMode == ThemeMode.LIGHT ? R.color.im_day_netinfo_bg :
                            R.color.im_night_netinfo_bg);
            netInfoText.setTextColor(getResources().getColor(viewMode == ThemeMode.LIGHT ?
                    R.color.im_day_c2 : R.color.im_night_c2));

            retryLayout.setBackgroundResource(viewMode == ThemeMode.LIGHT ? R.drawable
                    .im_retry_bg_selector : R.drawable.im_retry_bg_night_selector
            );
            retryButton.setTextColor(getResources().getColor(viewMode == ThemeMode.LIGHT ?
                    R.color.im_day_c2 : R.color.im_night_c2));

            shareView.setupShareMenuViewMode(vMode);
            longClickMenu.setupViewMode(vMode);
        }
    }

    /**
     * Menu actions act on selectedMessage: copy puts its text on the clipboard, delete removes it
     * through messageSender, and share hides the menu first and then opens the share panel.
     */
    private void initLongClickMenu() {
        longClickMenu = (LongClickMenu) rootView.findViewById(R.id.longclick_menu_id);
        longClickMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // item ids: 0 copy, 1 delete, 2 share
                switch (view.getId()) {
                    case 0:
                        copyMessageText();
                        hideMenu();
                        break;
                    case 1:
                        messageSender.removeMessage(selectedMessage);
                        hideMenu();
                        break;
                    case 2:
                        hideMenu();
                        shareMessage(selectedMessage);
                        break;
                }
            }
        });
    }

    /**
     * 0 shows the retry banner and any other value hides it; onEvent sends 0 when the opening
     * request fails and 1 when it succeeds.
     */
    private void setRetryVisible(int visible) {
        if (retryLayout != null) {
            retryLayout.setVisibility(visible == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies an input mode only when it differs from lastInputType and the chat is ready; modes 1
     * and 2 also set the adapter's bottom space to the height of the bar left on screen, so the
     * last message is not covered.
     */
    private void switchInputView(int type) {
        //type 0,hide input; type 1, show hintlist; type 2, show input
        if (type != lastInputType && isChatReady) {
            Logger.debug("IMChatFragment", "switchInputView type: " + type + " mLastInputType: "
                    + lastInputType);
            if (type == 2) {
                if (null != hintKeyIconLayout) {
                    hintKeyIconLayout.setVisibility(View.GONE);
                }

                if (null != inputLayout) {
                    inputLayout.setVisibility(View.VISIBLE);
                }

                if (null != inputEditText) {
                    inputEditText.requestFocus();
                }

                // Opens the keyboard for the box, then measures the input bar with no size limit
                // to reserve its height under the list.
                inputMethodManager.showSoftInput(inputEditText, 0);
                if (null != inputLayout) {
                    inputLayout.measure(unspecifiedSpec, unspecifiedSpec);
                }
                messageAdapter.setBottomSpace(inputLayout.getMeasuredHeight());
            } else if (type == 1) {
                // Mode 1 hides the keyboard and the input bar and slides the hint bar in.
                hideSoftInput();
                if (null != hintKeyIconLayout) {
                    hintKeyIconLayout.setVisibility(View.VISIBLE);
                    hintKeyIconLayout.measure(unspecifiedSpec, unspecifiedSpec);
                    messageAdapter.setBottomSpace(hintKeyIconLayout.getMeasuredHeight());
                }

                if (null != inputLayout) {
                    inputLayout.setVisibility(View.GONE);
                }

                showKeyIconAnimator.cancel();
                hideKeyIconAnimator.cancel();
                showKeyIconAnimator.start();

            } else if (type == 0) {
                hideSoftInput();
                if (null != hintKeyIconLayout) {
                    hintKeyIconLayout.setVisibility(View.GONE);
                }

                if (null != inputLayout) {
                    inputLayout.setVisibility(View.GONE);
                }

                // Mode 0 hides both bars; the slide-out animation runs only when coming from mode
                // 1 or the start state, since in mode 2 the hint bar is already gone.
                if (lastInputType != 2) {
                    showKeyIconAnimator.cancel();
                    hideKeyIconAnimator.cancel();
                    hideKeyIconAnimator.start();
                }

            }
            lastInputType = type;
        }
    }

    /**
     * Opens the chat through the dispatcher; passes "first" on the first chat.
     */
    private void requestChatHistory() {
        // first is null except on the first chat; it travels in the replyID slot of
        // sendChatMessage, replyId goes in the newsviewID slot and newsViewId in the value slot,
        // and the null summary makes the send add a loading tip instead of an own message.
        String first = null;
        if (settings.isFirstChat()) {
            first = "first";
        }

        sendChatMessage(0, sourceType, first, replyId,
                newsViewId, null);
    }


    /**
     * Does nothing for a null message; otherwise opens the share panel with a link built from the
     * message nid and view id, so nid 123 and view id v1 give the root URL followed by
     * chat/123?viewId=v1, titled with the share prefix plus the message summary.
     */
    private void shareMessage(IMMessage msg) {
        if (msg == null) {
            return;
        }

        showShareView();

        String shareNid = msg.getNid();
        String shareViewId = msg.getViewId();
        String text = msg.getSummary();
        String url = UrlConstants.getRootUrl() + "chat/" + shareNid + "?viewId=" + shareViewId;
        String title = getResources().getString(R.string.im_share_title_prefix) + text;
        UrlShareData data = new UrlShareData(title, url, url, "");
        if (shareView != null) {
            shareView.setShareData(data, 8);
        }
    }

    private void showShareView() {
        shareView.show();
    }

    private void hideShareView() {
        shareView.hide();
    }

    /**
     * Creates the share panel once, hidden, stretched over the whole root and aligned to its
     * bottom; its menu is built with the light theme and applyViewMode restyles it later.
     */
    private void createShareView() {
        shareView = new ShareNewsView(getActivity());
        shareView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shareView.setLayoutParams(rl);
        shareView.setupShareLayout(
                ShareNewsUtil.buildShareMenu(ThemeMode.LIGHT),
                4);
        rootView.addView(shareView);
    }

    //订阅eventbus
    private void registerEventBus() {
        // Registered in onCreate and unregistered in onDestroy, so onEvent receives results for
        // the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    //注销eventbus
    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends with no source view; callers pass the message text as both replyID and summary, or a
     * null summary for the opening request.
     */
    private void sendChatMessage(int requestType, int sourcetype, String replyID, String
            newsviewID, String value, String summary) {
        sendChatMessageInternal(requestType, sourcetype, replyID, newsviewID, value, summary, null);
    }

    /**
     * Marks a send as in flight and hides the input area, then on a new thread adds either the
     * user's own message with the tapped view (when summary is given) or a loading tip (when
     * summary is null) and passes the request with that message to ImDispatcher; onEvent later
     * reads both back from the event.
     */
    private void sendChatMessageInternal(final int requestType, final int sourceType, final String
            replyID, final String newsViewID, final String ext, final String summary, final View
                                                 view) {
        isSending = true;
        // Hides the input area for the wait; this has no effect before the chat is ready, because
        // switchInputView checks isChatReady.
        switchInputView(0);
        Thread thread = new Thread() {
            @Override
            public void run() {
                IMMessage ownMessage = null;
                IMMessage tipMessage = null;
                if (summary != null) {
                    IMMessageBody body = new IMTextMessageBody(summary, "", false);
                    // insert mine summary data
                    ownMessage = new IMMessage(2, System.currentTimeMillis(),
                            0, body);
                    messageSender.addOwnMessage(ownMessage, view);
                } else {
                    IMMessageBody body = new IMTagMessageBody(2);
                    tipMessage = new IMMessage(0, System.currentTimeMillis(),
                            1, body);
                    messageSender.addMessage(tipMessage);
                }

                ImDispatcher.getInstance().sendRequest(
                        requestType,
                        sourceType,
                        replyID,
                        newsViewID,
                        ext,
                        ownMessage,
                        tipMessage);

            }
        };
        thread.start();
    }

    /**
     * Bubble sort of the first hintCount widths into ascending order, swapping hintIndexs in step
     * so each index still names the hint whose width sits beside it; equal widths keep their
     * order. Widths 90, 40, 60 with indexes 0, 1, 2 end as 40, 60, 90 with indexes 1, 2, 0, and a
     * count of 0 or 1 leaves both arrays untouched.
     */
    private void sortHints(int[] hintWidths, int hintCount, int[] hintIndexs) {
        int i, j, temp;
        for (i = 0; i < hintCount - 1; i++) {
            for (j = 1; j < hintCount - i; j++) {
                if (hintWidths[j] < hintWidths[j - 1]) {

                    temp = hintWidths[j - 1];
                    hintWidths[j - 1] = hintWidths[j];
                    hintWidths[j] = temp;

                    temp = hintIndexs[j - 1];
                    hintIndexs[j - 1] = hintIndexs[j];
                    hintIndexs[j] = temp;
                }

            }
        }
    }

    /**
     * Lays out the hint buttons: the last hint comes first, the others follow sorted by width.
     *
     * @param message
     */
    private void showHints(final IMMessage message) {
        IMMessageBody body = message.getBody();
        if (body instanceof IMHintMessageBody) {
            IMHintMessageBody hmsg = (IMHintMessageBody) body;
            ArrayList<Hint> hints = hmsg.hints;
            int size = hints.size();
            // Only 1 to 4 hints are shown; any other count returns before the old buttons are
            // cleared, so the previous hints stay on screen.
            if (size < 1 || size > 4) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(NewsApplication.getContext());
            View hintLayout = null;
            Hint[] orderHints = new Hint[size];
            int[] orderHintWidths = new int[size];
            // Old buttons are removed only after the count check passes.
            this.hintLayout.removeAllViews();
            if (size == 1) {
                orderHints[0] = hints.get(0);
                hintLayout = inflater.inflate(R.layout.im_hint_1, this.hintLayout);
            } else {
                // The last hint is measured on its own; the others go into hintWidths in their
                // original order for sorting. If hintMeasureView is null every width stays 0.
                int[] hintWidths = new int[size - 1];
                int hintWidth = 0;
                for (int i = 0; i < size; i++) {
                    Hint hint = hints.get(i);
                    if (null != hintMeasureView) {
                        hintMeasureView.setText(hint.text);
                        hintMeasureView.measure(unspecifiedSpec, unspecifiedSpec);
                        if (i == size - 1) {
                            hintWidth = hintMeasureView.getMeasuredWidth();
                        } else {
                            hintWidths[i] = hintMeasureView.getMeasuredWidth();
                        }
                    }
                }

                // The last hint always takes the first slot, followed by the rest from narrowest
                // to widest.
                orderHints[0] = hints.get(size - 1);
                orderHintWidths[0] = hintWidth;

                //hints are sorted by width
                int[] hintIndexs = new int[size - 1];
                for (int i = 0; i < size - 1; i++) {
                    hintIndexs[i] = i;
                }
                sortHints(hintWidths, size - 1, hintIndexs);
                for (int i = 0; i < size - 1; i++) {
                    orderHints[i + 1] = hints.get(hintIndexs[i]);
                    orderHintWidths[i + 1] = hintWidths[i];
                }

                // The layout depends on whether the first two slots fit side by side: with
                // hintMaxWidth 1000, widths 600 and 450 sum to 1050 and pick im_hint_3 for two
                // hints or im_hint_5 for three or four; with four hints whose first pair fits, the
                // third and fourth slots decide between im_hint_7 and im_hint_6.
                if (size == 2) {
                    if (orderHintWidths[0] + orderHintWidths[1] > hintMaxWidth) {
                        hintLayout = inflater.inflate(R.layout.im_hint_3, this.hintLayout);
                    } else {
                        hintLayout = inflater.inflate(R.layout.im_hint_2, this.hintLayout);
                    }
                } else if (size == 3) {
                    if (orderHintWidths[0] + orderHintWidths[1] > hintMaxWidth) {
                        hintLayout = inflater.inflate(R.layout.im_hint_5, this.hintLayout);
                    } else {
                        hintLayout = inflater.inflate(R.layout.im_hint_4, this.hintLayout);
                    }
                } else if (size == 4) {
                    if (orderHintWidths[0] + orderHintWidths[1] > hintMaxWidth) {
                        hintLayout = inflater.inflate(R.layout.im_hint_5, this.hintLayout);
                    } else if (orderHintWidths[2] + orderHintWidths[3] > hintMaxWidth) {
                        hintLayout = inflater.inflate(R.layout.im_hint_7, this.hintLayout);
                    } else {
                        hintLayout = inflater.inflate(R.layout.im_hint_6, this.hintLayout);
                    }
                }
            }

            // Inflating with a root attaches the layout to this.hintLayout and returns that root,
            // so the four button ids are looked up there; a layout lacking one of them yields
            // null, which is skipped.
            if (hintLayout != null) {
                ArrayList<TextView> buttonList = new ArrayList<TextView>();
                buttonList.add((TextView) hintLayout.findViewById(R.id.button0));
                buttonList.add((TextView) hintLayout.findViewById(R.id.button1));
                buttonList.add((TextView) hintLayout.findViewById(R.id.button2));
                buttonList.add((TextView) hintLayout.findViewById(R.id.button3));

                int color = getResources().getColor(viewMode == ThemeMode.LIGHT ? R.color
                        .im_day_c2 : R.color.im_night_c2);
                int resId = viewMode == ThemeMode.LIGHT ? R.drawable.im_hint_bg : R.drawable
                        .im_hint_bg_night;

                for (int i = 0; i < size; i++) {
                    final Hint hint = orderHints[i];
                    TextView textView = buttonList.get(i);
                    if (null != textView) {
                        textView.setText(hint.text);
                        textView.setTextColor(color);
                        textView.setBackgroundResource(resId);
                        // Each button sends request type 2 with the hint's extra in the replyID
                        // slot, the message nid as newsviewID and the hint text as the local
                        // summary, passing the tapped view; taps are ignored while a send is
                        // pending.
                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!isSending) {
                                    sendChatMessageInternal(2, 0, hint.extra,
                                            message
                                                    .getNid(), null, hint.text, v);
                                    reportHintClick(message, hint);
                                    UbcStatistics.onEvent("249", getHintTypeParam(hint.type));
                                    StatHelper2.onEvent(getContext(),
                                            "IM_HINT_CLICK",
                                            "HINT点击量");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Parses the hint's extra as JSON and makes one tracking call chosen by hint type; malformed
     * extra throws JSONException, which is printed, and nothing is tracked.
     */
    private void reportHintClick(IMMessage message, Hint hint) {
        IMMessageBody body = message.getBody();
        try {
            // hint types: 0 detail, 1 related, 2 exchange
            int hintType = hint.type;
            JSONObject jobjJson = new JSONObject(hint.extra);
            String refer = jobjJson.optString("nid");
            int mark = jobjJson.optInt("mark");
            String logid = jobjJson.optString("tag");

            // Detail tracking uses the tag as log id, the chat message nid, and the hint id with
            // its mark.
            if (hintType == 0) {
                actionTracker.trackDetailClick(20, logid, message.getNid(),
                        hint.id, mark);
            } else if (hintType == 2) {
                // The cast holds because showHints only builds buttons for messages with an
                // IMHintMessageBody.
                ArrayList<Hint> hints = ((IMHintMessageBody) body).hints;
                JSONArray array = new JSONArray();
                for (int i = 0; i < hints.size(); i++) {
                    Hint tHint = hints.get(i);
                    JSONObject json = new JSONObject(tHint.extra);
                    int type = json.optInt("mark");
                    String hintNid = json.optString("nid");
                    JSONObject param = new JSONObject();
                    param.put("pos", i);
                    param.put("type", type);

                    // Builds one entry per hint with its list position and mark; nid more is
                    // replaced by the chat message nid and nid next is left out without
                    // renumbering, so nids a, next, more give entries at pos 0 with a and pos 2
                    // with the message nid.
                    if (hintNid.equals("more")) {
                        param.put("nid", message.getNid());
                        array.put(param);
                    } else if (hintNid.equals("next")) {
                        continue;
                    } else {
                        param.put("nid", hintNid);
                        array.put(param);
                    }
                }
                actionTracker.trackExchangeClick(20, logid, array);
            } else if (hintType == 1) {
                // Related tracking uses the nid from extra as the referring id.
                actionTracker.trackRelatedClick(20, logid, refer, hint.id,
                        mark);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //处理使用者相关消息数据
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ImEvent event) {
        // Runs on an EventBus background thread (ThreadMode.ASYNC), so it can sleep to pace the
        // conversation and posts view changes through uiHandler; events without a response return
        // before isSending is cleared.
        if (event == null || event.response == null) {
            return;
        }

        // Status 0 is success: the user's message, if any, is marked status 0 before the replies
        // are shown.
        if (event.response.status == 0) {
            IMMessage ownMessage = event.ownMessage;
            if (ownMessage != null) {
                ownMessage.setStatus(0);
                messageSender.updateMessage(ownMessage);
            }

            // Pauses 500 ms before showing replies.
            try {
                if (event.tipMessage != null) {
                    Thread.sleep(500);
                } else {
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean hasOwnMsg = false;
            ArrayList<IMMessage> messageList = event.response.messages;
            if (messageList != null && messageList.size() > 0) {
                // Non-hint replies appear one by one: the first replaces the pending tip if there
                // is one, each later one gets its own tip for 500 ms before being swapped in, and
                // every reply is followed by an 800 ms pause, so three text replies after a tip
                // take about 800 + 1300 + 1300 ms.
                for (int i = 0; i < messageList.size(); i++) {
                    IMMessage message = messageList.get(i);
                    if (message.getType() != 2) {
                        if (i == 0 && event.tipMessage != null) {
                            messageSender.replaceMessage(event.tipMessage, message);
                            // Records that the tip was consumed, so it is not removed below.
                            hasOwnMsg = true;
                        } else {
                            IMMessageBody body = new IMTagMessageBody(2);
                            IMMessage tipMessage = new IMMessage(0,
                                    System.currentTimeMillis(),
                                    1, body);
                            messageSender.addMessage(tipMessage);
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            messageSender.replaceMessage(tipMessage, message);
                        }
                        try {
                            Thread.sleep(800);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // hint message: keep it and show it on the UI thread
                        Message msg = uiHandler.obtainMessage(hintUpdateWhat);
                        queuedMessage = message;
                        msg.obj = queuedMessage;
                        uiHandler.sendMessage(msg);
                    }
                }
            }

            // the tip message was not replaced by a reply
            if (event.tipMessage != null && !hasOwnMsg) {
                messageSender.removeMessage(event.tipMessage);
            }


            // A success with no own message is the opening request; it makes the chat ready once,
            // clears the first-chat flag and hides the retry banner through arg1 1.
            if (ownMessage == null && !isChatReady) {

                isChatReady = true;
                if (settings.isFirstChat()) {
                    settings.setFirstChatDone();
                }
                Message msg = uiHandler.obtainMessage(welcomeStateWhat);
                msg.arg1 = 1;
                uiHandler.sendMessage(msg);
            }
        } else {

            // Failure path: the user's message is marked status 1 after a 500 ms pause.
            IMMessage ownMessage = event.ownMessage;
            if (ownMessage != null) {

                try {
                    Thread.sleep(500);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                ownMessage.setStatus(1);
                messageSender.updateMessage(ownMessage);
            }

            if (event.tipMessage != null) {
                try {
                    Thread.sleep(500);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // show the last hint message again
            if (queuedMessage != null) {
                Message msg = uiHandler.obtainMessage(hintUpdateWhat);
                msg.obj = queuedMessage;
                uiHandler.sendMessage(msg);
            }


            boolean hasOwnMsg = false;
            // If the opening request failed, the tip is replaced by a new message with an
            // IMTagMessageBody of 3, kept in pendingMessage for the retry banner to remove, and
            // the banner is shown through arg1 0; otherwise the tip is just removed.
            if (ownMessage == null && !isChatReady) {
                IMMessageBody body = new IMTagMessageBody(3);

                long imLocalKey = System.currentTimeMillis();
                pendingMessage = new IMMessage(2, imLocalKey,
                        1, body);
                messageSender.replaceMessage(event.tipMessage, pendingMessage);
                hasOwnMsg = true;
                Message msg = uiHandler.obtainMessage(welcomeStateWhat);
                msg.arg1 = 0;
                uiHandler.sendMessage(msg);
            }

            if (event.tipMessage != null && !hasOwnMsg) {
                messageSender.removeMessage(event.tipMessage);
            }
        }

        // Both paths end by clearing isSending and asking the UI thread for mode 1, the hint bar.
        isSending = false;
        Message msg = uiHandler.obtainMessage(inputUpdateWhat);
        msg.arg1 = 1;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on return and opens a statistics flow that onPause closes.
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }

        //DAU统计埋点
        pageFlow = UbcStatistics.beginFlow("247");
        StatService.onEventStart(NewsApplication.getContext(), "liaoxinw", "聊新闻DAU");
    }

    @Override
    public void onPause() {
        super.onPause();

        //DAU统计埋点
        if (pageFlow != null) {
            // Tags the flow with the entry source before ending it, then drops it so a later pause
            // without a resume does not end it twice.
            pageFlow.setValue(getSourceParam());
            pageFlow.end();
            pageFlow = null;
        }

        StatService.onEventEnd(NewsApplication.getContext(), "liaoxinw", "聊新闻DAU");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate and initMessageList set up: releases the sender, leaves the event
        // bus, cancels network calls tagged dialognews and unregisters the connectivity receiver.
        messageSender.release();
        unregisterEventBus();

        NewsHttpUtils.cancel("dialognews");
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so settings and actionTracker set here are ready for view
        // setup and hint tracking; the receiver reports network changes to onNetChange.
        registerEventBus();
        IntentFilter inf = new IntentFilter();
        inf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new IMReceiver();
        getActivity().registerReceiver(networkReceiver, inf);
        networkReceiver.setOnNetChangeListener(this);
        NewsStatistics.getInstance().recordImVisit();
        actionTracker = ActionTracker.getInstance();
        settings = ReaderSettingsProvider.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captures the host as ChildAttachListener only if it implements the interface; onAttach
        // runs before onCreateView, so initMessageList sees it.
        if (context != null && (context instanceof ChildAttachListener)) {
            childAttachListener = (ChildAttachListener) context;
        }
    }

    //点击返回,退出聊天页面
    private void exitChat() {
        // Finishes the host activity and records the back click with two statistics services.
        getActivity().finish();
        UbcStatistics.onEvent("251");
        StatHelper2.onEvent(getContext(), "IM_BACK_CLICK", "聊新闻返回点击");
    }

    public void onBackPressed() {
        // An open share panel is closed first; otherwise the page exits.
        if (null != shareView && shareView.getVisibility() == View.VISIBLE) {
            hideShareView();
        } else {
            exitChat();
        }
    }

    @Override
    public void onKeyboardShown() {
        // Scrolls to the newest message when the keyboard appears; the flag set here is what the
        // touch and scroll listeners check.
        messageAdapter.scrollToLastItem();
        isKeyboardShown = true;
        Logger.debug("IMChatFragment", "onKeyboardShown");
    }

    @Override
    public void onKeyboardHidden() {
        isKeyboardShown = false;
        Logger.debug("IMChatFragment", "onKeyboardHidden");
    }

    private void hideSoftInput() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Hides the keyboard only when the window's soft input mode is not exactly
            // SOFT_INPUT_STATE_HIDDEN and some view has focus, since the focused view supplies the
            // window token.
            int softInputMode = activity.getWindow().getAttributes().softInputMode;
            if ((softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                    && getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                                getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Maps sourceType 1, 2, 3 to main, feed, push in a JSON object such as {"from":"feed"}; any
     * other value yields {}.
     */
    private String getSourceParam() {
        JSONObject jsonObject = new JSONObject();
        String from = null;
        try {
            if (sourceType == 1) {
                from = "main";
            } else if (sourceType == 2) {
                from = "feed";
            } else if (sourceType == 3) {
                from = "push";
            }

            if (from != null) {
                jsonObject.put("from", from);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Maps hint types 0, 1, 2 to detail, related, exchange, giving {"type":"related"} for 1; any
     * other type yields {}.
     */
    private String getHintTypeParam(int hintType) {
        JSONObject jsonObject = new JSONObject();
        String type = null;
        try {
            switch (hintType) {
                case 0:
                    type = "detail";
                    break;
                case 1:
                    type = "related";
                    break;
                case 2:
                    type = "exchange";
                    break;
                default:
                    break;
            }

            if (type != null) {
                jsonObject.put("type", type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * Casts the body to IMTextMessageBody without a check; the copy item is offered only for type
     * 0 messages.
     */
    private void copyMessageText() {
        ClipData clipData = ClipData.newPlainText(null,
                ((IMTextMessageBody) selectedMessage.getBody()).text);
        clipboardManager.setPrimaryClip(clipData);
        AppUtils.showMessage((Object) getResources().getString(R.string.im_copy_finished));
    }

    /**
     * Hides the share panel before showing the menu, so only one overlay is up.
     */
    private void showMenu() {
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
        longClickMenu.show();
    }


    private void hideMenu() {
        longClickMenu.hide();
    }

    /**
     * 回调接口
     */
    public interface ChildAttachListener {
        /**
         * Called from initMessageList with the message RecyclerView when the host activity
         * implements this interface.
         */
        public void onAttachChild(View view);
    }
}
