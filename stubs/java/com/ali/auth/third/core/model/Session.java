// Stand-in for the Taobao sign-in and trade SDK, which can't be had here: the signed-in account.
package com.ali.auth.third.core.model;

public class Session {
    public String userid;
    public String nick;
    public String avatarUrl;
}
