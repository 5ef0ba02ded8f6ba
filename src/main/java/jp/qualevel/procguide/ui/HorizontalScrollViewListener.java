/*
 * Callback interface for screens that mirror an ObservableHorizontalScrollView's scroll position
 * elsewhere.
 */
package jp.qualevel.procguide.ui;

/**
 * Told of every horizontal scroll of an ObservableHorizontalScrollView.
 */
public interface HorizontalScrollViewListener {

    void onHorizontalScrollChanged(ObservableHorizontalScrollView hScrollView, int x, int y, int oldx, int oldy);
}
