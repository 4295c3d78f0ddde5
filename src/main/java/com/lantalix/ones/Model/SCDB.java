/*
 * Stores rows of strings in a SQLite file named base.db inside an "Ones" folder on external
 * storage. Each table operation first calls open, which checks write permission and opens the file
 * into the shared static db field. The operation then runs its statement and calls close, so no
 * connection stays open between calls. Without permission, open asks for it and returns false, and
 * the operation does nothing or returns an empty list. SQL errors are logged rather than thrown,
 * except in getAllFromTable.
 */
package com.lantalix.ones.Model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCDB {
    private static final SCDB instance = new SCDB();
    private static SQLiteDatabase db;

    private SCDB() {
    }

    public static SCDB shareInstance() {
        return instance;
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it starts the system
     * request for both storage permissions with request code 1 and returns false, and the caller
     * must try again after the user answers. An exception during the check also yields false.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        final int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean open(Activity activity) {
        if (!verifyStoragePermissions(activity)) {
            return false;
        }
        File fileDir = new File(Environment.getExternalStorageDirectory(), "Ones");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The file is created on first use; close relies on this field, so open must have
        // succeeded first.
        db = SQLiteDatabase.openOrCreateDatabase(fileDir.getPath() + "/base.db", null);
        return true;
    }

    public static void close() {
        db.close();
    }

    public static void createTable(Activity activity, String name, List<String> columns, String primaryKey) {
        if (!open(activity)) {
            return;
        }
        // Every column is declared as text, and a column equal to primaryKey is skipped so it is
        // not declared twice. For example, columns [id, name] with key id give: create table t(id
        // text primary key, name text).
        String sql = "create table " + name + "(" + primaryKey + " text primary key";
        for (int i = 0; i < columns.size(); i++) {
            String s = columns.get(i);
            if (!s.equals(primaryKey)) {
                sql += ", " + s + " text";
            }
        }
        sql += ")";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("ones", "create fail " + e.toString());
        }
        close();
    }

    public static void dropTable(Activity activity, String name) {
        if (!open(activity)) {
            return;
        }
        String sql = "drop table " + name;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("ones", "drop fail " + e.toString());
        }
        close();
    }

    public static void deleteFromTable(Activity activity, String name, String column, String value) {
        if (!open(activity)) {
            return;
        }
        // Only the value is bound as an argument; the table and column names are joined into the
        // SQL text.
        String sql = "delete from " + name + " where " + column + " = ?";
        try {
            db.execSQL(sql, new String[] { value });
        } catch (Exception e) {
            Log.e("ones", "delete fail " + e.toString());
        }
        close();
    }

    public static void insertIntoTable(Activity activity, String name, List<String> values) {
        if (!open(activity)) {
            return;
        }
        // Adds one placeholder per value, so values must follow the table's column order; three
        // values give values(?, ?, ?).
        String sql = "insert into " + name + " values(";
        for (int i = 0; i < values.size(); i++) {
            sql += "?" + (i == values.size() - 1 ? "" : ", ");
        }
        sql += ")";
        try {
            db.execSQL(sql, values.toArray(new String[values.size()]));
        } catch (Exception e) {
            Log.e("ones", "insert fail " + e.toString());
        }
        close();
    }

    public static void updateTable(Activity activity, String name, List<String> columns, List<String> values, String keyColumn, String key) {
        if (!open(activity)) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            // Columns and values are paired by index; a values list shorter than columns throws,
            // and the error is logged as an update failure.
            for (int i = 0; i < columns.size(); i ++) {
                cv.put(columns.get(i), values.get(i));
            }
            db.update(name, cv, keyColumn + "=?", new String[] { key });
        } catch (Exception e) {
            Log.e("ones", "update fail " + e.toString());
        }
        close();
    }

    public static List<Map<String, String>> getAllFromTable(Activity activity, String name) {
        if (!open(activity)) {
            return new ArrayList<Map<String, String>>();
        }
        String sql = "select * from " + name;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            List<Map<String, String>> finMap = new ArrayList<Map<String, String>>();
            // Each row becomes a map from column name to its string value, kept in query order.
            while (cursor.moveToNext()) {
                Map<String, String> rowMap = new HashMap<String, String>();
                for (String s : cursor.getColumnNames()) {
                    rowMap.put(s, cursor.getString(cursor.getColumnIndex(s)));
                }
                finMap.add(rowMap);
            }
            return finMap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }
}
