package com.alnenix.app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void freshDatabaseHoldsTheAvatarAndMessageTables() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues avatar = new ContentValues();
        avatar.put("u_id", "zhangsan");
        avatar.put("u_avatar", "12");
        db.insert("user_avatar", null, avatar);
        try (Cursor cursor = db.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{"zhangsan"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("12", cursor.getString(cursor.getColumnIndex("u_avatar")));
        }
        try (Cursor cursor = db.rawQuery("SELECT * FROM message", null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aVersionOneDatabaseOpensWithTheAvatarTableAdded() {
        SQLiteOpenHelper versionOne = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "datas17110101.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table message(sid INTEGER PRIMARY KEY, from_ varchar(60),to_ varchar(60),flag_ int(11),content_ text,time_ DATETIME)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        versionOne.getWritableDatabase().execSQL("insert into message(from_,to_,flag_,content_,time_) values('lisi','zhangsan',0,'在吗','2024-11-11 09:00:00')");
        versionOne.close();

        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(2, db.getVersion());
        try (Cursor cursor = db.rawQuery("SELECT content_ FROM message", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("在吗", cursor.getString(0));
        }
        try (Cursor cursor = db.rawQuery("SELECT * FROM user_avatar", null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
