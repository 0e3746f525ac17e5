/*
 * Creates and opens the app's local SQLite database for health data. On the first open of version
 * 1 it builds eight tables, each with an autoincrement id and a uid text column. HealthDao reads
 * and writes these tables through the connection this helper opens.
 */
package com.zalralix.calm.ewatch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalralix.calm.ewatch.consts.AppUtil;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {

		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet. A change
		// to the tables here therefore does not reach a database that already exists at version 1.
		super(context, "EWATCH.DB", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE SyncedDate(id integer primary key autoincrement,uid TEXT,date TEXT)");

		db.execSQL("CREATE TABLE SportYear(id integer primary key autoincrement,"
				+ "uid TEXT,date TEXT,step integer,dis TEXT,"
				+ "cal TEXT)");

		db.execSQL("CREATE TABLE SportMonth(id integer primary key autoincrement,"
				+ "uid TEXT,date TEXT,step integer,dis TEXT,"
				+ "cal TEXT)");

		// Steps are stored as integers, but distance and calorie totals are TEXT, so HealthDao
		// writes and reads those two as strings.
		db.execSQL("CREATE TABLE SportData(id integer primary key autoincrement,"
				+ " uid TEXT,date TEXT,sst integer,pst integer,sportData TEXT,totalStep integer,"
				+ "totalDis TEXT,totalCal TEXT,isSync integer)");

		db.execSQL("CREATE TABLE SleepData(id integer primary key autoincrement,"
				+ "uid TEXT,date TEXT,sst integer,pst integer,sleepData TEXT,isSync integer)");

		db.execSQL("CREATE TABLE SleepParameter(id integer primary key autoincrement,"
				+ "uid TEXT,SHH TEXT,SMM TEXT,WHH TEXT,WMM TEXT,syncDB integer,syncDevice integer)");

		AppUtil.logMessage("onCreate UserInfo_DB");
		db.execSQL("CREATE TABLE UserInfo(id integer primary key autoincrement,uid TEXT"
				+ ",userName TEXT,nickName TEXT,headUrl TEXT,sex integer,height integer,"
				+ "weight integer,birthday TEXT,sportGoal integer,syncDB integer,syncDevice integer)");
		
		db.execSQL("CREATE TABLE SyncData(id integer primary key autoincrement,uid TEXT,date TEXT,content TEXT)");

		AppUtil.logMessage("onCreate SyncData");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
