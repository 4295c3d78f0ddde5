// Stand-in for the SegmentControl library's SegmentControl: a simple segmented control view.
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SegmentControl extends View {
    public interface OnSegmentControlClickListener { void onSegmentControlClick(int index); }

    private static final int[] SELECTED = {android.R.attr.state_selected};
    private String[] texts = new String[0];
    private int selected;
    private ColorStateList colors = new ColorStateList(new int[][]{SELECTED, {}}, new int[]{0xFF3F7FD8, 0x00000000});
    private ColorStateList textColors = new ColorStateList(new int[][]{SELECTED, {}}, new int[]{0xFFFFFFFF, 0xFF3F7FD8});
    private OnSegmentControlClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    /**
     * XML attributes are not read here, so texts and colors must be set from code; the library's
     * SegmentControl reads them from the layout.
     */
    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String... texts) {
        this.texts = texts == null ? new String[0] : texts;
        if (selected >= this.texts.length) selected = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        invalidate();
    }

    public void setColors(ColorStateList colors) {
        if (colors != null) this.colors = colors;
        invalidate();
    }

    public void setSelectedTextColors(ColorStateList colors) {
        if (colors != null) textColors = colors;
        invalidate();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener l) {
        listener = l;
    }

    private static int pick(ColorStateList c, boolean sel) {
        return sel ? c.getColorForState(SELECTED, c.getDefaultColor()) : c.getDefaultColor();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = (int) (60 * dp * Math.max(1, texts.length));
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize((int) (30 * dp), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = texts.length;
        if (n == 0) return;
        float w = (float) getWidth() / n, h = getHeight(), d = dp / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < n; i++) {
            boolean sel = i == selected;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pick(colors, sel));
            // Segments are drawn with square corners and only in a horizontal row, while the
            // library's control supports rounded corners and a vertical direction.
            canvas.drawRect(i * w, 0, (i + 1) * w, h, paint);
            paint.setColor(pick(textColors, sel));
            canvas.drawText(texts[i] == null ? "" : texts[i], i * w + w / 2, h / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(pick(colors, true));
        canvas.drawRect(d, d, getWidth() - d, h - d, paint);
        for (int i = 1; i < n; i++) canvas.drawLine(i * w, 0, i * w, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || texts.length == 0) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = e.getX(), y = e.getY();
            if (x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
                int i = Math.min(texts.length - 1, (int) (x * texts.length / getWidth()));
                setSelectedIndex(i);
                if (listener != null) listener.onSegmentControlClick(i);
            }
        }
        return true;
    }
}
