package com.lantalix.ZCJ.Util;

/**
 * Hands an object that an Intent can't carry (bitmaps, drawables) to the next screen. The object
 * stays until the next putExtra, so it can be read several times.
 */
public class FlashIntentUtils {
    private static FlashIntentUtils instance = new FlashIntentUtils();
    private Object extra;

    private FlashIntentUtils(){}
    public static FlashIntentUtils getInstance() {
        return instance;
    }

    public void putExtra(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }
}
