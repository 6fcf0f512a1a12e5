/*
 * Callback contract for view events such as selection, scrolling and item state changes, plus one
 * query that maps an id to a position; EmptyViewCallbacks gives no-op bodies for all of it.
 */
package com.widget.observer;

/**
 * 视图事件回调
 */
public interface ViewCallbacks {
    void onRefresh();

    void onSelected(int position);

    void onScroll(int position, float pos);

    void onRangeChanged(int cursor, int length, boolean allowScrollIntoView);

    void onItemChecked(int position, boolean checked);

    void onItemsChanged(int[] position);

    void onHide();

    void onRemove(int id);

    void onExpandChanged(int index, boolean expanded);

    /**
     * 根据id寻找位置
     *
     * @param id id
     * @return 位置
     */
    int findPosition(int id);

    void onClear();

    void onVisibilityChanged(int id, boolean visible);

    void onDetach();

    /**
     * The first argument is named id here but position in EmptyViewCallbacks.
     */
    void onEnabledChanged(int id, boolean enabled);

    void onFinish();

}
