/*
 * Draws a two-state toggle from three bitmaps: an on track, an off track and a thumb painted over
 * them. While a finger is down the thumb follows its x position. On release or cancel the state
 * settles on the half the thumb ended in, and the listener hears of it only if the state really
 * changed. onDraw reads the shared fields changeState, touching, thumbX and animating to pick the
 * track and place the thumb. setCheck sets the state from code.
 */
package com.talrilia.openstock.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrilia.openstock.R;

/**
 * 自定义SlideButton
 */
public class SlidButton extends View implements View.OnTouchListener {

    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap thumbBitmap;

    Matrix matrix;
    Paint paint;

    private Rect leftRect;
    private Rect rightRect;

    /**
     * Current state; true means on.
     */
    private boolean changeState = false;
    private float touchDownX;
    /**
     * Finger x while touching; after release a value derived from it that onDraw uses to pick
     * which track to paint.
     */
    private float thumbX;
    private boolean touching = false;

    private OnChangedListener changeListener;
    /**
     * Mirrors whether changeListener is non-null, so the touch handler can skip the call.
     */
    private boolean hasListener = false;

    private boolean animating;

    public SlidButton(Context context) {
        super(context);
        matrix = new Matrix();
        paint = new Paint();
        initResources();
    }

    public SlidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        paint = new Paint();
        initResources();
    }

    public SlidButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
        paint = new Paint();
        initResources();
    }

    private void initResources() {
        onBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.change_on);
        offBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.change_off);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.change_button);

        // Rest rectangles for the thumb: leftRect at x 0 for off, rightRect flush with the right
        // edge of the off track for on.
        leftRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        rightRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0,
                offBitmap.getWidth(), thumbBitmap.getHeight());

        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        float thumbLeft;

        // Past the midpoint (integer half of the on track) the on track is shown and the thumb is
        // parked near the right; e.g. a 100 px track and a 40 px thumb give thumbLeft 80, which
        // the final clamp lowers to 60.
        if (thumbX >= onBitmap.getWidth() / 2) {
            thumbLeft = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(onBitmap, matrix, paint);
        } else {
            thumbLeft = thumbX - thumbBitmap.getWidth() / 2;
            // The off track is painted unless the state is on with no finger down; that case
            // paints the on track in the resting branch below.
            if (!changeState || (changeState && touching)) {
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        }
        // While dragging, the thumb is centred on the finger, pinned near the right past the track
        // end and at 0 left of it.
        if (touching) {
            if (thumbX >= onBitmap.getWidth()) {
                thumbLeft = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            } else if (thumbX < 0) {
                thumbLeft = 0f;
            } else {
                thumbLeft = thumbX - thumbBitmap.getWidth() / 2;
            }
        } else {
            // At rest the thumb position comes from changeState, not from thumbX.
            if (changeState) {
                thumbLeft = rightRect.left;
                canvas.drawBitmap(onBitmap, matrix, paint);
            } else {
                thumbLeft = leftRect.left;
            }
        }

        // Set by setCheck(true) and cleared by the first draw, this forces one frame with the on
        // track and the thumb at its right rest spot.
        if (animating) {
            canvas.drawBitmap(onBitmap, matrix, paint);
            thumbLeft = rightRect.left;
            animating = !animating;
        }

        // Keeps the thumb inside the track, between 0 and track width minus thumb width.
        if (thumbLeft < 0) {
            thumbLeft = 0f;
        } else if (thumbLeft > onBitmap.getWidth() - thumbBitmap.getWidth()) {
            thumbLeft = onBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap(thumbBitmap, thumbLeft, 0f, paint);
    }

    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press right of or below the on track is not consumed, and no redraw is
                // requested.
                if (event.getX() > onBitmap.getWidth()
                        || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                touching = true;
                touchDownX = event.getX();
                thumbX = touchDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = event.getX();
                break;

            // Cancel decides by the last thumbX, with the midpoint itself counting as on; up
            // decides by the release x, where the midpoint counts as off.
            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                boolean lastChangeState = changeState;
                if (thumbX >= onBitmap.getWidth() / 2) {
                    thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    changeState = true;
                } else {
                    thumbX -= thumbBitmap.getWidth() / 2;
                    changeState = false;
                }
                // The listener fires only when the state differs from what it was before this
                // gesture ended.
                if (hasListener && lastChangeState != changeState) {
                    changeListener.onChanged(changeState, this);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                boolean lastChangeState = changeState;
                if (event.getX() > onBitmap.getWidth() / 2) {
                    thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    changeState = true;
                } else {
                    thumbX -= (thumbBitmap.getWidth() / 2);
                    changeState = false;
                }
                if (hasListener && lastChangeState != changeState) {
                    changeListener.onChanged(changeState, this);
                }
                break;
            }
        }

        // Every handled action asks for a redraw, and returning true consumes the event.
        invalidate();
        return true;
    }

    /**
     * Receives the new state and this view after a touch changes it.
     */
    public interface OnChangedListener {
        public void onChanged(boolean checkState, View view);
    }

    /**
     * Replaces any earlier listener; null removes it.
     */
    public void setOnChangedListener(OnChangedListener listener) {

        hasListener = listener != null;
        changeListener = listener;
    }

    /**
     * Does not notify the listener; redraws with the new state, the thumb at its rest position.
     */
    public void setCheck(boolean check) {
        // A checked state forces the on drawing for one frame; thumbX moves to the on rest point,
        // e.g. 100 - 40 / 2 = 80 for a 100 px track and 40 px thumb, or to 0 when unchecked.
        animating = check;
        changeState = check;
        thumbX = check ? onBitmap.getWidth() - thumbBitmap.getWidth() / 2 : 0;
        invalidate();
    }
}
