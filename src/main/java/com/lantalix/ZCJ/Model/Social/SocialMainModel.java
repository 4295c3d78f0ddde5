/*
 * Plain data holder of title, subtitle, image URL and content strings.
 */
package com.lantalix.ZCJ.Model.Social;

public class SocialMainModel {
    public String title;
    public String subtitle;
    public String imgUrl;
    public String content;
}
