/*
 * Mutable descriptor of a view slot: a label, a position and a span set at construction through
 * the setters, plus a ViewGroup container attached later with setContainer.
 */
package com.baidu.news.model;

import android.view.ViewGroup;

public class ViewSlot {
    /**
     * Null until setContainer is called, because the constructor does not set it.
     */
    private ViewGroup container;

    private String label;

    private int position;

    private int span;

    public ViewSlot(String label, int position, int span) {
        setLabel(label);
        setPosition(position);
        setSpan(span);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getSpan() {
        return this.span;
    }
}
