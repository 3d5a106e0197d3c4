package com.alnenix.app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
}
