/*
 * Shows an image fitted into the view and, after enable(), lets a pinch zoom it between 1x and 4x
 * and a one-finger drag pan it. Two matrices combine. The base matrix fits the drawable into the
 * padded view and is rebuilt by resetMatrix on every new drawable or size change. The
 * supplementary matrix collects the pinch and pan steps. applyMatrix multiplies the two, nudges
 * the supplementary matrix so the image keeps covering or stays centred, and hands the product to
 * the ImageView. onTouchEvent feeds both gesture detectors and turns the release of a pinch or pan
 * into a cancel, so no click fires.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted to the view and, once enable() has been called, zooms
 * with a pinch (1x to 4x) and pans the zoomed image with one finger. A tap still reaches the
 * click listener; a pinch or pan does not.
 */
public class PhotoView extends ImageView {

    /**
     * Upper bound on mScale, the zoom relative to the fitted size; the lower bound of 1 is fixed
     * in onScale.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Zoom and pan on top of the fit, in view coordinates, because each step is post-applied.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * The base matrix followed by the supplementary one, plus the edge correction; this is the
     * matrix the view draws with.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch rectangle reused by applyMatrix to hold the drawable's bounds after mapping, so no
     * rectangle is allocated per gesture step.
     */
    private final RectF mRect = new RectF();
    private boolean mEnabled;
    /**
     * Set by any zoom or pan step in the current touch sequence and cleared on ACTION_DOWN; it
     * decides whether the release is turned into a cancel.
     */
    private boolean mGestured;
    /**
     * Zoom already applied through mSuppMatrix, kept alongside it so the clamp can be checked
     * without reading the matrix back.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix set by applyMatrix is used for drawing only under the MATRIX scale
        // type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The proposed scale is clamped to 1..4, and the factor actually applied is
                // recomputed from the clamp, so mScale and the matrix stay in agreement. Example:
                // at mScale 3.5, a pinch factor of 1.5 proposes 5.25, which clamps to 4, and the
                // applied factor becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                // Scaling about the pinch focus keeps the point under the fingers in place.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                mGestured = true;
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only when zoomed in and not mid-pinch, so the fingers of a pinch are not
                // also taken as a drag.
                if (mScale > 1f && !mScaleDetector.isInProgress()) {
                    // The detector's distances are the old position minus the new one, so they are
                    // negated to move the image with the finger.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    mGestured = true;
                    if (getParent() != null) {
                        // Stops a scrolling parent from taking over the touch while the image is
                        // being panned.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /**
     * Turns pinch zoom and panning on.
     */
    public void enable() {
        mEnabled = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable has its own intrinsic size, so the fit is rebuilt and any zoom is
        // dropped.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the padded view size, so it is recomputed whenever the size changes.
        resetMatrix();
    }

    /**
     * Fits the image into the view, centred, and drops any zoom.
     */
    private void resetMatrix() {
        Drawable d = getDrawable();
        // Content size inside the padding; before the first layout it is zero or negative, the fit
        // is skipped, and the base matrix stays the identity.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        mScale = 1f;
        // A drawable with no intrinsic size, such as a plain colour, reports -1 and cannot be
        // fitted, so it is drawn unscaled.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly so the whole image fits, then centres it. Example: a
            // 1000x500 image in a 500x500 area is scaled by 0.5 to 500x250 and placed (500 - 250)
            // / 2 = 125 px down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed image covering the view where it is larger than the view, and centred where
     * it is smaller, then draws it.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            // The base matrix is applied first and the supplementary one second, so zoom and pan
            // act on the fitted image in view space.
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds to where they land on screen; these bounds are the input
            // to the edge correction.
            mDrawMatrix.mapRect(mRect);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = edgeShift(mRect.left, mRect.right, vw);
            float dy = edgeShift(mRect.top, mRect.bottom, vh);
            // The correction also goes into mSuppMatrix, so the next gesture step starts from the
            // corrected position instead of drifting.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        } else {
            mDrawMatrix.reset();
        }
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift along one axis: an image no longer than the view is centred, otherwise a
     * gap at either edge is closed. Example: length 300 in size 500, starting at 40, gives (500 -
     * 300) / 2 - 40 = 60, so it moves to start at 100; length 800 starting at 20 gives -20.
     */
    private static float edgeShift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not enabled, the view behaves as a plain ImageView, clicks included.
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new touch starts unmarked, so only this sequence's gestures can suppress its
            // click.
            mGestured = false;
        }
        // The scale detector goes first, so isInProgress is already current when onScroll checks
        // it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mGestured && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A pinch or pan ends without a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // Passing ACTION_CANCEL to the ImageView clears its pressed state without performing
            // the click.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.onTouchEvent(event);
        // Consuming every event keeps the whole sequence coming to this view, which both detectors
        // need.
        return true;
    }
}
