/*
 * Extends the horizontal scroll view so that each scroll-position change is handed to at most one
 * listener, after the base class has handled it. With no listener set, it behaves as a plain
 * horizontal scroll view.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll position to a listener, so another view (the
 * timetable header) can follow it.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held: a later setter call replaces it, and null stops forwarding.
     */
    private HorizontalScrollViewListener _listener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalScrollViewListener(HorizontalScrollViewListener listener) {
        _listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (_listener != null) {
            // The view itself is passed as the source, so one listener can serve several scroll
            // views.
            _listener.onHorizontalScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
