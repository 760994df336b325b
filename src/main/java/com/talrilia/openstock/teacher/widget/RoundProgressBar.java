/*
 * Draws a circular progress indicator over a background bitmap in one of two modes, chosen by the
 * waterProgressMode attribute. One mode draws a ring with a progress arc and percentage text; the
 * other draws a ring over a circle filled from the bottom up to the progress level. All drawing
 * shares one Paint, and each helper resets the style, color and stroke it needs. progress and max
 * are volatile, their setters are synchronized, and the progress setters redraw through
 * postInvalidate, so progress can be set from a worker thread.
 */
package com.talrilia.openstock.teacher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talrilia.openstock.R;

public class RoundProgressBar extends View {

    private int roundColor = Color.BLACK;
    private int roundProgressColor = Color.WHITE;
    private int textColor = Color.WHITE;
    /**
     * textSize and roundStrokeWidth are in pixels; these values are used only when the layout
     * gives no attribute.
     */
    private int textSize = 15;
    private float roundStrokeWidth = 5;

    private int fillColor = Color.BLACK;
    private boolean centerFill;
    private Path circlePath = new Path();
    private Paint paint = new Paint();
    private int backgroundResId;

    /**
     * Float fields. max is read from an integer attribute that defaults to 100.
     */
    private volatile float max;
    private volatile float progress;
    private Bitmap background;

    /**
     * 0 draws a stroked arc plus text and 1 draws a filled sector with no text. Any other value
     * draws neither the arc nor the text.
     */
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, getResources().getColor(android.R.color.white));
        textSize = mTypedArray.getDimensionPixelSize(R.styleable.RoundProgressBar_textSize, textSize);
        backgroundResId = mTypedArray.getResourceId(R.styleable.RoundProgressBar_bgRes, R.drawable.progress_backgound);
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, getResources().getColor(android.R.color.black));
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, getResources().getColor(android.R.color.white));
        roundStrokeWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundStokeWidth, roundStrokeWidth);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        centerFill = mTypedArray.getBoolean(R.styleable.RoundProgressBar_waterProgressMode, false);
        fillColor = mTypedArray.getColor(R.styleable.RoundProgressBar_waterProgressColor, getResources().getColor(android.R.color.black));

        mTypedArray.recycle();

        // Decoded once here, then scaled into the full view bounds on every draw.
        background = BitmapFactory.decodeResource(context.getResources(), backgroundResId);

        // Draws this view on a software layer, so the clipPath in drawCenterFill is done in
        // software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division of the width. Centre and radius come from the width alone, so the view
        // should be as tall as it is wide; e.g. a width of 101 gives 50 for both.
        float centre = getWidth() / 2;

        drawBackground(canvas);
        // Fill mode draws fill, ring, then text. The other mode draws text, ring, then the arc on
        // top of the ring.
        if (centerFill) {
            drawCenterFill(canvas, centre, centre, centre);

            drawRing(canvas, centre, centre, centre);

            drawText(canvas, centre, centre);
        } else {
            drawText(canvas, centre, centre);

            drawRing(canvas, centre, centre, centre);

            drawProgressArc(canvas, centre, centre, centre);
        }
    }

    private void drawBackground(Canvas canvas) {
        paint.setAntiAlias(true);
        canvas.drawBitmap(background,
                null,
                new RectF(0, 0, getWidth(),getHeight()),
                paint);
    }

    private void drawRing(Canvas canvas, float cx, float cy, float cr) {
        paint.setAntiAlias(true);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundStrokeWidth);
        // Inset by half the stroke so the outer edge of the stroke touches the view edge.
        canvas.drawCircle(cx, cy, cr - roundStrokeWidth / 2, paint);

    }

    private void drawProgressArc(Canvas canvas, float cx, float cy, float cr) {
        float realWidth = cr - roundStrokeWidth / 2;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundStrokeWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(cx - realWidth, cy - realWidth, cx + realWidth, cy + realWidth);

        // style 0: stroked arc, style 1: filled sector
        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // Starts at -90 degrees, the top, and sweeps clockwise 360 * progress / max. For
                // example, 25 of 100 gives 90 degrees, ending at the right. Zero progress draws
                // nothing.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
                break;
            }
            case 1: {
                // FILL_AND_STROKE with useCenter true draws a solid pie slice instead of an
                // outline.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                break;
            }
        }

    }

    private void drawCenterFill(Canvas canvas, float cx, float cy, float cr) {
        paint.setAntiAlias(true);
        // save and restore bracket the clip, so the ring and text drawn afterwards are not
        // clipped.
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // The fill circle sits just inside the ring, reaching one pixel into its stroke. The
        // rectangle below is clipped to this circle.
        float centreRadius = cr - roundStrokeWidth + 1f;
        circlePath.addCircle(cx, cy, centreRadius, Path.Direction.CW);
        canvas.clipPath(circlePath);
        // The fill rises from the bottom by the same share of the circle's diameter as progress is
        // of max. Radius 50 and stroke 5 give a fill radius of 46 and a diameter of 92, so
        // progress 50 of 100 fills 46 pixels.
        float moveHeight = progress * (2 * centreRadius) / max;
        canvas.drawRect(roundStrokeWidth - 1,
                getHeight() - (moveHeight + roundStrokeWidth) - 1,
                2 * centreRadius + roundStrokeWidth + 1,
                getHeight() - roundStrokeWidth + 1,
                paint);
        canvas.restore();
    }

    private void drawText(Canvas canvas, float cx, float cy) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // A max of exactly 1 shows "..." instead of a percentage. In both branches text is drawn
        // only when style is 0.
        if (max == 1f) {
            String percent = "...";
            float textWidth = paint.measureText(percent);
            if (style == 0)
                canvas.drawText(percent, cx - textWidth / 2, textSize / 2 + cy, paint);
        } else {
            // Truncated percentage, e.g. progress 2 with max 3 gives 66%.
            int percent = (int) (progress / max * 100);
            String percentString = percent + "%";
            float textWidth = paint.measureText(percentString);
            if (style == 0)
                canvas.drawText(percentString, cx - textWidth / 2, textSize / 2 + cy - 3, paint);
        }
    }

    public synchronized float getMax() {
        return max;
    }

    /**
     * Rejects negative values, but neither redraws nor clamps the current progress to the new max.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("mMaxProgress not less than 0");
        }
        this.max = max;
    }

    /**
     * Progress above max is clamped to max, so the second check always passes once progress is
     * non-negative. max itself is not checked here.
     */
    public synchronized void setProgressAndMax(float max, float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("mCurrentProgress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            this.max = max;
            postInvalidate();
        }

    }

    public synchronized float getProgress() {
        return progress;
    }

    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("mCurrentProgress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getRoundColor() {
        return roundColor;
    }

    /**
     * The color, text and stroke setters only store the value; the change shows on the next draw.
     */
    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getRoundStokeWidth() {
        return roundStrokeWidth;
    }

    public void setRoundStokeWidth(float roundWidth) {
        this.roundStrokeWidth = roundWidth;
    }

}
