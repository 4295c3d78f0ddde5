/*
 * Subclasses the JPush receiver without overrides, so every callback keeps JPush's default
 * handling.
 */
package com.lantalix.ZCJ.Model.Event;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushReceiver extends JPushMessageReceiver {
}
