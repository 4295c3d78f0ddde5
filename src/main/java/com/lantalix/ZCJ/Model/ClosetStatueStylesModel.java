/*
 * Data holder grouping styles under a dynasty value; each style carries an id, image, title,
 * description and its own items, each an image name with a title.
 */
package com.lantalix.ZCJ.Model;

import java.util.List;

public class ClosetStatueStylesModel {
    public String dynasty;
    public List<ClosetStatueStyleModel> style;

    public class ClosetStatueStyleModel {
        public String sid;
        public String img;
        public String title;
        public String desc;
        public List<ClosetStatueStyleItemModel> items;
    }

    public class ClosetStatueStyleItemModel {
        public String img;
        public String title;
    }
}
