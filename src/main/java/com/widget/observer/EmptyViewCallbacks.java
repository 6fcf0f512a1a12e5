/*
 * Implements every ViewCallbacks method with an empty body, so a subclass can override only the
 * events it needs and keep no-ops for the rest.
 */
package com.widget.observer;

/**
 * {@link ViewCallbacks}空实现
 */
public class EmptyViewCallbacks implements ViewCallbacks {
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSelected(int position) {

    }

    @Override
    public void onScroll(int index, float pos) {

    }

    @Override
    public void onRangeChanged(int cursor, int length, boolean allowScrollIntoView) {

    }

    @Override
    public void onItemChecked(int position, boolean checked) {

    }

    /**
     * The array is ignored, so null is accepted too.
     */
    @Override
    public void onItemsChanged(int[] position) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRemove(int id) {

    }

    @Override
    public void onExpandChanged(int index, boolean expanded) {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onVisibilityChanged(int id, boolean visible) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onEnabledChanged(int position, boolean enabled) {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public int findPosition(int id) {
        // Returns -1 for every id without looking anything up.
        return -1;
    }
}
