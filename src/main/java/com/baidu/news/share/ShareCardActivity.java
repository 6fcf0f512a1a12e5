/*
 * Shows a shareable card for a news item: its image, its title and a QR code of the display URL
 * over a gradient background, with options to save or share the card. startShareCard packs the
 * values into intent extras, which onCreate reads back before building the views. The save and
 * share buttons first request storage permission through listener objects. saveCardAndShowMenu
 * renders the laid-out card to a JPEG and shows a ShareMenuView bound to that file. Back hides an
 * open menu before leaving the activity.
 */
package com.baidu.news.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.QrCodeUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.home.BaseStatActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.general.PictureStore;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.tts.TtsStatistics;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class ShareCardActivity extends BaseStatActivity implements View.OnClickListener {

    /**
     * The top colour of the background gradient, which runs from black at the bottom up to this
     * colour.
     */
    static final int gradientEndColor = Color.parseColor("#b7b7b7");

    private com.baidu.news.player.ReaderSettings themeManager;
    private LinearLayout shareCardContainer;
    private FrameLayout container;
    private ShareMenuView shareMenu;

    private String imageUrl;
    private String displayUrl;
    private String newsTitle;
    private String cacheFileName;
    private TextView titleView;
    private ImageView closeButton;
    private View maskView;

    public static void startShareCard(Activity activity, String imageUrl, String
            displayUrl, String newsTitle, String cacheFileName) {
        Intent intent = new Intent(activity, ShareCardActivity.class);
        intent.putExtra("share_card_image_url", imageUrl);
        intent.putExtra("share_card_display_url", displayUrl);
        intent.putExtra("share_card_news_title", newsTitle);
        // A null or empty cache file name falls back to the news title, and that value later names
        // the saved JPEG.
        intent.putExtra("share_card_cache_file_name", TextUtils.isEmpty(cacheFileName) ?
                newsTitle : cacheFileName);
        activity.startActivity(intent);
        // Sets the transition animations for opening the card screen.
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_card);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the activity finishes and no views are set up, but the exit report below
        // still runs.
        if (bundle != null) {
            imageUrl = bundle.getString("share_card_image_url");
            // Bundle.getString returns the default when the extra is missing or null;
            // startShareCard always puts the key, but its value may be null.
            displayUrl = bundle.getString("share_card_display_url", "http://news.example/");
            newsTitle = bundle.getString("share_card_news_title");
            cacheFileName = bundle.getString("share_card_cache_file_name");
            initViews();
        } else {
            finish();
        }
        // TTS播放 退出统计
        TtsStatistics.getInstance().reportExit("card");
    }

    private void initViews() {
        themeManager = com.baidu.news.player.ReaderSettingsProvider.getInstance();
        container = (FrameLayout) findViewById(R.id.container);
        shareCardContainer = (LinearLayout) findViewById(R.id.container_share_card);
        TextView titleTextView = (TextView) findViewById(R.id.text_share_card_title);
        titleTextView.setText(newsTitle);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        findViewById(R.id.btn_save_card).setOnClickListener(this);
        findViewById(R.id.btn_share_card).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        // On API 21 and later, the container is padded by the status bar height so its content
        // sits below the bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.setDarkFontMode(this, false);
            container.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        maskView = findViewById(R.id.mask_view);
        // Must follow the container lookup above, because applyGradientBackground draws on
        // container.
        applyGradientBackground(gradientEndColor);
        loadCardImage();
        showQrCode();
        applyTheme();

    }

    /**
     * The close icon is the same in both branches; only the title colour and mask colour change.
     * Any mode other than LIGHT takes the night values.
     */
    public void applyTheme() {
        com.baidu.common.ui.ThemeMode mode = themeManager.getViewMode();
        Resources resources = getResources();
        if (mode == com.baidu.common.ui.ThemeMode.LIGHT) {
            titleView.setTextColor(resources.getColor(R.color.color_card_share_title));
            closeButton.setImageResource(R.drawable.day_detail_picset_bottombar_back_img);
            maskView.setBackgroundResource(R.color.color_card_share_mask);
        } else {
            titleView.setTextColor(resources.getColor(R.color.color_card_share_title_night));
            closeButton.setImageResource(R.drawable.day_detail_picset_bottombar_back_img);
            maskView.setBackgroundResource(R.color.color_card_share_mask_night);
        }
    }

    private void showQrCode() {
        int size = getResources().getDimensionPixelSize(R.dimen.share_qr_code_size);
        try {
            // If building the code throws, the error is only logged; like a null bitmap, it leaves
            // the QR view unchanged.
            Bitmap qrcode = QrCodeUtils.createQrCode(displayUrl, size, size, "0");
            if (qrcode != null) {
                ImageView qrCodeView = (ImageView) findViewById(R.id.image_qr_code);
                qrCodeView.setImageBitmap(qrcode);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadCardImage() {
        ShareCardImageListener listener = new ShareCardImageListener(this);
        SimpleDraweeView view = (SimpleDraweeView) findViewById(R.id.image_share_card);
        PlaceHolderDrawable holderDrawable = new PlaceHolderDrawable(NewsApplication.getContext());
        // A null or empty image URL shows the bundled default image instead, passing the same
        // placeholder and listener.
        if (!TextUtils.isEmpty(imageUrl)) {
            FrescoImageLoader.getInstance(this).displayImageFull(imageUrl, view, holderDrawable, listener, false, false);
        } else {
            FrescoImageLoader.getInstance(this).displayImageFromResId(R.drawable.tts_immerse_image_default, view, holderDrawable, listener, false, false);
        }
    }

    final void applyGradientBackground(int endColor) {
        int[] colors = new int[]{Color.BLACK, endColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        container.setBackground(gradientDrawable);
    }

    /**
     * Reads the measured size, so the card must already be laid out. The bitmap is saved as
     * cacheFileName plus ".jpg", so a title such as "Rain" gives "Rain.jpg", and the method
     * returns the path from PictureStore.
     */
    final String captureCard() {
        int width = shareCardContainer.getMeasuredWidth();
        int height = shareCardContainer.getMeasuredHeight();
        Bitmap cardBitmap = ImageUtils.captureViewBitmap(shareCardContainer, width, height);
        return PictureStore.getInstance().saveBitmap(cardBitmap, cacheFileName +
                ".jpg");
    }

    /**
     * Each call captures and saves the card again, but the menu is built only once, so later calls
     * just show it, still bound to the first saved path. An empty path shows an error message and
     * stops.
     */
    final void saveCardAndShowMenu() {
        String filePath = captureCard();
        if (TextUtils.isEmpty(filePath)) {
            AppUtils.showMessage((Object) "图片保存失败，请重试");
            return;
        }
        if (shareMenu == null) {
            shareMenu = new ShareMenuView(this);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentParams.gravity = Gravity.BOTTOM;
            shareMenu.setLayoutParams(contentParams);
            container.addView(shareMenu, contentParams);
            ArrayList<ViewSlot> quickMenu = ShareNewsUtil.buildQuickShareMenu(themeManager.getViewMode());
            shareMenu.buildShareButtons(quickMenu, 4);
            shareMenu.setShareData(new ImageShareData(filePath, "", ""), 0);
            shareMenu.showDefaultTitle();
            // Themes the buttons after buildShareButtons has created them, using the current
            // reader mode.
            shareMenu.setupShareMenuViewMode(themeManager.getViewMode());
        }
        shareMenu.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open share menu and consumes nothing further; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareMenu != null && shareMenu.isShown()) {
            shareMenu.hide();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_card:
                // The save and share buttons both go through the storage permission request, and
                // only their listener objects differ.
                PermissionHelper.requestStoragePermission(this, new ShareCardSaveListener(this));
                break;
            case R.id.btn_share_card:
                PermissionHelper.requestStoragePermission(this, new ShareCardSimpleListener(this));
                break;
            case R.id.btn_close:
                onBackPressed();
                break;
        }
    }
}
