package com.lantalix.ZCJ.Model;

/**
 * With an empty img, isImport tells an entry that imports a picture from one that clears the decoration.
 */
public class ClosetStatueDecorationModel {
    public String title;
    public String img;
    public boolean isImport;
}
