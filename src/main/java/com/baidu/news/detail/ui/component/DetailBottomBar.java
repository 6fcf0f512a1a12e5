/*
 * Builds the bottom toolbar of a detail page and routes its taps, themes and menus. The
 * constructor inflates the layout, wires click listeners and applies an initial theme.
 * setUseToPage then stores a page type, which changes which buttons show and later picks the day
 * or night styling branch and the items shown in the menus. Taps on the buttons go to one optional
 * BottomBarClickListener. Taps on the collect button go through a throttled subscription instead.
 * Two DetailMoreView panels are created on first use and added to rootLayout, and handleBackPress
 * closes whichever one is open.
 */
package com.baidu.news.detail.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareMenuView;
import com.baidu.news.share.ShareNewsUtil;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.ui.anim.SpringInterpolator;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ClickObservable;
import com.baidu.news.util.DisplayUtil;

import java.util.ArrayList;

/**
 * A FrameLayout that is its own click listener. Every button wired in initViews, except the
 * collect button, reports to onClick below, which forwards the tap to the registered
 * BottomBarClickListener.
 */
public class DetailBottomBar extends FrameLayout implements View.OnClickListener {
    /**
     * Shared instance from CollectManagerHolder. setupCollect reads it to decide whether the
     * collect button starts selected.
     */
    private CollectManager collectManager;
    
    /**
     * Container from the inflated layout. Both lazily created menu panels are added to it, and
     * getRootView returns it.
     */
    private FrameLayout rootLayout;
    
    /**
     * The hooks are empty rather than abstract, so a subclass overrides only the taps it handles.
     * onClick never calls onCollect, because collect taps go through the throttled subscription
     * made in initViews.
     */
    public abstract static class BottomBarClickListener {
        protected void onBack() {
        }

        protected void onMore() {
        }

        protected void onShare() {
        }

        protected void onWriteComment() {
        }

        protected void onCollect() {
        }

        protected void onHand() {
        }

        protected void onCommentSay() {
        }

        protected void onPay() {
        }
    }

    private FrameLayout backLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView newMessagesText;
    private TextView commentCountText;
    ImageView collectButton;
    private ImageView shareButton;
    private ImageView writeCommentButton;

    private TextView commentSayText;
    private LinearLayout rightContainer;

    private RelativeLayout payLayout;
    private TextView priceText;
    private TextView buyText;
    private RelativeLayout moreLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout handLayout;
    private RelativeLayout shareLayout;
    private View bottomDivider;
    private RelativeLayout bottomBarLayout;

    /**
     * Public, unlike most views here. setHandChecked sets its selected state, and the theme
     * methods set its image.
     */
    public ImageView handButton;

    private ArrayList<ViewSlot> viewSlots = new ArrayList<>();
    
    /**
     * Source of the current ThemeMode. It is read at construction, on each theme update, and when
     * the share panel is built and shown.
     */
    private ReaderSettings themeManager;
    /**
     * Starts at 0 and changes only through setUseToPage. It picks the branch in setNightTheme and
     * setDayTheme and the items in each menu. A menu captures it only when that menu is first
     * created, so a later setUseToPage does not reach a menu that already exists.
     */
    private int pageType = 0;

    public DetailBottomBar(Context context) {
        this(context, null);
    }

    public DetailBottomBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both singletons are fetched before initViews, because initViews ends in refreshTheme, which
     * reads themeManager. setClickable(true) makes the bar consume touches, so taps on empty parts
     * of the bar do not fall through to views behind it.
     */
    public DetailBottomBar(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        collectManager = CollectManagerHolder.getInstance();
        themeManager = ReaderSettingsProvider.getInstance();
        initViews();
        setClickable(true);

    }

    private void initViews() {
        // Passing this as the root attaches the layout to this FrameLayout. That is why some views
        // are found through view.findViewById and others through this.findViewById with the same
        // result.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_bottombar_view,
                this);
        rightContainer = (LinearLayout) view.findViewById(R.id.right_container);
        payLayout = (RelativeLayout) view.findViewById(R.id.rl_pay);
        payLayout.setOnClickListener(this);
        priceText = (TextView) view.findViewById(R.id.price_tv);
        buyText = (TextView) view.findViewById(R.id.buy_tv);
        rootLayout = (FrameLayout) view.findViewById(R.id.fl_bottombar_root);
        bottomBarLayout = (RelativeLayout)findViewById(R.id.rl_detail_bottombar);
        bottomDivider = view.findViewById(R.id.bottomDivider);
        moreButton = (ImageView) view.findViewById(R.id.img_more);
        moreButton.setOnClickListener(this);
        backButton = (ImageView) view.findViewById(R.id.img_back);
        backLayout = (FrameLayout)findViewById(R.id.img_back_layout);
        backButton.setOnClickListener(this);
        newMessagesText = (TextView) view.findViewById(R.id.id_tv_new_messages);
        collectButton = (ImageView) view.findViewById(R.id.img_collect);
        
