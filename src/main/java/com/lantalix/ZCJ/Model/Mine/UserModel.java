/*
 * User record holding id, display name and avatar, all as strings.
 */
package com.lantalix.ZCJ.Model.Mine;

public class UserModel {
    public String uid;
    public String name;
    public String avatar;
}
