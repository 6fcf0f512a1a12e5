/*
 * Emoji reaction data for one news item, mapped by Gson: the emoji id, news id, total count, top
 * list and full list come from JSON, and selected and pinned are set through their setters.
 * buildEmojiIcons turns this data into a display code plus icon URLs for the current theme, and it
 * prefers the user's selection over the top list.
 */
package com.baidu.news.model;

import android.util.Pair;

import com.baidu.common.ui.ThemeMode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsEmojiInfo {
    @SerializedName("em_id")
    private int emojiId;
    
    @SerializedName("nid")
    private String newsId;

    @SerializedName("sum")
    private int sum;

    @SerializedName("top")
    private List<NewsEmoji> top;

    @SerializedName("emojis")
    private List<NewsEmoji> emojis;

    /**
     * When this is non-null, buildEmojiIcons shows only this emoji and ignores the top list.
     */
    private NewsEmoji selected;
    

    /**
     * Only stored and returned; buildEmojiIcons does not consult it.
     */
    private NewsEmoji pinned;

    public int getEmojiId() {
        return emojiId;
    }

    public int getSum() {
        return sum;
    }

    public NewsEmoji getSelected() {
        return selected;
    }

    public List<NewsEmoji> getEmojis() {
        return emojis;
    }

    public void setSelected(NewsEmoji selected) {
        this.selected = selected;
    }

    /**
     * Treats a missing list and an empty list alike.
     */
    public boolean isEmojisEmpty() {
        return emojis == null || emojis.size() == 0;
    }

    public boolean isTopEmpty() {
        return top == null || top.size() == 0;
    }

    public String getNewsId() {
        return newsId;
    }

    public List<NewsEmoji> getTop() {
        return top;
    }

    public void setPinned(NewsEmoji pinned) {
        this.pinned = pinned;
    }

    public NewsEmoji getPinned() {
        return pinned;
    }

    /**
     * Returns a code with URLs: 1 with the selected emoji's icon; 2 with null when top is missing
     * or empty; 3, 4 or 5 with one, two or three top icons in list order; and -1 with null
     * otherwise. Any mode other than LIGHT uses the night URL.
     */
    public Pair<Integer, String[]> buildEmojiIcons(ThemeMode mode) {
        if (this.selected != null) {
            String url = mode == ThemeMode.LIGHT ? selected.getUrl() : selected
                    .getUrlNight();

            return new Pair<Integer, String[]>(1, new String[] {
                url
            });

        } else if (isTopEmpty()) {
            return new Pair<Integer, String[]>(2, null);

        } else if (top.size() == 1) {
            NewsEmoji top_1 = top.get(0);
            String url = mode == ThemeMode.LIGHT ? top_1.getUrl() : top_1
                    .getUrlNight();
            return new Pair<Integer, String[]>(3, new String[] {
                url
            });
        } else if (top.size() == 2) {
            NewsEmoji top_1 = top.get(0);
            NewsEmoji top_2 = top.get(1);
            String url_1 = mode == ThemeMode.LIGHT ? top_1.getUrl() : top_1
                    .getUrlNight();
            String url_2 = mode == ThemeMode.LIGHT ? top_2.getUrl() : top_2
                    .getUrlNight();
            return new Pair<Integer, String[]>(4, new String[] {
                    url_1, url_2
            });
        } else if (top.size() == 3) {
            NewsEmoji top_1 = top.get(0);
            NewsEmoji top_2 = top.get(1);
            NewsEmoji top_3 = top.get(2);
            String url_1 = mode == ThemeMode.LIGHT ? top_1.getUrl() : top_1
                    .getUrlNight();
            String url_2 = mode == ThemeMode.LIGHT ? top_2.getUrl() : top_2
                    .getUrlNight();
            String url_3 = mode == ThemeMode.LIGHT ? top_3.getUrl() : top_3
                    .getUrlNight();
            return new Pair<Integer, String[]>(5, new String[] {
                    url_1, url_2, url_3
            });
        } else {
            // Reached only when top holds more than three entries; for example, size 4 gives (-1,
            // null).
            return new Pair<Integer, String[]>(-1, null);
        }
    }
}
