/*
 * Builds a QQ share screen. onCreate reads the share data, the text and a list of local image
 * paths from the intent, then decodes up to five of the images into downscaled preview cards in a
 * horizontal gallery. Typing updates a remaining-character count against a limit of 140, and the
 * share button refuses text longer than that. Otherwise submitShare runs: it opens
 * AuthQQCenterActivity when no QQ access token is stored, or else sends the title, text, target
 * URL and the chosen image path to Qzone through the Tencent SDK. Tapping a card toggles which
 * image is chosen, and onDestroy recycles the decoded bitmaps.
 */
package com.baidu.news.qqcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import com.baidu.news.home.BaseActivity;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.model.CoverShareData;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.ui.widget.LoadingView;
import com.baidu.news.share.ShareNewsUtil;
import com.baidu.news.share.ShareNewsUtil.ShareUiListener;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

/**
* Shares a news item to QQ, opening the QQ authorization page first
* when no access token is stored.
*/
public class ShareQQCenterActivity extends BaseActivity implements TextWatcher,
     View.OnClickListener {

 private View bodyView;
 /**
  * Set true when the authorization screen is started and cleared again on back.
  */
 private boolean waitingForAuth = false;
 /**
  * The last mode applied by applyTheme, which skips all work when the mode has not changed; it
  * starts null, so the first call always applies a theme.
  */
 private ThemeMode currentTheme;
 private ReaderSettings themeManager = null;
 private View mainLayout = null;
 private RelativeLayout shareTitleBar = null;
 private RelativeLayout operationBar = null;
 private TextView nameView = null;
 private EditText contentEdit = null;
 private LinearLayout gallery = null;
 private TextView countView = null;
 private TextView closeView = null;
 private TextView shareButton = null;
 private LoadingView loadingView = null;
 private TextView titleView;
 private TextView shareToWeiboView;
 private ImageView splitView;
 private View dividerView;

 private NewsShareData newsShareData;
 private ImageShareData imageShareData;
 private CoverShareData coverShareData;

 private com.tencent.weibo.a.a_2 weiboShare;
 private String accessToken;
 /**
  * Paths taken from the intent; this becomes null if the extra is absent, which onCreate checks
  * for.
  */
 private ArrayList<String> localPaths = new ArrayList<String>();
 /**
  * Paths that decoded successfully, in the same order as the cards in the gallery; selectedIndex
  * indexes this list, which can be shorter than localPaths when paths are empty or fail to decode.
  */
 private ArrayList<String> addedPaths = new ArrayList<String>();
 /**
  * Bitmaps decoded and owned by this activity; onDestroy recycles them.
  */
 private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
 /**
  * Maps each path to its card, so onClick can show or hide each card's selection marker.
  */
 private HashMap<String, RelativeLayout> layoutsByPath = new HashMap<String, RelativeLayout>();

 private String content = "";
 /**
  * Index into addedPaths of the chosen image, or -1 after the chosen card is tapped again; it
  * starts at 0, so the first decoded image is preselected.
  */
 private int selectedIndex = 0;
 /**
  * Target size for decodeScaledBitmap; cardWidth and cardHeight below size each card's layout
  * instead.
  */
 private int previewWidth = 0;
 private int previewHeight = 0;
 private int previewGap = 0;
 private int cardWidth = 0;
 private int cardHeight = 0;
 /**
  * Checked in onResume, which then shows the keyboard once and resets it.
  */
 private boolean backFromAuth = false;



 @SuppressLint("HandlerLeak")
 private Handler handler = new ShareHandler(this);

 @Override
 protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.share_qqcenter);
     getWindow().setBackgroundDrawableResource(R.color.list_bg_color);
     Bundle extras = this.getIntent().getExtras();
     // Any of these may be null; submitShare checks them in the order news, cover, image and uses
     // the first one it finds.
     newsShareData = extras.getParcelable("newdata");
     imageShareData = extras.getParcelable("imagedata");
     coverShareData = extras.getParcelable("coverdata");

     Resources res = this.getResources();
     this.previewWidth = res
             .getDimensionPixelSize(R.dimen.share_image_preview_width);
     this.previewHeight = res
             .getDimensionPixelSize(R.dimen.share_image_preview_height);
     this.previewGap = res
             .getDimensionPixelSize(R.dimen.share_image_preview_gap);

     this.cardWidth = res
             .getDimensionPixelSize(R.dimen.share_image_preview_card_width);
     this.cardHeight = res
             .getDimensionPixelSize(R.dimen.share_image_preview_card_height);

     Intent intent = getIntent();
     localPaths = intent
             .getStringArrayListExtra("");
     content = intent.getStringExtra("content");
     themeManager = ReaderSettingsProvider.getInstance();

     initViews();

     // The text watcher was added in initViews, so this setText already fires onTextChanged and
     // fills in the counter for the initial text.
     contentEdit.setText(content);
     // Put the cursor at the header
     contentEdit.requestFocus();

     contentEdit.setSelection(0);
     // With no paths the gallery is made INVISIBLE rather than GONE, so it still takes up its
     // space in the layout.
     if (null == localPaths || localPaths.size() == 0) {
         gallery.setVisibility(View.INVISIBLE);
     } else {
         gallery.setVisibility(View.VISIBLE);
         // Only the first five paths are tried; for example, eight paths give bondSize 5, and if
         // one of those five is empty or fails to decode, only four cards appear.
         int maxShowItemsCount = 5;
         int sourceSize = localPaths.size();
         int bondSize = Math.min(maxShowItemsCount, sourceSize);
         // index counts only the cards actually added, apart from i, so if path 0 fails to decode,
         // the selection marker goes to the first image that did decode.
         int index = 0;
         for (int i = 0; i < bondSize; ++i) {
             String source = localPaths.get(i);
             Logger.log("localPath = " + source);
             if (AppUtils.isEmpty(source)) {
                 continue;
             }
             Bitmap item = this.decodeScaledBitmap(source);
             if (null == item) {
                 continue;
             } else {
                 this.bitmaps.add(item);
             }
             View preview = this.createPreviewView(source, item, index == this.selectedIndex);
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                     this.cardWidth, this.cardHeight);
             params.rightMargin = this.previewGap;
             preview.setLayoutParams(params);
             gallery.addView(preview);
             // Added together with the card, so addedPaths positions match the gallery order that
             // selectedIndex refers to.
             this.addedPaths.add(source);
             ++index;
         }
     }
 }

 @Override
 public void onResume() {
     super.onResume();
     Logger.log("ShareQQCenterActivity",
             "onResume....mIsBackFromAuthed:  " + backFromAuth);

     applyTheme();

     // The keyboard calls run only once per return, because the flag is cleared right after.
     if (backFromAuth) {
         contentEdit.setSelection(0);
         InputMethodManager inManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         inManager.showSoftInput(contentEdit, 0);// display the InputMethod
         // popup.
         inManager.toggleSoftInput(0,
                 InputMethodManager.HIDE_NOT_ALWAYS);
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
     overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
     waitingForAuth = false;
 }

 /**
  * Started with startActivity rather than for a result; once the user authorizes, the next tap on
  * share reads the stored token again.
  */
 private void openAuthActivity() {
     Intent intent = new Intent(this, AuthQQCenterActivity.class);
     startActivity(intent);
     waitingForAuth = true;
 }

 /**
  * The card is tagged with its path and uses this activity as its click listener, so onClick's
  * default branch can find the path; the pic marker shows only on the chosen card, and a repeated
  * path replaces the earlier entry in layoutsByPath.
  */
 private View createPreviewView(String path, Bitmap bitmap, boolean isPicView) {
     RelativeLayout item = (RelativeLayout) this.getLayoutInflater()
             .inflate(R.layout.share_preview_image, null);
     item.setTag(path);
     item.setClickable(true);
     item.setOnClickListener(this);
     ImageView preview = (ImageView) item.findViewById(R.id.image);
     preview.setImageBitmap(bitmap);
     ImageView pic = (ImageView) item.findViewById(R.id.pic);
     pic.setVisibility(isPicView ? View.VISIBLE : View.GONE);
     this.layoutsByPath.put(path, item);
     return item;
 }

 /**
  * A first decode reads only the bounds; the sample size then doubles while the halved image still
  * covers the preview. For a 2000x1500 image and a 200x150 preview, sample goes 1, 2, 4, 8 and
  * stops because 2000/16 = 125 is below 200, giving a 250x187 bitmap. If the file cannot be read,
  * its bounds stay negative, the loop never runs and the second decode returns null.
  */
 private Bitmap decodeScaledBitmap(String path) {
     BitmapFactory.Options options = new BitmapFactory.Options();
     // for gallery item width and height.
     options.inJustDecodeBounds = true;
     BitmapFactory.decodeFile(path, options);
     int sample = 1;
     // The check for a positive preview size keeps a zero dimension from making the loop spin
     // forever.
     while (this.previewWidth > 0 && this.previewHeight > 0
             && options.outWidth / (sample * 2) >= this.previewWidth
             && options.outHeight / (sample * 2) >= this.previewHeight) {
         sample *= 2;
     }
     options.inSampleSize = sample;
     options.inJustDecodeBounds = false;
     return BitmapFactory.decodeFile(path, options);
 }

 /**
  * Finds and wires the views that onCreate, applyTheme and submitShare use later, so it must run
  * before any of them touch a view.
  */
 private void initViews() {
     mainLayout = findViewById(R.id.main_layout);
     mainLayout.setBackgroundDrawable(CoverManager.getInstance()
             .getBackgroundDrawable());
     bodyView = findViewById(R.id.main_body);

     operationBar = (RelativeLayout) findViewById(R.id.browser_operation_bar);
     titleView = (TextView) findViewById(R.id.title);
     shareToWeiboView = (TextView) findViewById(R.id.share_to_weibo);
     dividerView = findViewById(R.id.divider);
     closeView = (TextView) findViewById(R.id.close);
     closeView.setOnClickListener(this);

     shareButton = (TextView) findViewById(R.id.share);
     shareButton.setOnClickListener(this);

     shareTitleBar = (RelativeLayout) findViewById(R.id.share_content_title);
     nameView = (TextView) findViewById(R.id.name);

     countView = (TextView) findViewById(R.id.num);
     gallery = (LinearLayout) findViewById(R.id.gallery);
     contentEdit = (EditText) findViewById(R.id.content);
     contentEdit.addTextChangedListener(this);
     loadingView = (LoadingView) findViewById(R.id.loading);
     // The loading view is set up with the sharing text but stays hidden.
     loadingView.setDefaultImageViewVisibility(View.GONE);
     loadingView.setLoadingText(getString(R.string.weibo_sharing));
     loadingView.setVisibility(View.GONE);

     splitView = (ImageView) findViewById(R.id.imgViewSpit);
 }

 /**
  * Applies one of two full color sets to the title bar, body, editor and counter, but only when
  * the mode differs from currentTheme.
  */
 private void applyTheme() {
     ThemeMode mode = themeManager.getViewMode();
     if (mode == this.currentTheme)
         return;
     this.currentTheme = mode;
     if (ThemeMode.LIGHT == this.currentTheme) {
         bodyView.setBackgroundColor(getResources().getColor(
                 R.color.share_content_bg));
         operationBar.setBackgroundColor(getResources().getColor(
                 R.color.transparent));
         titleView.setTextColor(getResources().getColor(
                 R.color.share_title_txt));
         closeView.setTextColor(getResources()
                 .getColorStateList(
                         R.color.home_nav_item_label_selector));
         shareButton.setTextColor(getResources()
                 .getColorStateList(
                         R.color.home_nav_item_label_selector));
         shareTitleBar.setBackgroundColor(getResources().getColor(
                 R.color.share_title_bg));
         shareToWeiboView.setTextColor(getResources().getColor(
                 R.color.share_content_txt));
         nameView.setTextColor(getResources().getColor(
                 R.color.share_content_txt));
         contentEdit.setTextColor(getResources().getColor(
                 R.color.share_content_txt));
         contentEdit.setBackgroundColor(getResources().getColor(
                 R.color.share_content_bg));
         countView.setTextColor(getResources().getColor(
                 R.color.share_content_txt));
         splitView.setBackgroundColor(Color.parseColor("#e2e2e2"));
         dividerView.setBackgroundResource(R.color.share_divider_color);
     } else {
         bodyView.setBackgroundColor(getResources().getColor(
                 R.color.share_content_bg_night));
         operationBar.setBackgroundColor(getResources().getColor(
                 R.color.title_bar_backgroud_night_color));
         titleView.setTextColor(getResources().getColor(
                 R.color.title_bar_title_night_color));
         closeView.setTextColor(getResources()
                 .getColorStateList(
                         R.color.home_nav_item_label_selector_night));
         shareButton.setTextColor(getResources()
                 .getColorStateList(
                         R.color.home_nav_item_label_selector_night));
         shareTitleBar.setBackgroundColor(getResources().getColor(
                 R.color.share_title_bg_night));
         shareToWeiboView.setTextColor(getResources().getColor(
                 R.color.share_content_txt_night));
         nameView.setTextColor(getResources().getColor(
                 R.color.share_content_txt_night));
         contentEdit.setTextColor(getResources().getColor(
                 R.color.share_content_txt_night));
         contentEdit.setBackgroundColor(getResources().getColor(
                 R.color.share_content_bg_night));
         countView.setTextColor(getResources().getColor(
                 R.color.share_content_txt_night));
         splitView.setBackgroundColor(Color.parseColor("#000000"));
         dividerView.setBackgroundResource(R.color.share_divider_color_night);
     }
 }

 // ///////////////////////////////////////////////////////////////////
 // Implement the view asset management....
 // ///////////////////////////////////////////////////////////////////
 @Override
 protected void onDestroy() {
     super.onDestroy();
     if (null != this.bitmaps && this.bitmaps.size() > 0) {
         int size = this.bitmaps.size();
         for (int i = 0; i < size; ++i) {
             Bitmap item = this.bitmaps.get(i);
             if (!item.isRecycled()) {
                 item.recycle();
             }
         }
     }
     this.bitmaps.clear();
 }

 // ///////////////////////////////////////////////////////////////////
 // Edit Text
 // ///////////////////////////////////////////////////////////////////
 @Override
 public void beforeTextChanged(CharSequence s, int start, int count,
         int after) {

 }

 /**
  * Counts the whole text again with AppUtils.countLength on every change; the remaining count is
  * 140 minus that, so a length of 150 shows -10 in red.
  */
 @Override
 public void onTextChanged(CharSequence s, int start, int before, int count) {
     int word = AppUtils.countLength(contentEdit
             .getText().toString());
     int color = getResources().getColor(R.color.share_content_txt_night);
     if (word > 140)
         color = Color.RED;
     int leftNumb = 140 - word;
     this.countView.setTextColor(color);
     this.countView.setText(String.valueOf(leftNumb));
 }

 @Override
 public void afterTextChanged(Editable s) {

 }

 /**
  * Reads the token first and opens the authorization screen if it is empty. Otherwise it checks
  * the network and refuses empty text with a toast, then chooses a share path by the data present.
  */
 private void submitShare() {
     accessToken = themeManager.getQQAccessToken();
     if (AppUtils.isEmpty(accessToken)) {
         this.openAuthActivity();
     } else {
         // Created only once per activity and filled from the stored QQ open id, expiry and access
         // token.
         if (null == weiboShare) {
             weiboShare = new com.tencent.weibo.a.a_2();
             weiboShare.a("");
             weiboShare.b("");
             weiboShare.e(themeManager.getQQOpenId());
             weiboShare.d(themeManager.getQQExpiresIn());
             weiboShare.c(themeManager.getQQAccessToken());
         }
         if (AppUtils.isNetworkAvailable(getApplicationContext())) {
             loadingView.setLoadingText(getString(R.string.sharing));
             String content = contentEdit.getText().toString();
             if (TextUtils.isEmpty(content)) {
                 Toast toast = Toast.makeText(
                         getApplicationContext(),
                         this
                                 .getString(R.string.share_qqcenter_needcontent),
                         Toast.LENGTH_SHORT);
                 toast.setGravity(Gravity.CENTER, 0, 0);
                 toast.show();
                 return;
             }

             // photoPath stays empty when nothing is chosen (selectedIndex is -1) or no image was
             // added, and then the share carries no image.
             String photoPath = "";
             if (addedPaths.size() > 0 && selectedIndex > -1
                     && selectedIndex < localPaths.size()) {
                 String tempPhotoPath = addedPaths.get(selectedIndex);
                 if (!TextUtils.isEmpty(tempPhotoPath)) {
                     photoPath = tempPhotoPath;
                 }
             }
             // share picture + text
             if (newsShareData != null) {
                 shareToQQ(content, this, newsShareData,photoPath);
             } else if (coverShareData != null) {
                 // Cover shares use the cover's own local image and ignore the chosen card; image
                 // data goes to ShareNewsUtil instead of shareToQQ.
                 shareToQQ(content, this, coverShareData, coverShareData.localImagePath);
             } else if (imageShareData != null) {
                 ShareNewsUtil.shareImageToQQ(this, imageShareData.title, true);
             }

         } else {
             // Network Problem.
             Toast.makeText(getApplicationContext(),
                     getString(R.string.version_dialog_net_fail_prompt),
                     Toast.LENGTH_SHORT).show();
         }
     }
 }

   /**
    * shareData must be a CoverShareData or a NewsShareData, or the cast fails. Title, target URL
    * and site come from the news when there is one, and from the cover otherwise. An empty URL
    * falls back to the app URL, the site is empty when there is no news, and the image list holds
    * zero or one path. The SDK reports the outcome to a ShareUiListener built on the given
    * activity.
    */
   public void shareToQQ (String content,final Activity activity, ShareData shareData, String path) {
       CoverShareData cover = shareData instanceof CoverShareData ? (CoverShareData) shareData : null;
       News news = cover != null ? cover.news : ((NewsShareData)shareData).news;
       String appUrl = activity.getString(R.string.news_app_url);
       Bundle params = new Bundle();
       params.putInt("req_type", 1);
       params.putString("title", news != null ? news.title : cover.title);
       params.putString("summary", content);
       String url = news != null ? news.url : cover.sourceUrl;
       params.putString("targetUrl", TextUtils.isEmpty(url) ? appUrl : url);
       params.putString("site", news != null ? news.site : "");
       ArrayList<String> imageUrls = new ArrayList<String>();
       if (!TextUtils.isEmpty(path)) {
           imageUrls.add(path);
       }
       params.putStringArrayList("imageUrl", imageUrls);
       ShareUiListener uiListener = new ShareUiListener(activity);

       Tencent.createInstance("", activity).shareToQzone(activity, params, uiListener);

 }

   /**
    * Any result that comes back to this activity closes it, whatever the request and result codes
    * are.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   finish();
   }


   @Override
 public void onClick(View v) {
     switch (v.getId()) {
     case R.id.close:
         finish();
         overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
         break;
     case R.id.share:
         // The limit is checked again here, because the counter only colors over-long text and
         // does not block it.
         if (AppUtils.countLength(contentEdit
                 .getText().toString()) > 140) {
             Toast toast = Toast.makeText(getApplicationContext(),
                     this.getString(R.string.content_more_than_140),
                     Toast.LENGTH_SHORT);
             toast.setGravity(Gravity.CENTER, 0, 0);
             toast.show();
         } else {
             this.submitShare();
         }
         break;
     default:
         // Only the preview cards are RelativeLayouts with a tag, so other clicks stop here.
         if (!(v instanceof RelativeLayout) || null == v.getTag()) {
             break;
         }
         String path = v.getTag().toString();
         int size = this.addedPaths.size();
         // Tapping the chosen card clears the choice, and tapping another card chooses it and
         // hides every other marker. For example, with card 0 chosen, tapping card 2 sets
         // selectedIndex to 2 and shows only its marker; tapping card 2 again sets it to -1 and
         // hides all markers.
         for (int i = 0; i < size; ++i) {
             String addedPath = this.addedPaths.get(i);
             RelativeLayout layout = this.layoutsByPath.get(addedPath);
             if (null == layout)
                 continue;
             if (addedPath.equals(path)) {

                 if (this.selectedIndex == i) {
                     this.selectedIndex = -1;
                     layout.findViewById(R.id.pic).setVisibility(View.GONE);
                 } else {
                     this.selectedIndex = i;
                     layout.findViewById(R.id.pic).setVisibility(View.VISIBLE);
                 }
             } else {
            	 layout.findViewById(R.id.pic).setVisibility(View.GONE);
             }


         }
         break;
     }
 }

}
