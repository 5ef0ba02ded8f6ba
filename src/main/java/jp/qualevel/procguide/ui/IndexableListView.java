/*
 * Paints a rounded section index over the right edge of the list after the normal drawing, and
 * turns touches on it into setSelection calls. Labels are copied as strings from the adapter's
 * SectionIndexer when the index is switched on or the adapter is replaced. The bar rectangle is
 * recomputed on every draw and reused by the touch handlers. A touch that goes down on the bar is
 * taken from the rows and keeps scrolling on every move until it is lifted or cancelled.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar at its right edge, filled from the adapter's SectionIndexer.
 * setFastScrollEnabled(true) shows the bar and reads the sections at that moment, so callers
 * turn it off and on again after the list contents change. Touching a section scrolls to it.
 */
public class IndexableListView extends ListView {

    /**
     * Sizes are in dp and are multiplied by the display density when drawing, e.g. at density 2
     * the bar is 40 px wide with an 8 px margin.
     */
    private static final float BAR_WIDTH_DP = 20f;
    private static final float BAR_MARGIN_DP = 4f;
    private static final float TEXT_SIZE_DP = 12f;

    /**
     * Not initialised here: the ListView constructor already calls setFastScrollEnabled.
     */
    private boolean _indexEnabled;
    /**
     * Labels as strings; null when the adapter is not a SectionIndexer or returns no sections.
     */
    private String[] _sections;
    /**
     * True from a down event on the bar until up or cancel; it changes the bar colour and keeps
     * move events scrolling.
     */
    private boolean _isIndexing;
    /**
     * Set in draw and read by the touch code, so hit tests use the last drawn position.
     */
    private final RectF _barRect = new RectF();
    private final Paint _barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // super is not called, so the ListView's own fast scroller stays off and only this bar
        // appears.
        _indexEnabled = enabled;
        // Any drag in progress ends when the index is switched.
        _isIndexing = false;
        if (enabled) {
            loadSections();
        }
        invalidate();
    }

    @Override
    public boolean isFastScrollEnabled() {
        return _indexEnabled;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Sections are reloaded for the new adapter only while the index is on; otherwise
        // setFastScrollEnabled(true) loads them later.
        if (_indexEnabled) {
            loadSections();
        }
    }

    /**
     * インデックスを現在のアダプタから作り直す
     */
    private void loadSections() {
        // Cleared first, so an adapter without sections leaves no stale labels behind.
        _sections = null;
        if (getAdapter() instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) getAdapter()).getSections();
            if (sections != null) {
                _sections = new String[sections.length];
                for (int i = 0; i < sections.length; i++) {
                    _sections[i] = String.valueOf(sections[i]);
                }
            }
        }
    }

    private boolean hasIndex() {
        return _indexEnabled && _sections != null && _sections.length > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!hasIndex()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float margin = BAR_MARGIN_DP * density;
        // For example, a 720 by 1000 px view at density 2 gives a bar from x 672 to 712, and from
        // y 8 to 992.
        _barRect.set(getWidth() - margin - BAR_WIDTH_DP * density, margin,
                getWidth() - margin, getHeight() - margin);

        _barPaint.setColor(_isIndexing ? 0x66000000 : 0x22000000);
        canvas.drawRoundRect(_barRect, margin, margin, _barPaint);

        // Labels share the bar height evenly, and the text size is capped by that share so labels
        // cannot overlap, e.g. 984 px for 26 labels gives about 37.8 px each and text of min(24,
        // 37.8) = 24 px.
        float sectionHeight = _barRect.height() / _sections.length;
        _textPaint.setColor(0xFF333333);
        _textPaint.setTextAlign(Paint.Align.CENTER);
        _textPaint.setTextSize(Math.min(TEXT_SIZE_DP * density, sectionHeight));
        // ascent is negative, so this baseline centres the text vertically within its slot.
        float baseline = (sectionHeight - _textPaint.ascent() - _textPaint.descent()) / 2;
        for (int i = 0; i < _sections.length; i++) {
            canvas.drawText(_sections[i], _barRect.centerX(),
                    _barRect.top + sectionHeight * i + baseline, _textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the down event keeps the list rows from reacting to a press on the bar.
        if (hasIndex() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && _barRect.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hasIndex()) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (_barRect.contains(ev.getX(), ev.getY())) {
                    _isIndexing = true;
                    scrollToSection(ev.getY());
                    invalidate();
                    return true;
                }
                break;
            // While indexing, moves keep scrolling even after the finger leaves the bar;
            // scrollToSection clamps the index.
            case MotionEvent.ACTION_MOVE:
                if (_isIndexing) {
                    scrollToSection(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_isIndexing) {
                    _isIndexing = false;
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 指定位置のセクションの先頭行へ移動する
     */
    private void scrollToSection(float y) {
        if (!(getAdapter() instanceof SectionIndexer)) {
            return;
        }
        // Maps y linearly onto the sections, e.g. y 400 with top 8, height 984 and 26 sections
        // gives 392 * 26 / 984 = 10 after truncation.
        int section = (int) ((y - _barRect.top) * _sections.length / _barRect.height());
        // Clamped because y can lie above or below the bar during a move.
        section = Math.max(0, Math.min(section, _sections.length - 1));
        // getPositionForSection gives the first row of the chosen section.
        setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
    }
}
