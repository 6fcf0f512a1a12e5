/*
 * Holds a display text paired with an integer value; both fields are public and can be changed
 * after construction.
 */
package com.baidu.news.ui.widget.tag;

public class TextTag {
    public String text;
    public int value;

    public TextTag(String str, int i) {
        this.text = str;
        this.value = i;
    }
}
