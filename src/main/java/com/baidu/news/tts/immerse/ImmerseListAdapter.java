/*
 * Feeds a read-aloud news list with one row per part of a story: a title row built from the
 * story's own fields, followed by its text and image parts. getContentItemViewType returns row
 * type 0, 1 or 2, which picks the holder made in createItemViewHolder. bindItemViewHolder fills
 * that holder and tags its root view with the holder, the part and the position. The playing row
 * and the scrolled row are tracked as positions offset by the header count; updateHighlight
 * compares rows against them, and updateView reuses the view tags to restyle a row in place.
 * Clicks go through small listener classes to one shared OnItemClickListener.
 */
package com.baidu.news.tts.immerse;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.TextUtils2;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.model.Image;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.Part;
import com.baidu.news.model.TextPart;
import com.baidu.news.model.TitlePart;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.HeaderFooterAdapter;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式朗读列表适配器
 * 三种类型 title，text,image
 */

public class ImmerseListAdapter extends HeaderFooterAdapter {
    private Context context;
    /**
     * Reader settings singleton; its view mode is read on every bind and highlight, so a theme
     * change shows once rows are rebound or restyled.
     */
    private ReaderSettings themeManager;
    /**
     * Image alpha in light mode versus any other view mode; 153 of 255 draws pictures at 60%
     * opacity.
     */
    protected int lightAlpha = 255, nightAlpha = 153;
    private int playPosition = -1;//正在播放的position
    private int scrollPosition = -1;//滚动的position
    /**
     * Content rows in display order; index 0 is the title part once setNews has run, and content
     * positions index into this list, not into adapter positions.
     */
    private List<Part> parts = new ArrayList<Part>();
    protected ThemeMode theme = null;
    private News news;
    /**
     * Package-visible so the click helper classes can reach it; they read it when a click happens.
     */
    OnItemClickListener listener;
    /**
     * Width given to every image row and shared with ImageLoadListener; screen width less 48 dp
     * per side, e.g. a 1080 px screen at density 3 gives 1080 − 144 − 144 = 792 px.
     */
    int imageWidth;

    public ImmerseListAdapter(Context context) {
        this.context = context;
        imageWidth = DimenUtil.getScreenWidth(context) - DimenUtil.dpToPx(context, 48.0F) - DimenUtil.dpToPx(context, 48.0F);
        themeManager = ReaderSettingsProvider.getInstance();
    }

    /**
     * Replaces the rows with a synthetic title part plus the story's own parts and clears both
     * highlight positions to -1; no change notification is sent here.
     */
    public void setNews(News news) {
        setPlayPosition(-1);
        setScrollPosition(-1);
        this.news = news;
        parts.clear();
        parts.add(new TitlePart(news.title, news.site, news.timestamp));
        parts.addAll(news.parts);
    }


