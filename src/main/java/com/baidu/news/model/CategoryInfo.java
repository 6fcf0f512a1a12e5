/*
 * Plain holder for a category entry with a number, label, tag, enabled flag, display texts and
 * URLs; two entries are equal when their category and label match.
 */
package com.baidu.news.model;

public class CategoryInfo {

    public int category = 1;

    public String label = "";

    public boolean enabled = true;

    public String tag;

    public String title;
    
    public String subtitle;
    
    public String linkUrl;

    public String imageUrl;

    private static final String TAG = "ay";

    public CategoryInfo() {
    }

    public CategoryInfo(int category, String label, String tag, boolean enabled) {
        this.category = category;
        this.label = label;
        this.enabled = enabled;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // Only category and label are compared, so entries that differ in tag, enabled or the URL
        // fields still count as equal.
        if (o != null && o instanceof CategoryInfo) {
            return this.category == ((CategoryInfo) o).category
                    && this.label.equals(((CategoryInfo) o).label);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Adds category to the label's hash to stay consistent with equals; for example, category
        // 2 and a label hash of 100 give 102.
        return (this.category + this.label.hashCode());
    }
}
