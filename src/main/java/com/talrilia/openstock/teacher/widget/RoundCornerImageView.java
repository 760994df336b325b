/*
 * Draws the image center-cropped with rounded corners. Every way of setting an image ends in one
 * Bitmap, from which updateShader builds a clamped BitmapShader whose matrix scales and centers it
 * to cover the view. onDraw then composites that shader through an anti-aliased rounded-rectangle
 * mask into a view-sized bitmap. The shader is rebuilt on each image change and each size change.
 * The ready flag defers a rebuild asked for while the superclass constructor is still running.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private final RectF bounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint maskPaint = new Paint();
    private BitmapShader shader;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Corner radius in pixels, used for both the x and y radius in createRoundedBitmap.
     */
    private int cornerRadius = 12;

    /**
     * ready is false until the constructor body runs, so an image set during the ImageView
     * constructor only raises pendingSetup. At that point the final fields such as bounds and the
     * paints are not yet assigned, which is why updateShader must not run then.
     */
    private boolean ready;
    private boolean pendingSetup;

    public RoundCornerImageView(final Context context) {
        this(context, null);
    }

    public RoundCornerImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Goes to the superclass directly, because this class's setScaleType override only
        // validates its argument.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        maskPaint.setAntiAlias(true);
        ready = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (getDrawable() != null) {
            canvas.drawBitmap(createRoundedBitmap(), 0f, 0f, null);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    /**
     * Takes effect on the next draw, because nothing is invalidated here.
     */
    public void setRadius(int radius) {
        this.cornerRadius = radius;
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable yields its own bitmap. A ColorDrawable becomes a 1x1 bitmap that the shader
     * stretches. Other drawables are rendered at their intrinsic size, a side without one (a shape
     * or gradient) at 1 pixel. On OutOfMemoryError null is
     * returned, and updateShader then leaves the previous shader in place.
     */
    private Bitmap toBitmap(final Drawable drawable) {
        Bitmap bm = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    if (drawable instanceof ColorDrawable) {
                        bm = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    } else {
                        bm = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
                    }
                    final Canvas canvas = new Canvas(bm);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (final OutOfMemoryError e) {
                    bm = null;
                }
            }
        }
        return bm;
    }

    /**
     * Deferred while ready is false. With no bitmap it returns at once, so the previous shader
     * stays in use.
     */
    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // The shader is fitted to the view's own width and height.
        bounds.set(0, 0, getWidth(), getHeight());

        updateMatrix();
        invalidate();
    }

    /**
     * The image is scaled by whichever ratio makes it cover the bounds, and the overflow on the
     * other axis is split evenly. For a 300x100 bitmap in a 100x50 view, 300*50 exceeds 100*100,
     * so scale is 50/100 = 0.5 and dx is (100 - 150) * 0.5 = -25. Adding 0.5 and casting to int
     * truncates toward zero, so the translation is -24.
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        // Resets to identity so the new scale and translation do not stack on the previous matrix.
        shaderMatrix.set(null);

        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * The round rectangle, drawn with maskPaint's default opaque color, marks the pixels to keep.
     * SRC_IN then paints the shader only over those pixels, which leaves the corners transparent.
     * bitmapPaint keeps this transfer mode afterwards.
     */
    private Bitmap createRoundedBitmap() {
        int width = getWidth();
        int height = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0,0,width,height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0,0,width,height,bitmapPaint);
        return bitmap;
    }
}
