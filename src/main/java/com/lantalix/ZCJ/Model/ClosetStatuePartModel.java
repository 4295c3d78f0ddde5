/*
 * Data holder for a garment part made of layers. Each layer has display fields, a size level, an
 * opacity and its items. Each item has an image name, a colour and optional material and
 * decoration drawables.
 */
package com.lantalix.ZCJ.Model;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ClosetStatuePartModel {
    public List<ClosetStatuePartLayerModel> layers;

    public class ClosetStatuePartLayerModel {
        public String sid;
        public String title;
        public String img;
        public String desc;
        public int sizeLevel;
        public float opacity;
        public List<ClosetStatuePartItemModel> items;
    }

    public class ClosetStatuePartItemModel {
        public String img;
        public String color;
        /**
         * Transient, so serializers that honour the modifier leave these drawables out.
         */
        public transient Drawable material;
        public transient Drawable decoration;
    }
}
