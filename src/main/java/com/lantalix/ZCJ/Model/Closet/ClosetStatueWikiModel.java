/*
 * Plain data holder for one statue's wiki entry; every field, including imgs, is kept as a string.
 */
package com.lantalix.ZCJ.Model.Closet;

public class ClosetStatueWikiModel {
    public String name;
    public String dynasty;
    public String look;
    public String dress;
    public String history;
    public String source;
    public String desc;
    public String root;
    public String sha;
    public String imgs;
}
