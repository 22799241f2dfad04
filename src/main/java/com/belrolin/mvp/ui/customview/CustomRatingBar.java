/*
 * Maps touch positions to a count of filled stars and draws five star shapes from that count.
 * onMeasure asks for 40dp per star, and starWidth splits the laid-out content width into five
 * equal slots that both onTouchEvent and onDraw use, so touch areas line up with the drawn stars.
 * A change of count redraws the view and calls the listener. One shared Path is rebuilt for each
 * star just before it is painted.
 */
package com.belrolin.mvp.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrolin.mvp.R;

/**
 * Five stars in a row. Touching a star fills it and every star before it, and reports the middle
 * of that star as the score: 0.5 for the first star up to 4.5 for the fifth.
 */
public class CustomRatingBar extends View {

    /**
     * Fixed star count; the slot width, the clamping in onTouchEvent and the drawing loop all
     * depend on it.
     */
    private static final int STAR_COUNT = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Number of filled stars: 0 until the first touch, then 1 to 5. Stars with an index below it
     * are painted filled.
     */
    private int filledStars;
    private OnScoreChangedListener listener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary800));
        emptyPaint.setStyle(Paint.Style.STROKE);
        // Outline stroke of 2dp, converted to pixels with the screen density.
        emptyPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        emptyPaint.setColor(0xFFBDBDBD);
    }

    public void setOnScoreChanged(OnScoreChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 40dp per star; resolveSize lets an exact or smaller parent size win.
        int starSize = (int) (40 * getResources().getDisplayMetrics().density);
        int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float starWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Maps x to a slot index. For example, with a 500px content width each slot is 100px,
            // so x = 250 gives star 2, 3 filled stars and a score of 2.5.
            int star = (int) ((event.getX() - getPaddingLeft()) / starWidth());
            // Clamps so a drag past either edge selects the first or fifth star instead of an
            // index outside 0 to 4.
            star = Math.max(0, Math.min(STAR_COUNT - 1, star));
            // Only a new count redraws and notifies, so moving within one star does not repeat the
            // listener call.
            if (star + 1 != filledStars) {
                filledStars = star + 1;
                invalidate();
                if (listener != null) {
                    listener.onScoreChanged(star + 0.5f);
                }
            }
            // Reports the finished gesture as a click so accessibility services and click
            // listeners see it.
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            // Consuming DOWN keeps the MOVE and UP events of the same gesture coming to this view;
            // other actions such as CANCEL go to the default handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using 0.45 of the smaller of slot width and content height leaves a gap between
        // neighbouring stars and keeps them inside the height.
        float radius = Math.min(size, height) * 0.45f;
        float centerY = getPaddingTop() + height / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(getPaddingLeft() + size * i + size / 2, centerY, radius);
            canvas.drawPath(starPath, i < filledStars ? filledPaint : emptyPaint);
        }
    }

    /**
     * Five outer points with inner points between them, the first pointing up.
     */
    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        starPath.reset();
        // Ten vertices 36 degrees apart, starting at minus 90 degrees so the first outer point is
        // straight up. Even indices use the outer radius, odd ones 0.4 of it.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnScoreChangedListener {
        void onScoreChanged(float score);
    }
}
