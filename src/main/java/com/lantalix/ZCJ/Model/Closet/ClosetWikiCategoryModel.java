/*
 * Recursive category node: a title plus a list of nested child categories.
 */
package com.lantalix.ZCJ.Model.Closet;

import java.util.List;

public class ClosetWikiCategoryModel {
    public String title;
    public List<ClosetWikiCategoryModel> submodels;
}
