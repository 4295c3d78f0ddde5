// Stand-in for the Taobao sign-in and trade SDK, which can't be had here: a page and its address.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public abstract String getUrl();
}
