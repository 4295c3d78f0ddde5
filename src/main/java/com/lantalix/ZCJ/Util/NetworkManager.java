/*
 * Holds the app-wide logged-in user and issues plain HTTP GET requests. A single eager instance is
 * shared: shared(context) loads the user from the "data" preferences as JSON on its first call,
 * and then always swaps in the latest context, which setUser uses to write the user back. get runs
 * each request on its own new thread with a new OkHttpClient. It hands the body string, or null on
 * I/O failure, to the callback on that background thread, so callers must switch to the main
 * thread before touching views.
 */
package com.lantalix.ZCJ.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lantalix.ZCJ.Model.Mine.UserModel;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkManager {

    /**
     * Null only until the first shared call; that null is what triggers the one-time load of the
     * stored user.
     */
    Context context;
    private static NetworkManager instance = new NetworkManager();
    public UserModel user;
    private NetworkManager(){}
    /**
     * Each call replaces context with the caller's, so the instance keeps whatever context was
     * passed last, possibly an Activity.
     */
    public static NetworkManager shared(Context context) {
        if (instance.context == null) {
            SharedPreferences shared = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            String key = "user";
            String json = shared.getString(key, null);
            if (json != null) {
                Gson gson = new Gson();
                // A missing key leaves user null; the stored JSON is the same Gson form that
                // setUser writes.
                instance.user = gson.fromJson(json, UserModel.class);
            }
        }
        instance.context = context;
        return instance;
    }

    public interface NetworkManagerCallback {
        public void complete(String body);
    }

    public static void get(final String url, final NetworkManagerCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Request.Builder.url throws on a malformed url; that exception falls to the last
                // catch, which ends the thread without calling the callback.
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // try-with-resources closes the response, and with it the body, once the callback
                // returns.
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (callback != null) {
                        // The body is read whatever the HTTP status, so an error page reaches the
                        // callback like a normal reply.
                        String value = response.body().string();
                        callback.complete(value);
                    }
                } catch (IOException e) {
                    // A failed request still completes, with no body, so the caller can end its loading.
                    if (callback != null) {
                        callback.complete(null);
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Storing null only clears memory and leaves the saved JSON, which is why logout removes the
     * "user" key itself.
     */
    public void setUser(UserModel user) {
        this.user = user;
        if (user != null) {
            SharedPreferences shared = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=shared.edit();
            Gson gson = new Gson();
            String objectJson = gson.toJson(user);
            edit.putString("user",objectJson);
            edit.apply();
        }
    }
}
