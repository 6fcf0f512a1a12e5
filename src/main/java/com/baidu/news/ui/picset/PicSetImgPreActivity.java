/*
 * Full-screen image viewer for a picture set: a PicSetDataLoader fetches the image URLs for a
 * topic and package flag, and a ViewPager shows them one per page. A loading panel covers the
 * screen until URLs exist; the tool bar with back, save and share, plus a title and description
 * panel, fades in and out on taps or the menu key. Page scroll callbacks track a scrolling flag
 * that blocks tool bar toggling mid-swipe and attach a touch listener only at the first or last
 * page. Save and share both look up the current page's URL in the image loader's disk cache.
 */
package com.baidu.news.ui.picset;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.news.BaseActivity2;
import com.baidu.news.R;
import com.baidu.news.message.PicSetMessage;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.share.ShareMenuView;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PicSetImgPreActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, Animation.AnimationListener {
    /**
     * Created in onCreate with the handler below; it supplies the URLs, current index, total
     * count, titles and theme, and does the actual saving.
     */
    PicSetDataLoader dataLoader = null;
    private RelativeLayout toolBar = null;
    private ImageButton backButton = null;
    private ImageButton saveButton = null;
    private ImageButton shareButton = null;
    private TextView pageText = null;
    ViewPager viewPager = null;
    PicSetPagerAdapter pagerAdapter = null;
    private GestureDetector gestureDetector = null;
    /**
     * Mirrors the tool bar state; changed only by showToolBar and hideToolBar so that toggles stay
     * in step.
     */
    boolean toolBarVisible = false;
    ArrayList<String> imageUrls = null;
    private String pkgFlag;
    ImageLoader imageLoader;
    private String topicName = null;
    /**
     * Holds the page index from the latest onPageScrolled and goes back to -1 whenever scrolling
     * goes idle or settles.
     */
    int currentIndex = -1;
    private RelativeLayout emptyView = null;
    private ImageView emptyProgressBar = null;
    TextView emptyPromptText = null;
    private LinearLayout imgInfoBtnLayout = null;
    private ImageView imgInfoButton = null;
    private RelativeLayout imgInfoLayout = null;
    private LinearLayout imgInfoTextLayout = null;
    private TextView imgTitleText = null;
    private TextView imgInfoText = null;

    private RelativeLayout pictureLayout;
    /**
     * Starts at -1; resetLoading hides the loading panel only when this is 0 or 1, and otherwise
     * shows the empty prompt.
     */
    int loadStatus = -1;
    ArrayList<ViewSlot> shareItems = new ArrayList<ViewSlot>();
    private GestureDetector.SimpleOnGestureListener gestureListener = new ImageGestureListener(this);
    private Animation fadeInToolBar = null;
    private Animation fadeOutToolBar = null;
    private Animation fadeInShare = null;
    private Animation fadeOutShare = null;

    /**
     * True from the start of a drag until the pager goes idle; showToolBar ignores requests while
     * it is set.
     */
    private boolean scrolling = false;

    /** 分享菜单 */
    private ShareMenuView shareMenu;

    private View alphaView;

    private void showToast(final int text) {
        Toast.makeText(this, getString(text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Passed to the data loader in onCreate, and also used by the save action to post a message
     * with what code 7.
     */
    private Handler handler = new PicSetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picset_image_preview);
        gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
        Bundle extras = getIntent().getExtras();
        // Finishes with no extras, and also when keyPkgFlag is empty; in both cases no views are
        // initialised, so later lifecycle methods must tolerate null members.
        if (extras == null) {
            finish();
        } else {
            topicName = extras.getString("topic");
            pkgFlag =  extras.getString("keyPkgFlag");
            Logger.debug("PicSetImgPreActivity", "mPkgFlag:" +pkgFlag + "  mTopicName:" + topicName);
            if(TextUtils.isEmpty(pkgFlag)){
                finish();
            }else{
                // The image loader is resumed only while online; its memory cache is cleared in
                // every case so images from earlier screens are not kept.
                if(!OfflineUtils.isOffline()) {
                	ImageLoader.getInstance().resume();
                }
            	ImageLoader.getInstance().clearMemoryCache();
                dataLoader = new PicSetDataLoader(getApplicationContext(), handler, topicName, pkgFlag);
                initViews();
                imageUrls = dataLoader.getImageUrls();
                Logger.debug("PicSetImgPreActivity", "onCreate mUrls.size():" + imageUrls.size());
                // With no URLs yet the loading panel is shown and the pager stays without an
                // adapter; with URLs the pager is built at once.
                if (imageUrls.size() == 0) {
                    showLoading();
                } else {
                    initViewPager();
                }
            }
        }
    }

    /**
     * 初始化viewPager
     */
    final void initViewPager() {
        Logger.error("PicSetImgPreActivity", "initViewPager!!!!!!!!!!!!!!!!!!!!!!");
        pagerAdapter = new PicSetPagerAdapter(this, getApplicationContext(), imageUrls);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(dataLoader.getCurrentIndex(false));
        updatePageText(dataLoader.getCurrentIndex(false) + 1, dataLoader.getTotalCount());
    }

    /**
     * Hides the tool bar first so it cannot sit over the loading panel, then starts the progress
     * frame animation.
     */
    final void showLoading() {
        hideToolBar();
        emptyView.setVisibility(View.VISIBLE);
        emptyProgressBar.setVisibility(View.VISIBLE);
        ((AnimationDrawable) emptyProgressBar.getBackground()).start();
        emptyPromptText.setText(R.string.pull_up_to_refresh_refreshing_label);
    }

    /**
     * 重新设置加载状态
     */
    final void resetLoading() {
        Logger.error("PicSetImgPreActivity", "resetLoading!!!!!!!!!!!!!!!!!!!!!!mLoadStatus:" + loadStatus);
        if (loadStatus != 1 && loadStatus != 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyPromptText.setText(R.string.empty_prompt_text_view);
            emptyProgressBar.setVisibility(View.GONE);
            ((AnimationDrawable) emptyProgressBar.getBackground()).stop();
        } else {
            hideLoading();
        }
    }

    final void hideLoading() {
        Logger.error("PicSetImgPreActivity", "hideLoading!!!!!!!!!!!!!!!!!!!!!!");
        emptyView.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
        emptyProgressBar.setVisibility(View.GONE);
        ((AnimationDrawable) emptyProgressBar.getBackground()).stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateThemeColors();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Null checks matter because onCreate can finish before these members are created. One
            // try block covers all three steps, so an exception in an earlier step skips the later
            // ones.
            if (dataLoader != null) {
                dataLoader.release();
            }
            if (pagerAdapter != null) {
                pagerAdapter.destroy();
            }
            if (viewPager != null) {
                viewPager.removeAllViews();
                viewPager.setAdapter(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        // The menu key toggles the tool bar and consumes the event; all other keys go to the
        // default handling.
        case KeyEvent.KEYCODE_MENU:
            showToolBar(!toolBarVisible);
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        imageLoader = ImageLoader.getInstance();

        toolBar = (RelativeLayout) findViewById(R.id.tool_bar);
        pictureLayout = (RelativeLayout) findViewById(R.id.picset_layout);
        // The tool bar starts hidden and toolBarVisible matches it; showToolBar later relies on
        // that pairing.
        toolBar.setVisibility(View.GONE);
        toolBarVisible = false;
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        saveButton = (ImageButton) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        pageText = (TextView) findViewById(R.id.page_text);
        // Each fade gets its own Animation instance even when two share a resource, so
        // onAnimationEnd can tell them apart by reference.
        fadeInToolBar = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutToolBar = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInShare = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutShare = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInToolBar.setAnimationListener(this);
        fadeOutToolBar.setAnimationListener(this);
        fadeInShare.setAnimationListener(this);
        fadeOutShare.setAnimationListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewer);
        // A limit of one keeps the page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);// 设置缓存页面数量
        viewPager.setOnPageChangeListener(this);
        emptyView = (RelativeLayout) findViewById(R.id.picset_empty_view);
        emptyView.setOnClickListener(new EmptyViewClickListener(this));
        emptyProgressBar = (ImageView) findViewById(R.id.picset_empty_progress_bar);
        emptyPromptText = (TextView) findViewById(R.id.picset_empty_prompt_text_view);

        imgInfoBtnLayout = (LinearLayout) findViewById(R.id.layoutImgInfoBtn);
        imgInfoButton = (ImageView) findViewById(R.id.imgViewInfoBtn);
        imgInfoLayout = (RelativeLayout) findViewById(R.id.layoutImgInfo);
        imgInfoTextLayout = (LinearLayout) findViewById(R.id.layoutImgInfoTxt);
        imgTitleText = (TextView) findViewById(R.id.txtImgTitle);
        imgInfoText = (TextView) findViewById(R.id.txtImgInfo);
        imgInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        imgInfoBtnLayout.setOnClickListener(this);
        imgInfoButton.setOnClickListener(this);

        alphaView = findViewById(R.id.viewAlpha);
    }

    /** 显示或隐藏工具栏 */
    private void showToolBar(final boolean show) {
        Logger.debug("PicSetImgPreActivity", "showToolBar_mScrolling:" + scrolling);
        // While a swipe is in progress the request is dropped and toolBarVisible is left
        // unchanged. On hide, the bar stays visible until onAnimationEnd sets it to GONE after the
        // fade-out; the info panel and share menu are hidden at once.
        if(!scrolling){
            Logger.debug("PicSetImgPreActivity", "show = " + show);
            if (show) {
                toolBar.setVisibility(View.VISIBLE);
                fadeInToolBar.reset();
                toolBar.setAnimation(fadeInToolBar);
                fadeInToolBar.start();
                imgInfoLayout.setVisibility(View.VISIBLE);
            } else {
                fadeOutToolBar.reset();
                toolBar.setAnimation(fadeOutToolBar);
                fadeOutToolBar.start();
                setImgInfoVisible(false);
                imgInfoLayout.setVisibility(View.GONE);
                if (shareMenu != null && shareMenu.getVisibility() == View.VISIBLE) {
                    shareMenu.setVisibility(View.GONE);
                }
            }
            toolBar.postInvalidate();
            this.toolBarVisible = show;
        }
    }

    /**
     * 隐藏工具条
     */
    private void hideToolBar() {
        toolBar.setVisibility(View.GONE);
        setImgInfoVisible(false);
        imgInfoLayout.setVisibility(View.GONE);
        toolBarVisible = false;
    }

    /**
     * Shows "index/total" only when both are positive; for example 3 and 10 give "3/10", while 0
     * or a zero total clears the text.
     */
    final void updatePageText(int index, int total) {
        if ((index > 0) && (total > 0)) {
            pageText.setText(index + "/" + total);
        } else {
            pageText.setText("");
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.debug("PicSetImgPreActivity", "onAnimationEnd...");
        // Visibility is fixed at the end of each fade so the view stays hidden or shown after the
        // animation runs.
        if (animation == fadeInToolBar) {
            toolBar.setVisibility(View.VISIBLE);
        } else if (animation == fadeOutToolBar) {
            toolBar.setVisibility(View.GONE);
        } else if (animation == fadeInShare) {
            shareMenu.setVisibility(View.VISIBLE);
        } else if (animation == fadeOutShare) {
            shareMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.image:
            Logger.log("onClick");
            showToolBar(!toolBarVisible);
            break;
        case R.id.back:
            finish();
            break;
        case R.id.save: {
            // Saves only when the current page's URL is non-empty and the disk cache returns a
            // file. A file object that is not on disk posts message 7 with a new PicSetMessage to
            // the handler; a null file does nothing.
            String imageUrl = imageUrls.get(viewPager.getCurrentItem());
            boolean flag = AppUtils.isEmpty(imageUrl);
            if (!flag) {
                File imageFile = imageLoader.getDiskCache().get(imageUrl);
                if (imageFile != null) {
                    if (imageFile.exists()) {
                        dataLoader.saveImage(imageUrl);
                        dataLoader.onImageSaved(topicName);
                    } else {
                        handler.sendMessage(handler.obtainMessage(7, new PicSetMessage()));
                    }
                }
            }
            break;
        }
        case R.id.share:
            // Share data is set after the toggle because showShareMenu creates the menu on first
            // use; it may be set to null when the image is not in the disk cache.
            if (shareMenu == null || shareMenu.getVisibility() == View.GONE) {
                showShareMenu();
            } else {
                hideShareMenu();
            }
            shareMenu.setShareData(buildShareData());
            break;
        case R.id.layoutImgInfoBtn:
        case R.id.imgViewInfoBtn: {
            // An empty title hides the info text; otherwise the title is filled in, the
            // description is shown only when non-empty, and setImgInfoVisible(true) toggles the
            // panel.
            String title = dataLoader.getTitle();
            Logger.error("PicSetImgPreActivity", "onClick_title:" + title);
            if (TextUtils.isEmpty(title)) {
                setImgInfoVisible(false);
            } else {
                imgTitleText.setText(title);
                String info = dataLoader.getDescription();
                if (TextUtils.isEmpty(info)) {
                    imgInfoText.setVisibility(View.GONE);
                } else {
                    imgInfoText.setVisibility(View.VISIBLE);
                    imgInfoText.setText(info);
                }
                setImgInfoVisible(true);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 生成分享用的图片地址
     */
    private ImageShareData buildShareData() {
        String imageUrl = imageUrls.get(viewPager.getCurrentItem());
        boolean flag = AppUtils.isEmpty(imageUrl);
        String imgPath = null;
        if (!flag) {
            File imageFile = imageLoader.getDiskCache().get(imageUrl);
            if (imageFile != null && imageFile.exists()) {
                imgPath = imageFile.getAbsolutePath();
            }
        }
        if (imgPath != null) {
            return new ImageShareData(imgPath, null, null);
        }
        return null;
    }

    /** 显示分享菜单 */
    private void showShareMenu() {
        // The menu is built once and placed above the tool bar. shareItems is cleared before the
        // four entries are added so they are not duplicated, and the menu always uses the night
        // theme.
        if (shareMenu == null) {
            shareMenu = new ShareMenuView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tool_bar);
            shareMenu.setLayoutParams(params);
            pictureLayout.addView(shareMenu, params);
            shareItems.clear();
            shareItems.add(new ViewSlot("pengyouquan", R.drawable.dra_share_icon_friends_,
                    R.string.pengyouquan));
            shareItems.add(new ViewSlot("weixin", R.drawable.dra_share_icon_weixin,
                    R.string.weixin));
            shareItems.add(new ViewSlot("sina_weibo", R.drawable.dra_share_icon_sina,
                    R.string.sina_weibo));
            shareItems.add(new ViewSlot("tencent_weibo", R.drawable.dra_share_icon_qqweibo,
                    R.string.tencent_weibo));
            shareMenu.setItems(shareItems, 4);
            shareMenu.setupShareMenuViewMode(ThemeMode.NIGHT);
        }
        shareMenu.setVisibility(View.VISIBLE);
        fadeInShare.reset();
        shareMenu.startAnimation(fadeInShare);
    }

    /** 隐藏分享菜单 */
    private void hideShareMenu() {
        // Only starts the fade-out; onAnimationEnd sets the menu to GONE when the fade finishes.
        if (shareMenu != null) {
            fadeOutShare.reset();
            shareMenu.startAnimation(fadeOutShare);
        }
    }

    /**
     * With true it toggles the text panel and swaps the button icon to match; with false it always
     * hides the panel. It returns the resulting visibility constant.
     */
    private int setImgInfoVisible(final boolean isShow) {
        if (isShow) {
            if (imgInfoTextLayout.getVisibility() == View.VISIBLE) {
                imgInfoTextLayout.setVisibility(View.GONE);
                imgInfoButton.setImageResource(R.drawable.pic_detail);
            } else {
                imgInfoTextLayout.setVisibility(View.VISIBLE);
                imgInfoButton.setImageResource(R.drawable.pic_detail_pressed);
            }
        } else {
            imgInfoTextLayout.setVisibility(View.GONE);
            imgInfoButton.setImageResource(R.drawable.pic_detail);
        }
        return imgInfoTextLayout.getVisibility();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // Any change of scroll state closes an open share menu.
        if(shareMenu!=null && shareMenu.getVisibility() == View.VISIBLE){
            hideShareMenu();
        }
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // Idle and settling both detach the edge touch listener and reset currentIndex; only
            // idle clears the scrolling flag.
            viewPager.setOnTouchListener(null);
            currentIndex = -1;
            scrolling = false;
            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
            scrolling = true;
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            viewPager.setOnTouchListener(null);
            currentIndex = -1;
            scrolling = true;
            break;
        }
        Logger.error("PicSetImgPreActivity", "onPageScrollStateChanged_state:" + state + "  mScrolling:" + scrolling);
    }

    @Override
    public void onPageScrolled(int index, float offset, int offsetPixels) {
        // Any scroll hides the info text.
        setImgInfoVisible(false);
        if (pagerAdapter != null) {
            // The touch listener is attached only when the pager rests exactly on the first or the
            // last page, with zero offset and zero pixels; for example, index 0 with offset 0.0
            // qualifies.
            if (index == 0 && offset == 0 && offsetPixels == 0) {
                viewPager.setOnTouchListener(this);
            } else if (index == pagerAdapter.getCount() - 1 && offset == 0 && offsetPixels == 0) {
                viewPager.setOnTouchListener(this);
            }
            currentIndex = index;
        }
        Logger.log("total = " + dataLoader.getTotalCount() + ", index = " + index + ", arg1 = " + offset + ", arg2 = "
                + offsetPixels + "  mLoadStatus:" + loadStatus);
    }

    @Override
    public void onPageSelected(int index) {
        Logger.log("onPageSelected position is:"+index);
        // Converts the zero-based page to 1-based for display, so page 4 of 12 shows "5/12".
        updatePageText(index + 1, dataLoader.getTotalCount());

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        Logger.log("Test_onTouch!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // While the loading or empty panel is showing, touches go to the activity's default
        // handling instead of the gesture detector.
        if (emptyView.getVisibility() == View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 更新主题颜色 update theme colors
     */
    private void updateThemeColors() {
        // Light theme keeps the buttons fully opaque and hides the overlay. Any other theme sets
        // the buttons to 153/255, which is 60% opacity, and shows the night overlay at the same
        // alpha.
        if (dataLoader.getThemeMode() == ThemeMode.LIGHT) {
            backButton.setAlpha(255);
            saveButton.setAlpha(255);
            shareButton.setAlpha(255);
            alphaView.setVisibility(View.GONE);
            alphaView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            alphaView.getBackground().setAlpha(255);
        } else {
            backButton.setAlpha(153);
            saveButton.setAlpha(153);
            shareButton.setAlpha(153);
            alphaView.setVisibility(View.VISIBLE);
            alphaView.setBackgroundColor(getResources().getColor(R.color.bg_color_night));
            alphaView.getBackground().setAlpha(153);
        }
    }
}
