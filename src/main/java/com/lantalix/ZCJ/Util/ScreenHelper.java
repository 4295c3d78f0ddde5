package com.lantalix.ZCJ.Util;

import android.content.Context;

/**
 * Screen size in dp, measured once by DashboardActivity and read by the statue screens.
 */
public class ScreenHelper {
    private static ScreenHelper instance = new ScreenHelper();

    public int screenWidth;
    public int screenHeight;

    private ScreenHelper(){}
    public static ScreenHelper shared() {
        return instance;
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
