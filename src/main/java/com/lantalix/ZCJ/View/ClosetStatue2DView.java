/*
 * Draws a two-dimensional figure from a map of named parts, each rendered into a layer view.
 * setModel stores the map and reloads every part. For each item, reloadData resolves the drawable
 * resource by name and tints it with the item's color. It passes the material and decoration to
 * ClosetStatueImageManager.mergeImage, then hands the results to the part's layer view. Only the
 * "cloth" and "pants" keys map to views inflated from the layout.
 */
package com.lantalix.ZCJ.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lantalix.ZCJ.Model.ClosetStatueImageManager;
import com.lantalix.ZCJ.Model.ClosetStatuePartModel;
import com.lantalix.ZCJ.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClosetStatue2DView extends RelativeLayout {
    public Map<String, ClosetStatuePartModel> model;

    public ClosetStatue2DLayerView cloth;
    public ClosetStatue2DLayerView pants;

    public ClosetStatue2DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_closet_statue_2d, this, true);
        cloth = findViewById(R.id.cloth);
        pants = findViewById(R.id.pants);
    }

    public void setModel(Map<String, ClosetStatuePartModel> model) {
        this.model = model;
        reloadData(null, null, false);
    }

    /**
     * A null part reloads every key in the model, passing the same layer list to each. A null
     * layers list empties the view's image list and renders layer 0 only.
     */
    public void reloadData(String part, List<Integer> layers, Boolean anim) {
        if (part == null) {
            for (String key : model.keySet()) {
                reloadData(key, layers, false);
            }
            return;
        }

        ClosetStatue2DLayerView view;
        switch (part) {
            case "cloth":
                view = cloth;
                break;
            case "pants":
                view = pants;
                break;
            default:
                // Other keys get a new layer view that is not attached to this layout.
                view = new ClosetStatue2DLayerView(getContext());
        }

        if (layers == null) {
            view.images = new ArrayList<Drawable>();
            layers = new ArrayList<Integer>();
            layers.add(0);
        }

        // Each listed layer replaces the view's images through setImages, so with several layers
        // only the drawables of the last one stay set.
        for (Integer i : layers) {
            ClosetStatuePartModel.ClosetStatuePartLayerModel layer = model.get(part).layers.get(i);
            List<Drawable> finImages = new ArrayList<Drawable>();
            for (ClosetStatuePartModel.ClosetStatuePartItemModel item : layer.items) {
                String imgPath = item.img;
                int resId = getResources().getIdentifier(imgPath, "drawable", getContext().getPackageName());
                Drawable src;
                // An item whose resource, color string or merge fails is left out, so the items
                // after it move down one place in the layer.
                try {
                    src = ContextCompat.getDrawable(getContext(), resId);
                    int finColor;
                    // The item's own color comes first. Otherwise the first item of the layer is
                    // tinted opaque black and any later item is made transparent. For example,
                    // items with colors null, null, "#FF0000" come out black, transparent, red.
                    if (item.color != null) {
                        finColor = Color.parseColor(item.color);
                    } else if (item == layer.items.get(0)) {
                        finColor = Color.parseColor("#000000");
                    } else {
                        finColor = Color.TRANSPARENT;
                    }
                    Drawable colored = ClosetStatueImageManager.mergeImage(getContext(), src, finColor, item.material, item.decoration);
                    finImages.add(colored);
                } catch (Exception e) {
                }
            }
            view.setImages(finImages);
        }
    }
}
