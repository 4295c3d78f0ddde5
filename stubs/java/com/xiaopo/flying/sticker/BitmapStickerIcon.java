// Stand-in for the sticker library's BitmapStickerIcon: an icon drawn on a corner of the current sticker.
package com.xiaopo.flying.sticker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent event) {
        iconEvent = event;
    }

    private static float dp(float v) {
        return v * Resources.getSystem().getDisplayMetrics().density;
    }

    public int getSize() {
        int s = drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return s > 0 ? s : (int) dp(30);
    }

    /** The icon's centre for the given sticker: the corner picked by gravity. */
    public float[] position(Sticker sticker) {
        float[] c = sticker.getMappedCorners();
        int i = Math.max(0, Math.min(3, gravity)) * 2;
        return new float[]{c[i], c[i + 1]};
    }

    public void draw(Canvas canvas, Sticker sticker) {
        if (drawable == null) return;
        float[] p = position(sticker);
        int h = getSize() / 2;
        drawable.setBounds((int) p[0] - h, (int) p[1] - h, (int) p[0] + h, (int) p[1] + h);
        drawable.draw(canvas);
    }

    public boolean hit(Sticker sticker, float x, float y) {
        float[] p = position(sticker);
        float r = Math.max(getSize() / 2f, dp(20));
        return Math.hypot(x - p[0], y - p[1]) <= r;
    }
}
