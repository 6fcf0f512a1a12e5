/*
 * Shows a board of share targets for one piece of content passed in the intent, then hands that
 * content to the target the user picks. onCreate reads the ShareData, setupShareBoard builds rows
 * of buttons from it, and applyTheme colours them for day or night mode. A button click is routed
 * by the button's tag key to one share method. That method builds text, image paths or an HTML
 * mail from the data, starts the target, and reports the share with a numeric medium code. The
 * shareType field picks the subclass every builder casts to: 1 for NewsShareData, 2 for
 * CoverShareData, 3 for ImageShareData.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.news.BaseActivity2;
import com.baidu.news.R;
import com.baidu.news.ac.StatisticsManager;
import com.baidu.news.ac.StatisticsReporter;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.model.CoverShareData;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.Part;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.TextPart;
import com.baidu.news.qqcenter.ShareQQCenterActivity;
import com.baidu.news.share.ShareWeiboActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;
import com.baidu.news.weixin.WeixinShareHelper;
import com.tencent.weibo.ui.ShareTencentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the share buttons and its own touch listener for the
 * intercept view, so both paths end in onClick or onTouch here. The activity finishes after a
 * recognised button click or after any touch on the intercept view.
 */
public class ShareActivity extends BaseActivity2 implements View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = ShareActivity.class.getSimpleName();

    private RelativeLayout rootLayout;
    private TextView titleView;
    private LinearLayout boardLayout;

    // 1 = day mode, anything else = night mode
    private int viewMode = 1;
    private ReaderSettings themeConfig;
    /**
     * Content to share, set only in onCreate. Every share and report method relies on it being
     * non-null, because onCreate finishes early without it.
     */
    private ShareData shareData;
    /**
     * One entry per shown button, filled in setupShareBoard in display order. applyTheme walks it
     * and onDestroy empties it.
     */
    private ArrayList<ShareButton> shareButtons = new ArrayList<ShareButton>();
    /**
     * Obtained in onCreate; every report method logs through it.
     */
    private StatisticsReporter statisticsReporter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);

        // Get params from intent
        Bundle extras = getIntent().getExtras();
        // Without a parcelable under data the activity can do nothing, so it finishes and returns
        // before any view or field is set up. viewmode is optional; when it is absent the activity
        // stays in day mode (1).
        if (extras != null && extras.containsKey("data")
                && extras.getParcelable("data") != null) {
            shareData = extras.getParcelable("data");
            Logger.debug(TAG, "type = " + shareData.shareType);
            if (extras.containsKey("viewmode")) {
                this.viewMode = extras.getInt("viewmode");
            }
        } else {
            finish();
            return;
        }

        // Both lookups run before setupShareBoard, so the reporter is in place before any click
        // can reach a report method.
        themeConfig = ReaderSettingsProvider.getInstance();
        statisticsReporter = StatisticsManager.getReporter();

        setupShareBoard();
    }

    private void setupShareBoard() {

        // Touches on the intercept view go to onTouch, which closes the board.
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        findViewById(R.id.intercept).setOnTouchListener(this);

        // The four base buttons are always present. The key given first becomes the view tag that
        // onClick matches.
        shareButtons.add(new ShareButton("sina_weibo",
                R.drawable.dra_share_icon_sina, R.string.sina_weibo));
        shareButtons.add(new ShareButton("tencent_weibo",
                R.drawable.dra_share_icon_qqweibo, R.string.tencent_weibo));
        shareButtons.add(new ShareButton("weixin",
                R.drawable.dra_share_icon_weixin, R.string.weixin));
        shareButtons.add(new ShareButton("pengyouquan",
                R.drawable.dra_share_icon_friends_, R.string.pengyouquan));
        // Only news shares (type 1) get the qqcenter button.
        if (shareData.shareType == 1) {
            shareButtons.add(new ShareButton("qqcenter",
                    R.drawable.dra_share_icon_qqzone, R.string.tencent_qqcenter_setting_title_label));
        }
        // && binds tighter than ||, so this reads as type 1, or type 2 with a news item. The cast
        // runs only after type 2 is confirmed. A type 1 share ends with seven buttons and a type 3
        // share with four.
        if (shareData.shareType == 1
                || shareData.shareType == 2
                && ((CoverShareData) shareData).news != null) {
            shareButtons.add(new ShareButton("sms", R.drawable.dra_share_icon_message,
                    R.string.sms));
            shareButtons.add(new ShareButton("email",
                    R.drawable.dra_share_icon_email, R.string.email));
        }

        // add share board
        boardLayout = new LinearLayout(this);
        // Rows are stacked vertically inside the board, which spans the root width and wraps its
        // height.
        boardLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(boardLayout, layoutParams);

        // set container params
        Display display = getWindowManager().getDefaultDisplay();
        // Setting the window width to the display width lets the board fill the screen
        // horizontally.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        lp.width = dm.widthPixels;
        getWindow().setAttributes(lp);

        // add buttons into container
        int btnTop = getResources().getDimensionPixelSize(
                R.dimen.share_btn_vertical_margin);
        int btnWith = getResources().getDimensionPixelSize(R.dimen.share_btn_width);
        // Subtracts both board margins, two shadow widths and four button widths from the screen
        // width, then splits the rest five ways. Example: a 720 px screen with 20 px margins, 10
        // px shadows and 150 px buttons gives (720-20-20-20-600)/5 = 12 px, used as each button's
        // left margin.
        int btnHorizontalMargin = 
        		(int)((AppUtils.getScreenWidth(getApplicationContext())
                - getResources().getDimensionPixelSize(
                        R.dimen.share_board_margin_left)
                - getResources().getDimensionPixelSize(
                        R.dimen.share_board_margin_right)
                - getResources().getDimensionPixelSize(R.dimen.share_board_shadow_width) * 2 - btnWith * 4) / 5.0f);
        // mod holds the column index within the current row; rowCount holds the number of rows
        // already added to the board.
        int mod = 0;
        int rowCount = 0;
        // The first row is created before the loop; each row is filled until it closes.
        LinearLayout rowLayout = new LinearLayout(this);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < shareButtons.size(); i++) {

            ShareButton button = shareButtons.get(i);
            // Each button is inflated without a parent; its layout params come from the row it is
            // added to.
            ViewGroup btnLayoutView = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.share_btn, null);
            LinearLayout.LayoutParams btnLayoutViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnLayoutViewParams.leftMargin = btnHorizontalMargin;
            rowLayout.addView(btnLayoutView, btnLayoutViewParams);

            // setup button
            btnLayoutView.setOnClickListener(this);
            btnLayoutView.setTag(button.key);
            button.attach(btnLayoutView);

            ((ImageView) btnLayoutView.findViewById(R.id.icon))
                    .setImageResource(button.iconRes);
            ((TextView) btnLayoutView.findViewById(R.id.title))
                    .setText(button.titleRes);

            // four buttons per row
            mod = i % 4;
            // A row closes after its fourth button or after the last button. With seven buttons
            // the rows hold four and three; with six, rows close at i = 3 and i = 5.
            if (mod == 3 || i == shareButtons.size() - 1) {

                // The first row takes the board's top and bottom margins, even when more rows
                // follow. A later row keeps the btnTop top margin set when it was created, and
                // gets the board bottom margin only if it is the last row.
                if (rowCount == 0) {

                    rowLayoutParams.topMargin = getResources()
                            .getDimensionPixelSize(
                                    R.dimen.share_board_margin_top);
                    rowLayoutParams.bottomMargin = getResources()
                            .getDimensionPixelSize(
                                    R.dimen.share_board_margin_bottom);
                } else if (i == shareButtons.size() - 1) {
                    rowLayoutParams.bottomMargin = getResources()
                            .getDimensionPixelSize(
                                    R.dimen.share_board_margin_bottom);
                }

                boardLayout.addView(rowLayout, rowLayoutParams);

                // A fresh row and fresh params are created after each close, so the closed row
                // keeps its own margins. When the last button closes a row, this new empty row is
                // never added.
                rowLayout = new LinearLayout(this);
                rowLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.topMargin = btnTop;
                rowCount++;
            }
        }

        // Runs after all buttons exist, so every entry has a view to restyle.
        applyTheme();
    }

    /**
     * Restyles the board for viewMode. A value of 1 picks the day background and colours; any
     * other value picks the night ones and draws icons at alpha 127 instead of 255.
     */
    private void applyTheme() {

        // set base theme
        rootLayout
                .setBackgroundResource(viewMode == 1 ? R.drawable.settings_window
                        : R.drawable.night_mode_settings_window);

        // set Title
        if (titleView != null) {
            titleView
                    .setTextColor(getResources()
                            .getColor(
                                    viewMode == 1 ? R.color.share_dialog_title_txt_color
                                            : R.color.share_dialog_title_txt_color_night));
        }

        // set share button
        for (int i = 0; i < shareButtons.size(); i++) {

            ViewGroup view = shareButtons.get(i).view;
            // Buttons with no attached view are skipped.
            if (view != null) {
                ((ImageView) view.findViewById(R.id.icon)).setAlpha(viewMode == 1 ? 255
                        : 127);
                ((TextView) view.findViewById(R.id.title))
                        .setTextColor(getResources()
                                .getColor(
                                        viewMode == 1 ? R.color.share_btn_title_txt_color
                                                : R.color.share_btn_title_txt_color_night));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the button entries, and the views they refer to, once the activity is gone.
        shareButtons.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onClick(View v) {
        // Only clicks on views with the share_btn id are handled. The tag set in setupShareBoard
        // selects the target, and each branch finishes the activity right after starting the
        // share. A null or unknown tag does nothing and leaves the board open.
        switch (v.getId()) {
        case R.id.share_btn:
            if (v.getTag() != null) {
                String tag = v.getTag().toString();
                Logger.debug(TAG, "tag = " + tag);

                if ("sina_weibo".equals(tag)) {

                	shareToSinaWeibo();
                    finish();

                } else if ("tencent_weibo".equals(tag)) {
                	
                    shareToTencentWeibo();
                    finish();

                } else if ("weixin".equals(tag)) {

                    // weixin and pengyouquan go through the same method and differ only in the
                    // timeline flag.
                    shareToWeixin(false);
                    finish();

                } else if ("pengyouquan".equals(tag)) {

                    shareToWeixin(true);
                    finish();

                } else if ("sms".equals(tag)) {

                	shareBySms();
                    finish();

                } else if ("email".equals(tag)) {
                	
                	shareByEmail();
                    finish();

                } else if ("qqcenter".equals(tag)){
                    shareToQqCenter();
                    finish();
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Every touch event on the intercept view closes the board and is consumed by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Logger.debug(TAG, "onTouch event = " + event.getAction());
        finish();
        return true;
    }

    /**
     * Sends plain text and any collected image paths to ShareTencentActivity, then reports medium
     * 2 for the matching shareType. The report runs after the start, inside a try block whose
     * exceptions are dropped, so a failed cast or a missing news item cannot skip the transition
     * animation.
     */
    private void shareToTencentWeibo(){
        Intent it = new Intent(this,ShareTencentActivity.class);
        it.putExtra("content", buildPlainText(shareData));
        it.putExtra("pic.uri", collectImagePaths(shareData));
        AppUtils.startActivitySafely(this,it);
        try {
        	switch (shareData.shareType) {
	    	case 1:
	            NewsShareData nd = (NewsShareData) shareData;
	            reportNewsShare(nd.sourceId, nd.title, nd.news.newsId,
	                    nd.news.channel,
	                    2);
	    		break;
	    	case 3:
	            ImageShareData imgd = (ImageShareData) shareData;
	            reportImageShare(imgd.imageId,
	                    2);
	    		break;
	    	case 2:
	            reportCoverShare(2);
	            break;
	        default:
	            break;
	        }
        }catch (Exception ex) {
        }
        // Replaces the default transition with the slide-in-from-bottom animation.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
    }
    
    /**
     * Starts ShareQQCenterActivity with the plain text plus the typed data, under a key that
     * depends on shareType: newdata, coverdata or imagedata. It then reports medium 7. An unknown
     * type starts nothing, but the animation is still set.
     */
    private void shareToQqCenter(){
    	Intent it = new Intent(this, ShareQQCenterActivity.class);
    	it.putExtra("content", buildPlainText(shareData));
    	// get share data by type
        try {
	        switch(shareData.shareType) {
	        case 1:
	            NewsShareData nd = (NewsShareData)shareData;
	            it.putExtra("newdata", nd);
	            AppUtils.startActivitySafely(this, it);
	            reportNewsShare(nd.sourceId, nd.title, nd.news.newsId, nd.news.channel, 7);
	            break;
	        case 2:
	        	CoverShareData cd = (CoverShareData)shareData;
	        	it.putExtra("coverdata", cd);
	        	AppUtils.startActivitySafely(this, it);
	        	reportCoverShare(7);
	        	break;
	        case 3:
	        	ImageShareData id = (ImageShareData)shareData;
	        	it.putExtra("imagedata", id);
	        	AppUtils.startActivitySafely(this, it);
	        	reportImageShare(id.imageId, 7);
	        	break;
            default:
                break;
	        }
        } catch (Exception ex) {
        }
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
    }
    
    /**
     * Starts ShareWeiboActivity in a new task with the text and image paths under the
     * com.weibo.android extras. Returns true whenever startActivity does not throw.
     */
    public boolean shareToWeiboApp(String sharedText, ArrayList<String> filePaths) {
    	Intent it = new Intent(this,ShareWeiboActivity.class);
		it.putExtra("com.weibo.android.content", sharedText);
		it.putExtra("com.weibo.android.pic.uri", filePaths);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		return true;
    }
    
    /**
     * Builds the weibo-formatted text and the image list, hands them to shareToWeiboApp, then
     * reports medium 1. Any exception, including one thrown by startActivity, is dropped before
     * the animation is set.
     */
    private void shareToSinaWeibo(){
    	try {
    		shareToWeiboApp(buildWeiboText(shareData),
                	collectImagePaths(shareData));
            switch (shareData.shareType) {
            case 1:
                NewsShareData nd = (NewsShareData) shareData;
                reportNewsShare(nd.sourceId, nd.title, nd.news.newsId,
                        nd.news.channel,
                        1);
                break;
            case 2:
                reportCoverShare(1);
                break;
            case 3:
                ImageShareData imgd = (ImageShareData) shareData;
                reportImageShare(imgd.imageId,
                        1);
                break;
            default:
                break;
            }
        }catch(Exception ex){
        	
        }
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
    }

    //weibo share format
    private String buildWeiboText(ShareData shareData) {

    	// Returns null for null data and an empty string for an unknown shareType. Each format
    	// places the title between two escaped characters, then the link, the source label and the
    	// download URL from resources, separated by spaces.
    	String text = null;

        if (shareData != null) {
        	text = "";
        	String downloadUrl = getString(R.string.weibo_share_app_url);
            switch (shareData.shareType) {
            case 1:
                News news = ((NewsShareData) shareData).news;
                
                // text was just set to empty, which picks the branch that builds the text
                // directly. The other branch prepends existing text and trims it.
                if(AppUtils.isEmpty(text))
                	text = " " + "\u3010" + news.title + "\u3011 " + news.url + " " + getString(R.string.weibo_share_source) + downloadUrl;
                else
                {
                    // keep the whole text within 140 characters
                    String str = " " + "\u3010" + news.title + "\u3011 " + news.url + " " + getString(R.string.weibo_share_source);
                	// The excess over 140 characters is cut from the end of the earlier text. With
                	// str at 100, downloadUrl at 30 and text at 20 characters, the excess is 10,
                	// so text keeps its first 10 characters and the result is exactly 140 long.
                	int length = str.length() + downloadUrl.length() + text.length() - 140;
                	if(length > 0)
                		text = text.substring(0, text.length() - length) + str + downloadUrl;
                	else
                		text = text + str + downloadUrl;
                }
                break;

            case 2:
            	CoverShareData css = (CoverShareData) shareData;
            	// A cover tied to a news item is formatted from that item, like a news share.
            	// Otherwise the cover's own title and source URL are used, and a null URL is
            	// written as empty.
            	if (css.news != null) {
                    News cn = css.news;
                    
                    if(AppUtils.isEmpty(text))
                    	text = " " + "\u3010" + cn.title + "\u3011 " + cn.url + " " + getString(R.string.weibo_share_source) + downloadUrl;
                    else {
                        String str = " " + "\u3010" + cn.title + "\u3011 " + cn.url + " " + getString(R.string.weibo_share_source);
                    	int length = str.length() + downloadUrl.length() + text.length() - 140;
                    	if(length > 0)
                    		text = text.substring(0, text.length() - length) + str + downloadUrl;
                    	else
                    		text = text + str + downloadUrl;
                    }
                }
            	else
                	text = text + " " + "\u3010" + css.title + "\u3011"
                    + " " + (css.sourceUrl == null? "" : css.sourceUrl) + " " + getString(R.string.weibo_share_source) + downloadUrl;
                break;
                
            case 3:
                ImageShareData isd = (ImageShareData) shareData;
                // Image shares use the share_image label and the description; a null description
                // is written as empty.
                text = getString(R.string.share_image) + " " + (isd.description == null?"":isd.description) + " " + getString(R.string.weibo_share_source) + downloadUrl;
                break;

            default:
                break;
            }
        }
		return text;
	}
    
    @SuppressWarnings("resource")
	private ArrayList<String> collectImagePaths(ShareData shareData){
    	// Returns an empty list for null data or an unknown type, so callers can always pass the
    	// result on.
    	ArrayList<String> paths = new ArrayList<String>();
    	if(shareData != null)
    	{
            switch (shareData.shareType) {
            case 1:
                News news = ((NewsShareData)shareData).news;

                for(int i=0; i<news.parts.size(); i++)
                {
                	Part part = news.parts.get(i);
                	if(part instanceof ImagePart)
                	{
                		// cached file of the image thumbnail
                		File imageFile = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(((ImagePart) part).thumbnail.url);
                		// Only files that exist and can be read are added, so thumbnails not
                		// present in the Universal Image Loader disk cache are left out.
                		if(imageFile.exists() && imageFile.canRead())
                			paths.add(imageFile.getAbsolutePath());
                	}
                }

                break;
            case 2:
            	// Cover and image shares add their single stored path as it is, without checking
            	// the file.
            	paths.add(((CoverShareData)shareData).localImagePath);
                break;
            case 3:
            	paths.add(((ImageShareData)shareData).imagePath);
                break;

            default:
                break;
            }
    	}
    	return paths;
    }

    // tencent weibo, qq center and sms share format
	private String buildPlainText(ShareData shareData) {

    	// Builds newline-separated lines: a title line, the link or description, then the source
    	// label with the download URL. Null data gives null and an unknown type gives an empty
    	// string. Unlike buildWeiboText, a cover always uses its own title and source URL, even
    	// when it has a news item.
    	String text = null;

        if (shareData != null) {
        	text = "";
        	String downloadUrl = getString(R.string.weibo_share_app_url);
            switch (shareData.shareType) {
            case 1:
                News news = ((NewsShareData) shareData).news;
                
                text = "[" + news.title + "]"
                		+ "\n"
                		+ news.url
                		+ "\n" + getString(R.string.weibo_share_source) + downloadUrl;
                break;

            case 2:
            	CoverShareData css = (CoverShareData) shareData;
                    text = " " + "\u3010" + css.title + "\u3011"
                            + "\n"
                            + (css.sourceUrl == null? "" : css.sourceUrl)
                            + "\n" + getString(R.string.weibo_share_source)
                            + downloadUrl;
                break;
                
            case 3:
                ImageShareData isd = (ImageShareData) shareData;
            	text = "[" + getString(R.string.image) + "]"
                    	+ "\n"
                    	+ (isd.description == null?"":isd.description)
                    	+ "\n" + getString(R.string.weibo_share_source)
                    	+ downloadUrl;
            	break;

            default:
                break;
            }
        }
		return text;
	}

	private void shareBySms(){
    	String text = buildPlainText(shareData);
        // When AppUtils.isEmpty reports the text empty, nothing is sent. The smsto: URI carries no
        // number, so the composer opens with only the body filled in. Only news shares are
        // reported, as medium 4.
        if (!AppUtils.isEmpty(text)) {
            try {
                Intent sendIntent = new Intent("android.intent.action.SENDTO");
                sendIntent.putExtra("sms_body", text);
                sendIntent.setData(Uri.parse("smsto:"));
                AppUtils.startActivitySafely(this, sendIntent);

                if (shareData.shareType == 1) {
                    NewsShareData nd = (NewsShareData) shareData;
                    reportNewsShare(nd.sourceId, nd.title, nd.news.newsId,
                            nd.news.channel,
                            4);
                }
            } catch (Exception e) {
                Logger.log("exception happens");
            }
        }
    }
    
    private void shareByEmail(){
    	// Sends the subject plus the HTML body converted to styled text by Html.fromHtml. The
    	// second setType replaces text/html, so the intent goes out as message/rfc822. News shares
    	// report their details with medium 3; every other type reports only the source id.
    	if (shareData != null) {
            try {
                String subject = buildEmailSubject(shareData);
                String body = buildEmailBody(shareData);

                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.setType("text/html");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        subject);
                emailIntent.setType("message/rfc822");
                Intent.createChooser(emailIntent, "Choose Email Client");
                AppUtils.startActivitySafely(this, emailIntent);

                if (shareData.shareType == 1) {
                    NewsShareData nd = (NewsShareData) shareData;
                    reportNewsShare(nd.sourceId, nd.title, nd.news.newsId,
                            nd.news.channel,
                            3);
                } else {
                    reportNewsShare(shareData.sourceId, null, null, null,
                            3);
                }
            } catch (Exception e) {
                Logger.log("exception happens");
            }
        }
    }
    
    /**
     * Forwards title, id, channel and medium to the reporter, taking the source id from the
     * shareData field.
     */
    public void reportNewsShare(int sourceId, String title, String id,
            String channel, int shareMedia) {
        statisticsReporter.logNewsShare(shareData.sourceId, title, id, channel,
                shareMedia);
    }

    public void reportImageShare(String id, int shareMedia) {
        statisticsReporter
                .logImageShare(1, id, shareMedia);
    }

    /**
     * Valid only for cover shares, because it casts shareData to CoverShareData. With an empty
     * panel it logs under news with no extra; otherwise it logs under the panel with its extra.
     * The news id is included when a news item is attached.
     */
    public void reportCoverShare(int shareMedia) {
        CoverShareData csd = (CoverShareData) shareData;
        if (TextUtils.isEmpty(csd.panel)) {
            statisticsReporter.logCoverShare(
            		"news",
            		csd.imageUrl,
            		csd.news == null ? null : csd.news.newsId, null, shareMedia);
        } else {
            statisticsReporter.logCoverShare(csd.panel, csd.imageUrl,
                    csd.news == null ? null : csd.news.newsId, csd.extra,
                    shareMedia);
        }
    }
    
    private String buildEmailSubject(ShareData shareData) {

        // Puts the email_share_subject string in front of a bracketed title: the news title, the
        // cover title, or the image label. Null data gives null and an unknown type gives an empty
        // string.
        String subject = null;

        if (shareData != null) {
        	subject = "";
            switch (shareData.shareType) {
            case 1:
                News news = ((NewsShareData) shareData).news;

                subject = getString(R.string.email_share_subject) + " [" + news.title + "]";
                break;

            case 2:
                CoverShareData css = (CoverShareData) shareData;
                
                subject = getString(R.string.email_share_subject) + " [" + css.title + "]";  
                break;
                
            case 3:
                subject = getString(R.string.email_share_subject) + " [" + getString(R.string.image) + "]";  
                break;
            default:
                break;
            }
        }

        return subject;
    }

    private String buildEmailBody(ShareData shareData) {

        // Builds a full HTML document as a string for shareByEmail to pass through Html.fromHtml.
        // Null data gives null and an unknown type gives an empty string.
        String body = null;

        if (shareData != null) {
        	
        	body = "";
        	String indent = "2em";
            switch (shareData.shareType) {
            case 1:
                News news = ((NewsShareData) shareData).news;
                
                body +=  "<!DOCTYPE html><html><head><meta charset=\"utf-8\" /></head><body>";
                body += "<h1 style=\"font-size: 18px;\">" + news.title + "</h1>";
                body += "<div id=\"details\">";
                Logger.log("cotent size = " + news.parts.size());
                // Each TextPart becomes a paragraph indented by 2em, and each ImagePart a centred
                // block pointing at its image URL. Other part types add nothing.
                for(int i=0; i<news.parts.size(); i++)
                {
                	Part part = news.parts.get(i);
                	if(part instanceof TextPart)
                	{
                		Logger.log("text");
                		body += "<p style=\"text-indent: " + indent + ";\">"
                			 + ((TextPart) part).text
                			 + "</p>";
                	}
                	else if(part instanceof ImagePart)
                	{
                		Logger.log("image");
                		body += "<div style=\"text-align: center;\"><img1 src=\"" + ((ImagePart) part).image.url + "\"/></div>";

                	}
                }
                body += "</div>";
                // The closing paragraphs give the news URL as a link and a store link built from
                // this app's package name.
                body += "<p style=\"font-size: 14px; text-decoration: none;\">"
               	     + "\u6e90\u5730\u5740:<br />"
               	     + "<a href=\"" + news.url + "\">" + news.url + "</a>"
               	     + "</p>";
               	body += "<p style=\"font-size: 14px; text-decoration: none;\">"
               	     + "\u4e0b\u8f7d\u793a\u4f8b\u8d44\u8baf:<br />"
               	     + "<a href=\"" + "http://market.android.com/details?id=" + this.getPackageName() + "\">" + "http://market.android.com/details?id=" + this.getPackageName() + "</a>"
               	     + " (\u793a\u4f8b\u8d44\u8bafAndroid Market\u4e0b\u8f7d\u5730\u5740)"
               	     + "</p>";
               	body += "</body></html>";
                break;

            case 2:
                CoverShareData css = (CoverShareData) shareData;
                
                body +=  "<!DOCTYPE html><html><head><meta charset=\"utf-8\" /></head><body>";
                body += "<h1 style=\"font-size: 18px;\">" + css.title + "</h1>";
                body += "<div id=\"details\">";
				body += "<p style=\"text-indent: " + indent + ";\">" + css.content +"</p>";
				body += "<div style=\"text-align: center;\"><img1 src=\"" + css.imageUrl + "\"/></div>";
                body += "</div>";
                // The source link paragraph is added only when the cover has a source URL.
                if(!AppUtils.isEmpty(css.sourceUrl))
	                body += "<p style=\"font-size: 14px; text-decoration: none;\">"
	               	     + "\u6e90\u5730\u5740:<br />"
	               	     + "<a href=\"" + css.sourceUrl + "\">" + css.sourceUrl + "</a>"
	               	     + "</p>";
               	body += "<p style=\"font-size: 14px; text-decoration: none;\">"
               	     + "\u4e0b\u8f7d\u793a\u4f8b\u8d44\u8baf:<br />"
               	     + "<a href=\"" + "http://market.android.com/details?id=" + this.getPackageName() + "\">" + "http://market.android.com/details?id=" + this.getPackageName() + "</a>"
               	     + " (\u793a\u4f8b\u8d44\u8bafAndroid Market\u4e0b\u8f7d\u5730\u5740)"
               	     + "</p>";
               	body += "</body></html>";
                break;
                
            case 3:
                ImageShareData isd = (ImageShareData) shareData;
                
                body +=  "<!DOCTYPE html><html><head><meta charset=\"utf-8\" /></head><body>";
                body += "<h1 style=\"font-size: 18px;\">" + getString(R.string.share_image) + "</h1>";
                body += "<div id=\"details\">";
                // The centred image block is added only when the description is not empty.
                if(!AppUtils.isEmpty(isd.description))
                {
    				body += "<div style=\"text-align: center;\"><img1 src=\"" + isd.imageId + "\"/></div>";
                }
                body += "</div>";
               	body += "<p style=\"font-size: 14px; text-decoration: none;\">"
               	     + "\u4e0b\u8f7d\u793a\u4f8b\u8d44\u8baf:<br />"
               	     + "<a href=\"" + "http://market.android.com/details?id=" + this.getPackageName() + "\">" + "http://market.android.com/details?id=" + this.getPackageName() + "</a>"
               	     + " (\u793a\u4f8b\u8d44\u8bafAndroid Market\u4e0b\u8f7d\u5730\u5740)"
               	     + "</p>";
               	body += "</body></html>";
                break;
            default:
                break;
            }
        }

        return body;
    }
	
	/**
	 * Asks WeixinShareHelper for its API version. If there is none, or if its first character
	 * compares below 4, a not-installed toast is shown instead of sharing.
	 */
	private void shareToWeixin(boolean timeline) {
        String status = WeixinShareHelper.getApiVersion(this);
        if (status == null || status.charAt(0) < 4) {
        	Toast.makeText(this, getString(R.string.share_social_toast_app_not_install),
        			Toast.LENGTH_LONG).show();
        }else {
	            // Report medium: 6 for pengyouquan (timeline) and 5 for weixin.
	            int shareType = timeline ? 6 : 5;
	            switch(shareData.shareType) {
	            case 1:
	                NewsShareData nd = (NewsShareData)shareData;
	                News n1 = nd.news;
	                WeixinShareHelper.shareNews(getApplicationContext(), n1, timeline, nd.title, nd.summary, nd.isTop == 1);
	                nd = (NewsShareData)shareData;
	                reportNewsShare(nd.sourceId, nd.title, nd.news.newsId, nd.news.channel, shareType);
	                break;
	            case 2:
	            	CoverShareData cd = (CoverShareData)shareData;
	            	// A cover with a news item is shared through shareNews, with a fixed string
	            	// and 0 in place of the title and summary that news shares pass. A cover
	            	// without one is shared as a cover with its title, content, image URL and
	            	// local path.
	            	if (cd.news != null) {
	            		WeixinShareHelper.shareNews(getApplicationContext(), cd.news, timeline, "\u5c01\u9762", 0, cd.isTop == 1);
	            	} else {
		            	WeixinShareHelper.shareCover(getApplicationContext(), 
		            			timeline, 
		            			cd.title, 
		            			cd.content, 
		            			cd.imageUrl,
		            			cd.localImagePath);
	            	}
	            	reportCoverShare(shareType);
	            	break;
	            case 3:
	            	ImageShareData id = (ImageShareData)shareData;
	                WeixinShareHelper.shareImage(getApplicationContext(), 
	                		timeline, 
	                		id.imageId, 
	                		id.imagePath,
	    	            id.description);
	            	// Image shares pass both the image id and the local path, so the helper can
	            	// use either.
	            	reportImageShare(((ImageShareData)shareData).imageId, shareType);
	            	break;
	            default:
	                break;
	            }
        }
        // Runs on both paths, including the toast path where nothing was started.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
	}

}
