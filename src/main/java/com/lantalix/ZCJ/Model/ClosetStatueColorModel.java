/*
 * Palette colour entry: display title and the hex string posted on a pick.
 */
package com.lantalix.ZCJ.Model;

public class ClosetStatueColorModel {
    public String title;
    public String hex;
}
