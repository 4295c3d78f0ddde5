// Stand-in for the Taobao sign-in and trade SDK, which can't be had here: result of an opened page.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
