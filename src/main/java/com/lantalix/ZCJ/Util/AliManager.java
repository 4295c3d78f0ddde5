/*
 * Wraps the Alibaba Baichuan SDK for Taobao login, logout and opening item, shop and URL pages.
 * Login state lives in NetworkManager's shared user. login returns at once when a user is cached;
 * otherwise it shows the Taobao login and stores the session's id, avatar and nick as a UserModel.
 * logout clears both the in-memory user and the stored "user" preference. Each goto method first
 * runs login and only proceeds when login succeeded and the context is an Activity, then opens the
 * page with a fresh set of taoke params from taoke().
 */
package com.lantalix.ZCJ.Util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lantalix.ZCJ.Model.Mine.UserModel;

import java.util.HashMap;
import java.util.Map;

public class AliManager {

    /**
     * Reports only whether the login or logout call succeeded; the SDK's error codes and messages
     * are not passed on.
     */
    public interface AliManagerCallback {
        public void complete(boolean success);
    }

    /**
     * The callback runs from the SDK's logout callback and reports true only after the local user
     * state is cleared.
     */
    public static void logout(final Context context, final AliManagerCallback callback) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            /**
             * 退出成功
             */
            @Override
            public void onSuccess(int i, String s, String s1) {
                // Clears the cached user in memory and its stored JSON, so the next login sees no
                // user and shows the Taobao login again.
                NetworkManager.shared(context).user = null;
                context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("user").apply();
                callback.complete(true);
            }

            /**
             *  退出失败
             * @param error  错误码
             * @param msg  错误信息
             */
            @Override
            public void onFailure(int error, String msg) {
                callback.complete(false);
            }
        });
    }

    public static void login(final Context context, final AliManagerCallback callback) {
        // A cached user skips the SDK entirely: the callback fires synchronously with true, and
        // the Taobao session itself is not checked.
        if (NetworkManager.shared(context).user != null) {
            callback.complete(true);
            return;
        }
        //获取淘宝单例类
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        //调用淘宝授权登录API
        alibcLogin.showLogin(new AlibcLoginCallback() {
            /**
             * 登录成功
             */
            @Override
            public void onSuccess(int i, String s, String s1) {
                Log.i("1", "获取淘宝用户信息: "+AlibcLogin.getInstance().getSession());
                // Copies userid, avatarUrl and nick from the SDK session into the app's UserModel;
                // setUser also writes it to the "data" preferences so it survives restarts.
                Session session = AlibcLogin.getInstance().getSession();
                UserModel user = new UserModel();
                user.uid = session.userid;
                user.avatar = session.avatarUrl;
                user.name = session.nick;
                NetworkManager.shared(context).setUser(user);
                callback.complete(true);
            }


            /**
             *  登录失败
             * @param error  错误码
             * @param msg  错误信息
             */
            @Override
            public void onFailure(int error, String msg) {
                callback.complete(false);
            }
        });
    }

    /**
     * Opens a Taobao item by id after login. If login fails or the context is not an Activity, the
     * request ends with no feedback to the caller.
     */
    public static void gotoItemDetail(final Context context, final String itemId) {
        final AlibcTaokeParams alibcTaokeParams = taoke();
        login(context, new AliManagerCallback() {
            @Override
            public void complete(boolean success) {
                if (!success) return;
                if (!(context instanceof Activity)) return;
                Activity activity = (Activity) context;
                AlibcDetailPage alibcDetailPage = new AlibcDetailPage(itemId);
                //page对象传入detail api就可以对item_id进行展示
                AlibcShowParams showParams = new AlibcShowParams();
                showParams.setOpenType(OpenType.Native);
                Map<String, String> trackParam = new HashMap<>();
                // The trade callbacks are empty, so results from the opened page are not reported
                // back.
                AlibcTrade.openByBizCode(activity, alibcDetailPage, null, new WebViewClient(), new WebChromeClient(), "detail", showParams, alibcTaokeParams, trackParam, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as gotoItemDetail but builds an AlibcShopPage for the shop id and uses
     * the "shop" biz code.
     */
    public static void gotoShop(final Context context, final String shopId) {
        final AlibcTaokeParams alibcTaokeParams = taoke();
        login(context, new AliManagerCallback() {
            @Override
            public void complete(boolean success) {
                if (!success) return;
                if (!(context instanceof Activity)) return;
                Activity activity = (Activity) context;
                AlibcShopPage alibcShopPage = new AlibcShopPage(shopId);
                AlibcShowParams showParams = new AlibcShowParams();
                showParams.setOpenType(OpenType.Native);
                Map<String, String> trackParam = new HashMap<>();
                AlibcTrade.openByBizCode(activity, alibcShopPage, null, new WebViewClient(), new WebChromeClient(), "shop", showParams, alibcTaokeParams, trackParam, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        });
    }

    public static void gotoPage(final Context context, final String url) {
        final AlibcTaokeParams alibcTaokeParams = taoke();
        // Anything that is not a link is treated as an item id
        if (!(url.contains("http")||(url.contains("taobao")))) {
            gotoItemDetail(context, url);
            return;
        }
        login(context, new AliManagerCallback() {
            @Override
            public void complete(boolean success) {
                if (!success) return;
                if (!(context instanceof Activity)) return;
                Activity activity = (Activity) context;
                AlibcShowParams showParams = new AlibcShowParams();
                showParams.setOpenType(OpenType.Native);
                Map<String, String> trackParam = new HashMap<>();
                // Uses openByUrl because only a URL is known here; the show, taoke and tracking
                // params match the other goto methods.
                AlibcTrade.openByUrl(activity,"",url,null, new WebViewClient(), new WebChromeClient(),showParams,alibcTaokeParams, trackParam, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        });
    }

    /**
     * Builds a fresh AlibcTaokeParams on each call from empty constructor values, then sets the
     * pid, the adzone id and a taokeAppkey entry in extraParams; every goto method passes the
     * result to the SDK.
     */
    private static AlibcTaokeParams taoke() {
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid("YOUR_TAOKE_PID");
        alibcTaokeParams.setAdzoneid("YOUR_ADZONE_ID");
        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
        return alibcTaokeParams;
    }
}
