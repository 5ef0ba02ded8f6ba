/*
 * Extends the linear layout so that each size change is passed to at most one listener, after the
 * base class has recorded it. That listener can be replaced through the setter or cleared by the
 * remove method.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a listener when its size changes (e.g. when the soft keyboard shrinks
 * the window).
 */
public class SizeChangeListeningLinearLayout extends LinearLayout {

    /**
     * サイズ変更リスナー
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener _listener = null;

    public SizeChangeListeningLinearLayout(Context context) {
        super(context);
    }

    public SizeChangeListeningLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any listener set before; only one is held at a time.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        _listener = listener;
    }

    /**
     * Has the same effect as setting a null listener, so size changes after this call are not
     * reported.
     */
    public void removeOnSizeChangedListener() {
        _listener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener may remove itself while it runs.
        OnSizeChangedListener listener = _listener;
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
