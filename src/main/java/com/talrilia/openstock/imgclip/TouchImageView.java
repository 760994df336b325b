/*
 * Keeps one Matrix, currentMatrix, as the mapping from photo pixels to view pixels. fitToFrame
 * resets it whenever the photo or the view size changes, and drags and pinches post translations
 * and scales onto it. After every move, keepFrameCovered corrects it before setImageMatrix applies
 * it. clipFrame is a centred square recomputed in onSizeChanged; onDraw shades everything outside
 * it, and clipBitmap reuses the matrix to render the framed area into a new bitmap.
 */
package com.talrilia.openstock.imgclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picked photo under a square frame; one finger moves it, two fingers zoom it. The
 * photo always covers the frame. clipBitmap cuts out what the frame shows.
 */
public class TouchImageView extends ImageView {

    public interface OnClipListener {
        void onStart();

        void onSuccess(String path);

        void onFailed(String msg);
    }

    OnClipListener onClipListener;
    Bitmap sourceBitmap;
    final Matrix currentMatrix = new Matrix();
    final RectF clipFrame = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private float lastX, lastY, lastDistance;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setOnClipListener(OnClipListener listener) {
        onClipListener = listener;
    }

    /** False when there is no picture to clip. */
    public boolean loadBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        sourceBitmap = bitmap;
        setImageBitmap(bitmap);
        // Fitting both here and in onSizeChanged places the photo correctly whichever comes first;
        // fitToFrame skips while either the photo or the frame is missing.
        fitToFrame();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame side is 80% of the smaller view side: a 1000 x 1600 view gives side 800 and
        // the frame (100, 400, 900, 1200).
        float side = Math.min(w, h) * 0.8f;
        clipFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitToFrame();
    }

    /** The photo's smaller side fills the frame, centred on it. */
    private void fitToFrame() {
        if (sourceBitmap == null || clipFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes the photo cover the frame: a 1000 x 500 photo in an 800 frame
        // scales by max(0.8, 1.6) = 1.6 to 1600 x 800, and the translation then puts its centre on
        // the frame's centre.
        float scale = Math.max(clipFrame.width() / sourceBitmap.getWidth(), clipFrame.height() / sourceBitmap.getHeight());
        currentMatrix.setScale(scale, scale);
        currentMatrix.postTranslate(clipFrame.centerX() - sourceBitmap.getWidth() * scale / 2,
                clipFrame.centerY() - sourceBitmap.getHeight() * scale / 2);
        setImageMatrix(currentMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null) {
            // With no photo the view declines the touch, so it receives no further events of that
            // gesture.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left keeps moving the photo from where it is.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // Skipped while there is no previous distance, which avoids dividing by zero.
                    // Fingers moving from 200 px apart to 300 px apart zoom by 1.5 about their
                    // midpoint.
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        currentMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    // Moves by the finger's travel since the last event, then stores the new
                    // position as the next base.
                    currentMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                keepFrameCovered();
                setImageMatrix(currentMatrix);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Zooms back up and slides back so that the photo covers the whole frame. */
    private void keepFrameCovered() {
        RectF shown = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        currentMatrix.mapRect(shown);
        if (shown.width() < clipFrame.width() || shown.height() < clipFrame.height()) {
            // Scales about the frame centre just enough for both sides to reach the frame, then
            // maps the bounds again because the scale moved them.
            float scale = Math.max(clipFrame.width() / shown.width(), clipFrame.height() / shown.height());
            currentMatrix.postScale(scale, scale, clipFrame.centerX(), clipFrame.centerY());
            shown.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            currentMatrix.mapRect(shown);
        }
        float dx = 0, dy = 0;
        // After the scale the photo is at least as large as the frame, so at most one of left or
        // right, and one of top or bottom, can be off. For example, shown.left 150 against a frame
        // left of 100 slides the photo by -50.
        if (shown.left > clipFrame.left) dx = clipFrame.left - shown.left;
        if (shown.right < clipFrame.right) dx = clipFrame.right - shown.right;
        if (shown.top > clipFrame.top) dy = clipFrame.top - shown.top;
        if (shown.bottom < clipFrame.bottom) dy = clipFrame.bottom - shown.bottom;
        currentMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bands above, below, left and right of the frame cover the view without overlapping;
        // the frame outline is then drawn on top.
        canvas.drawRect(0, 0, getWidth(), clipFrame.top, shadePaint);
        canvas.drawRect(0, clipFrame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, clipFrame.top, clipFrame.left, clipFrame.bottom, shadePaint);
        canvas.drawRect(clipFrame.right, clipFrame.top, getWidth(), clipFrame.bottom, shadePaint);
        canvas.drawRect(clipFrame, framePaint);
    }

    /** What the frame shows of source under matrix, as an outSide x outSide picture. */
    Bitmap clipBitmap(Bitmap source, Matrix matrix, RectF frame, float outSide) {
        if (source == null || frame.isEmpty()) {
            return null;
        }
        int side = (int) outSide;
        Bitmap clipped = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Matrix toOut = new Matrix(matrix);
        // Moves the frame's top-left corner to the origin and scales the frame size to outSide. An
        // 800 px frame with outSide 500 gives a factor of 0.625, so the output holds exactly the
        // framed area.
        toOut.postTranslate(-frame.left, -frame.top);
        toOut.postScale(outSide / frame.width(), outSide / frame.height());
        new Canvas(clipped).drawBitmap(source, toOut, new Paint(Paint.FILTER_BITMAP_FLAG));
        return clipped;
    }
}
