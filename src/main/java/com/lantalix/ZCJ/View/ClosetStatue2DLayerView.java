/*
 * Stacks a list of drawables as overlapping image layers in one view group. setImages grows or
 * shrinks its private list of child ImageViews to match the list, then assigns each drawable in
 * order. onLayout places every child at half its drawable's size, centred horizontally and aligned
 * to the top. New children also turn off clipping up their chain of parents, so oversized layers
 * can draw past the view's bounds.
 */
package com.lantalix.ZCJ.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ClosetStatue2DLayerView extends ViewGroup {
    private List<ImageView> imageViews;
    public List<Drawable> images;

    public ClosetStatue2DLayerView(Context context) {
        this(context, null);
    }

    public ClosetStatue2DLayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClosetStatue2DLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageViews = new ArrayList<ImageView>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++){
            ImageView iv = ((ImageView)getChildAt(i));
            // Centres a child half the drawable's width: with a 400 px drawable in a 300 px view,
            // ml = -(200 - 300)/2 = 50 and mr = 50 + 200 = 250.
            int ml = -(iv.getDrawable().getMinimumWidth()/2 - getWidth())/2;
            int mt = 0;
            int mr = ml + iv.getDrawable().getMinimumWidth()/2;
            int mb = iv.getDrawable().getMinimumHeight()/2;
            iv.layout(ml, mt, mr, mb);
        }
    }

    public void setImages(List<Drawable> images) {
        this.images = images;
        if (images.size() < imageViews.size()) {
            // Remove surplus views from the end so that no index is skipped
            for (int i = imageViews.size() - 1; i >= images.size(); i --) {
                ImageView view = imageViews.get(i);
                ((ViewGroup)view.getParent()).removeView(view);
                imageViews.remove(i);
            }
        } else if (images.size() > imageViews.size()) {
            // Each new ImageView goes into the list and into the group together, so list entry i
            // lines up with the view that gets drawable i below.
            for (int i = imageViews.size(); i < images.size(); i ++) {
                ImageView v = new ImageView(getContext());
                imageViews.add(v);
                addView(v);

                disableClipOnParents(v);
            }
        }
        for (int i = 0; i < images.size(); i ++) {
            imageViews.get(i).setImageDrawable(images.get(i));
        }
    }

    /**
     * Climbs from the view through each parent and turns off child clipping on every ViewGroup it
     * meets. It stops at the first view without a parent, so it must run after the view is added.
     */
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

}
