/*
 * Keeps a start angle that onDraw advances before scheduling the next frame, so the spinner drives
 * its own animation while the spinning flag is set and the view is visible. Each frame draws a
 * faint full ring and a 90 degree arc from that angle. spin and stopSpinning only change the flag
 * and redraw, so a stopped wheel keeps its last angle and carries on from it.
 */
package com.belrolin.mvp.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrolin.mvp.R;

/**
 * Indeterminate spinner: a quarter arc that turns while spinning. A new wheel spins from the
 * start; stopSpinning freezes it, spin starts it again.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_FRAME = 8f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float startAngle;
    /**
     * True from construction, so the wheel animates as soon as it is first drawn.
     */
    private boolean spinning = true;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary800));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(strokeWidth);
        rimPaint.setColor(0x22000000);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (48 * getResources().getDisplayMetrics().density);
        // Uses the smaller resolved side for both dimensions, so the wheel is always square.
        int size = Math.min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke so the stroke is not cut off at the view edges.
        float inset = barPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, startAngle, 90, false, barPaint);
        if (spinning && getVisibility() == VISIBLE) {
            // Adds 8 degrees per frame, wrapped below 360; at 60 frames a second one turn takes
            // 0.75 seconds.
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
            // Asks for another draw on the next animation frame; without it the arc would move
            // only once.
            postInvalidateOnAnimation();
        }
    }
}
