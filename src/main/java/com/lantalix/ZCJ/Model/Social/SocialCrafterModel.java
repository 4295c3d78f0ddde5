/*
 * Crafter record with identity, showcase title and image, state and time fields, all strings.
 */
package com.lantalix.ZCJ.Model.Social;

public class SocialCrafterModel {
    public String sid;
    public String name;
    public String avatar;
    public String title;
    public String img;
    public String state;
    public String busyTo;
    public String createAt;
}
