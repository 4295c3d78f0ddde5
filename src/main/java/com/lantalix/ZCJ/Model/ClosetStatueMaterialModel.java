/*
 * Palette material entry: title and drawable name the editor resolves.
 */
package com.lantalix.ZCJ.Model;

public class ClosetStatueMaterialModel {
    public String title;
    public String img;
}
