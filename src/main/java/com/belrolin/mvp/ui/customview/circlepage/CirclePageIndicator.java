/*
 * Holds a ViewPager and the index of its selected page, which a page change listener keeps
 * current. The dot count comes from the pager's adapter through pageCount in both onMeasure and
 * onDraw. Both also use a 4dp radius with four radii between dot centres.
 */
package com.belrolin.mvp.ui.customview.circlepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belrolin.mvp.R;

/**
 * One dot per page of the bound ViewPager, centred in a row; the dot of the current page is
 * filled. The page count is read from the pager's adapter when drawing.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary800));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary800));
    }

    /**
     * Reads the current item so the right dot is filled before any page change. requestLayout is
     * needed because the width depends on the page count.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    /**
     * Returns 0 when no pager is set or it has no adapter, which makes onDraw draw nothing.
     */
    private int pageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Counts the dots at a diameter of 2r each, adds count-1 gaps of 2r, and adds 1 against
        // truncation. For example, 3 pages at r = 8px give 48 + 32 + 1 = 81px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Centre-to-centre distance is one diameter plus a 2r gap, matching onMeasure.
        float spacing = radius * 4;
        // Centres the row in the full width. With 3 pages, 32px spacing and an 81px width, the
        // first centre is at 8.5 and the last at 72.5.
        float startX = (getWidth() - (count - 1) * spacing) / 2f;
        // Vertical centre of the content area between top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
