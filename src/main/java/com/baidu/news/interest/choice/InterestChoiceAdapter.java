/*
 * Shows a list of Interest items as tappable titles inside a header/footer list adapter, styling
 * each one by its status and by the reader's day or night mode. Items arrive through
 * updateInterests or setInterests, and getContentCount reports how many there are. Each bind sets
 * the text, colours and background, then attaches an ItemClickHandler that reports the position
 * and item to the registered ItemClickListener. The theme is read from the reader settings again
 * on every bind, so a rebind after a mode change picks up the new colours.
 */
package com.baidu.news.interest.choice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.CollectionUtils;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.Interest;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class InterestChoiceAdapter extends HeaderFooterAdapter {
    private final Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible so ItemClickHandler can read the item at the tapped position; setInterests
     * may replace this list object outright.
     */
    ArrayList<Interest> interests = new ArrayList<Interest>();
    private final ReaderSettings themeManager;
    private ThemeMode theme;
    public InterestChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        themeManager = ReaderSettingsProvider.getInstance();
    }

    /**
     * Copies the given items into the existing list and refreshes. A null or empty argument leaves
     * the current items and display unchanged, so this method cannot empty the list.
     */
    public void updateInterests(List<Interest> interests) {
        if (!CollectionUtils.isEmpty(interests)) {
            this.interests.clear();
            this.interests.addAll(interests);
            notifyDataSetChanged();
        }
    }

    /**
     * Read by ItemClickHandler when a title is tapped, so it must be set before the first tap.
     */
    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, Interest interest);
    }

    @Override
    public int getContentCount() {
        if (interests != null) {
            return interests.size();
        }
        return  0;

    }

    @Override
    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View view = inflater.inflate(R.layout.interest_choice_item_layout, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(ItemViewHolder holder, final int position) {
        if(interests == null)
            return;

        final ChoiceViewHolder interestHolder = (ChoiceViewHolder) holder;
        Interest interest = interests.get(position);
        interestHolder.title.setText(interest.name);
        // Fetched on every bind rather than once, so views bound after a day/night switch use the
        // current mode.
        theme = themeManager.getViewMode();
        // A status of 1 selects the checked look, and every other value, including 0, gets the
        // unchecked look. Any mode other than LIGHT uses the night resources.
        if (interests.get(position).status == 1) {
            if (theme == ThemeMode.LIGHT) {
                interestHolder.title.setTextColor(context.getResources().getColor(R.color.color_439DFF));
                interestHolder.title.setBackground(context.getResources().getDrawable(R.drawable.day_interest_choice_bg_checked));
            } else {
                interestHolder.title.setTextColor(context.getResources().getColor(R.color.color_0A3764));
                interestHolder.title.setBackground(context.getResources().getDrawable(R.drawable.night_interest_choice_bg_checked));
            }
        } else {
            if (theme == ThemeMode.LIGHT) {
                interestHolder.title.setTextColor(context.getResources().getColor(R.color.color_313138));
                interestHolder.title.setBackground(context.getResources().getDrawable(R.drawable.day_interest_choice_bg_uncheck));
            } else {
                interestHolder.title.setTextColor(context.getResources().getColor(R.color.color_727272));
                interestHolder.title.setBackground(context.getResources().getDrawable(R.drawable.night_interest_choice_bg_uncheck));
            }
        }
        // A new handler is made on every bind and captures this position, so a recycled view
        // reports the position it was last bound to.
        interestHolder.title.setOnClickListener(new ItemClickHandler(this, position));
    }

    class ChoiceViewHolder extends ItemViewHolder {
        public TextView title;
        ChoiceViewHolder(View itemView) {
            super(itemView);
            title =  (TextView) ViewUtils.findView(itemView, R.id.tv_item_content);
        }
    }

    /**
     * Keeps the caller's list itself rather than copying it. Unlike updateInterests, it accepts an
     * empty list, which empties the display. It also accepts null, and getContentCount then
     * returns 0.
     */
    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
        notifyDataSetChanged();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Every item uses the single ChoiceViewHolder layout, so one view type is enough.
        return 0;
    }
}
