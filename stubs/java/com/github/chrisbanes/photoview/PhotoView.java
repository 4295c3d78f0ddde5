// Stand-in for the PhotoView library's PhotoView: an ImageView with optional pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean zoomable = true, pinching;
    private float scale = 1f;
    private ScaleType baseType;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) reset();
    }

    private void reset() {
        if (baseType != null) {
            setScaleType(baseType);
            baseType = null;
        }
        scale = 1f;
    }

    /**
     * Only pinch zoom, clamped between 1x and 3x, is done here; unlike the library's PhotoView,
     * there is no double-tap zoom, no dragging to pan a zoomed image and no fling.
     */
    private void zoomBy(float factor, float fx, float fy) {
        float next = Math.max(1f, Math.min(3f, scale * factor));
        if (next == 1f) {
            reset();
            return;
        }
        if (baseType == null) {
            baseType = getScaleType();
            Matrix start = new Matrix(getImageMatrix()); // the matrix the current scale type produced
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(start);
        }
        Matrix m = new Matrix(getImageMatrix());
        m.postScale(next / scale, next / scale, fx, fy);
        scale = next;
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) return super.onTouchEvent(event);
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) pinching = false;
        if (detector.isInProgress() || event.getPointerCount() > 1 || pinching) {
            if (!pinching) { // stop the press so the end of a pinch is not taken as a click
                pinching = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
