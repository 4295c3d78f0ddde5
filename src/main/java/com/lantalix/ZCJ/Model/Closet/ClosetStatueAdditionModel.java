/*
 * Holds a titled group of addition options, each item pairing a title with an image.
 */
package com.lantalix.ZCJ.Model.Closet;

import java.util.List;

public class ClosetStatueAdditionModel {
    public String title;
    public List<ClosetStatueAdditionItemModel> items;

    public class ClosetStatueAdditionItemModel {
        public String title;
        public String img;
    }
}
