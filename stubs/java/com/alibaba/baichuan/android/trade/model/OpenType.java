// Stand-in for the Taobao sign-in and trade SDK, which can't be had here: how a page opens.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