    // 设置正在播放的para序号
    public void setPlayPosition(int position) {
        playPosition = position;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    // 设置滚动的para序号
    public void setScrollPosition(int position) {
        scrollPosition = position;
        LogUtil.logLong("TMS==", "setCurrentScrollPara, scrollPara=" + position);
    }

    /**
     * Converts a content index to an adapter position by adding the header rows; removeOffset is
     * the inverse. updateHighlight compares the play and scroll positions in this offset form.
     */
    public int addOffset(int index) {
        return index + getHeaderCount();
    }

    public int removeOffset(int index) {
        return index - getHeaderCount();
    }

    /**
     * Returns the first content index at or after startPara that holds a title or text part,
     * skipping images, or -1 when none is left; e.g. parts [title, image, text] searched from 1
     * gives 2. startPara must not be negative.
     */
    public int findNextReadablePosition(int startPara) {
        if (parts != null && parts.size() > 0) {
            for (int i = startPara; i < parts.size(); i++) {
                Part part = parts.get(i);
                if (part instanceof TextPart || part instanceof TitlePart) {
                    return i;
                }
            }
            if (startPara == parts.size()) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Restyles an already bound row in place after the play or scroll position changes, using the
     * holder and content position tags that bindItemViewHolder put on its root view; image rows
     * are left untouched.
     */
    public void updateView(View view) {
        LogUtil.logLong("TMS==", "updateView...");
        if (view == null) {
            return;
        }
        // A view without the expected tags fails the cast or the unboxing; the exception is
        // printed and the view is left as is.
        try {
            ItemViewHolder holder = (ItemViewHolder)view.getTag(R.id.immerse_list_tag_holder);
            int position = (int)view.getTag(R.id.immerse_list_tag_position);
            if (holder instanceof TitleViewHolder){
                ((TitleViewHolder)holder).updateHighlight(position);
            } else if (holder instanceof TextViewHolder){
                ((TextViewHolder)holder).updateHighlight(position);
            }
            LogUtil.logLong("TMS==", "position=" + position);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns null past the end, which getContentItemViewType turns into type -1; expects a
     * non-negative index.
     */
    public Part getPart(int position) {
        if (parts == null || position >= parts.size()) {
            return null;
        }
        return parts.get(position);
    }


    @Override
    public int getContentCount() {
        if (parts == null || parts.size() == 0) {
            return 0;
        }
        return parts.size();
    }

    /**
     * Ids equal positions, so they identify slots rather than parts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewType values match getContentItemViewType: 0 title, 1 text, 2 image; any other type
     * yields null.
     */
    @Override
    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View viewTitle = View.inflate(context, R.layout.tts_immerse_list_title, null);
                TitleViewHolder titleViewHolder = new TitleViewHolder(viewTitle);
                viewTitle.setTag(titleViewHolder);
                return titleViewHolder;
            case 1:
                View viewText = View.inflate(context, R.layout.tts_immerse_list_text, null);
                TextViewHolder textViewHolder = new TextViewHolder(viewText);
                viewText.setTag(textViewHolder);
                return textViewHolder;
            case 2:
                View viewImage = View.inflate(context, R.layout.tts_immerse_list_image, null);
                ImageViewHolder imageViewHolder = new ImageViewHolder(viewImage);
                viewImage.setTag(imageViewHolder);
                return imageViewHolder;
            default:
                LogUtil.logWarn("TMS==", "onCreateInnerViewHolder error");
                return null;
        }
    }

    /**
     * position is a content index into parts; out-of-range positions and a null holder are
     * ignored. Each branch casts the part to the type its holder implies and relies on
     * getContentItemViewType having chosen that holder.
     */
    @Override
    protected void bindItemViewHolder(ItemViewHolder holder, int position) {
        if (position < 0 || position >= parts.size() || holder == null) {
            return;
        }
        Part part = parts.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder)holder;
            // Click listeners are attached only when an item listener is already set at bind time.
            if (listener != null) {
                titleHolder.rootView.setOnClickListener(new TitleClickListener(this, position));
            }
            // updateView reads these keyed tags back; the position stored is the content index,
            // not the adapter position.
            titleHolder.rootView.setTag(R.id.immerse_list_tag_holder, titleHolder);
            titleHolder.rootView.setTag(R.id.immerse_list_tag_part_data, part);
            titleHolder.rootView.setTag(R.id.immerse_list_tag_position, position);
            TitlePart titlePart = (TitlePart)part;
            titleHolder.title.setText(titlePart.title);
            TextViewUtil.applyFont(context, titleHolder.title);

            // Site and time come from the story itself rather than from the title part.
            titleHolder.siteTime.setText(news.site + " " + TimeFormatter.formatTimestampString(news.timestamp));

            titleHolder.updateHighlight(position);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder)holder;
            if (listener != null) {
                textHolder.rootView.setOnClickListener(new TextClickListener(this, position));
            }
            textHolder.rootView.setTag(R.id.immerse_list_tag_holder, textHolder);
            textHolder.rootView.setTag(R.id.immerse_list_tag_part_data, part);
            textHolder.rootView.setTag(R.id.immerse_list_tag_position, position);
            TextPart textPart = (TextPart)part;
            String text = TextUtils2.stripAngleBracketTags(textPart.text);
            // Text that is empty after tag stripping hides the view and clears its old text, so a
            // recycled row shows nothing.
            if (TextUtils.isEmpty(text)) {
                textHolder.text.setVisibility(View.GONE);
                textHolder.text.setText("");
            } else {
                textHolder.text.setVisibility(View.VISIBLE);
                textHolder.text.setText(text);
            }
            textHolder.updateHighlight(position);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder)holder;
            if (listener != null) {
                imageHolder.rootView.setOnClickListener(new ImageClickListener(this, position));
            }
            imageHolder.rootView.setTag(R.id.immerse_list_tag_holder, imageHolder);
            imageHolder.rootView.setTag(R.id.immerse_list_tag_part_data, part);
            imageHolder.rootView.setTag(R.id.immerse_list_tag_position, position);
            ImagePart texti = (ImagePart)part;
            Image image = texti.firstImage;
            String imageUrl = "";
            // The URL is chosen in this order: WebP on API level 19 and above, then the plain URL,
            // then the local path. For example, on API 18 with a url set, the url is used.
            if (AppUtils.getSdkVersion() >= 19) {
                imageUrl = image.url_webp;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = image.url;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = image.localPath;
            }
            SimpleDraweeView imageView = imageHolder.image;

            // ImageLoadListener resizes the view to imageWidth once the final image is set.
            FrescoImageLoader.getInstance(context).displayImageWithCallbackOptions(imageUrl,
                    imageView, new PlaceHolderDrawable(context), new ImageLoadListener(this, imageView),
                    false);
            // Alpha follows the view mode at bind time: 255 in light mode, 153 otherwise.
            if (imageView != null) {
                AppUtils.setImageAlpha(imageView,
                        themeManager.getViewMode() == ThemeMode.LIGHT ? lightAlpha
                                : nightAlpha);
            }
        }
    }

    /**
     * Maps part classes to the row types createItemViewHolder understands; positions past the end
     * and other part kinds give -1.
     */
    @Override
    protected int getContentItemViewType(int position) {
        Part part = getPart(position);
        if (part == null) {
            return -1;
        }
        if (part instanceof TitlePart) {
            return 0;
        }
        if (part instanceof TextPart) {
            return 1;
        }
        if (part instanceof ImagePart) {
            return 2;
        }
        return -1;
    }


    public class TitleViewHolder extends ItemViewHolder {

        private TextView title, siteTime;

        public TitleViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.title);
            siteTime = (TextView)v.findViewById(R.id.site_time);
        }

        /**
         * position is a content index; adding the header count gives the adapter position that
         * playPosition and scrollPosition are compared with, e.g. with one header, position 0
         * compares as 1.
         */
        public void updateHighlight(int position) {
            // Flags and background are reset first so a recycled row carries no underline, bold or
            // background from a previous binding.
            title.getPaint().setFlags(0);
            title.getPaint().setAntiAlias(true);
            title.setBackgroundResource(R.color.transparent);
            int cp = position + getHeaderCount();
            int ttsColor = context.getResources().getColor(
                themeManager.getViewMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_tts
                    : R.color.color_immerse_color_tts_night);
            int normalColor = context.getResources().getColor(
                themeManager.getViewMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_normal
                    : R.color.color_immerse_color_normal_night);
            // A color resource id, not a resolved color, since it goes to setBackgroundResource.
            int backgroundColor = themeManager.getViewMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_tts_bg
                : R.color.color_immerse_color_tts_bg_night;
            // Playing and scrolled: underline, bold, highlight color and background. Playing only:
            // bold with background. Scrolled only: underline and highlight color, no background.
            // Otherwise: normal color. The site line stays normal in every case.
            if (cp == playPosition && cp == scrollPosition) {
                title.getPaint().setFlags(
                    title.getPaintFlags() | Paint.ANTI_ALIAS_FLAG
                            | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG
                );
                title.setTextColor(ttsColor);
                title.setBackgroundResource(backgroundColor);
                siteTime.setTextColor(normalColor);
            } else if (cp == playPosition) {
                title.getPaint().setFlags(
                    title.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG
                );
                title.setTextColor(ttsColor);
                title.setBackgroundResource(backgroundColor);
                siteTime.setTextColor(normalColor);
            } else if (cp == scrollPosition) {
                title.getPaint().setFlags(
                    title.getPaintFlags() | Paint.ANTI_ALIAS_FLAG
                            | Paint.UNDERLINE_TEXT_FLAG
                );
                title.setTextColor(ttsColor);
                siteTime.setTextColor(normalColor);
            } else {
                title.getPaint().setFlags(
                    title.getPaintFlags() | Paint.ANTI_ALIAS_FLAG
                );
                title.setTextColor(normalColor);
                siteTime.setTextColor(normalColor);
            }
        }
    }


    /**
     * Row showing one paragraph of text, styled the same way as the title.
     */
    public class TextViewHolder extends ItemViewHolder {
        private TextView text;

        public TextViewHolder(View v) {
            super(v);
            text = (TextView)v.findViewById(R.id.item_text);
        }

        /**
         * Same four cases as the title row: playing adds bold and a background, scrolling adds
         * underline, and both use the highlight color; other rows get the normal color.
         */
        public void updateHighlight(int position) {
            text.getPaint().setFlags(0);
            text.getPaint().setAntiAlias(true);
            text.setBackgroundResource(R.color.transparent);
            int cp = position + getHeaderCount();
                int ttsColor = context.getResources().getColor(
                        themeManager.getViewMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_tts
                                : R.color.color_immerse_color_tts_night);
            int normalColor = context.getResources().getColor(
                    themeManager.getViewMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_normal
                            : R.color.color_immerse_color_normal_night);
            int backgroundColor = themeManager.getViewMode() == ThemeMode.LIGHT ? R.color.color_immerse_color_tts_bg
                    : R.color.color_immerse_color_tts_bg_night;
            if (cp == playPosition && cp == scrollPosition) {
                text.getPaint()
                        .setFlags(
                                text.getPaintFlags() | Paint.ANTI_ALIAS_FLAG
                                        | Paint.UNDERLINE_TEXT_FLAG
                                        | Paint.FAKE_BOLD_TEXT_FLAG
                        );
                text.setTextColor(ttsColor);
                text.setBackgroundResource(backgroundColor);
            } else if (cp == playPosition) {
                text.getPaint()
                        .setFlags(
                                text.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG
                        );
                text.setTextColor(ttsColor);
                text.setBackgroundResource(backgroundColor);
            } else if (cp == scrollPosition) {

                text.getPaint()
                        .setFlags(
                                text.getPaintFlags() | Paint.ANTI_ALIAS_FLAG
                                        | Paint.UNDERLINE_TEXT_FLAG
                        );
                text.setTextColor(ttsColor);
            } else {
                text.getPaint().setFlags(
                        text.getPaintFlags() | Paint.ANTI_ALIAS_FLAG
                );
                text.setTextColor(normalColor);
            }
        }
    }

    /**
     * Row showing one image; ImageLoadListener sets its size.
     */
    public class ImageViewHolder extends ItemViewHolder {

        private SimpleDraweeView image;

        public ImageViewHolder(View v) {
            super(v);

            image = (SimpleDraweeView)v.findViewById(R.id.item_image);
        }
    }

    /**
     * The position passed back is the content index captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Rows bound before a listener is set get no click handler from that binding, since
     * bindItemViewHolder checks the listener before attaching one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
