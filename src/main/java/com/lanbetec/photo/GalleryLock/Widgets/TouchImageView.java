/*
 * When the first pinch starts, the matrix the view had for its scale type is kept as the base.
 * From then on the view uses MATRIX and shows that base followed by the accumulated zoom. scale
 * holds the current factor, and zoomMatrix holds the pinches applied so far. Single-finger events
 * go to the normal ImageView handling, so clicks keep working.
 */
package com.lanbetec.photo.GalleryLock.Widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms (1x to 4x) around the pinch focus through its image matrix; a tap
 * still reaches the click listener.
 */
public class TouchImageView extends AppCompatImageView {

    private ScaleGestureDetector scaleDetector;
    private Matrix baseMatrix;
    private Matrix zoomMatrix = new Matrix();
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (baseMatrix == null) {
                    // The base is copied only once, at the first pinch, while getImageMatrix still
                    // reflects the layout's scale type.
                    baseMatrix = new Matrix(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The new factor is clamped to the range 1 to 4, and the matrix is scaled by its
                // ratio to the old factor. For example, at scale 3 a pinch factor of 2 gives
                // target 4 and a post-scale of 4/3, not 2.
                float target = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                scale = target;
                if (scale == 1f) {
                    // Back at full view: drop the shift that pinches around other points left.
                    zoomMatrix.reset();
                }
                // A fresh copy is made each time so the base itself is never changed. The zoom is
                // applied after it, in view coordinates, around the pinch focus.
                Matrix matrix = new Matrix(baseMatrix);
                matrix.postConcat(zoomMatrix);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, single-finger ones included, so it can follow
        // the first finger before the second one comes down.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // A pinch is no swipe for the pager and no tap: cancel the click the first finger began.
            getParent().requestDisallowInterceptTouchEvent(true);
            // The copy keeps the event's position. Passed to the ImageView handling as
            // ACTION_CANCEL, it clears the pressed state and any pending click or long press.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // ImageView handling returns true when the view is clickable, so a tap on a clickable view
        // still ends in its click listener.
        return super.onTouchEvent(event);
    }
}
