// Stand-in for the log service client SDK: the local SQLite cache of log groups that could not be sent.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SLSDatabaseManager {

    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private SQLiteDatabase db;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setupDB(Context context) {
        db = new SQLiteOpenHelper(context, "sls_log_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE unsent_log (id INTEGER PRIMARY KEY AUTOINCREMENT, endpoint TEXT,"
                        + " project TEXT, logstore TEXT, content TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    void insert(String endpoint, String project, String logStore, String content) {
        db.execSQL("INSERT INTO unsent_log (endpoint, project, logstore, content, time) VALUES (?, ?, ?, ?, ?)",
                new Object[]{endpoint, project, logStore, content, System.currentTimeMillis()});
    }
}
