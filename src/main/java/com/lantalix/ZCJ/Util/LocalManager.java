/*
 * Offers two static helpers: one reads a text file from the app's assets into one string, and the
 * other turns Java-serialized bytes back into an object. The eagerly created singleton returned by
 * shared holds no state, so both helpers can be called without it.
 */
package com.lantalix.ZCJ.Util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;

public class LocalManager {

    private static LocalManager instance = new LocalManager();

    private LocalManager(){}
    public static LocalManager shared(){
        return instance;
    }

    /**
     * Lines are appended with their line breaks dropped, which suits JSON. On an IOException the
     * error is printed and whatever was read so far is returned, which is an empty string if the
     * file could not be opened.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Reads a single object with ObjectInputStream. Any failure, such as an unknown class or bytes
     * that are not a serialized stream, prints the stack trace and returns null, so callers must
     * check for null and cast the result.
     */
    public static Object ByteToObject(byte[] bytes) {
        Object obj = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            bis.close();
            ois.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }
}
