/*
 * Draws a horizontal track with a filled part up to the thumb. It can also draw the value above
 * the thumb and the range's ends below the track. Settings go out through getConfigBuilder, which
 * copies the current fields into a builder, and come back through applyConfig, which copies them
 * in and clamps progress into the new range. A touch maps its x position linearly onto the range.
 * The field min holds what the builder calls offsetProgress.
 */
package es.zaltaren.components.ui.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from offsetProgress to max whose thumb carries a bubble with the current value. It is
 * configured through BubbleConfigBuilder: getConfigBuilder(), change, apply().
 */
public class BubbleSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float min;
    private float max = 100;
    private float progress;
    private int thumbRadius = RomUtils.dpToPx(8);
    private boolean showBubbleAlways;
    private boolean showLabelsAtEnds;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(RomUtils.dpToPx(2));
        progressPaint.setColor(Color.rgb(0x1e, 0x5a, 0xa8));
        progressPaint.setStrokeWidth(RomUtils.dpToPx(3));
        thumbPaint.setColor(Color.rgb(0x1e, 0x5a, 0xa8));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(RomUtils.spToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A builder holding the bar's current settings. */
    public BubbleConfigBuilder getConfigBuilder() {
        BubbleConfigBuilder builder = new BubbleConfigBuilder(this);
        builder.offsetProgress = min;
        builder.max = max;
        builder.progress = progress;
        builder.thumbRadius = thumbRadius;
        builder.showBubbleAlways = showBubbleAlways;
        builder.showLabelsAtEnds = showLabelsAtEnds;
        return builder;
    }

    void applyConfig(BubbleConfigBuilder builder) {
        min = builder.offsetProgress;
        max = builder.max;
        thumbRadius = builder.thumbRadius;
        showBubbleAlways = builder.showBubbleAlways;
        showLabelsAtEnds = builder.showLabelsAtEnds;
        // Progress is set last so that it is clamped against the new min and max, not the old
        // ones.
        setProgress(builder.progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    private void setProgress(float value) {
        // Clamps progress into [min, max]. If max is not above min, the range is empty and
        // progress is pinned to min. Example: with min 0, max 100 and value 140, progress becomes
        // 100.
        progress = max > min ? Math.max(min, Math.min(max, value)) : min;
        invalidate();
    }

    private float left() {
        // Both ends of the track are inset by the thumb radius, so the whole thumb circle stays
        // inside the padding at either extreme.
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb plus two lines of text, one for the bubble above and one for
        // the end labels below. The text size is cast to an int before doubling. Example: a 24 px
        // radius with 42 px text gives 48 + 84 = 132 px plus the padding.
        int height = thumbRadius * 2 + (int) textPaint.getTextSize() * 2 + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits one thumb radius and one text line above the bottom padding, which leaves
        // room for the end labels under it.
        float y = getHeight() - getPaddingBottom() - thumbRadius - textPaint.getTextSize();
        // Example: with min 10, max 30 and progress 15, the fraction is 0.25, so the thumb is
        // drawn a quarter of the way along the track.
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        float thumbX = left() + fraction * (right() - left());
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(left(), y, thumbX, y, progressPaint);
        canvas.drawCircle(thumbX, y, thumbRadius, thumbPaint);
        if (showBubbleAlways) {
            // The baseline is raised by the text's descent so that its lowest pixels clear the top
            // of the thumb.
            canvas.drawText(format(progress), thumbX, y - thumbRadius - textPaint.descent(), textPaint);
        }
        if (showLabelsAtEnds) {
            float labelY = y + thumbRadius + textPaint.getTextSize();
            canvas.drawText(format(min), left(), labelY, textPaint);
            canvas.drawText(format(max), right(), labelY, textPaint);
        }
    }

    private static String format(float value) {
        // Whole values print without decimals and others with one: 5.0 gives "5" and 5.25 gives
        // "5.3". String.format uses the default locale, so the decimal separator may be a comma.
        return value == Math.rint(value) ? String.valueOf((int) value) : String.format("%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch is ignored if the bar is disabled or too narrow to have a track, which also
        // avoids dividing by zero below.
        if (!isEnabled() || right() <= left()) {
            return false;
        }
        // Touches beyond the track clamp to its ends. Example: on a track from 20 to 220 px with a
        // range of 0 to 100, x = 70 gives a fraction of 0.25 and a progress of 25.
        float fraction = (event.getX() - left()) / (right() - left());
        setProgress(min + Math.max(0, Math.min(1, fraction)) * (max - min));
        // While the finger is down, the parent is told not to intercept, so a scrolling container
        // does not take the drag. ACTION_UP lifts that request.
        getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return true;
    }
}
