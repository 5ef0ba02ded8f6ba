/*
 * Stand-in for the android-viewbadger library (com.readystatesoftware.viewbadger.BadgeView),
 * which no package registry serves. Written for this app from its callers, with only the members
 * they use. A BadgeView is a TextView that shows a count over the top-right corner of a target
 * view: show() puts the target into a FrameLayout at the target's place in its parent (the frame
 * takes over the target's layout params) and lays the badge, a rounded label in the badge colour,
 * over the frame's top-right corner. A new badge on an already wrapped target replaces the old one.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private static final float CORNER_RADIUS_DP = 8f;
    private static final float PADDING_DP = 4f;

    private final View _target;
    private final GradientDrawable _background = new GradientDrawable();

    @SuppressWarnings("deprecation")
    public BadgeView(Context context, View target) {
        super(context);
        _target = target;

        float density = getResources().getDisplayMetrics().density;
        _background.setCornerRadius(CORNER_RADIUS_DP * density);
        // The library's default badge colour is a semi-transparent red, and it sets white text.
        // This stub uses opaque red and leaves the text colour at the TextView default.
        _background.setColor(Color.RED);
        setBackgroundDrawable(_background);

        int padding = (int) (PADDING_DP * density);
        setPadding(padding * 2, 0, padding * 2, 0);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        _background.setColor(color);
        invalidate();
    }

    /**
     * Lays the badge over the target's top-right corner and makes it visible. Nothing is shown
     * when the target has no parent to wrap it in.
     */
    public void show() {
        if (getParent() == null) {
            FrameLayout container = wrapTarget();
            if (container == null) {
                return;
            }
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT));
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Returns the frame holding the target, creating it the first time.
     */
    private FrameLayout wrapTarget() {
        ViewParent parent = _target.getParent();
        if (parent instanceof BadgeContainer) {
            BadgeContainer container = (BadgeContainer) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof BadgeView) {
                    container.removeViewAt(i);
                }
            }
            return container;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(_target);
        ViewGroup.LayoutParams params = _target.getLayoutParams();
        group.removeView(_target);

        BadgeContainer container = new BadgeContainer(getContext());
        if (params != null) {
            group.addView(container, index, params);
        } else {
            group.addView(container, index);
        }
        container.addView(_target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    /**
     * The frame a target is moved into.
     */
    private static final class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
