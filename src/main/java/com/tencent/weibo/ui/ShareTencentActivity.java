/*
 * Presents a compose screen that posts text and at most one picture to Tencent Weibo. onCreate
 * reads picture paths and starting text from the launching Intent, decodes downscaled previews of
 * up to five of them into a horizontal gallery, and lets the user toggle one card as the upload
 * choice through selectedIndex. The share button enforces the 140 limit and checks the stored
 * access token, then either starts authorization or calls shareToWeibo, which sends the request
 * with this activity as the callback. The reply arrives in a(Object), which closes the screen on
 * success, re-authorizes or shows an error. onDestroy recycles the bitmaps the screen decoded.
 */
package com.tencent.weibo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.news.R;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.ui.widget.LoadingView;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 腾讯微博图片分享
 *
 */
@SuppressLint("NewApi")
public class ShareTencentActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, com.tencent.weibo.b.a.d.a_2 {
    // 腾讯微博应用的 app key / app secret，需替换为实际值
    private static final String CONSUMER_KEY = "0";
    private static final String CONSUMER_SECRET = "YOUR_APP_SECRET";

    /**
     * Rebuilt on each shareToWeibo call from the token read at that moment, so a token saved by a
     * completed authorization is picked up on the next share.
     */
    private com.tencent.weibo.b.a.a.c weiboShareApi;
    private boolean waitingForAuth = false;
    private ThemeMode currentTheme;
    private ReaderSettings themeManager = null;
    private View mainLayout = null;
    private RelativeLayout titleLayout = null;
    private RelativeLayout operationBar = null;
    private View bodyView;
    private TextView nameView = null;
    private EditText contentEdit = null;
    private LinearLayout galleryLayout = null;
    private TextView countView = null;
    private TextView closeView = null;
    private TextView shareView = null;
    private LoadingView loadingView = null;
    private TextView titleView = null;
    private TextView shareToWeiboView = null;
    private ImageView spitImageView = null;
    private View dividerView = null;
    /**
     * Paths exactly as received from the Intent. localPaths holds only those whose preview
     * decoded, in gallery order, and selectedIndex indexes localPaths, not this list.
     */
    private ArrayList<String> picUris = new ArrayList<String>();
    private ArrayList<String> localPaths = new ArrayList<String>();
    private ArrayList<Bitmap> previewBitmaps = new ArrayList<Bitmap>();

