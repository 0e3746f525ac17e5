/*
 * Stores and reads the health database's records for a user id: sport and sleep days, monthly
 * sport totals, the profile in UserInfo, pending SyncData content and SyncedDate markers. The
 * constructor opens one writable connection, and every method shares it until close(). No table
 * has a unique key on uid and date, and the add methods insert without checking. A caller
 * therefore checks the matching has method first and chooses between add and update. Single-row
 * getters use the first matching row. When no row exists they return null or a fixed default.
 */
package com.zalralix.calm.ewatch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.NameHolder;
import com.zalralix.calm.ewatch.data.ProfileInfo;
import com.zalralix.calm.ewatch.data.RecordInfo;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.data.TaskDetail;
import com.zalralix.calm.ewatch.data.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthDao {

	private DatabaseHelper dbHelper;
	/**
	 * Shared by every method. Nothing reopens it once close() has run.
	 */
	private SQLiteDatabase database;

	/**
	 * On a new database file, getWritableDatabase runs DatabaseHelper.onCreate. Building a
	 * HealthDao therefore creates the schema, and it does this disk work on the calling thread.
	 */
	public HealthDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		database.close();
	}

	/**
	 * add one day's data of sport
	 */
	public void addSportData(String uid, String date, int sst, int pst,
			String sportData, int totalStep, double totalDis, double totalCal) {
		AppUtil.logMessage("SQL<-----addOneDayDataSport start");
		AppUtil.logMessage(uid + " " + date + " " + sst + " " + pst + " "
				+ sportData + " " + totalStep + " " + totalDis + " "
				+ totalCal);
		try {
			// Distance and calories are bound as strings to match the TEXT columns, so 3.5 is
			// stored as "3.5". isSync is always 1. Any SQL error is logged and swallowed, whereas
			// the other writes let it reach the caller. A second call for the same uid and date
			// adds a second row.
			database.execSQL(
					"insert into SportData(uid,date,sst,pst,sportData,totalStep,totalDis,"
							+ "totalCal,isSync) values(?,?,?,?,?,?,?,?,?)",
					new Object[] { uid, date, sst, pst, sportData, totalStep,
							totalDis + "", totalCal + "", 1 });
		} catch (Exception e) {
			AppUtil.logMessage("SQL<-----addOneDayDataSport err" + e.toString());
		}

		AppUtil.logMessage("SQL<-----addOneDayDataSport end");
	}

	/**
	 * query day's sport data by date
	 */
	public boolean hasSportData(String date, String uid) {
		// Only existence matters, so just id is selected. The cursor is closed on both paths.
		Cursor cursor = database
				.rawQuery(
						"select id from SportData where date=? and uid=?",
						new String[] { date, uid });
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		if (cursor != null) cursor.close();
		return false;
	}

	/**
	 * update day's sport data by date
	 */
	public void updateSportData(int sst, int pst, String sportData,
			int totalStep, double totalDis, double totalCal, String date,
			String uid) {
		AppUtil.logMessage("SQL<-----updateOneDayDataSport date=" + date
				+ "sportData=" + sportData + "totalStep=" + totalStep
				+ "totalDis=" + totalDis + "totalCal=" + totalCal);
		// Rewrites every row that matches date and uid. If no row matches, nothing is written and
		// no error is raised, so a caller checks hasSportData first.
		database.execSQL(
				"update SportData set sst=?,pst=?,sportData=?,totalStep=?,"
						+ "totalDis=?,totalCal=?,isSync=? where date=? and uid=?",
				new Object[] { sst, pst, sportData, totalStep, totalDis + "",
						totalCal + "", 1, date, uid });

	}

	/**
	 * query day's sleep data by date
	 */
	public boolean hasSleepData(String date, String uid) {

		Cursor cursor = database
				.rawQuery(
						"select id from SleepData where date=? and uid=?",
						new String[] { date, uid });
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		if (cursor != null) cursor.close();
		return false;
	}

	/**
	 * add one day's data of sleep
	 */
	public void addSleepData(String uid, String date, int sst, int pst,
			String sleepData) {
		AppUtil.logMessage("SQL<-----addOneDayDataSleep start");
		AppUtil.logMessage(uid + " " + date + " " + sst + " " + pst + " "
				+ sleepData);
		// The insert has no try/catch, so an SQL error reaches the caller. It is not guarded
		// against an existing row, so use hasSleepData first.
		database.execSQL(
				"insert into SleepData(uid,date,sst,pst,sleepData,isSync) "
						+ "values(?,?,?,?,?,?)",
				new Object[] { uid, date, sst, pst, sleepData, 1 });
		AppUtil.logMessage("SQL<-----addOneDayDataSleep end");
	}

	/**
	 * update day's sleep data by date
	 */
	public void updateSleepData(int sst, int pst, String sleepData,
			String date, String uid) {
		// Sets isSync back to 1 on every matching row. When no row matches, the update writes
		// nothing and raises no error.
		database.execSQL(
				"update SleepData set sst=?,pst=?,sleepData=?,isSync=? where date=? and uid=?",
				new Object[] { sst, pst, sleepData, 1, date, uid });

	}

	/**
	 * query day's sport data by date
	 */
	public TaskDetail getSportData(String date, String uid) {
		Cursor cursor = database
				.rawQuery(
						"select * from SportData where date=? and uid=?",
						new String[] { date, uid });
		// Stays null when no row matches. The sst column goes to sleepStart and the pst column to
		// sportStart.
		TaskDetail detail = null;
		if (cursor != null && cursor.moveToNext()) {
			detail = new TaskDetail();
			detail.sleepStart = cursor.getInt(cursor.getColumnIndex("sst"));
			detail.sportStart = cursor.getInt(cursor.getColumnIndex("pst"));
			detail.date = cursor.getString(cursor.getColumnIndex("date"));
			detail.json = cursor.getString(cursor.getColumnIndex("sportData"));
		}
		if (cursor != null) cursor.close();
		return detail;
	}

	/**
	 * query day's sleep data by date
	 */
	public TaskInfo getSleepData(String date, String uid) {
		Cursor cursor = database
				.rawQuery(
						"select * from SleepData where date=? and uid=?",
						new String[] { date, uid });
		// Same mapping as getSportData, but it reads sleepData into a TaskInfo.
		TaskInfo info = null;
		if (cursor != null && cursor.moveToNext()) {
			info = new TaskInfo();
			info.sleepStart = cursor.getInt(cursor.getColumnIndex("sst"));
			info.sportStart = cursor.getInt(cursor.getColumnIndex("pst"));
			info.date = cursor.getString(cursor.getColumnIndex("date"));
			info.json = cursor.getString(cursor.getColumnIndex("sleepData"));
		}
		if (cursor != null) cursor.close();
		return info;
	}

	/**
	 * add user info data
	 */
	public void addUserInfo(String uid, String userName, String nickName,
			String headUrl, int sex, int height, int weight, String birthday,
			int sportGoal, int syncDB, int syncDevice) {
		AppUtil.logMessage("SQL<-----addUserInfo start");
		// The sync flags are written exactly as given. Nothing prevents a second row for the same
		// uid, so check hasUserInfo first.
		database.execSQL("insert into UserInfo(uid,userName,nickName,headUrl,"
				+ "sex,height,weight,birthday,sportGoal,syncDB,syncDevice) "
				+ "values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] { uid,
				userName, nickName, headUrl, sex, height, weight, birthday,
				sportGoal, syncDB, syncDevice });
		AppUtil.logMessage("SQL<-----addUserInfo end");
	}

	/**
	 * update user info data
	 */
	public void updateUserInfo(String uid, int sex, int height, int weight,
			String birthday, int syncDB, int syncDevice) {
		// Leaves nickName, headUrl and sportGoal untouched, and sets both sync flags to the
		// caller's values instead of forcing 1.
		database.execSQL("update UserInfo set sex=?,height=?,weight=?,birthday=?,"
				+ "syncDB=?,syncDevice=? where uid=?", new Object[] { sex,
				height, weight, birthday, syncDB, syncDevice, uid });
	}

	/**
	 * get a profile of user's info
	 */
	public ProfileInfo getUserProfile(String uid) {
		Cursor cursor = database
				.rawQuery(
						"select headUrl,nickName,birthday,sex,height,weight "
								+ "from UserInfo where uid=?",
						new String[] { uid });
		// Stays null when the user has no row. userName and sportGoal are not selected.
		ProfileInfo profile = null;
		if (cursor != null && cursor.moveToNext()) {
			profile = new ProfileInfo();
			profile.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
			profile.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
			profile.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			profile.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			profile.height = cursor.getInt(cursor.getColumnIndex("height"));
			profile.weight = cursor.getInt(cursor.getColumnIndex("weight"));
		}
		if (cursor != null) cursor.close();
		return profile;
	}

	/**
	 * get headUrl of user's info
	 */
	public String getHeadUrl(String uid) {
		// Returns the empty string when the user has no row.
		String headUrl = "";
		Cursor cursor = database.rawQuery(
				"select headUrl from UserInfo where uid=?",
				new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
		}
		if (cursor != null) cursor.close();
		return headUrl;
	}

	/**
	 * update headUrl of user's info
	 */
	public void updateHeadUrl(String uid, String headUrl) {
		// Marks syncDB only. The birthday, sex, height, weight and sportGoal setters mark both
		// syncDB and syncDevice.
		database.execSQL("update UserInfo set headUrl=? ,syncDB=? where uid=?",
				new Object[] { headUrl, 1, uid });
	}

	/**
	 * get birthday of user's info
	 */
	public String getBirthday(String uid) {
		String birth = "";
		Cursor cursor = database
				.rawQuery(
						"select birthday from UserInfo where uid=?",
						new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			birth = cursor.getString(cursor.getColumnIndex("birthday"));
		}
		if (cursor != null) cursor.close();
		return birth;
	}

	/**
	 * update birthday of user's info
	 */
	public void updateBirthday(String uid, String birthday) {
		database.execSQL("update UserInfo set birthday=? ,syncDB=?,syncDevice=?"
				+ " where uid=?", new Object[] { birthday, 1, 1, uid });
	}

	/**
	 * get sex of user's info
	 */
	public int getSex(String uid) {
		// Returns 1 when the user has no row.
		int sex = 1;
		Cursor cursor = database.rawQuery(
				"select sex from UserInfo where uid=?", new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			sex = cursor.getInt(cursor.getColumnIndex("sex"));
		}
		if (cursor != null) cursor.close();
		return sex;
	}

	/**
	 * update sex of user's info
	 */
	public void updateSex(String uid, int sex) {
		database.execSQL("update UserInfo set sex=? ,syncDB=?,syncDevice=?"
				+ " where uid=?", new Object[] { sex, 1, 1, uid });
	}

	/**
	 * get nickName of user's info
	 */
	public String getNickName(String uid) {
		String nick = "";
		Cursor cursor = database.rawQuery(
				"select nickName from UserInfo where uid=?",
				new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			nick = cursor.getString(cursor.getColumnIndex("nickName"));
		}
		if (cursor != null) cursor.close();
		return nick;
	}

	/**
	 * update nickName of user's info
	 */
	public void updateNickName(String uid, String nickName) {
		// Marks syncDB only, like updateHeadUrl.
		database.execSQL("update UserInfo set nickName=?,syncDB=? where uid=?",
				new Object[] { nickName, 1, uid });
	}

	/**
	 * get height of user's info
	 */
	public int getHeight(String uid) {
		// Returns 170 when the user has no row.
		int height = 170;
		Cursor cursor = database.rawQuery(
				"select height from UserInfo where uid=?", new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			height = cursor.getInt(cursor.getColumnIndex("height"));
		}
		if (cursor != null) cursor.close();
		return height;
	}

	/**
	 * update height of user's info
	 */
	public void updateHeight(String uid, int height) {
		database.execSQL("update UserInfo set height=?,syncDB=?,syncDevice=?"
				+ " where uid=?", new Object[] { height, 1, 1, uid });
	}

	/**
	 * get weight of user's info
	 */
	public int getWeight(String uid) {
		// Returns 70 when the user has no row.
		int weight = 70;
		Cursor cursor = database.rawQuery(
				"select weight from UserInfo where uid=?", new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			weight = cursor.getInt(cursor.getColumnIndex("weight"));
		}
		if (cursor != null) cursor.close();
		return weight;
	}

	/**
	 * update weight of user's info
	 */
	public void updateWeight(String uid, int weight) {
		database.execSQL("update UserInfo set weight=?,syncDB=?,syncDevice=? "
				+ "where uid=?", new Object[] { weight, 1, 1, uid });
	}

	/**
	 * get sportGoal of user's info
	 */
	public int getSportGoal(String uid) {
		// Returns 8000 when the user has no row.
		int goal = 8000;
		Cursor cursor = database.rawQuery(
				"select sportGoal from UserInfo where uid=?",
				new String[] { uid });
		if (cursor != null && cursor.moveToNext()) {
			goal = cursor.getInt(cursor.getColumnIndex("sportGoal"));
		}
		if (cursor != null) cursor.close();
		return goal;
	}

	/**
	 * update sportGoal of user's info
	 */
	public void updateSportGoal(String uid, int sportGoal) {
		database.execSQL("update UserInfo set sportGoal=?,syncDB=?,syncDevice=?"
				+ " where uid=?", new Object[] { sportGoal, 1, 1, uid });
	}

	/**
	 * get a day's totals of sport data by date
	 */
	public RecordInfo getDaySportTotals(String uid, String date) {
		// Takes uid before date, the reverse of getSportData. It returns null when no row exists,
		// and distance and calories come back as the stored text.
		Cursor cursor = database.rawQuery("select totalStep,totalDis,totalCal "
				+ "from SportData where uid=? and date=?", new String[] { uid,
				date });
		RecordInfo totals = null;
		if (cursor != null && cursor.moveToNext()) {
			totals = new RecordInfo();
			totals.steps = cursor.getInt(cursor.getColumnIndex("totalStep"));
			AppUtil.logMessage("SQL----->date=" + date + "totalStep="
					+ totals.steps);
			totals.distance = cursor.getString(cursor.getColumnIndex("totalDis"));
			AppUtil.logMessage("SQL----->date=" + date + "totalDis=" + totals.distance);
			totals.calories = cursor.getString(cursor.getColumnIndex("totalCal"));
			AppUtil.logMessage("SQL----->date=" + date + "totlaCal="
					+ totals.calories);
		}
		if (cursor != null) cursor.close();
		return totals;
	}

	/**
	 * query month's sport data by date
	 */
	public ReminderInfo getMonthSportData(String uid, String date) {
		AppUtil.logMessage("SportMYData getDataByMonth--------->");
		Cursor c = database.rawQuery(
				"select step,dis,cal from SportMonth where uid=? and date=?",
				new String[] { uid, date });
		// Stays null when no month row matches uid and date.
		ReminderInfo data = null;
		if (c != null && c.moveToNext()) {
			data = new ReminderInfo();
			data.steps = c.getInt(c.getColumnIndex("step"));
			data.distance = c.getString(c.getColumnIndex("dis"));
			data.calories = c.getString(c.getColumnIndex("cal"));
		}
		if (c != null) c.close();
		return data;
	}

	/**
	 * add month's sport data by date
	 */
	public void addMonthSportData(String uid, String date, int step,
			String dis, String cal) {
		AppUtil.logMessage("SportMYData getDataByMonth<--------------------");
		// Inserts without a check, so hasMonthSportData is the guard against duplicate month rows.
		database.execSQL(
				"insert into SportMonth(uid,date,step,dis,cal)values(?,?,?,?,?)",
				new Object[] { uid, date, step, dis, cal });
	}

	public boolean hasMonthSportData(String uid, String date) {
		Cursor c = database.rawQuery(
				"select id from SportMonth where uid=? and date=?",
				new String[] { uid, date });
		if (c != null && c.moveToNext()) {
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

	public boolean hasUserInfo(String uid) {
		Cursor c = database.rawQuery("select id from UserInfo where uid=?",
				new String[] { uid });
		if (c != null && c.moveToNext()) {
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

	public int getSyncDevice(String uid) {
		// Returns 0 when the user has no row.
		int syncDevice = 0;
		Cursor c = database.rawQuery(
				"select syncDevice from UserInfo where uid=?",
				new String[] { uid });
		if (c != null && c.moveToNext()) {
			syncDevice = c.getInt(c.getColumnIndex("syncDevice"));
		}
		if (c != null) c.close();
		return syncDevice;
	}

	public int getSyncDB(String uid) {
		// Returns 0 when the user has no row.
		int syncDB = 0;
		Cursor c = database.rawQuery(
				"select syncDB from UserInfo where uid=?", new String[] { uid });
		if (c != null && c.moveToNext()) {
			syncDB = c.getInt(c.getColumnIndex("syncDB"));
		}
		if (c != null) c.close();
		return syncDB;
	}

	public void updateSyncDB(String uid, int syncDB) {
		// Writes the given value as is and leaves syncDevice alone.
		database.execSQL("update UserInfo set syncDB=? where uid=?",
				new Object[] { syncDB, uid });
	}

	public boolean hasSyncData(String uid, String date) {
		Cursor c = database.rawQuery(
				"select id from SyncData where uid=? and date=?",
				new String[] { uid, date });
		if (c != null && c.moveToNext()) {
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

	public void addSyncData(String uid, String date, String content) {
		// SyncData holds one content string per uid and date only when callers check hasSyncData
		// first. This insert does not check.
		database.execSQL(
				"insert into SyncData(uid,date,content) values(?,?,?)",
				new Object[] { uid, date, content });
	}

	public void updateSyncData(String content, String uid, String date) {
		// Replaces content only. When no row matches, nothing is written.
		database.execSQL(
				"update SyncData set content=? where uid=? and date=?",
				new Object[] { content, uid, date });
	}

	public boolean hasAnySyncData(String uid) {
		// Reports true when the user has at least one SyncData row, whatever its date.
		Cursor c = database.rawQuery("select * from SyncData where uid=?",
				new String[] { uid });
		if (c != null && c.moveToNext()) {
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

	public String getSyncDataJson(String uid) {
		Cursor c = database.rawQuery("select * from SyncData where uid=?",
				new String[] { uid });
		// Each row becomes an object such as {"date":…,"content":…}. content goes in as a plain
		// string and is not parsed as JSON. The query has no ORDER BY, so the array order is
		// whatever SQLite returns. No rows give "[]".
		JSONArray jsonArray = new JSONArray();
		while (c != null && c.moveToNext()) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("date", c.getString(c.getColumnIndex("date")));
				obj.put("content", c.getString(c.getColumnIndex("content")));
			} catch (JSONException e) {
			}
			// Added even when a put failed, in which case the object holds only the fields set
			// before the exception.
			jsonArray.put(obj);
		}
		c.close();
		return jsonArray.toString();
	}

	public void deleteSyncData(String uid) {
		// Removes every SyncData row for the user, whatever its date.
		database.execSQL("delete from SyncData where uid=?", new Object[] { uid });
	}

	public String getEarliestSyncedDate(String uid) {
		String date = "";
		// Dates are sorted as text, so this matches numeric order only when every stored date has
		// the same zero-padded layout. limit 0,1 yields at most one row, and the result stays
		// empty when none exists.
		Cursor c = database.rawQuery(
				"select * from SyncedDate where uid=? order by date asc limit 0,1",
				new String[] { uid });
		while (c != null && c.moveToNext()) {
			date = c.getString(c.getColumnIndex("date"));
		}
		c.close();
		return date;
	}

	public List getSyncedDates(String uid) {
		Cursor c = database.rawQuery(
				"select * from SyncedDate where uid=? order by date desc",
				new String[] { uid });
		// Newest first by text order. Each date is wrapped in a NameHolder through setName.
		List list = new ArrayList();
		while (c != null && c.moveToNext()) {
			String date = c.getString(c.getColumnIndex("date"));
			NameHolder h = new NameHolder();
			h.setName(date);
			list.add(h);
		}
		c.close();
		return list;
	}

	public String getLastNosyncDay(String uid, int nodate) {
		AppUtil.logMessage("db.getNosyncLastDay compare-------------------------->>");
		// Walks synced dates from newest to oldest and returns the first one whose toDateInt value
		// is at most nodate. Clearing syncedDate after each miss makes the result empty when no
		// date qualifies. Example: values 300, 200 and 100 with nodate 250 skip 300 and stop at
		// 200, which returns that row's text.
		Cursor c = database.rawQuery(
				"select * from SyncedDate where uid=? order by date desc",
				new String[] { uid });
		int dateInt;
		String syncedDate = "";
		while (c != null && c.moveToNext()) {
			syncedDate = c.getString(c.getColumnIndex("date"));
			dateInt = toDateInt(syncedDate);
			AppUtil.logMessage("db.getNosyncLastDay compare nodate: " + nodate
					+ "    dateInt: " + dateInt);
			if (dateInt <= nodate) {
				break;
			}
			syncedDate = "";
		}
		c.close();
		return syncedDate;
	}

	/**
	 * Drops the slashes and parses the digits that remain, so "12/34/56" becomes 123456. Parts are
	 * not padded, so "1/23" and "12/3" both give 123. A non-digit part, or more digits than an int
	 * holds, makes parseInt throw NumberFormatException.
	 */
	public int toDateInt(String date) {

		String joined = "";
		String[] parts = date.split("/");
		for (int i = 0; i < parts.length; i++) {
			joined += parts[i];
		}
		return Integer.parseInt(joined);

	}

	public void addSyncedDate(String uid, String date) {
		// Inserts without a check, so hasSyncedDate is the guard against recording the same date
		// twice.
		database.execSQL("insert into SyncedDate(uid,date) values(?,?)",
				new Object[] { uid, date });
	}

	/**
	 * Takes date before uid, the reverse of hasSyncData.
	 */
	public boolean hasSyncedDate(String date, String uid) {
		Cursor c = database.rawQuery(
				"select id from SyncedDate where date=? and uid=?",
				new String[] { date, uid });
		if (c != null && c.moveToNext()) {
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

}
