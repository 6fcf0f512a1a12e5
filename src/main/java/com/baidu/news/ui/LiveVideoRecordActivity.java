/*
 * Runs a full-screen live video recording screen: a camera surface with title, location, start and
 * share controls. A numeric status (1 ready, 2 connecting, 3 recording, 4 transferring) is mapped
 * to view visibility by setStatus. Start checks the title and the network, switches to status 2
 * and asks RecordSessionController to open a session. The controller reports back through handler,
 * whose messages advance the status and feed the timer. The location row opens
 * LiveVideoLocationActivity with request code 100, and its result sets selectedAddress. Back and
 * close both go through confirmExit.
 */
package com.baidu.news.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.model.AddressInfo;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.share.ShareMenuView;
import com.baidu.news.ui.widget.ConfirmDialog;
import com.baidu.news.ui.widget.DialogConfig;
import com.baidu.common.Logger;
import com.baidu.news.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class LiveVideoRecordActivity extends BaseActivity implements TextWatcher, SurfaceHolder.Callback,
        View.OnClickListener {

    public static final String TAG = LiveVideoRecordActivity.class.getSimpleName();

    /**
     * Read only to decide whether the share button may appear and to build the share data; while
     * it is null the share button stays hidden.
     */
    News news;

    private Context context;

    GestureDetector gestureDetector;

    private RelativeLayout rootLayout;

    private SurfaceView surfaceView;

    private View shadowView;

    private TextView timeView;

    private ImageView closeButton;

    private ImageView switchCameraButton;

    private ImageView flashlightButton;

    EditText titleEdit;

    private TextView titleLimitView;

    private View titleDivider;

    private TextView locationView;

    private View locationDivider;

    private View startParent;

    private ImageView startButton;

    private ImageView shareButton;

    private TextView loadingView;

    /**
     * Read by showSwitchCamera; while false, the switch button is hidden in every status.
     */
    private boolean supportSwitchCamera;

    /**
     * Set in onCreate from the device's camera-flash feature, and combined with useFrontCamera in
     * showFlashlight.
     */
    private boolean supportFlash;

    private InputMethodManager inputMethodManager;

    private ScreenStateReceiver screenStateReceiver;

    ShareMenuView shareMenu;

    private RecordSessionController recordSession;

    /**
     * Refilled each time createShareMenu runs, in an order and with icons that depend on the
     * theme.
     */
    private ArrayList<ViewSlot> shareItems = new ArrayList<ViewSlot>();

    /**
     * The handler sets this on talk-thread start and stop messages and clears it when the
     * connection finishes. onDestroy also clears it.
     */
    boolean isSessionReady = false;

    /**
     * Passed to the location picker only when non-null.
     */
    private ArrayList<AddressInfo> addressList = null;

    /**
     * The only source of the coordinates sent in startRecording, and the fallback address name
     * when nothing was picked.
     */
    private AddressInfo currentAddress = null;

    /**
     * Set only by setLocation from the picker result; its name takes priority over currentAddress
     * in startRecording.
     */
    private AddressInfo selectedAddress = null;

    /**
     * Starts at 1 (ready). The handler reads it to ignore time updates, and confirmExit reads it
     * to decide whether to ask first.
     */
    int status = 1;

    /**
     * -1 means no timer base yet; the first time update records its own value here.
     */
    long startTime = -1;

    /**
     * Toggled by the switch-camera button. While true, showFlashlight leaves the flash button
     * alone.
     */
    private boolean useFrontCamera = false;

    private ReaderSettings themeConfig = null;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window win = getWindow();
        // The screen stays on and full-screen during capture.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature has to come before setContentView, or the framework throws.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_video_record_main);

        context = this;

        // gestureListener is a field initializer, so it is already built here even though it is
        // declared further down.
        gestureDetector = new GestureDetector(this, gestureListener);

        initViews();
        initState();

        // handler is also a field initializer, so the controller receives a live Handler.
        recordSession = new RecordSessionController(this, handler);

        themeConfig = ReaderSettingsProvider.getInstance();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        supportFlash = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        setupListeners();

        screenStateReceiver = new ScreenStateReceiver(this);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts go to this receiver until onDestroy unregisters it.
        registerReceiver(screenStateReceiver, screenFilter);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) this.findViewById(R.id.live_video_record_root_id);
        surfaceView = (SurfaceView) this.findViewById(R.id.live_video_record_surfaceview_id);
        shadowView = this.findViewById(R.id.live_video_record_shadow_id);
        timeView = (TextView) this.findViewById(R.id.live_video_record_time_id);
        closeButton = (ImageView) this.findViewById(R.id.live_video_record_close_id);
        switchCameraButton = (ImageView) this.findViewById(R.id.live_video_record_switch_id);
        flashlightButton = (ImageView) this.findViewById(R.id.live_video_record_flashlight_id);
        titleEdit = (EditText) this.findViewById(R.id.live_video_record_title_id);
        titleLimitView = (TextView) this.findViewById(R.id.live_video_record_title_limit_id);
        titleDivider = this.findViewById(R.id.live_video_record_title_divider_id);
        locationView = (TextView) this.findViewById(R.id.live_video_record_location_id);
        locationDivider = this.findViewById(R.id.live_video_record_location_divider_id);
        startParent = this.findViewById(R.id.live_video_record_start_parent_id);
        startButton = (ImageView) this.findViewById(R.id.live_video_record_start_id);
        shareButton = (ImageView) this.findViewById(R.id.live_video_record_share_id);
        loadingView = (TextView) this.findViewById(R.id.live_video_record_loading_id);

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("jdoe", TAG + "=surfaceView.setOnTouchListener()=onTouch()=v=" + v);
                // Every surface touch goes to the gesture detector. Its listener returns true from
                // onDown, so the detector receives the rest of each gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });

        surfaceView.getHolder().addCallback(this);

        closeButton.setOnClickListener(this);

        switchCameraButton.setOnClickListener(this);

        flashlightButton.setOnClickListener(this);

        titleEdit.addTextChangedListener(this);
        titleEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // On release of the delete key, the counter is recomputed. Element 1 of
                // calculateLength is the number of code units the text uses, shown against 30, so
                // "abc" shows "3/30". Empty text is skipped, leaving the last count shown.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    String allchar = titleEdit.getText().toString();

                    if (!TextUtils.isEmpty(allchar)) {
                        int result = SmsMessage.calculateLength(allchar, false)[1];
                        titleLimitView.setText(result + "/30");
                    }
                }
                // Returning false lets the EditText still perform the delete itself.
                return false;
            }
        });

        locationView.setOnClickListener(this);

        startParent.setOnClickListener(this);

        startButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);
    }

    private void initState() {
    }

    // 1: ready, 2: connecting, 3: recording, 4: transferring the video
    private void setStatus(int status) {
        // The field is stored before the views change, so later handler messages and confirmExit
        // see the new status.
        this.status = status;

        switch (status) {
        case 1:
            showShadow();
            hideTimeView();
            showSwitchCamera();
            showFlashlight();
            showCloseButton();
            showTitleViews();
            hideShareButton();
            hideLoadingText();
            break;
        // While connecting, the close button and title controls are hidden, so the title and
        // location can't change mid-start.
        case 2:
            showShadow();
            hideTimeView();
            showSwitchCamera();
            showFlashlight();
            hideCloseButton();
            hideTitleViews();
            hideShareButton();
            showLoadingText("正在建立连接，请稍后...");
            break;
        case 3:
            hideShadow();
            showTimeView();
            showSwitchCamera();
            showFlashlight();
            showCloseButton();
            hideTitleViews();
            showShareButton();
            hideLoadingText();
            break;
        // During transfer nearly everything is hidden, and confirmExit ignores back presses in
        // this status.
        case 4:
            hideShadow();
            hideTimeView();
            hideSwitchCamera();
            hideFlashlight();
            hideCloseButton();
            hideTitleViews();
            hideShareButton();
            showLoadingText("视频正在传输中，请稍后...");
            break;
        default:
            break;
        }
    }

    private void showShadow() {
        shadowView.setVisibility(View.VISIBLE);
    }

    private void hideShadow() {
        shadowView.setVisibility(View.GONE);
    }

    private void showTimeView() {
        timeView.setVisibility(View.VISIBLE);
    }

    private void hideTimeView() {
        timeView.setVisibility(View.GONE);
    }

    private void updateRecordTime(long time) {
        Logger.debug("jdoe", "=updateRecordTimeStr()=mStartTime=" + startTime + "=updateTime=" + time);
        // The first update sets the base, so the timer starts at 00:00:00.
        if (startTime == -1) {
            startTime = time;
        }

        String timeStr = null;

        SimpleDateFormat formate = new SimpleDateFormat("HH:mm:ss");
        // The elapsed milliseconds are formatted as a time in GMT, so no zone offset is added. For
        // example, base 5000 and time 65000 give 60000 ms, shown as "00:01:00".
        TimeZone gmtTime = TimeZone.getTimeZone("GMT+00:00");
        formate.setTimeZone(gmtTime);

        timeStr = formate.format(time - startTime);

        Logger.debug("jdoe", "=getTimeStr()=hms=" + timeStr);

        timeView.setText(timeStr);
    }

    private void showSwitchCamera() {
        Logger.debug("jdoe", "=showSwitchView=()=mSupportSwitchCamera=" + supportSwitchCamera);
        if (supportSwitchCamera) {
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
    }

    private void hideSwitchCamera() {
        switchCameraButton.setVisibility(View.GONE);
    }

    private void showFlashlight() {
        // This only ever shows the button. With no flash or with the front camera it leaves the
        // current visibility unchanged, so callers that need it hidden call hideFlashlight.
        if (supportFlash && useFrontCamera == false) {
            flashlightButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideFlashlight() {
        flashlightButton.setVisibility(View.GONE);
    }

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    private void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    private void showTitleViews() {
        titleEdit.setVisibility(View.VISIBLE);
        titleLimitView.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        locationView.setVisibility(View.VISIBLE);
        locationDivider.setVisibility(View.VISIBLE);
        startParent.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    private void hideTitleViews() {
        titleEdit.setVisibility(View.GONE);
        titleLimitView.setVisibility(View.GONE);
        titleDivider.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
        locationDivider.setVisibility(View.GONE);
        startParent.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    private void showShareButton() {
        // An absent or unshareable news item keeps the button hidden even while recording.
        if (news == null || news.isShareable() == false) {
            shareButton.setVisibility(View.GONE);
            return;
        }

        shareButton.setVisibility(View.VISIBLE);
    }

    private void hideShareButton() {
        shareButton.setVisibility(View.GONE);
    }

    private void showLoadingText(String text) {
        loadingView.setText(text);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingText() {
        loadingView.setVisibility(View.GONE);
    }

    private void showShareMenu() {
        // The menu view is created lazily on first use, but the share data is rebuilt on every
        // show.
        if (shareMenu == null) {
            createShareMenu();
        }

        shareMenu.setVisibility(View.VISIBLE);
        NewsShareData newsShareData = new NewsShareData(17, news, 25, "录制视频");
        shareMenu.setShareData(newsShareData, 7);
    }

    /**
     * This dereferences shareMenu without a check. Each caller reaches it only after the menu
     * exists or after checking it for null.
     */
    final void hideShareMenu() {
        shareMenu.setVisibility(View.GONE);
    }

    private void createShareMenu() {
        shareMenu = new ShareMenuView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shareMenu.setLayoutParams(params);
        // The menu is added to the root layout at full width, pinned to the bottom.
        rootLayout.addView(shareMenu, params);

        // Clearing keeps repeated creation from duplicating entries.
        shareItems.clear();

        if (themeConfig.getViewMode() == ThemeMode.LIGHT) {
            shareItems.add(new ViewSlot("weixin", R.drawable.dra_share_icon_weixin,
                    R.string.weixin));
            shareItems.add(new ViewSlot("pengyouquan", R.drawable.dra_share_icon_friends_,
                    R.string.pengyouquan));
            shareItems
            .add(new ViewSlot("sina_weibo", R.drawable.dra_share_icon_sina, R.string.sina_weibo));
            shareItems
            .add(new ViewSlot("qqfriend", R.drawable.dra_share_icon_qq, R.string.qqfriend));
            shareItems.add(new ViewSlot("qqcenter", R.drawable.dra_share_icon_qqzone,
                    R.string.tencent_qqcenter_setting_title_label));
            shareItems.add(new ViewSlot("copy", R.drawable.dra_share_icon_copy,
                    R.string.copy_link));
            shareItems
            .add(new ViewSlot("others", R.drawable.dra_share_icon_more, R.string.others));
        } else {
            shareItems.add(new ViewSlot("weixin", R.drawable.dra_night_share_icon_weixin,
                    R.string.weixin));
            shareItems.add(new ViewSlot("pengyouquan", R.drawable.dra_night_share_friends_,
                    R.string.pengyouquan));
            shareItems.add(new ViewSlot("sina_weibo", R.drawable.dra_night_share_icon_sina,
                    R.string.sina_weibo));
            shareItems.add(new ViewSlot("qqfriend", R.drawable.dra_night_share_icon_qq,
                    R.string.qqfriend));
            shareItems.add(new ViewSlot("qqcenter", R.drawable.dra_night_share_icon_qqzone,
                    R.string.tencent_qqcenter_setting_title_label));
            shareItems.add(new ViewSlot("copy", R.drawable.dra_night_share_icon_copy,
                    R.string.copy_link));
            shareItems.add(new ViewSlot("others", R.drawable.dra_night_share_icon_more,
                    R.string.others));
        }

        shareMenu.buildShareButtons(shareItems, 4);
        shareMenu.setupShareMenuViewMode(themeConfig.getViewMode());
        shareMenu.setShareItemClick(new ShareMenuView.ShareItemClickListener() {

            @Override
            public boolean onShareItemClick(View view, int clickMode) {
                // Any item click closes the menu, and returning true reports the click as handled.
                hideShareMenu();

                return true;
            }
        });
    }

    private void setLocation(AddressInfo addressInfo) {
        // A null or nameless address is ignored, so the previous selection and label stay.
        if (addressInfo == null || TextUtils.isEmpty(addressInfo.name)) {
            return;
        }

        locationView.setText(addressInfo.name);

        selectedAddress = addressInfo;
    }

    private void setupListeners() {
    }

    private void releaseResources() {

    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug("jdoe", TAG + "=onResume()=mStatus=" + status);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

        releaseResources();

        Logger.debug("jdoe", TAG + "=onStop()=mStatus=" + status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseResources();

        handler = null;

        isSessionReady = false;

        // Nulling after unregistering keeps a repeated onDestroy from unregistering twice.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share menu; only after that does it lead to the exit
        // confirmation.
        if (shareMenu != null && shareMenu.getVisibility() == View.VISIBLE) {
            hideShareMenu();
            return;
        }

        confirmExit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so typing keeps the "n/30" counter current, using the same count as
        // the delete-key listener.
        int result = SmsMessage.calculateLength(s, false)[1];
        Logger.debug("jdoe", TAG + "=beforeTextChanged()=inputCount=" + result + "=s=" + s + "=start=" + start
                + "=before=" + before + "=count=" + count);
        titleLimitView.setText(result + "/30");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.live_video_record_close_id:
            confirmExit();
            break;
        case R.id.live_video_record_switch_id:
            // The button keeps the camera choice in its own tag: 1 means front camera, null or 0
            // means rear. The first tap has no tag, so it selects the front camera and hides the
            // flash button.
            Object tag = v.getTag(R.id.live_video_record_switch_id);
            if (tag != null && ((Integer) tag).intValue() == 1) {
                v.setTag(R.id.live_video_record_switch_id, 0);
                useFrontCamera = false;
                showFlashlight();
            } else {
                useFrontCamera = true;
                hideFlashlight();
                v.setTag(R.id.live_video_record_switch_id, 1);
            }
            break;
        case R.id.live_video_record_flashlight_id:
            tag = v.getTag(R.id.live_video_record_flashlight_id);
            if (tag != null && ((Integer) tag).intValue() == 1) {

            } else {

            }
            break;
        case R.id.live_video_record_location_id:
            Intent intent = new Intent();
            intent.setClass(this, LiveVideoLocationActivity.class);
            // The picker preselects the last picked address, or the current one if nothing was
            // picked yet.
            if (selectedAddress == null) {
                intent.putExtra("key_location_address_info", currentAddress);
            } else {
                intent.putExtra("key_location_address_info", selectedAddress);
            }

            if (addressList != null) {
                intent.putParcelableArrayListExtra("key_location_address_list", addressList);
            }
            // Request code 100 is the value onActivityResult checks for.
            startActivityForResult(intent, 100);
            break;
        case R.id.live_video_record_start_parent_id:
            // Tapping the area around the start button only dismisses the keyboard.
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            }
            break;
        case R.id.live_video_record_start_id:
            // The event is logged before startRecording runs its checks, so it also counts
            // attempts that get rejected.
            StatService.onEvent(this, "00000003", "");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            }

            startRecording();
            break;
        case R.id.live_video_record_share_id:
            // Toggles the menu: it shows when the menu is absent or hidden, and hides otherwise.
            if (shareMenu == null || shareMenu.getVisibility() == View.GONE) {
                showShareMenu();
            } else {
                hideShareMenu();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 that carries an AddressInfo updates the location;
        // everything else is dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            Parcelable parcel = data.getParcelableExtra("request_result_address_info");
            if (parcel != null && parcel instanceof AddressInfo) {
                AddressInfo info = (AddressInfo) parcel;
                setLocation(info);
            }
        }
    }

    private void startRecording() {
        // The coordinates stay 0 when there is no currentAddress.
        double lon = 0;
        double lat = 0;
        String title = null;
        String description = "";
        String address = null;

        // A title that is only whitespace counts as missing, and nothing changes state.
        if (titleEdit.getText() == null || TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            AppUtils.showMessage((Object) "先写个标题吧~");
            return;
        }

        if (AppUtils.isNetworkAvailableApp() == false) {
            AppUtils.showMessage((Object) "网络无连接，请打开网络再试");
            return;
        }

        // Status 2 is set before the session call, so the connecting text is shown while the
        // controller starts.
        setStatus(2);

        title = titleEdit.getText().toString().trim();
        // Trimming comes first, then line breaks are removed. For example, " a\nb " becomes "a\nb"
        // and then "ab".
        title = title.replace("\n", "");
        title = title.replace("\r", "");

        // The address name prefers the picked entry, but the coordinates always come from
        // currentAddress even when a different place was picked.
        if (selectedAddress != null) {
            address = selectedAddress.name;
        }

        if (currentAddress != null) {
            lat = currentAddress.latitude;
            lon = currentAddress.longitude;
            if (TextUtils.isEmpty(address)) {
                address = currentAddress.name;
            }
        }

        // The arguments go longitude first, then latitude.
        recordSession.startSession(lon, lat, title, description, address);
    }

    private void confirmExit() {
        // While recording, exit needs confirmation to stop. During transfer, exit does nothing.
        // Otherwise confirmation is asked only when the title holds text.
        if (status == 3) {
            DialogConfig config = new DialogConfig();
            config.buttonCount = 2;
            config.listener = new OnConfirmDialogListener() {
                @Override
                public void onDialogConfirmed() {
                    exitActivity();
                }
            };

            config.title = context.getResources().getString(R.string.live_video_dialog_title);
            config.message = context.getResources().getString(R.string.live_video_record_stop_content);
            new ConfirmDialog(LiveVideoRecordActivity.this).setConfig(config).show();
        } else if (status == 4) {
        } else {
            // Whitespace-only titles count as text here, unlike the check in startRecording.
            if (!TextUtils.isEmpty(titleEdit.getEditableText())) {
                DialogConfig config = new DialogConfig();
                config.buttonCount = 2;
                config.listener = new OnConfirmDialogListener() {
                    @Override
                    public void onDialogConfirmed() {
                        exitActivity();
                    }
                };

                config.title = context.getResources().getString(R.string.live_video_dialog_title);
                config.message = context.getResources().getString(R.string.live_video_record_exit_content);

                new ConfirmDialog(LiveVideoRecordActivity.this).setConfig(config).show();
            } else {
                exitActivity();
            }
        }
    }

    final void exitActivity() {
        finish();
        // The transition override comes right after finish, so the closing animation uses stay and
        // out_to_bottom.
        overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RecordSessionController.TALK_THREAD_DID_START:
                isSessionReady = true;

                break;

            case RecordSessionController.TALK_THREAD_DID_STOP:
                isSessionReady = false;

                break;

            // A closed connection and an initialized session both return the screen to ready.
            case RecordSessionController.MESSAGE_VIDEO_CONNECTION_CLOSED:
                Logger.debug("jdoe", "MESSAGE_VIDEO_CONNECTION_CLOSED");

                setStatus(1);
                break;

            case RecordSessionController.MESSAGE_INITIALIZED:
                Logger.debug("jdoe", "MESSAGE_INITIALIZED");
                setStatus(1);
                break;

            case RecordSessionController.MESSAGE_VIDEO_RECORDING_STARTED:

                Logger.debug("jdoe", "MESSAGE_VIDEO_RECORDING_STARTED");

                setStatus(3);

                break;

            case RecordSessionController.MESSAGE_VIDEO_TIME_UPDATED:
                Logger.debug("jdoe", "MESSAGE_VIDEO_TIME_UPDATED" + "=status=" + status);

                // The message object is a Bundle holding the time value. It is applied only while
                // recording, so late updates after the status changes leave the timer alone.
                Bundle data = (Bundle) msg.obj;
                long time = data.getLong(RecordSessionController.KEY_MSG_OBJ_VIDEO_TIME);

                if (status == 3) {
                    updateRecordTime(time);
                }
                break;

            // Moves to the transfer screen, which hides the controls and blocks exit through
            // confirmExit.
            case RecordSessionController.MESSAGE_VIDEO_CONNECTION_FINISHED:
                Logger.debug("jdoe", "MESSAGE_VIDEO_CONNECTION_FINISHED");

                setStatus(4);
                isSessionReady = false;

                break;

            default:
                break;
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("jdoe", "=surfaceCreated()=holder=" + holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("jdoe", "=surfaceChanged()=holder=" + holder + "=isSessionReady=" + isSessionReady);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("jdoe", "=surfaceDestroyed()=holder=" + holder + "=isSessionReady=" + isSessionReady);
    }

    /**
     * Every callback here that returns a value returns true, so the surface touch listener reports
     * each gesture as consumed. onDown returning true is what lets the detector see the later
     * events of a gesture.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.debug("jdoe", TAG + "=onFling=" + "=e1=" + e1 + "=e2=" + e2 + "=velocityX=" + velocityX
                    + "=velocityY=" + velocityY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.debug("jdoe", TAG + "=onSingleTapUp=");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.debug("jdoe", TAG + "=onSingleTapConfirmed=");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.debug("jdoe", TAG + "=onDoubleTap=");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Logger.debug("jdoe", TAG + "=onDoubleTapEvent=");
            return true;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            Logger.debug("jdoe", TAG + "=onContextClick=");
            return true;
        }
    };
}