    /**
     * Keyed by path, the same string set as each card's tag, so a tapped card can be matched back
     * to its entry by comparing tags.
     */
    private HashMap<String, RelativeLayout> previewLayouts = new HashMap<String, RelativeLayout>();
    private String initialContent = "";
    /**
     * Starts at 0 so the first preview that actually decodes is marked as chosen; -1 means no
     * picture is chosen and the post goes out as text only.
     */
    private int selectedIndex = 0;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int previewGap = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * Application context handed to the share API calls and the network check.
     */
    Context appContext;
    private String accessToken;
    private Bitmap uploadBitmap;
    /**
     * When set, onResume moves the caret to the start, works the soft keyboard once and clears the
     * flag so this happens a single time.
     */
    private boolean backFromAuth = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new ShareHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_tencent);

        getWindow().setBackgroundDrawableResource(R.color.list_bg_color);
        previewWidth = getResources().getDimensionPixelSize(
                R.dimen.share_image_preview_width);
        previewHeight = getResources().getDimensionPixelSize(
                R.dimen.share_image_preview_height);
        previewGap = getResources().getDimensionPixelSize(
                R.dimen.share_image_preview_gap);
        cardWidth = getResources().getDimensionPixelSize(
                R.dimen.share_image_preview_card_width);
        cardHeight = getResources().getDimensionPixelSize(
                R.dimen.share_image_preview_card_height);

        Intent intent = getIntent();
        picUris = intent
                .getStringArrayListExtra("pic.uri");
        initialContent = intent.getStringExtra("content");

        themeManager = ReaderSettingsProvider.getInstance();

        appContext = getApplicationContext();
        initViews();
        contentEdit.setText(initialContent);
        contentEdit.requestFocus();
        // Puts the caret before the prefilled text rather than after it.
        contentEdit.setSelection(0);

        if (picUris.size() == 0) {
            galleryLayout.setVisibility(View.INVISIBLE);
        } else {
            galleryLayout.setVisibility(View.VISIBLE);

            // Only the first five URIs are tried. Entries with an empty path or a failed decode
            // are skipped without taking a slot, so with URIs [a, bad, c] the gallery holds a and
            // c, localPaths is [a, c] and cnt ends at 2.
            int showCnt = Math.min(
                    5,
                    picUris.size());
            int cnt = 0;
            for (int i = 0; i < showCnt; i++) {
                String localPath = picUris.get(i);
                Logger.log("localPath = "+localPath);
                if (!AppUtils.isEmpty(localPath)) {
                    Bitmap localBitmap = decodeScaledBitmap(localPath);
                    if (localBitmap != null) {
                        previewBitmaps.add(localBitmap);
                        View previewView = createPreviewView(
                                localPath, localBitmap, (cnt == selectedIndex));

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                cardWidth, cardHeight);
                        // The right margin spaces consecutive cards in the horizontal gallery.
                        layoutParams.rightMargin = previewGap;
                        previewView.setLayoutParams(layoutParams);
                        galleryLayout.addView(previewView);

                        localPaths.add(localPath);
                        cnt++;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("ShareTencentActivity", "onResume....mIsBackFromAuthed:  "+backFromAuth);
        // Runs on every resume so a day/night change made while this screen was paused shows when
        // the user returns.
        applyTheme();
        if (backFromAuth) {
            contentEdit.setSelection(0);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE) ;
            imm.showSoftInput(contentEdit, 0);  
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
            backFromAuth = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after the finish triggered by super.onBackPressed so the slide-down exit
        // replaces the default transition.
        this.overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
        waitingForAuth = false;
    }
    private void authorizeWithAppKey() {
        // The app key is parsed from the string constant into the long id the authorization call
        // takes; a non-numeric constant would throw NumberFormatException here.
        long appId = Long.valueOf(CONSUMER_KEY);
        Logger.log("ShareTencentActivity", "==========APPID=" + appId);
        startWeiboAuth(appId, CONSUMER_SECRET);
    }

    final void startAuthActivity() {
        Intent intent = new Intent(this, AuthTencentActivity.class);
        // Request code 1 is what onActivityResult matches before starting the share.
        startActivityForResult(intent, 1);
        waitingForAuth = true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled authorization, leaves the compose screen as it is
        // without sending.
        if (RESULT_OK == resultCode
                && 1 == requestCode) {
            shareToWeibo();
        }
    }

    @SuppressLint("ShowToast") 
    private void startWeiboAuth(long appId, String apiKey) {
        Context context = getApplicationContext();
        // The listener receives both this activity and the application context.
        com.tencent.weibo.b.a.b.a.a_2.a(this, appId, apiKey, new AuthListener(this, context));
        com.tencent.weibo.b.a.b.a.a_2.a(this, "");
    }

    private View createPreviewView(String localPath, Bitmap bitmap,
            boolean selected) {
        RelativeLayout previewLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.share_preview_image, null);
        // The path tag is what onClick compares against to find which card was tapped.
        previewLayout.setTag(localPath);
        previewLayout.setClickable(true);
        previewLayout.setOnClickListener(this);

        ImageView iv = (ImageView) previewLayout.findViewById(R.id.image);
        iv.setImageBitmap(bitmap);

        ImageView ivPic = (ImageView) previewLayout.findViewById(R.id.pic);
        // The R.id.pic overlay marks the card currently chosen for upload.
        ivPic.setVisibility(selected ? View.VISIBLE : View.GONE);

        previewLayouts.put(localPath, previewLayout);
        return previewLayout;
    }

    private Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode reads only the image dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while halving once more would still leave both sides at least
        // the preview size. With a 100x100 preview and an 800x600 file: 1 to 2 (400x300), 2 to 4
        // (200x150), then 800/8=100 passes but 600/8=75 fails, so sample 4 decodes a 200x150
        // bitmap. With zero preview dimensions the loop never runs and sample stays 1.
        while (previewWidth > 0 && previewHeight > 0
                && options.outWidth / (sample * 2) >= previewWidth
                && options.outHeight / (sample * 2) >= previewHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded, which onCreate treats as a reason to skip
        // that URI.
        return BitmapFactory.decodeFile(path, options);
    }

    private void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        mainLayout.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());

        operationBar = (RelativeLayout) findViewById(R.id.browser_operation_bar);
        bodyView = findViewById(R.id.share_tencent_body);
        titleView = (TextView)findViewById(R.id.title);
        dividerView = findViewById(R.id.divider);
        shareToWeiboView = (TextView)findViewById(R.id.share_to_weibo);
        this.closeView = (TextView)findViewById(R.id.close);
        closeView.setOnClickListener(this);
        this.shareView = (TextView)findViewById(R.id.share);
        shareView.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.share_content_title);
        nameView = (TextView)findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.num);
        galleryLayout = (LinearLayout) findViewById(R.id.gallery);
        contentEdit = (EditText) findViewById(R.id.content);
        contentEdit.addTextChangedListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading view starts hidden with its image off; shareToWeibo shows it through
        // startLoading while a post is in flight.
        loadingView.setDefaultImageViewVisibility(View.GONE);
        loadingView.setLoadingText(getString(R.string.weibo_sharing));
        loadingView.setVisibility(View.GONE);
        spitImageView = (ImageView) findViewById(R.id.imgViewSpit);
    }

    private void applyTheme() {
        ThemeMode theme = themeManager.getViewMode();
        // currentTheme starts null, so the first call after onCreate applies colors; later calls
        // do nothing unless the mode differs from the last one applied.
        if (theme != currentTheme) {
            currentTheme = theme;
            if (ThemeMode.LIGHT == theme) {
                bodyView.setBackgroundColor(this.getResources().getColor(R.color.share_content_bg));
                operationBar.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                titleView.setTextColor(this.getResources().getColor(R.color.share_title_txt));
                closeView.setTextColor(this.getResources().getColorStateList(R.color.home_nav_item_label_selector));
                shareView.setTextColor(this.getResources().getColorStateList(R.color.home_nav_item_label_selector));
                this.titleLayout.setBackgroundColor(this.getResources().getColor(R.color.share_title_bg));
                shareToWeiboView.setTextColor(this.getResources().getColor(R.color.share_content_txt));
                nameView.setTextColor(this.getResources().getColor(R.color.share_content_txt));
                this.contentEdit.setTextColor(this.getResources().getColor(R.color.share_content_txt));
                this.contentEdit.setBackgroundColor(this.getResources().getColor(R.color.share_content_bg));
                countView.setTextColor(this.getResources().getColor(R.color.share_content_txt));
                // The separator color is parsed from a literal here rather than read from
                // resources, unlike the other colors in this block.
                spitImageView.setBackgroundColor(Color.parseColor("#e2e2e2"));
                dividerView.setBackgroundResource(R.color.share_divider_color);
            } else {
                bodyView.setBackgroundColor(this.getResources().getColor(R.color.share_content_bg_night));
                operationBar.setBackgroundColor(this.getResources().getColor(R.color.title_bar_backgroud_night_color));
                titleView.setTextColor(this.getResources().getColor(R.color.title_bar_title_night_color));
                closeView.setTextColor(this.getResources().getColorStateList(R.color.home_nav_item_label_selector_night));
                shareView.setTextColor(this.getResources().getColorStateList(R.color.home_nav_item_label_selector_night));
                this.titleLayout.setBackgroundColor(this.getResources().getColor(R.color.share_title_bg_night));
                shareToWeiboView.setTextColor(this.getResources().getColor(R.color.share_content_txt_night));
                nameView.setTextColor(this.getResources().getColor(R.color.share_content_txt_night));
                this.contentEdit.setTextColor(this.getResources().getColor(R.color.share_content_txt_night));
                this.contentEdit.setBackgroundColor(this.getResources().getColor(R.color.share_content_bg_night));
                countView.setTextColor(this.getResources().getColor(R.color.share_content_txt_night));
                spitImageView.setBackgroundColor(Color.parseColor("#000000"));
                dividerView.setBackgroundResource(R.color.share_divider_color_night);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each preview bitmap is recycled once; the isRecycled check keeps an already recycled
        // bitmap from being recycled again.
        if (previewBitmaps != null && previewBitmaps.size() > 0) {
            Bitmap temp = null;
            int size = previewBitmaps.size();
            for (int i = 0;i < size; i++) {
                temp = previewBitmaps.get(i);
                if (!temp.isRecycled()) {
                    temp.recycle();
                }
            }
        }

        previewBitmaps.clear();
        // The upload bitmap exists only if a share with a picture was attempted, so it may be null
        // here.
        if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
            uploadBitmap.recycle();
        }
        
        // Any exception from this call is swallowed so teardown finishes.
        try {
            com.tencent.weibo.b.a.b.a.a_2.a(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recounts the whole text on each change instead of using the change arguments. A count of
        // 150 shows -10 in red; a count of 100 shows 40 in the night text color, which this
        // counter uses in both themes.
        int allcnt = AppUtils.countLength(this.contentEdit.getText().toString());
        int color = getResources().getColor(R.color.share_content_txt_night);
        if (allcnt > 140) {
            color = 0xffff0000;
        }
        int remain = 140 - allcnt;
        this.countView.setTextColor(color);
        this.countView.setText(String.valueOf(remain));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    
    final void shareToWeibo() {
        // Re-read on every attempt so a token stored after onActivityResult is used.
        this.accessToken = com.tencent.weibo.b.a.a.a.c.a(getApplicationContext(), "ACCESS_TOKEN");
        com.tencent.weibo.b.a.c.a_2 account = new com.tencent.weibo.b.a.c.a_2(this.accessToken);
        weiboShareApi = new com.tencent.weibo.b.a.a.c(account);
        // When this call returns true, the user sees the token-failure toast and is sent through
        // authorization instead of posting.
        if (weiboShareApi.a(appContext)) {
            Toast.makeText(getApplicationContext(), getString(R.string.share_tencent_tokenfail), Toast.LENGTH_SHORT).show();
            authorizeWithAppKey();
        } else if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            this.loadingView.startLoading();
            this.loadingView.setLoadingText(getString(R.string.sharing));
            String content = this.contentEdit.getText().toString();
            // A picture is attached only if some preview decoded, the selection is a valid index
            // and the chosen path is non-empty; with selectedIndex -1 the text-only branch runs.
            if (localPaths.size() > 0 && (selectedIndex > -1 && selectedIndex < picUris
                            .size())
                    && !TextUtils.isEmpty(localPaths.get(selectedIndex))) {
                uploadBitmap = compressLocalBitmap();
                try {
                    // The text is URL-encoded as UTF-8 before it is handed to the API in every
                    // request variant; UTF-8 is a charset every Java platform must support.
                    content = URLEncoder.encode(content, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If the picture cannot be loaded, the user is told and the post falls back to
                // text only rather than aborting.
                if (uploadBitmap != null) {
                    // Passing this as the listener routes the reply to a(Object).
                    weiboShareApi.a(appContext, content, "json", 0.0, 0.0,
                            uploadBitmap, 0, 0, this, null, 4);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.shareweibo_upload_pic_fail), Toast.LENGTH_SHORT).show();
                    weiboShareApi.a(appContext, content, "json", 0.0, 0.0, 0, 0,
                            this, null, 4);
                }
            } else {
                try {
                    content = URLEncoder.encode(content, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                weiboShareApi.a(appContext, content, "json", 0.0, 0.0, 0, 0, this, null, 4);
            }
        } else {
            // Offline, nothing is sent and the loading view is not started.
            Toast.makeText(getApplicationContext(), getString(R.string.version_dialog_net_fail_prompt), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从本地路径读取选中的图片
     * 
     * @return Bitmap
     */
    private Bitmap compressLocalBitmap() {
        // Decodes the selected file at full resolution (inSampleSize 1) and returns that bitmap.
        // If decoding yields null, the compress call throws, the catch logs it and the method
        // returns null, which shareToWeibo handles by posting text only. Both streams are closed
        // in finally however the try ends.
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            // Relies on shareToWeibo having checked selectedIndex before calling.
            fileInputStream = new FileInputStream(localPaths.get(selectedIndex));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;

            bitmap = BitmapFactory.decodeStream(fileInputStream, null, opt);
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.log("ShareTencentActivity", "getBitmapFromLocal()=fileInputStream=" + e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.log("ShareTencentActivity", "getBitmapFromLocal()=baos=" + e);
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                // Same slide-down exit as the back key.
                this.overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
                break;
            case R.id.share:
                int num = AppUtils.countLength(contentEdit.getText().toString());
                // Same limit as the counter in onTextChanged; over 140 the share is refused with a
                // centered toast before any token lookup.
                if (num > 140) {
                    Toast toast = Toast
                            .makeText(
                                    getApplicationContext(),
                                    getString(R.string.content_more_than_140),
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                this.accessToken = com.tencent.weibo.b.a.a.a.c.a(getApplicationContext(), "ACCESS_TOKEN");
                // A null or empty token prompts the user and starts authorization; otherwise
                // shareToWeibo runs, which re-reads the token and applies its own validity check.
                if (null == this.accessToken || "".equals(this.accessToken)) {
                    AppUtils.showMessage(R.string.please_auth_qqcenter);
                    this.authorizeWithAppKey();
                } else {
                    this.shareToWeibo();
                }
                break;
            default: {
                // Besides close and share, only preview cards are registered with this listener,
                // and each carries its path as the tag.
                if (v instanceof RelativeLayout && v.getTag() != null) {
                    String tag = v.getTag().toString();

                    // Walks every card: the tapped one toggles (tapping the chosen card clears the
                    // choice to -1, tapping another makes it the choice), and every other card's
                    // mark is hidden, so at most one mark shows. With cards [a, b] and a chosen,
                    // tapping b sets selectedIndex to 1, shows b's mark and hides a's.
                    for (int i = 0; i < localPaths.size(); i++) {
                        String localPath = localPaths.get(i);
                        RelativeLayout selectedlayout = previewLayouts.get(localPath);
                        if (selectedlayout != null) {
                            if (localPath.equals(tag)) {
                                if (selectedIndex == i) {
                                    selectedIndex = -1;
                                    ImageView ivNoPic = (ImageView) selectedlayout.findViewById(R.id.pic);
                                    ivNoPic.setVisibility(View.GONE);
                                } else {
                                    selectedIndex = i;
                                    ImageView ivPic = (ImageView) selectedlayout.findViewById(R.id.pic);
                                    ivPic.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // 重置（恢复图片状态）
                                ImageView ivNoPic = (ImageView) selectedlayout.findViewById(R.id.pic);
                                ivNoPic.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    @SuppressLint("ShowToast")
    public void a(Object result) {
        if (result != null) {
            com.tencent.weibo.b.a.c.c responseResult = (com.tencent.weibo.b.a.c.c) result;
            if (responseResult.a()) {
                Toast.makeText(this, responseResult.d(), Toast.LENGTH_SHORT).show();
                this.authorizeWithAppKey();
            } else if (responseResult.c()) {
                Toast.makeText(this, this.getResources().getString(R.string.share_social_toast_success), Toast.LENGTH_SHORT).show();
                Logger.log("发送成功", result.toString());
                finish();
            } else if ("error content len".equals(((com.tencent.weibo.b.a.c.c) result)
                    .d())) {
                Toast.makeText(this, this.getResources()
                        .getString(R.string.content_more_than_140),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.share_weibo_fail),4000).show();
                if (null != loadingView) {
                    loadingView.stopLoading();
                }
            }
        }

    }
}
