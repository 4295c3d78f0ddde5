/*
 * Event values that report picks made in the statue editor. The outer event carries a part and a
 * style. The inner classes carry a colour, material or decoration chosen for a part, together with
 * the index of the item picked. All fields are final and set only by the constructors.
 */
package com.lantalix.ZCJ.Model;

import android.graphics.drawable.Drawable;

public class ClosetStatueEditorCallbackEvent {
    public final String part;
    public final String style;

    public ClosetStatueEditorCallbackEvent(String part, String style) {
        this.part = part;
        this.style = style;
    }

    /**
     * Being inner, non-static classes, this one and the two below can only be constructed through
     * an enclosing ClosetStatueEditorCallbackEvent instance.
     */
    public class ClosetStatueEditorColorCallbackEvent {
        public final String part;
        public final String color;
        public final int itemIndex;

        public ClosetStatueEditorColorCallbackEvent(String part, String color, int itemIndex) {
            this.part = part;
            this.color = color;
            this.itemIndex = itemIndex;
        }
    }

    /**
     * Carries the chosen material as a ready drawable rather than a name; isImport is passed
     * through unchanged for the receiver to interpret.
     */
    public class ClosetStatueEditorMaterialCallbackEvent {
        public final String part;
        public final Drawable img;
        public final int itemIndex;
        public final boolean isImport;

        public ClosetStatueEditorMaterialCallbackEvent(String part, Drawable img, int itemIndex, boolean isImport) {
            this.part = part;
            this.img = img;
            this.itemIndex = itemIndex;
            this.isImport = isImport;
        }
    }

    public class ClosetStatueEditorDecorationCallbackEvent {
        public final String part;
        public final Drawable img;
        public final int itemIndex;
        public final boolean isImport;

        public ClosetStatueEditorDecorationCallbackEvent(String part, Drawable img, int itemIndex, boolean isImport) {
            this.part = part;
            this.img = img;
            this.itemIndex = itemIndex;
            this.isImport = isImport;
        }
    }

}