        // The collect button gets no setOnClickListener. Its taps are throttled and delivered to
        // BottomBarEventListener, so rapid repeated taps do not each toggle collection.
        ClickObservable.throttleClicks(collectButton).subscribe(new BottomBarEventListener(this));
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
        commentLayout.setOnClickListener(this);

        writeCommentButton = (ImageView) view.findViewById(R.id.img_write_comment);
        writeCommentButton.setOnClickListener(this);
        shareButton = (ImageView) view.findViewById(R.id.img_share);
        shareButton.setOnClickListener(this);
        commentCountText = (TextView) view.findViewById(R.id.tv_comment_cnt);
        commentSayText = (TextView) view.findViewById(R.id.tv_comment_say);
        collectLayout = (RelativeLayout) findViewById(R.id.rl_collect);
        handLayout = (RelativeLayout) findViewById(R.id.rl_hand);
        handButton = (ImageView) findViewById(R.id.img_hand);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);

        handButton.setOnClickListener(this);
        commentSayText.setOnClickListener(this);

        // Runs last, because the night theme methods touch almost every view found above and would
        // fail on a field that is still null.
        refreshTheme();
    }

    // Only light mode on page type 0 keeps the default (day) look
    private void refreshTheme() {
    	// At construction pageType is still 0. So this reaches setNightTheme only when the mode is
    	// not LIGHT, and in LIGHT mode the layout's own drawables stand as the day look without a
    	// setDayTheme call.
    	if (themeManager.getViewMode() != ThemeMode.LIGHT || pageType != 0)
    		setNightTheme();
    	
    }

    /**
     * Unlike refreshTheme, this applies either theme. Call it after setUseToPage so the branch for
     * the current page type is used.
     */
    public void updateTheme() {
        if (themeManager.getViewMode() == ThemeMode.LIGHT)
            setDayTheme();
        else
            setNightTheme();
    }

    @Override
    public void onClick(View view) {
        // Each case checks clickListener for null, so taps before setBottomBarClickListener is
        // called are ignored. Any id without a case, including the comment layout's, falls to the
        // default and does nothing.
        switch (view.getId()) {
            case R.id.img_back:
                if (clickListener != null)
                    clickListener.onBack();
                break;
            case R.id.img_more:
                // The menu-open statistic is reported even when no listener is set.
                StatsManager.getInstance().report("openmenu");
                if (clickListener != null)
                    clickListener.onMore();
                break;
            case R.id.img_write_comment:
                if (clickListener != null)
                    clickListener.onWriteComment();
                break;
            case R.id.img_share:
            	if (clickListener != null)
                    clickListener.onShare();
                break;

            case R.id.img_hand:
            	if (clickListener != null)
                    clickListener.onHand();
                break;
            case R.id.tv_comment_say:
            	if (clickListener != null)
                    clickListener.onCommentSay();
                break;
            case R.id.rl_pay:
            	if (clickListener != null)
                    clickListener.onPay();
                break;
            default:
                break;
        }
    }

    /**
     * Only one listener is held. Setting a new one replaces the old one, and passing null stops
     * all forwarding.
     */
    BottomBarClickListener clickListener = null;

    public void setBottomBarClickListener(BottomBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only adjusts visibility, weights and margins for the given type, and never resets what an
     * earlier call changed. Calling it twice with different types stacks both sets of changes.
     * Types without a case here (for example 1, 6 and 10) still change theming and the menus
     * through pageType.
     */
    public void setUseToPage(int type) {
    	this.pageType = type;
        switch (type) {
            // The comment prompt goes INVISIBLE, so it keeps its space in the row, and the share
            // button is forced visible.
            case 2:
                commentSayText.setVisibility(View.INVISIBLE);
                showShareLayout();
                break;
            case 3:
                // The comment prompt's parent is a LinearLayout. Raising its weight to 5 widens it
                // into the space left by the hidden comment and collect layouts.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentSayText.getLayoutParams();
                params.weight = 5f;
                commentSayText.setText(getResources().getString(R.string.bottom_bar_say));
                commentLayout.setVisibility(View.GONE);
                collectLayout.setVisibility(View.GONE);
                break;
            // Same widening as type 3, but with the reply prompt. The hand and share layouts are
            // shown and the more layout is removed.
            case 4:
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) commentSayText
                        .getLayoutParams();
                params2.weight = 5f;
                commentSayText.setText(getResources().getString(R.string.bottom_bar_reply));
                commentLayout.setVisibility(View.GONE);
                collectLayout.setVisibility(View.GONE);
                handLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                break;
            case 5:
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) moreLayout
                        .getLayoutParams();
                // Only moves the more layout, by 26 dp converted to pixels for the current screen
                // density.
                params3.leftMargin = DisplayUtil.dpToPx(26.0F);
                break;
            case 7:
                // Keeps the prompt's space but hides its text, and makes sure collect and share
                // are shown.
                commentSayText.setVisibility(View.INVISIBLE);
            	collectLayout.setVisibility(View.VISIBLE);
            	shareLayout.setVisibility(View.VISIBLE);
                break;
            case 11:
            	commentSayText.setVisibility(View.INVISIBLE);
            	commentLayout.setVisibility(View.GONE);
            	collectLayout.setVisibility(View.GONE);
            	shareLayout.setVisibility(View.VISIBLE);
            	break;
            // Types 12 and 13 both remove share and hand. Type 13 also blanks the prompt while
            // keeping its width.
            case 12:
            	shareLayout.setVisibility(View.GONE);
            	handLayout.setVisibility(View.GONE);
            	break;
            case 13:
            	shareLayout.setVisibility(View.GONE);
            	handLayout.setVisibility(View.GONE);
            	commentSayText.setVisibility(View.INVISIBLE);
            	break;
            default:
                break;
        }
    }

    /**
     * AppUtils.formatPrice does the formatting, and the text is set only when the price view was
     * found.
     */
    public void setDeepNewsPrice(String price) {
        if(priceText != null) {
            priceText.setText(AppUtils.formatPrice(price));
        }
    }

    /**
     * 显示草稿
     *
     * @param draft
     */
    public void setDraft(final String draft) {
        // TextUtils.isEmpty treats null and "" alike, so either value restores the default prompt.
        // Any other draft is shown after the comment_draft prefix, for example the prefix followed
        // by the draft text.
        if (TextUtils.isEmpty(draft)) {
            commentSayText.setText(R.string.bottom_bar_say);
        } else {
            commentSayText.setText(getResources().getString(R.string.comment_draft) + draft);
        }
    }

    /**
     * Type 1 gets the picture styling, types 5 and 7 show the divider and get a video styling, and
     * every other type gets the plain styling. The share and bottom menus are re-themed only if
     * they already exist.
     */
    public void setNightTheme() {
        if (pageType == 1) {
            applyNightPicTheme();
        } else if (pageType == 5) {
            bottomDivider.setVisibility(View.VISIBLE);
            applyNightVideoTheme();
        } else if (pageType == 7) {
            bottomDivider.setVisibility(View.VISIBLE);
            applyNightVideoBarTheme();
        } else {
            applyNightNonPicTheme();
        }
		// just for share view
		if (null != shareMenu) {
			shareMenu.setupShareMenuViewMode(ThemeMode.NIGHT);
		}
		
        if (null != bottomMenu) {
        	bottomMenu.applyNightTheme();
        }
    }

    private void applyNightPicTheme() {
		// back button
		backButton.setImageResource(R.drawable.night_detail_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);

		// new message
		newMessagesText
				.setTextColor(getResources().getColor(R.color.night_picset_c3));
		newMessagesText
				.setBackgroundResource(R.drawable.night_picset_detail_bottombar_comment_count_bg);

		// more button
		moreButton.setImageResource(R.drawable.night_detail_bottombar_more_selector);
		moreButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);

		// write comment
		writeCommentButton
				.setImageResource(R.drawable.night_detail_bottombar_write_comment_selector);
		writeCommentButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);

		// comment count
		commentCountText
				.setTextColor(getResources().getColor(R.color.night_picset_c3));
		commentCountText
				.setBackgroundResource(R.drawable.night_picset_detail_bottombar_comment_count_bg);

		// share button
		shareButton.setImageResource(R.drawable.night_detail_bottombar_share_selector);
		shareButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);

		// collect button
		collectButton
				.setImageResource(R.drawable.night_detail_bottombar_collect_selector);
		collectButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);


		// bottom bar
		bottomBarLayout.setBackgroundResource(R.color.night_picset_c4);

		commentSayText.setBackgroundResource(R.drawable.bg_bottombar_selector_picset_night);
		commentSayText.setTextColor(getResources().getColor(R.color.night_picset_c2));
    }

    /**
     * Restyles only back, more, the prompt, the bar and the divider. The share, collect,
     * write-comment and hand buttons keep whatever look they had before.
     */
    private void applyNightVideoTheme() {
		// back button
		backButton.setImageResource(R.drawable.night_detail_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);

		// more button
		moreButton.setImageResource(R.drawable.night_detail_bottombar_more_selector);
		moreButton
				.setBackgroundResource(R.drawable.night_common_menu_item_pic_bg_selector);

		// bottom bar
		bottomBarLayout.setBackgroundResource(R.color.night_picset_c4);

		commentSayText.setBackgroundResource(R.drawable.bg_bottombar_selector_picset_night);
		commentSayText.setTextColor(getResources().getColor(R.color.night_picset_c2));
		
        // Called after setVisibility in setNightTheme, so the divider is both visible and coloured
        // for type 5.
        bottomDivider.setBackgroundColor(getResources().getColor(R.color.color_000000));
    }

    /**
     * The fullest night styling. Every button, both count badges, the bar background and the
     * prompt are switched, which keeps them consistent for any type not handled by the other
     * branches.
     */
    private void applyNightNonPicTheme() {
		// back button
		backButton.setImageResource(R.drawable.night_detail_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// more button
		moreButton.setImageResource(R.drawable.night_detail_bottombar_more_selector);
		moreButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// write comment
		writeCommentButton
				.setImageResource(R.drawable.night_detail_bottombar_write_comment_selector);
		writeCommentButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// comment count
		commentCountText
				.setTextColor(getResources().getColor(R.color.night_bottom_bar_c5));
		commentCountText
				.setBackgroundResource(R.drawable.night_detail_bottombar_comment_count_bg);

		// share button
		shareButton.setImageResource(R.drawable.night_detail_bottombar_share_selector);
		shareButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// collect button
		collectButton
				.setImageResource(R.drawable.night_detail_bottombar_collect_selector);
		collectButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// new message
		newMessagesText.setTextColor(getResources().getColor(R.color.common_ui_non_pic_night_c4));
		newMessagesText.setBackgroundResource(R.drawable.night_detail_bottombar_comment_count_bg);
		// bottom bar
		bottomBarLayout.setBackgroundResource(R.drawable.night_bottombar_bg);
        
		// hand button
        handButton.setImageResource(R.drawable.night_detail_bottombar_hand_img);
        handButton.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		commentSayText.setBackgroundResource(R.drawable.bg_bottombar_selector_night);
		commentSayText.setTextColor(ResourceUtil.getColor(R.color.night_bottom_bar_c2));
    }

    /**
     * Leaves the write-comment and hand buttons and the prompt untouched. Type 7 hides the
     * prompt's content in setUseToPage in any case.
     */
    private void applyNightVideoBarTheme() {
        bottomDivider.setBackgroundColor(getResources().getColor(R.color.divider_for_video_list_night));

		// back button
		backButton.setImageResource(R.drawable.night_detail_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// more button
		moreButton.setImageResource(R.drawable.night_detail_bottombar_more_selector);
		moreButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// share button
		shareButton.setImageResource(R.drawable.night_detail_bottombar_share_selector);
		shareButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// collect button
		collectButton
				.setImageResource(R.drawable.night_detail_bottombar_collect_selector);
		collectButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);

		// bottom bar
		bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.common_ui_non_pic_night_c5));
    }

    /**
     * Mirrors setNightTheme. Type 5 sets its divider colour here and then reuses the day picture
     * styling instead of a separate video method.
     */
    public void setDayTheme() {
        if (pageType == 1) {
            applyDayPicTheme();
        } else if (pageType == 5) {
            bottomDivider.setVisibility(View.VISIBLE);
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.color_181818));
            applyDayPicTheme();
        } else if (pageType == 7) {
            bottomDivider.setVisibility(View.VISIBLE);
            applyDayVideoBarTheme();
        } else {
            applyDayNonPicTheme();
        }
		// just for share view
		if (null != shareMenu) {
			shareMenu.setupShareMenuViewMode(ThemeMode.LIGHT);
		}
		
        if (null != bottomMenu) {
        	bottomMenu.applyDayTheme();
        }
   }

    /**
     * Also styles the hand button, which applyNightPicTheme leaves as it was.
     */
    private void applyDayPicTheme() {
		// back button
		backButton
				.setImageResource(R.drawable.day_detail_picset_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.day_common_menu_item_pic_bg_selector);

		// new message
		newMessagesText
				.setTextColor(getResources().getColor(R.color.day_picset_c3));
		newMessagesText
				.setBackgroundResource(R.drawable.day_picset_detail_bottombar_comment_count_bg);

		// more button
		moreButton.setImageResource(R.drawable.day_detail_picset_bottombar_more_img);
		moreButton
				.setBackgroundResource(R.drawable.day_common_menu_item_pic_bg_selector);

		// write comment
		writeCommentButton
				.setImageResource(R.drawable.day_detail_picset_bottombar_write_comment_img);
		writeCommentButton
				.setBackgroundResource(R.drawable.day_common_menu_item_pic_bg_selector);

		// comment count
		commentCountText
				.setTextColor(getResources().getColor(R.color.day_picset_c3));
		commentCountText
				.setBackgroundResource(R.drawable.day_picset_detail_bottombar_comment_count_bg);

		// share button
		shareButton.setImageResource(R.drawable.day_detail_picset_bottombar_share_img);
		shareButton
				.setBackgroundResource(R.drawable.day_common_menu_item_pic_bg_selector);

		// collect button
		collectButton
				.setImageResource(R.drawable.day_detail_picset_bottombar_collect_img);
		collectButton
				.setBackgroundResource(R.drawable.day_common_menu_item_pic_bg_selector);


		// bottom bar
		bottomBarLayout.setBackgroundResource(R.color.day_picset_c4);

		commentSayText.setBackgroundResource(R.drawable.bg_bottombar_selector_picset);
		commentSayText.setTextColor(ResourceUtil.getColor(R.color.day_picset_c2));
		
		handButton.setImageResource(R.drawable.pic_detail_bottombar_hand_img_selector);
		handButton
				.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);
        
    }

    /**
     * Day counterpart of applyDayNonPicTheme. It touches the same views, so toggling between the
     * two fully swaps the styling.
     */
    private void applyDayNonPicTheme() {
		// back button
		backButton.setImageResource(R.drawable.day_detail_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// new message
		newMessagesText.setTextColor(getResources().getColor(R.color.day_bottom_bar_c5));
		newMessagesText.setBackgroundResource(R.drawable.day_detail_bottombar_comment_count_bg);

		// more button
		moreButton.setImageResource(R.drawable.day_detail_bottombar_more_selector);
		moreButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// write comment
		writeCommentButton
				.setImageResource(R.drawable.day_detail_bottombar_write_comment_selector);
		writeCommentButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// comment count
		commentCountText
				.setTextColor(getResources().getColor(R.color.day_bottom_bar_c5));
		commentCountText
				.setBackgroundResource(R.drawable.day_detail_bottombar_comment_count_bg);

		// share button
		shareButton.setImageResource(R.drawable.day_detail_bottombar_share_selector);
		shareButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// collect button
		collectButton
				.setImageResource(R.drawable.day_detail_bottombar_collect_selector);
		collectButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);


		// bottom bar
		bottomBarLayout.setBackgroundResource(R.drawable.day_bottombar_bg);

		commentSayText.setBackgroundResource(R.drawable.bg_bottombar_selector);
		commentSayText.setTextColor(ResourceUtil.getColor(R.color.day_bottom_bar_c2));
		
        handButton.setImageResource(R.drawable.detail_bottombar_hand_img);
        handButton.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);
    }

    /**
     * Day counterpart of applyNightVideoBarTheme. It restyles the divider, back, more, share,
     * collect and the bar only.
     */
    private void applyDayVideoBarTheme() {
        bottomDivider.setBackgroundColor(getResources().getColor(R.color.divider_for_video_list));
        
		// back button
		backButton.setImageResource(R.drawable.day_detail_bottombar_back_img);
		backButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// more button
		moreButton.setImageResource(R.drawable.day_detail_bottombar_more_selector);
		moreButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// share button
		shareButton.setImageResource(R.drawable.day_detail_bottombar_share_selector);
		shareButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// collect button
		collectButton
				.setImageResource(R.drawable.day_detail_bottombar_collect_selector);
		collectButton
				.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);

		// bottom bar
		bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.common_ui_non_pic_day_c5));
    }

    /**
     * Delegates to the int overload with the comment count from news.counts.comment. A null news
     * hides the count and resets its text to "0".
     */
    public void setupComment(News news) {
        if (news != null) {
            setupComment(news.counts.comment);
        } else {
            commentCountText.setText("0");
            commentCountText.setVisibility(View.GONE);
            writeCommentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts of zero or below take the same path as a null news. Positive counts go to
     * setupComment(int).
     */
    public void setupCommentCount(int commentCount) {
        if (commentCount > 0) {
            setupComment(commentCount);
        } else {
            commentCountText.setText("0");
            commentCountText.setVisibility(View.GONE);
            writeCommentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Integer division shortens large counts, for example 25000 gives 25000 / 10000 = 2, shown as
     * "2" followed by the wan string. 9999 shows "9999" and 0 hides the count. The write-comment
     * button is visible in every branch.
     */
    public void setupComment(int commentCount) {
        if (commentCount > 9999) {
            commentCountText.setText(commentCount / 10000 + getContext().getString(R.string.wan));
            commentCountText.setVisibility(View.VISIBLE);
            writeCommentButton.setVisibility(View.VISIBLE);
        } else if (commentCount > 0) {
            commentCountText.setText(commentCount + "");
            commentCountText.setVisibility(View.VISIBLE);
            writeCommentButton.setVisibility(View.VISIBLE);
        } else {
            commentCountText.setVisibility(View.GONE);
            writeCommentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null news leaves the button's state unchanged. Otherwise the button is selected only when
     * a user is logged in and the news id is collected, so being logged out always shows it
     * unselected.
     */
    public void setupCollect(News news) {
        if (news != null) {
            boolean collected = this.collectManager.isCollected(news.newsId);
            if (AccountHelper.getInstance().isLoggedIn() && collected) {
                collectButton.setSelected(true);
            } else {
                collectButton.setSelected(false);
            }
        }
    }

    /**
     * With no network it shows a message and returns without changing the selected state, so the
     * button keeps its previous look.
     */
    public void setHandChecked(boolean isChecked) {
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.confirm_network_is_ok);
            return;
        }
        handButton.setSelected(isChecked);
    }

    /**
     * Plays a shrink-then-spring pulse on the collect button. isCollect is inverted into isCancel
     * for the start listener, whose handling is not in this class.
     */
    public void animateCollect(final boolean isCollect) {
        boolean isCancel = !isCollect;

        PropertyValuesHolder pvhXScale1 = PropertyValuesHolder
                .ofFloat("scaleX", 1f, 0.3f);
        PropertyValuesHolder pvhYScale1 = PropertyValuesHolder
                .ofFloat("scaleY", 1f, 0.3f);
        PropertyValuesHolder pvhAlpha1 = PropertyValuesHolder.ofFloat("alpha",
                1f, 0.3f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(
                collectButton, pvhXScale1, pvhYScale1, pvhAlpha1);
        // Shrinks scale and alpha from 1 to 0.3 over 150 ms with a custom easing curve.
        objectAnimator1.setInterpolator(new AnimationPresets(0.69f, 0.14f, 0.62f, 1f));

        objectAnimator1.setDuration(150);// 第一个动画时间 150
        // Starts from 0.29 scale and 0.2 alpha, slightly below where the first animator ends, then
        // springs back to 1 over 300 ms.
        PropertyValuesHolder pvhXScale2 = PropertyValuesHolder.ofFloat("scaleX", 0.29f, 1f);
        PropertyValuesHolder pvhYScale2 = PropertyValuesHolder.ofFloat("scaleY", 0.29f, 1f);
        PropertyValuesHolder pvhAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(collectButton, pvhXScale2, pvhYScale2, pvhAlpha2);
        objectAnimator2.setInterpolator(new SpringInterpolator(0.65f));
        objectAnimator2.setDuration(300);

        objectAnimator2.addUpdateListener(new BottomBarAnimatorUpdateListener(this));

        objectAnimator2.addListener(new BottomBarAnimatorStartListener(this, isCancel));

        AnimatorSet animatorSet = new AnimatorSet();
        // delayAnimation is set by the share entry points. When true the whole sequence waits 230
        // ms, so it ends at 230 + 150 + 300 = 680 ms instead of 450 ms.
        if(delayAnimation)
            animatorSet.setStartDelay(230);
        // Plays the two animators in sequence, so the second, with its listeners, begins only
        // after the first finishes.
        animatorSet.play(objectAnimator1).before(objectAnimator2);
        animatorSet.start();
    }

    public void hideCommentLayout() {
    	// INVISIBLE keeps the layout's width in the row, unlike removeCommentLayout, which uses
    	// GONE.
    	commentLayout.setVisibility(View.INVISIBLE);
    }

    public void hideShareButton() {
    	shareButton.setVisibility(View.INVISIBLE);
    }
    
    public void hideMoreLayout() {
    	moreLayout.setVisibility(View.GONE);
    }

    public void hideCollectButton() {
        collectButton.setVisibility(View.INVISIBLE);
    }
    /**
     * With the back layout gone, the prompt gets a 24 dp left margin so it does not sit against
     * the edge.
     */
    public void hideBackLayout() {
    	backLayout.setVisibility(View.GONE);
    	LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams)commentSayText.getLayoutParams();
    	layoutParams.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.dimens_24dp);
    }

    public void showHandLayout() {
        handLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both the layout and the button visible, which undoes either hideShareButton or a GONE
     * from setUseToPage.
     */
    public void showShareLayout() {
    	shareLayout.setVisibility(View.VISIBLE);
    	shareButton.setVisibility(View.VISIBLE);
    }
    
    public void hideCollectLayout() {
        collectLayout.setVisibility(View.GONE);
    }
    public void removeCommentLayout() {
        commentLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the collect and comment layouts and sets a 13 dp left margin on the more layout.
     */
    public void hideNonEssentialViews(){
        hideCollectLayout();
        removeCommentLayout();
        RelativeLayout.MarginLayoutParams moreParam = (MarginLayoutParams) moreLayout.getLayoutParams();
        moreParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_13dp);
    }

    /**
     * Share Menu
     */
    private ShareMenuView shareMenu;
    /**
     * Two separate panels, each created on first use. moreMenu is created by showShareMenu and
     * bottomMenu by showMorePanel, and both are added to rootLayout.
     */
    private DetailMoreView moreMenu;
    private DetailMoreView bottomMenu = null;

    /**
     * Called each time a panel is shown.
     */
    public interface OnShowPanelCallback {
        public void onShow();
    }

    /**
     * Handed to moreMenu only when moreMenu is created. A callback set afterwards still fires
     * through notifyPanelShown but does not reach that panel.
     */
    private OnShowPanelCallback panelCallback;

    public void setOnShowPanelCallback(OnShowPanelCallback callback) {
        panelCallback = callback;
    }

    private void notifyPanelShown() {
        if(this.panelCallback != null)
            panelCallback.onShow();
    }
    
    /**
     * Read by animateCollect. shareFromFragment clears it, shareWithDelay sets it, and shareDirect
     * leaves whatever the last call set.
     */
    boolean delayAnimation = false;
    
    public void shareFromFragment(android.support.v4.app.FragmentActivity fragment, News news, int position, String pageName, int contentType) {
    	delayAnimation = false;
    	showShareMenu(fragment, news, position, pageName, new NewsShareData(news), contentType);
    }
    
    public void shareWithDelay(android.support.v4.app.FragmentActivity fragment, News news, int position, String pageName, int contentType) {
    	delayAnimation = true;
    	showShareMenu(fragment, news, position, pageName, new NewsShareData(news), contentType);
    }
    
    public void shareDirect(android.support.v4.app.FragmentActivity fragment, News news, int position, String pageName, int contentType) {
    	showShareMenu(fragment, news, position, pageName, new NewsShareData(news), contentType);
    }
    
    /**
     * The panel is built and configured only once, with the pageType and theme of that moment.
     * Each call then refreshes the share data, view mode and theme, shows the panel, and binds the
     * news for every type except 2.
     */
    public void showShareMenu(Activity activity, News news, int position, String pageName, ShareData shareData, int contentType) {
    	if (moreMenu == null) {
    		moreMenu = new DetailMoreView(activity);
    		moreMenu.setOnShowPanelCallback(panelCallback);
    		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		lp.gravity = Gravity.BOTTOM;
        	rootLayout.addView(moreMenu, lp);
        	moreMenu.setUseToPage(pageType);
        	// For types 2 and 7 the dislike and report items are replaced by a refresh item.
        	if (pageType == 2 || pageType == 7) {
        		moreMenu.hideDislikeItem();
        		moreMenu.hideReportItem();
        		moreMenu.showRefreshItem();
        	}
        	
        	ThemeMode mode = themeManager.getViewMode();
        	// The share grid is built once from the mode at creation. Later calls change only the
        	// view mode through setupShareMenuViewMode.
        	moreMenu.getShareView().setupShareLayout(ShareNewsUtil.buildShareMenu(mode));
        }
        moreMenu.getShareView().setShareData(shareData, contentType);
        moreMenu.getShareView().setupShareMenuViewMode(themeManager.getViewMode());
        moreMenu.refreshTheme();
        moreMenu.showMoreView();

        if (pageType != 2) {
        	moreMenu.bindNews(activity, news, position, pageName);
        }
        
        notifyPanelShown();
        StatHelper2.onEvent(activity, "DETAIL_MORE_BTN", "更多按钮", AppUtils.getContentTypeName(pageType));
    }

    /**
     * Creates bottomMenu on first use, then re-themes and shows it each time. It binds the detail
     * only when pageType is not 2, 6 or 7, and logs the same statistic as showShareMenu.
     */
    public void showMorePanel(Activity activity, News news, int position, String pageName) {
    	if (null == bottomMenu) {
        	initMorePanel();
        }
    	
    	bottomMenu.refreshTheme();
        bottomMenu.showMoreView();
        
        notifyPanelShown();
        
        if (pageType != 2 && pageType != 6
    			&& pageType != 7) {
        	bottomMenu.bindDetail(activity, news, position, pageName, 0);
        }
        
        StatHelper2.onEvent(activity, "DETAIL_MORE_BTN", "更多按钮", AppUtils.getContentTypeName(pageType));
    }

    /**
     * The panel is sized MATCH_PARENT and aligned to the bottom inside rootLayout. Its night mode
     * item is always hidden.
     */
    private void initMorePanel() {
		bottomMenu = new DetailMoreView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.BOTTOM;
		rootLayout.addView(bottomMenu, lp);
		bottomMenu.setUseToPage(pageType);
		// hide night mode item
		bottomMenu.hideNightModeItem();
		// For these five types the collect, report and bar items give way to a refresh item.
		if (pageType == 2
				|| pageType == 6 || pageType == 7 
				|| pageType == 10
				|| pageType == 11) {
			bottomMenu.hideCollectItem();
			bottomMenu.hideReportItem();
			bottomMenu.hideBarItem();
			bottomMenu.showRefreshItem();
		}
    }

    /**
     * Overrides View.getRootView, which normally returns the topmost view of the window. Callers
     * instead get this bar's inner container.
     */
    @Override
    public View getRootView() {
        return rootLayout;
    }

    /**
     * Passes null for the activity and news and -1 for the position. These reach bindDetail unless
     * pageType is 2, 6 or 7.
     */
    public void showDefaultMorePanel() {
        showMorePanel(null, null, -1, null);
    }

    /**
     * Closes at most one panel per press, checking the share menu first, then bottomMenu, then
     * moreMenu. It returns true when it closed one, and false when none is visible so the caller
     * can handle the back press itself.
     */
    public boolean handleBackPress() {
        if ((shareMenu != null) && (shareMenu.getVisibility() == View.VISIBLE)) {
            shareMenu.hide();
            return true;
        }
        
        if (null != bottomMenu && bottomMenu.getVisibility() == View.VISIBLE) {
        	bottomMenu.dismiss();
        	return true;
        }
        
        if (moreMenu != null && moreMenu.getVisibility() == View.VISIBLE) {
        	moreMenu.dismiss();
        	return true;
        }

        return false;
    }

}
