// Stand-in for the Taobao sign-in and trade SDK, which can't be had here: display parameters, held only.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public OpenType openType = OpenType.Auto;

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }
}
