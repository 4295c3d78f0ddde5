/*
 * Plain data for one social moment post; SocialMomentAdaptor reads createAt as decimal seconds and
 * img as pipe-joined URLs.
 */
package com.lantalix.ZCJ.Model.Social;

public class SocialMomentModel {
    public String aid;
    public String title;
    public String link;
    public String subtitle;
    public String img;
    public String avatar;
    public String sid;
    public String name;
    public String createAt;
    public String gid;
}
