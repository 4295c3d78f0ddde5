// Stand-in for the Taobao sign-in and trade SDK, which can't be had here: signs in the account given by the system properties alibc.nick, alibc.userid
// and alibc.avatar; with no alibc.nick the sign-in fails.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public void showLogin(AlibcLoginCallback callback) {
        String nick = System.getProperty("alibc.nick");
        if (nick == null || nick.isEmpty()) {
            callback.onFailure(-1, "no account");
            return;
        }
        session = new Session();
        session.nick = nick;
        session.userid = System.getProperty("alibc.userid", "");
        session.avatarUrl = System.getProperty("alibc.avatar", "");
        callback.onSuccess(0, session.userid, nick);
    }

    public Session getSession() {
        return session;
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, null, null);
    }
}
