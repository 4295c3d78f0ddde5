// Stand-in for the sticker library's StickerView: a layer of movable stickers with corner icons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only adding, removing and one-finger dragging of stickers exist here; the library also offers
 * flipping, replacing, locking and saving the stickers as an image.
 */
public class StickerView extends FrameLayout {
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);
        void onStickerClicked(@NonNull Sticker sticker);
        void onStickerDeleted(@NonNull Sticker sticker);
        void onStickerDragFinished(@NonNull Sticker sticker);
        void onStickerTouchedDown(@NonNull Sticker sticker);
        void onStickerZoomFinished(@NonNull Sticker sticker);
        /**
         * This stub never calls onStickerFlipped or onStickerDoubleTapped, which the library fires
         * on a flip and a double tap.
         */
        void onStickerFlipped(@NonNull Sticker sticker);
        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    public boolean showIcons = true;
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final int slop;
    private Sticker current, dragging;
    private BitmapStickerIcon activeIcon;
    private OnStickerOperationListener listener;
    private float downX, downY;
    private boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        if (icons != null) this.icons.addAll(icons);
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener l) {
        listener = l;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public StickerView addSticker(Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) place(sticker);
        else unplaced.add(sticker);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) listener.onStickerAdded(sticker);
        return this;
    }

    /** Centres the sticker, shrinking it if it is larger than the view. */
    private void place(Sticker s) {
        float w = s.getWidth(), h = s.getHeight();
        float k = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        Matrix m = s.getMatrix();
        m.setScale(k, k);
        m.postTranslate((getWidth() - w * k) / 2, (getHeight() - h * k) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker s : unplaced) place(s);
            unplaced.clear();
        }
    }

    public boolean removeCurrentSticker() {
        Sticker s = current;
        if (s == null) return false;
        stickers.remove(s);
        unplaced.remove(s);
        current = null;
        invalidate();
        if (listener != null) listener.onStickerDeleted(s);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        // No border is drawn round the current sticker here, while the library can outline it.
        if (showIcons && current != null) {
            for (BitmapStickerIcon icon : icons) icon.draw(canvas, current);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (!showIcons || current == null) return null;
        for (BitmapStickerIcon icon : icons) if (icon.hit(current, x, y)) return icon;
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) if (stickers.get(i).contains(x, y)) return stickers.get(i);
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    /**
     * A second finger is ignored here, so there is no pinch zoom or rotation as in the library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = null;
            activeIcon = findIcon(x, y);
            if (activeIcon != null) {
                if (activeIcon.getIconEvent() != null) activeIcon.getIconEvent().onActionDown(this, e);
                return true;
            }
            Sticker s = findSticker(x, y);
            if (s == null) return false;
            current = dragging = s;
            downX = x;
            downY = y;
            moved = false;
            downMatrix.set(s.getMatrix());
            invalidate();
            if (listener != null) listener.onStickerTouchedDown(s);
            return true;
        }
        boolean up = action == MotionEvent.ACTION_UP;
        if (action == MotionEvent.ACTION_MOVE || up) {
            StickerIconEvent ev = activeIcon == null ? null : activeIcon.getIconEvent();
            if (ev != null && up) ev.onActionUp(this, e);
            else if (ev != null) ev.onActionMove(this, e);
            else if (dragging != null) {
                if (Math.hypot(x - downX, y - downY) > slop) moved = true;
                dragging.getMatrix().set(downMatrix);
                dragging.getMatrix().postTranslate(x - downX, y - downY);
                invalidate();
                if (up && listener != null) {
                    if (moved) listener.onStickerDragFinished(dragging);
                    else listener.onStickerClicked(dragging);
                }
            }
        }
        if (up || action == MotionEvent.ACTION_CANCEL) {
            activeIcon = null;
            dragging = null;
        }
        return true;
    }
}
