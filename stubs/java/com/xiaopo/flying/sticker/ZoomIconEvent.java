// Stand-in for the sticker library's ZoomIconEvent: scales the current sticker about its centre.
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    private final Matrix start = new Matrix();
    private Sticker target;
    private float cx, cy, startDistance;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        target = stickerView.getCurrentSticker();
        if (target == null) return;
        float[] c = target.getMappedCorners();
        cx = (c[0] + c[6]) / 2;
        cy = (c[1] + c[7]) / 2;
        startDistance = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
        start.set(target.getMatrix());
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (target == null || startDistance < 1) return;
        // Only scales, about the centre fixed at touch-down; the library's ZoomIconEvent also
        // rotates the sticker to follow the finger.
        float r = Math.max(0.1f, (float) Math.hypot(event.getX() - cx, event.getY() - cy) / startDistance);
        target.getMatrix().set(start);
        target.getMatrix().postScale(r, r, cx, cy);
        stickerView.invalidate();
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        onActionMove(stickerView, event);
        StickerView.OnStickerOperationListener l = stickerView.getOnStickerOperationListener();
        if (target != null && l != null) l.onStickerZoomFinished(target);
        target = null;
    }
}
