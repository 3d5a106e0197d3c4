/*
 * Opens the app's SQLite database at schema version 2. On a fresh install, onCreate builds the
 * directory tables (person, role, dept), the chat tables (message with indexes on sender, receiver
 * and flag, plus im_user and im_group) and user_avatar. When an existing database is at an older
 * version, onUpgrade adds only user_avatar.
 */
package com.alnenix.app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "datas17110101.db";
    private static final int version = 2;


    public DatabaseHelper(Context context) {
        // No cursor factory is passed, so queries use the default cursor. Raising version makes
        // the framework call onUpgrade on existing installs.
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.logE("database create");
        db.execSQL("create table person(uuid int(11) not null primary key, userId varchar(60),userName varchar(60),mobileNo varchar(30),deptId int(11),deptName varchar(50),telNoDept varchar(20),roleId int(11),roleName varchar(50),photoId varchar(30),email varchar(30),sex varchar(20),oicqNo varchar(30));");
        db.execSQL("create table role(uuid int(11) not null primary key, roleName varchar(60));");
        db.execSQL("create table dept(uuid int(11) not null primary key, deptName varchar(60),parentId int(11),deptFullId text,deptFullName text);");

        // 创建消息表
        db.execSQL("create table message(sid INTEGER PRIMARY KEY, from_ varchar(60),to_ varchar(60),flag_ int(11),content_ text,time_ DATETIME);");
        //创建聊天人表
        db.execSQL("create table im_user(\n" +
                "id varchar(32) primary key,\n" +
                "name varchar(255),\n" +
                "gender int(11),\n" +
                "avatar varchar(255))");
        // 创建索引
        db.execSQL("create index message_from on message(from_)");
        db.execSQL("create index message_to on message(to_)");
        db.execSQL("create index message_flag on message(flag_)");
        //创建聊天组
        db.execSQL("create table im_group(\n" +
                "id varchar(32) primary key,\n" +
                "name varchar(255),\n" +
                "subject varchar(255),\n" +
                "description varchar(255),\n" +
                "members text)");

        //用户头像
        db.execSQL("CREATE TABLE user_avatar(id INTEGER PRIMARY KEY,u_id varchar(32),u_avatar varchar(32))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 更新表
        LogUtil.logE("database upgrade");
        // Every older version runs the same CREATE, so each pre-2 database gains user_avatar. The
        // statement matches the one in onCreate, so both paths end with the same schema.
        if (newVersion > oldVersion) {
            db.execSQL("CREATE TABLE user_avatar(id INTEGER PRIMARY KEY,u_id varchar(32),u_avatar varchar(32))");
        }
    }

}
