/*
 * Maps string keys to ClosetStatuePartModel entries for one statue.
 */
package com.lantalix.ZCJ.Model.Closet;

import com.lantalix.ZCJ.Model.ClosetStatuePartModel;

import java.util.Map;

public class ClosetStatueModel {
    public Map<String, ClosetStatuePartModel> partMap;
}
