/*
 * Keeps one SQLite database with nine tables through SQLiteOpenHelper. The tables hold a plan row,
 * wifi, mobile, text and voice history rows, alarm settings seeded with 24 rows, per-uid wifi and
 * mobile usage rows, and a single stored mobile byte string. Callers write rows through the
 * insert, update and replace methods and read them back as sums, latest rows or whole model
 * objects, and most public methods fetch their own readable or writable handle. Each table's model
 * getters are mapped to columns by position, so the write and read methods for a table must keep
 * the same mapping. Alarm rows are found by their setting_name text, so the names used by the
 * update methods must match the rows seeded in onCreate.
 */
package com.bellenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.bellenex.alarms.model.AlarmItem;
import com.bellenex.apps.AppEntry;
import com.bellenex.history.ItemData;
import com.bellenex.history.TextFields;
import com.bellenex.overview.model.PlanDetails;
import com.bellenex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Every table is created in onCreate and dropped in onUpgrade, so a new table needs an entry in
 * both, and devices that already hold the file only pick it up after DATABASE_VERSION is raised.
 */
public class DataSaverDbHelper extends SQLiteOpenHelper
{
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "dataSaver.db";

	// Table names
	private static final String TABLE_NAME_REGULAR_PLAN = "regular_plan_table";
	/**
	 * Several queries below spell wifi_history, mobile_history and alarm_Setting out literally
	 * instead of using these constants, so renaming a constant alone leaves those queries on the
	 * old table name.
	 */
	private static final String TABLE_NAME_WIFI_HISTORY = "wifi_history";
	private static final String TABLE_NAME_MOBILE_HISTORY = "mobile_history";
	private static final String TABLE_NAME_TEXT_HISTORY = "text_history";
	private static final String TABLE_NAME_VOICE_HISTORY = "voice_history";
	private static final String TABLE_NAME_ALARM_SETTING = "alarm_Setting";
	private static final String TABLE_NAME_WIFI_UID_USAGE = "wifi_usage_uid";
	private static final String TABLE_NAME_MOBILE_UID_USAGE = "mobile_usage_uid";
    private static final String TABLE_NAME_MOBILE_BYTES = "mobileBytes";

	// Column names
	private static final String KEY_PLAN_TYPE = "plan_type";
	/**
	 * The alarm table DDL, the seed inserts and many raw queries also write these column names out
	 * literally, so a constant and those strings must change together.
	 */
	private static final String KEY_RECURRING_DAY = "recurring_day";
	private static final String KEY_START_DATE = "start_date";
	private static final String KEY_END_DATE = "end_date";
	private static final String KEY_DAILY_DATA_LIMIT = "data_daily_used_limit";
	private static final String KEY_DAILY_VOICE_LIMIT = "voice_daily_used_limit";
	private static final String KEY_DAILY_TEXT_LIMIT = "text_daily_used_limit";
	private static final String KEY_LIMIT = "data_limit";
	private static final String KEY_LIMIT_TYPE = "data_limit_type";
	private static final String KEY_USED = "data_used";
	private static final String KEY_USED_TYPE = "data_used_type";
	private static final String KEY_VOICE_LIMIT = "voice_limit";
	private static final String KEY_VOICE_USED = "voice_used";
	private static final String KEY_TEXT_LIMIT = "text_limit";
	private static final String KEY_TEXT_USED = "text_used";
	private static final String KEY_APP_UID = "app_uid";
	/**
	 * Holds the same column text as KEY_LIMIT. onCreate, insertPlan and updatePlan use this
	 * constant and getPlan reads through KEY_LIMIT, so both must keep naming data_limit.
	 */
	private static final String KEY_DATA_LIMIT = "data_limit";
	/**
	 * Holds the same column text as KEY_TEXT_USED. The text history table and its queries use this
	 * constant, and the plan table uses the other one.
	 */
	private static final String KEY_TEXT_DATA_USED = "text_used";
	private static final String KEY_UN_LIMITED_DATA_FLAG = "unlimited_data_flag";
	private static final String KEY_UN_LIMITED_VOICE_FLAG = "unlimited_voice_flag";
	private static final String KEY_UN_LIMITED_TEXT_FLAG = "unlimited_text_flag";

	/**
	 * Used as the previous_usage column in wifi_history, mobile_history and both per-uid tables,
	 * not only the wifi ones.
	 */
	private static final String KEY_WIFI_PREVIOUS_USAGE = "previous_usage";
	/**
	 * Exists only in text_history, in the slot where the wifi and mobile history tables keep
	 * previous_usage.
	 */
	private static final String KEY_WIFI_PREVIOUS_SMS = "previous_sent_sms";

	/**
	 * Every date filter below compares this column as stored, either by exact match, by text range
	 * or through strftime, so writers must pass one consistent date format.
	 */
	private static final String KEY_STORED_DATE = "stored_date";
	private static final String KEY_STORED_MONTH = "month";
	private static final String KEY_STORED_YEAR = "year";
	private static final String KEY_TIME = "time";

	/**
	 * Primary key of every table. The alarm table declares it AUTOINCREMENT but gets explicit ids
	 * 1 to 24 from the seed, and mobileBytes always writes 1.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_TOTAL_DATA_USAGE = "total_data_used";
	private static final String KEY_USAGE_TAG = "usage_tag";

	private static final String KEY_TOTAL_DURATION = "total_duration";
	private static final String KEY_IS_ON_OFF = "is_on_off";
	private static final String KEY_CUSTOM_ALARM_LIMIT = "custom_alarm_data_limit";
	private static final String KEY_CUSTOM_ALARM_DATA_TYPE = "custom_data_limit_type";
	/**
	 * Serves as the lookup key for alarm rows: every alarm update and read below selects rows with
	 * setting_name=?.
	 */
	private static final String KEY_ALARM_TYPE = "setting_name";
	private static final String KEY_IS_NOTIFICATION_SENT = "is_notification_sent";
	/**
	 * Groups the seeded alarm rows into sections 1 to 4, and getAlarmSettings filters on it.
	 */
	private static final String KEY_SETTING_SECTION = "setting_section";

	private static final String KEY_CALL_ID = "call_id";

	private static final String KEY_PLAN_CREATION_DATE = "data_plan_created_date";

	/**
	 * Only records the name and version. SQLiteOpenHelper opens or creates the file on the first
	 * getReadableDatabase or getWritableDatabase call, and that call runs onCreate when no file
	 * exists yet.
	 */
	public DataSaverDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs once, on the first open of a missing database file, and everything here uses the db
	 * handle that is passed in. Seeding goes through insertDefaultAlarmSettings(db) because
	 * calling getWritableDatabase from inside onCreate would re-enter the helper while it is still
	 * opening.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Columns are listed in insert order, not in the order getPlan projects them. getPlan
		// reads every column as a string and parses plan_type, recurring_day and the three
		// unlimited flags into ints.
		String CREATE_REGULAR_DATA_PLAN_TABLE = "CREATE TABLE "
				+ TABLE_NAME_REGULAR_PLAN + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PLAN_TYPE + " INTEGER,"
				+ KEY_RECURRING_DAY + " INTEGER,"
				+ KEY_START_DATE + " TEXT," + KEY_END_DATE + " TEXT,"
				+ KEY_DATA_LIMIT + " TEXT," + KEY_LIMIT_TYPE + " TEXT,"
				+ KEY_USED + " INTEGER," + KEY_USED_TYPE + " TEXT,"
				+ KEY_VOICE_LIMIT + " TEXT," + KEY_VOICE_USED + " TEXT,"
				+ KEY_TEXT_LIMIT + " TEXT," + KEY_TEXT_USED + " TEXT,"
				+ KEY_DAILY_DATA_LIMIT + " TEXT," + KEY_DAILY_VOICE_LIMIT + " TEXT,"
				+ KEY_DAILY_TEXT_LIMIT + " TEXT," + KEY_UN_LIMITED_DATA_FLAG + " INTEGER,"
				+ KEY_UN_LIMITED_VOICE_FLAG + " INTEGER," + KEY_UN_LIMITED_TEXT_FLAG + " INTEGER,"
				+ KEY_PLAN_CREATION_DATE + " TEXT" + ")";

		// The wifi and mobile history tables share one layout: id(0), stored_date(1), month(2),
		// year(3), time(4), previous_usage(5), data_used(6). getWifiUsageBetween depends on
		// data_used staying at index 6.
		String CREATE_WIFI_HISTORY_TABLE = "CREATE TABLE " + TABLE_NAME_WIFI_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_STORED_DATE + " DATE,"
				+ KEY_STORED_MONTH + " TEXT," + KEY_STORED_YEAR + " TEXT," + KEY_TIME + " TEXT," + KEY_WIFI_PREVIOUS_USAGE + " TEXT," + KEY_USED + " INTEGER" + ")";

		String CREATE_MOBILE_HISTORY_TABLE = "CREATE TABLE " + TABLE_NAME_MOBILE_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_STORED_DATE + " DATE,"
				+ KEY_STORED_MONTH + " TEXT," + KEY_STORED_YEAR + " TEXT," + KEY_TIME + " TEXT," + KEY_WIFI_PREVIOUS_USAGE + " TEXT," + KEY_USED + " INTEGER" + ")";

		// Same shape as the data history tables, with previous_sent_sms and text_used in place of
		// previous_usage and data_used.
		String CREATE_TEXT_HISTORY_TABLE = "CREATE TABLE " + TABLE_NAME_TEXT_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_STORED_DATE + " DATE,"
				+ KEY_STORED_MONTH + " TEXT," + KEY_STORED_YEAR + " TEXT," + KEY_TIME + " TEXT," + KEY_WIFI_PREVIOUS_SMS + " TEXT," + KEY_TEXT_DATA_USED + " TEXT" + ")";


		// Holds one row per stored call, keyed by call_id and carrying total_duration. It has no
		// year or time column, so voice queries can only filter on stored_date.
		String CREATE_VOICE_HISTORY_TABLE = "CREATE TABLE " + TABLE_NAME_VOICE_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_STORED_DATE + " DATE,"
				+ KEY_STORED_MONTH + " TEXT," + KEY_CALL_ID + " INTEGER," + KEY_TOTAL_DURATION + " TEXT" + ")";

		// Column names are quoted literals that must match the KEY_ constants used by the update
		// and query methods, and the seed inserts name the same columns again.
		String CREATE_ALARM_SETTINGS_TABLE = "CREATE TABLE '" + TABLE_NAME_ALARM_SETTING
				+ "' ('id' INTEGER PRIMARY KEY AUTOINCREMENT," +
				"'setting_name' TEXT," +
				"'is_on_off' INTEGER," +
				"'custom_alarm_data_limit' INTEGER," +
				"'custom_data_limit_type' TEXT," +
				"'setting_section' INTEGER," +
				"'is_notification_sent' INTEGER);";

		// Layout of both per-uid tables: id(0), app_uid(1), previous_usage(2), data_used(3),
		// total_data_used(4), time(5), usage_tag(6). getLatestWifiUsageUid and
		// getLatestMobileUsageUid read indices 2 to 5 by position, so this order is fixed.
		String CREATE_WIFI_USAGE_UID = "CREATE TABLE " + TABLE_NAME_WIFI_UID_USAGE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_APP_UID + " TEXT,"
                + KEY_WIFI_PREVIOUS_USAGE + " TEXT," + KEY_USED + " TEXT," + KEY_TOTAL_DATA_USAGE + " TEXT," + KEY_TIME + " TEXT," + KEY_USAGE_TAG + " TEXT" + ")";

		String CREATE_MOBILE_USAGE_UID = "CREATE TABLE " + TABLE_NAME_MOBILE_UID_USAGE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_APP_UID + " TEXT,"
                + KEY_WIFI_PREVIOUS_USAGE + " TEXT," + KEY_USED + " TEXT," + KEY_TOTAL_DATA_USAGE + " TEXT," + KEY_TIME + " TEXT," + KEY_USAGE_TAG + " TEXT" + ")";

        // Holds at most one row, because saveMobileBytes always writes id 1 with REPLACE.
        String CREATE_MOBILE_BYTES = "CREATE TABLE " + TABLE_NAME_MOBILE_BYTES + "(" + KEY_ID + " INTEGER PRIMARY KEY,"  + KEY_USED + " TEXT" + ")";

		CommonUtils.logError("CREATE TABLE ---- ",CREATE_REGULAR_DATA_PLAN_TABLE);
		db.execSQL(CREATE_REGULAR_DATA_PLAN_TABLE);
		db.execSQL(CREATE_WIFI_HISTORY_TABLE);
		db.execSQL(CREATE_MOBILE_HISTORY_TABLE);
		db.execSQL(CREATE_TEXT_HISTORY_TABLE);
		db.execSQL(CREATE_VOICE_HISTORY_TABLE);
		db.execSQL(CREATE_ALARM_SETTINGS_TABLE);
		db.execSQL(CREATE_WIFI_USAGE_UID);
		db.execSQL(CREATE_MOBILE_USAGE_UID);
        db.execSQL(CREATE_MOBILE_BYTES);
		// Seeding runs after the alarm table exists and inside the same first open, so the 24
		// alarm rows are present before any caller can query them.
		insertDefaultAlarmSettings(db);
	}

	/**
	 * Drops all nine tables and rebuilds them, so any version change loses the plan, all history
	 * and user-edited alarm settings. Alarm settings come back to seeded defaults.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_REGULAR_PLAN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WIFI_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MOBILE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TEXT_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ALARM_SETTING);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_VOICE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WIFI_UID_USAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MOBILE_UID_USAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MOBILE_BYTES);

		// Create table again
		onCreate(db);
	}


	/**
	 * Maps AppInfo getters onto plan columns by position, for example getUid into plan_type and
	 * getRxBytes into unlimited_data_flag; getPlan applies the reverse mapping. Returns the new
	 * row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertPlan(AppInfo appInfo)
	{
		// Open connection to write data
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PLAN_TYPE, appInfo.getUid());
		values.put(KEY_RECURRING_DAY, appInfo.getWifiBytes());
		values.put(KEY_START_DATE, appInfo.getUpdateTime());
		values.put(KEY_END_DATE, appInfo.getInstallTime());
		values.put(KEY_DATA_LIMIT, appInfo.getPackageName());
		values.put(KEY_LIMIT_TYPE, appInfo.getVersionName());
		values.put(KEY_USED, appInfo.getIconPath());
		values.put(KEY_USED_TYPE, appInfo.getCategory());
		values.put(KEY_VOICE_LIMIT, appInfo.getInstaller());
		values.put(KEY_VOICE_USED, appInfo.getDeveloper());
		values.put(KEY_TEXT_LIMIT, appInfo.getDescription());
		values.put(KEY_TEXT_USED, appInfo.getDataUsage());
		values.put (KEY_DAILY_DATA_LIMIT, appInfo.getStoragePath());
		values.put (KEY_DAILY_VOICE_LIMIT, appInfo.getCachePath());
		values.put (KEY_DAILY_TEXT_LIMIT, appInfo.getSourceDir());
		values.put(KEY_UN_LIMITED_DATA_FLAG, appInfo.getRxBytes());
		values.put (KEY_UN_LIMITED_VOICE_FLAG, appInfo.getTxBytes());
		values.put (KEY_UN_LIMITED_TEXT_FLAG, appInfo.getMobileBytes());
		// The creation date is set only here, from the current time, and getPlan hands it back
		// through setLabel.
		values.put (KEY_PLAN_CREATION_DATE, new Date().toString());

		// Inserting Row
		long id = db.insert(TABLE_NAME_REGULAR_PLAN, null, values);
		db.close(); // Closing database connection

		return id;
	}

	/**
	 * Writes the same column mapping as insertPlan, except data_plan_created_date, so the creation
	 * date survives updates. The row is chosen by the id that getPlan placed in appName, and the
	 * method returns the number of rows changed, which is 0 when that id no longer exists.
	 */
	public int updatePlan(AppInfo appInfo)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PLAN_TYPE, appInfo.getUid());
		values.put(KEY_RECURRING_DAY, appInfo.getWifiBytes());
		values.put(KEY_START_DATE, appInfo.getUpdateTime());
		values.put(KEY_END_DATE, appInfo.getInstallTime());
		values.put(KEY_DATA_LIMIT, appInfo.getPackageName());
		values.put(KEY_LIMIT_TYPE, appInfo.getVersionName());
		values.put(KEY_USED, appInfo.getIconPath());
		values.put(KEY_USED_TYPE, appInfo.getCategory());
		values.put(KEY_VOICE_LIMIT, appInfo.getInstaller());
		values.put(KEY_VOICE_USED, appInfo.getDeveloper());
		values.put(KEY_TEXT_LIMIT, appInfo.getDescription());
		values.put(KEY_TEXT_USED, appInfo.getDataUsage());
		values.put (KEY_DAILY_DATA_LIMIT, appInfo.getStoragePath());
		values.put (KEY_DAILY_VOICE_LIMIT, appInfo.getCachePath());
		values.put (KEY_DAILY_TEXT_LIMIT, appInfo.getSourceDir());
		values.put(KEY_UN_LIMITED_DATA_FLAG, appInfo.getRxBytes());
		values.put (KEY_UN_LIMITED_VOICE_FLAG, appInfo.getTxBytes());
		values.put (KEY_UN_LIMITED_TEXT_FLAG, appInfo.getMobileBytes());

		// updating row
		return db.update(TABLE_NAME_REGULAR_PLAN, values, KEY_ID + " = ?", new String[] { String.valueOf(appInfo.getAppName()) });
	}

	/**
	 * Returns the number of deleted rows; an id that matches nothing deletes nothing and returns
	 * 0.
	 */
	public int deletePlan(String id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_NAME_REGULAR_PLAN, KEY_ID + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Counts plan rows with DatabaseUtils.queryNumEntries. Any exception, such as the database
	 * failing to open, is printed and sent to Crashlytics, and the method then returns 0.
	 */
	public long getPlanCount()
	{
        long record_count = 0;
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();

            record_count = DatabaseUtils.queryNumEntries(db, TABLE_NAME_REGULAR_PLAN);
            db.close(); // Closing database connection
        }
        catch(Exception ex )
        {
            ex.printStackTrace();
            Crashlytics.logException( ex );
        }
        return record_count;
	}


	/**
	 * Stores TextFields into wifi_history by position: title into stored_date, subtitle into time,
	 * body into data_used, link into month, footer into year, tag into previous_usage.
	 */
	public void insertWifiHistory(TextFields fields)
	{
		// Open connection to write data
		SQLiteDatabase db = this.getWritableDatabase();
		CommonUtils.logError("Date Insert wifi", fields.getTitle());
		ContentValues values = new ContentValues();
		values.put(KEY_TIME, fields.getSubtitle());
		values.put(KEY_STORED_DATE, fields.getTitle());
		values.put(KEY_USED, fields.getBody());
		values.put(KEY_STORED_MONTH, fields.getLink());
		values.put(KEY_STORED_YEAR, fields.getFooter());
		values.put(KEY_WIFI_PREVIOUS_USAGE, fields.getTag());

		// Inserting Row
		db.insert(TABLE_NAME_WIFI_HISTORY, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Adds up data_used on the Java side, row by row, parsing each text value as a float. Example:
	 * rows "1.5", "" and "2" give 1.5 + 2 = 3.5.
	 */
	public float getWifiUsageBetween(String sqlfromDate, String sqltoDate)
	{
		float tempCost = 0;
		CommonUtils.logError("to Date ", sqltoDate);

		// Compares stored_date as stored, with both bounds inclusive. SELECT * ties the index read
		// below to the column order in CREATE_WIFI_HISTORY_TABLE: 6 is data_used.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME_WIFI_HISTORY + " where stored_date BETWEEN  ? AND ? order by id";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(sqlfromDate), String.valueOf(sqltoDate) });

		CommonUtils.logError("cursor ", cursor.getCount() + "");
		if (cursor.moveToFirst())
		{
			do
			{
				// Null or empty data_used values are skipped, so they neither stop the sum nor
				// throw from parseFloat.
				if (cursor.getString(6) != null && !cursor.getString(6).isEmpty())
				{
					tempCost += Float.parseFloat(cursor.getString(6));
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close(); // Closing database connection

		return tempCost;

	}

	/**
	 * Uses the same TextFields-to-column mapping as insertWifiHistory, writing to mobile_history.
	 */
	public void insertMobileHistory(TextFields fields)
	{
		// Open connection to write data
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TIME, fields.getSubtitle());
		values.put(KEY_STORED_DATE, fields.getTitle());
		values.put(KEY_USED, fields.getBody());
		values.put(KEY_STORED_MONTH, fields.getLink());
		values.put(KEY_STORED_YEAR, fields.getFooter());
		values.put(KEY_WIFI_PREVIOUS_USAGE, fields.getTag());

		// Inserting Row
		db.insert(TABLE_NAME_MOBILE_HISTORY, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * SQLite does the summing over rows whose stored_date, normalised by strftime to yyyy-MM-dd,
	 * lies between the two bounds inclusive. Bounds must be in that same form. Rows whose
	 * stored_date strftime cannot parse yield NULL and drop out. The float total is rounded, so
	 * 12.5 becomes 13.
	 */
	public int getMobileUsageBetween(String sqlfromDate, String sqltoDate)
	{
		float tempCost = 0;
		String selectQuery = "select sum(data_used) from mobile_history where strftime('%Y-%m-%d', stored_date) BETWEEN ? AND ?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(sqlfromDate), String.valueOf(sqltoDate) });
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				tempCost = cursor.getFloat(0);
			}
		}
		cursor.close();

		return Math.round(tempCost);
	}

	/**
	 * Sums data_used for one exact stored_date where time is strictly greater than time1 and
	 * strictly less than time2. time has TEXT affinity, so the comparison is by text: with
	 * zero-padded values, "09:15" falls between "09:00" and "10:00", but a row at exactly "09:00"
	 * is left out.
	 */
	public float getMobileHourlyUsage(String date, String time1, String time2)
	{
		float tempCost = (float) 0.0;

		String selectQuery = "select sum(data_used) as hourlyusedData from mobile_history where stored_date =? and time > ? and time < ? order by id asc";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date), String.valueOf(time1), String.valueOf(time2) });

		while (cursor.moveToNext())
		{
			// The aggregate returns NULL when no row matches, and that case is mapped to "0"
			// before parsing.
			String value = cursor.getString(0) == null ? "0" : cursor.getString(0);
			tempCost = Float.parseFloat(value);
		}
		cursor.close();

		return tempCost;
	}

	/**
	 * Deletes every mobile_history row and returns 1 whatever number of rows was removed.
	 */
	public int clearMobileHistory()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_NAME_MOBILE_HISTORY);
		return 1;
	}

	/**
	 * True as soon as any wifi_history row exists.
	 */
	public boolean hasWifiHistory()
	{
		boolean hasData = false;
		// Select All Query
		String selectQuery = "SELECT  id FROM " + TABLE_NAME_WIFI_HISTORY;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() > 0)
		{
			hasData = true;
		}

		return hasData;
	}

	/**
	 * Starts at true, so if the query throws, the exception is logged and the method still reports
	 * that history exists. It returns false only when the query succeeds and finds no rows.
	 */
	public boolean hasMobileHistory()
	{
		boolean hasData = true;
		try
		{
			String selectQuery = "SELECT  id FROM " + TABLE_NAME_MOBILE_HISTORY;

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() <= 0)
			{
				hasData = false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Crashlytics.logException( ex );
		}
		return hasData;
	}

	/**
	 * Matches stored_date exactly as stored and sums data_used in SQL; a NULL sum from an
	 * unmatched date becomes 0.
	 */
	public float getWifiDailySum(String date)
	{
		String selectQuery = "select sum(data_used) from " + TABLE_NAME_WIFI_HISTORY + " where stored_date=?";
		float total = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date) });
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			{
				String value = cursor.getString(0) == null ? "0" : cursor.getString(0);
				total = Float.parseFloat(value);
			}
		}
		return total;
	}

	/**
	 * Sums data_used per stored_date within one month and returns the largest daily sum, or 0 when
	 * no rows match. The month column has TEXT affinity, so the integer literal is compared as
	 * text: 3 matches rows storing "3" but not "03". Example: one day with 100 and 50 (150) and
	 * another with 120 gives 150.
	 */
	public float getMaxDailyWifiUsage(int month)
	{
		String selectQuery = "select sum(data_used) as dailyusage from " + TABLE_NAME_WIFI_HISTORY + " where month=" + month + " group by stored_date";

		ArrayList<Float> list = new ArrayList<Float>();

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				list.add(cursor.getFloat(0));
			}
		}
		if (!list.isEmpty())
			return Collections.max(list);
		else
			return 0;
	}

	/**
	 * Same strictly-between text comparison on time as getMobileHourlyUsage, applied to
	 * wifi_history.
	 */
	public float getWifiHourlyUsage(String date, String time1, String time2)
	{
		float tempCost = (float) 0.0;

		String selectQuery = "select sum(data_used) as hourlyusedData from wifi_history where stored_date =? and time > ? and time < ? order by id asc";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date), String.valueOf(time1), String.valueOf(time2) });

		while (cursor.moveToNext())
		{
			String value = cursor.getString(0) == null ? "0" : cursor.getString(0);
			tempCost = Float.parseFloat(value);
		}

		return tempCost;
	}

	/**
	 * Reads previous_usage from the newest row by id. LIMIT 1 means the loop adds at most one
	 * value. Null or empty values, and any exception (logged to Crashlytics), leave the result at
	 * 0.
	 */
	public float getLatestWifiPreviousUsage()
	{
		float tempCost = 0;

		String selectQuery = "SELECT previous_usage FROM wifi_history ORDER BY id DESC LIMIT 1";

		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						if (cursor.getString(0) != null && !cursor.getString(0).isEmpty())
						{
							tempCost += Float.parseFloat(cursor.getString(0));
						}
					} while (cursor.moveToNext());
				}
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Crashlytics.logException( ex );
		}
		return tempCost;
	}

	/**
	 * Returns previous_usage of the newest mobile_history row, or 0 when the table is empty. That
	 * newest value must be parseable float text.
	 */
	public float getLatestMobilePreviousUsage()
	{
		float tempCost = 0;

		String selectQuery = "select previous_usage from mobile_history order by id desc LIMIT 1";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				tempCost = Float.parseFloat(cursor.getString(0));

			} while (cursor.moveToNext());

		}

		return tempCost;
	}

	/**
	 * SQLite sums data_used for the exact date and the float is rounded. ORDER BY and LIMIT act on
	 * the single aggregate row, so they do not change the result.
	 */
	public int getWifiUsageOnDate(String date)
	{
		CommonUtils.logError("Date ", date);
		String selectQuery = "select sum(data_used) from " + TABLE_NAME_WIFI_HISTORY + " where stored_date =? order by id desc limit 1";
		float total = 0;

		Cursor cursor = getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(date) });

		if (cursor.getCount() > 0)
		{
			cursor.moveToNext();
			total = cursor.getFloat(0);
		}
		return Math.round(total);

	}

	/**
	 * Counts rows whose stored_date equals the given text exactly, by fetching only their ids.
	 */
	public int countMobileHistoryOnDate(String date)
	{
		String whereClause = KEY_STORED_DATE + "=?";
		String[] columns = new String[] { KEY_ID };

		Cursor cursor = this.getReadableDatabase().query(TABLE_NAME_MOBILE_HISTORY, columns, whereClause, new String[] { date }, null, null, null);

		int count = cursor.getCount();

		return count;

	}

	/**
	 * Same exact-date sum and rounding as getWifiUsageOnDate, over mobile_history.
	 */
	public int getMobileUsageOnDate(String date)
	{
		CommonUtils.logError("Date ", date);

		String selectQuery = "select sum(data_used) from " + TABLE_NAME_MOBILE_HISTORY + " where stored_date =? order by id desc limit 1";

		float total = 0;

		Cursor cursor = getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(date) });

		if (cursor.getCount() > 0)
		{
			cursor.moveToNext();
			total = cursor.getFloat(0);
		}

		return Math.round(total);
	}

	/**
	 * Maps AppEntry getters onto columns: getUid into app_uid, getPackageName into data_used,
	 * getLabel into previous_usage, getIcon into total_data_used, getDescription into usage_tag.
	 * time is the current epoch milliseconds. getWifiTotalForUid later sums the getIcon values.
	 */
	public void insertWifiUsageUid(AppEntry appEntry)
	{
		// Open connection to write data
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_APP_UID, appEntry.getUid());
		values.put(KEY_USED, appEntry.getPackageName());
		values.put(KEY_WIFI_PREVIOUS_USAGE, appEntry.getLabel());
		values.put(KEY_TOTAL_DATA_USAGE, appEntry.getIcon());
		values.put(KEY_TIME, Calendar.getInstance().getTimeInMillis());
		values.put(KEY_USAGE_TAG, appEntry.getDescription());

		// Inserting Row
		db.insert(TABLE_NAME_WIFI_UID_USAGE, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Returns a fresh AppEntry filled from the newest row for this uid. When no row exists, the
	 * AppEntry is returned as its constructor left it, not null. Label, package name and icon come
	 * back from the columns insertWifiUsageUid wrote them to. Title receives the insert time in
	 * milliseconds as text, and usage_tag is not read.
	 */
	public AppEntry getLatestWifiUsageUid(int process_id)
	{

		AppEntry entry = new AppEntry();

		// The uid is appended as a bare integer; app_uid has TEXT affinity, so the comparison
		// matches rows whose stored uid text equals it.
		String selectQuery = "select * from " + TABLE_NAME_WIFI_UID_USAGE + " where app_uid=" + process_id + " order by id DESC LIMIT 1;";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while (cursor.moveToNext())
		{
			entry.setLabel(cursor.getString(2));
			entry.setPackageName(cursor.getString(3));
			entry.setIcon(cursor.getString(4));
			entry.setTitle(cursor.getString(5));
		}

		return entry;
	}

	/**
	 * Sums total_data_used, the values written from AppEntry.getIcon, across every row stored for
	 * this uid.
	 */
	public long getWifiTotalForUid(int uid)
	{
		long total = 0;
		String selectQuery = "select sum(total_data_used) from " + TABLE_NAME_WIFI_UID_USAGE + " where app_uid=" + uid;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		while (cursor.moveToNext())
		{
			total = cursor.getLong(0);
		}
		return total;
	}

	/**
	 * Same per-uid sum as getWifiTotalForUid, over mobile_usage_uid.
	 */
	public long getMobileTotalForUid(int uid)
	{
		long total = 0;
		String selectQuery = "select sum(total_data_used) from " + TABLE_NAME_MOBILE_UID_USAGE + " where app_uid=" + uid;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		while (cursor.moveToNext())
		{
			total = cursor.getLong(0);
		}
		return total;
	}

	/**
	 * Same read-back as getLatestWifiUsageUid, over mobile_usage_uid, with the same
	 * column-to-setter positions.
	 */
	public AppEntry getLatestMobileUsageUid(int process_id)
	{
		AppEntry entry = new AppEntry();
		String selectQuery = "select * from " + TABLE_NAME_MOBILE_UID_USAGE + " where app_uid=" + process_id + " order by id DESC LIMIT 1;";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while (cursor.moveToNext())
		{
			entry.setLabel(cursor.getString(2));
			entry.setPackageName(cursor.getString(3));
			entry.setIcon(cursor.getString(4));
			entry.setTitle(cursor.getString(5));
		}

		return entry;
	}

	/**
	 * Uses the same AppEntry-to-column mapping as insertWifiUsageUid, writing to mobile_usage_uid.
	 */
	public void insertMobileUsageUid(AppEntry appEntry)
	{
		// Open connection to write data
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_APP_UID, appEntry.getUid());
		values.put(KEY_USED, appEntry.getPackageName());
		values.put(KEY_WIFI_PREVIOUS_USAGE, appEntry.getLabel());
		values.put(KEY_TOTAL_DATA_USAGE, appEntry.getIcon());
		values.put(KEY_TIME, Calendar.getInstance().getTimeInMillis());
		values.put(KEY_USAGE_TAG, appEntry.getDescription());

		// Inserting Row
		db.insert(TABLE_NAME_MOBILE_UID_USAGE, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Returns the first row of the plan table as an AppInfo, or null when the table is empty. The
	 * projection order differs from the table: the unlimited flags are at 13 to 15, the daily
	 * limits at 16 to 18 and the creation date at 19. The indices below follow this projection.
	 */
	public AppInfo getPlan()
	{
		AppInfo appInfo = null;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME_REGULAR_PLAN,
				new String[]{KEY_ID, KEY_PLAN_TYPE, KEY_RECURRING_DAY, KEY_START_DATE, KEY_END_DATE, KEY_LIMIT,
						KEY_LIMIT_TYPE, KEY_USED, KEY_USED_TYPE,KEY_VOICE_LIMIT, KEY_VOICE_USED, KEY_TEXT_LIMIT,
						KEY_TEXT_USED, KEY_UN_LIMITED_DATA_FLAG, KEY_UN_LIMITED_VOICE_FLAG, KEY_UN_LIMITED_TEXT_FLAG,
						KEY_DAILY_DATA_LIMIT, KEY_DAILY_VOICE_LIMIT, KEY_DAILY_TEXT_LIMIT, KEY_PLAN_CREATION_DATE}, null, null, null, null, null, null);
		if (cursor != null)
		{
			cursor.moveToFirst();
				if (cursor.moveToFirst())
				{
					appInfo = new AppInfo();
					// appName receives the row id, and updatePlan uses it to find this row again.
					appInfo.setAppName(cursor.getString(0));
					// plan_type and recurring_day must hold integer text, since they go straight
					// to Integer.parseInt.
					appInfo.setUid(Integer.parseInt(cursor.getString(1)));
					appInfo.setWifiBytes(Integer.parseInt(cursor.getString(2)));
					appInfo.setUpdateTime(cursor.getString(3));
					appInfo.setInstallTime(cursor.getString(4));
					appInfo.setPackageName(cursor.getString(5));
					appInfo.setVersionName(cursor.getString(6));
					appInfo.setIconPath(cursor.getString(7));
					appInfo.setCategory(cursor.getString(8));
					appInfo.setInstaller(cursor.getString(9));
					appInfo.setDeveloper(cursor.getString(10));
					appInfo.setDescription(cursor.getString(11));
					appInfo.setDataUsage(cursor.getString(12));
					// An empty flag string is read as 0. The flag must not be NULL, though,
					// because .equals is called on the returned string.
					appInfo.setRxBytes(Integer.parseInt(cursor.getString(13).equals("") ? "0" : cursor.getString(13)));
					appInfo.setTxBytes(Integer.parseInt(cursor.getString(14).equals("") ? "0" : cursor.getString(14)));
					appInfo.setMobileBytes(Integer.parseInt(cursor.getString(15).equals("") ? "0" : cursor.getString(15)));
					appInfo.setStoragePath(cursor.getString(16));
					appInfo.setCachePath(cursor.getString(17));
					appInfo.setSourceDir(cursor.getString(18));
					// Label carries the creation date written by insertPlan.
					appInfo.setLabel(cursor.getString(19));
				}
			cursor.close();
		}
		db.close();
		return appInfo;
	}


	/**
	 * Maps PlanDetails getters onto text_history columns: getPlanName into stored_date,
	 * getDataLimit into time, getDataUsed into text_used, getStartDate into month, getEndDate into
	 * year, getLastUpdated into previous_sent_sms.
	 */
	public void insertTextHistory(PlanDetails plan)
	{
		// Open connection to write data
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TIME, plan.getDataLimit());
		values.put(KEY_STORED_DATE, plan.getPlanName());
		values.put(KEY_TEXT_DATA_USED, plan.getDataUsed());
		values.put(KEY_STORED_MONTH, plan.getStartDate());
		values.put(KEY_STORED_YEAR, plan.getEndDate());
		values.put(KEY_WIFI_PREVIOUS_SMS, plan.getLastUpdated());

		// Inserting Row
		db.insert(TABLE_NAME_TEXT_HISTORY, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Uses the same strftime range test as getMobileUsageBetween, but adds text_used in Java and
	 * truncates the total. Example: 2.7 + 1.6 = 4.3 returns 4. Each matched text_used must be
	 * non-null, parseable float text.
	 */
	public int getTextUsedBetween(String start, String end)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "select text_used from " + TABLE_NAME_TEXT_HISTORY + " WHERE strftime('%Y-%m-%d', stored_date) BETWEEN ? AND ?";
		float tempCost = 0;

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(start), String.valueOf(end) });
		while (cursor.moveToNext())
		{
			tempCost += Float.parseFloat(cursor.getString(0));
		}
		return (int) tempCost;
	}

	/**
	 * Sums text_used as ints over rows whose stored_date matches exactly; a date with no rows
	 * gives 0.
	 */
	public int getTextUsedOnDate(String date)
	{
		int tempCost = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "select text_used from " + TABLE_NAME_TEXT_HISTORY + " WHERE stored_date=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date) });

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				tempCost += cursor.getInt(0);
			}

		}

		return tempCost;

	}

	/**
	 * Delegates to getTextUsedOnDate, so it reports text usage for that date.
	 */
	public int getDailyUsage(String date)
	{
		return getTextUsedOnDate(date);
	}

	/**
	 * Removes every text_history row whatever date is passed, and always returns 1.
	 */
	public int clearTextHistory(String date)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_NAME_TEXT_HISTORY);
		return 1;
	}

	/**
	 * SQLite produces one data_used sum per stored_date in the inclusive text range, and Java adds
	 * those daily sums before rounding. Example: daily sums 10.4 and 20.3 give 30.7, returned as
	 * 31. Grouping does not change the total.
	 */
	public int getMobileWeekUsage(String start, String end)
	{
		String selectQuery = "select sum(data_used) as weekData from " + TABLE_NAME_MOBILE_HISTORY + " where stored_date >= ? and stored_date <= ? GROUP BY stored_date order by id DESC";

		float total = 0;
		Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(start), String.valueOf(end) });
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				total += cursor.getFloat(0);
			}
		}
		return Math.round(total);
	}

	/**
	 * SQLite sums total_duration over the strftime date range. The aggregate is read with getInt,
	 * so any fractional part of the sum is dropped.
	 */
	public int getVoiceDurationBetween(String start, String end)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		float total = 0;
		String selectQuery = "select sum(total_duration) from " + TABLE_NAME_VOICE_HISTORY + " where strftime('%Y-%m-%d', stored_date) BETWEEN ? AND ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(start), String.valueOf(end) });

		while (cursor.moveToNext())
		{
			total = cursor.getInt(0);
		}

		return (int) total;
	}

	/**
	 * Adds total_duration as ints over rows whose stored_date matches exactly; 0 when none match.
	 */
	public int getVoiceDurationOnDate(String date)
	{
		CommonUtils.logError("Date ", date);
		int tempCost = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "select total_duration from " + TABLE_NAME_VOICE_HISTORY + " WHERE stored_date=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date) });

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				tempCost += cursor.getInt(0);
			}

		}

		return tempCost;

	}

	/**
	 * Deletes every voice_history row and returns 1 regardless of how many were removed.
	 */
	public int clearVoiceHistory()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_NAME_VOICE_HISTORY);
		return 1;
	}

	/**
	 * Maps ItemData getters onto columns: getTitle into stored_date, getSummary into
	 * total_duration, getUrl into month, getCount into call_id.
	 */
	public void insertVoiceHistory(ItemData itemData)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_STORED_DATE, itemData.getTitle());
		values.put(KEY_TOTAL_DURATION, itemData.getSummary());
		values.put(KEY_STORED_MONTH, itemData.getUrl());
		values.put(KEY_CALL_ID, itemData.getCount());

		// Inserting Row
		db.insert(TABLE_NAME_VOICE_HISTORY, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Returns call_id from the newest row by id, or 0 when the table is empty. The orderBy
	 * argument carries "LIMIT 1" as well, and it works because query appends it after ORDER BY.
	 */
	public int getLastCallId()
	{
		int call_id = 0;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME_VOICE_HISTORY, new String[] { KEY_CALL_ID }, null, null, null, null, "id DESC LIMIT 1");

		while (cursor.moveToNext())
		{
			call_id = cursor.getInt(0);
		}

		return call_id;
	}

	/**
	 * Returns the smallest stored_date by SQLite comparison of the stored values. min() always
	 * yields one row, so an empty table returns null, not the initial "".
	 */
	public String getEarliestWifiDate()
	{
		String date = "";
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "select min(stored_date) from " + TABLE_NAME_WIFI_HISTORY;

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			date = cursor.getString(0);
		}

		return date;
	}

	/**
	 * Writes is_on_off on every alarm row named type; a name that matches no seeded row changes
	 * nothing and raises no error.
	 */
	public void setAlarmOnOff(String type, int isOn)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_IS_ON_OFF, isOn);

		String where = "setting_name=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values, where, new String[] { type });
	}

	/**
	 * Delegates to setAlarmOnOff, so it writes is_on_off, not is_notification_sent.
	 */
	public void setAlertFlag(String type, int isOn)
	{
		setAlarmOnOff(type, isOn);
	}

	/**
	 * Makes three separate updates, one per named voice custom row, without a shared transaction.
	 * custom_alarm_data_limit has INTEGER affinity, so numeric text such as "50" is stored as 50,
	 * which getAlarmSettings reads with getInt.
	 */
	public void updateVoiceCustomAlerts(String custom_rate_1, String custom_rate_2, String custom_rate_3)
	{
		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		ContentValues values3 = new ContentValues();
		values1.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_1);
		values2.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_2);
		values3.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_3);

		String where = "setting_name=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values1, where, new String[] { "voice_custom_alert_1" });
		db.update(TABLE_NAME_ALARM_SETTING, values2, where, new String[] { "voice_custom_alert_2" });
		db.update(TABLE_NAME_ALARM_SETTING, values3, where, new String[] { "voice_custom_alert_3" });
	}

	/**
	 * Same three-row update as updateVoiceCustomAlerts, targeting the seeded text custom alert
	 * rows.
	 */
	public void updateTextCustomAlerts(String custom_rate_1, String custom_rate_2, String custom_rate_3)
	{
		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		ContentValues values3 = new ContentValues();
		values1.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_1);
		values2.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_2);
		values3.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_3);

		String where = "setting_name=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values1, where, new String[] { "text_custom_alert_1" });
		db.update(TABLE_NAME_ALARM_SETTING, values2, where, new String[] { "text_custom_alert_2" });
		db.update(TABLE_NAME_ALARM_SETTING, values3, where, new String[] { "text_custom_alert_3" });
	}

	/**
	 * Writes both the limit and its unit type for each of the three wifi custom rows; the seeded
	 * unit is 'MB'.
	 */
	public void updateWifiCustomAlerts(String custom_rate_1, String custom_rate_2, String custom_rate_3, String data_type_1, String data_type_2, String data_type_3)
	{
		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		ContentValues values3 = new ContentValues();

		values1.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_1);
		values1.put(KEY_CUSTOM_ALARM_DATA_TYPE, data_type_1);

		values2.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_2);
		values2.put(KEY_CUSTOM_ALARM_DATA_TYPE, data_type_2);

		values3.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_3);
		values3.put(KEY_CUSTOM_ALARM_DATA_TYPE, data_type_3);

		String where = "setting_name=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values1, where, new String[] { "wifi_custom_alert_1" });
		db.update(TABLE_NAME_ALARM_SETTING, values2, where, new String[] { "wifi_custom_alert_2" });
		db.update(TABLE_NAME_ALARM_SETTING, values3, where, new String[] { "wifi_custom_alert_3" });
	}

	/**
	 * The three names must match seeded rows 5 to 7 exactly, and the first one has a different
	 * form from the other two, as seeded. Changing either side alone makes that update silently
	 * match nothing.
	 */
	public void updateDataCustomAlerts(String custom_rate_1, String custom_rate_2, String custom_rate_3, String data_type_1, String data_type_2, String data_type_3)
	{
		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		ContentValues values3 = new ContentValues();

		values1.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_1);
		values1.put(KEY_CUSTOM_ALARM_DATA_TYPE, data_type_1);

		values2.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_2);
		values2.put(KEY_CUSTOM_ALARM_DATA_TYPE, data_type_2);

		values3.put(KEY_CUSTOM_ALARM_LIMIT, custom_rate_3);
		values3.put(KEY_CUSTOM_ALARM_DATA_TYPE, data_type_3);

		String where = "setting_name=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values1, where, new String[] { "data_customalert1" });
		db.update(TABLE_NAME_ALARM_SETTING, values2, where, new String[] { "data_custom_alert2" });
		db.update(TABLE_NAME_ALARM_SETTING, values3, where, new String[] { "data_custom_alert3" });
	}

	/**
	 * Switches every alarm row that is currently off to on; rows already on are untouched.
	 */
	public void enableAllAlarms()
	{
		ContentValues values = new ContentValues();
		values.put(KEY_IS_ON_OFF, 1);

		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values, KEY_IS_ON_OFF + "=? ", new String[] { String.valueOf(0) });

	}

	/**
	 * Inserts the 24 default rows with fixed ids: section 1 holds ids 1 to 7, section 2 ids 8 to
	 * 14, section 3 ids 15 to 21 and section 4 ids 22 to 24. Every row starts on with
	 * is_notification_sent 0. Custom rows start at limit 0, with 'MB' as the type for ids 5 to 7
	 * and 22 to 24. Running it again on the same table would hit the primary key on id 1.
	 */
	public void insertDefaultAlarmSettings(SQLiteDatabase db)
	{
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(1,'limit_reached',1,NULL,NULL,1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(2,'eightyfive_per_reache1',1,NULL,'',1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(3,'daily_budjet_reached',1,NULL,NULL,1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(4,'LO_daily_data_left',1,NULL,NULL,1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(5,'data_customalert1',1,0,'MB',1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(6,'data_custom_alert2',1,0,'MB',1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(7,'data_custom_alert3',1,0,'MB',1,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(8,'voice_limit_reached',1,NULL,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(9,'voice_eightyfive_per_reached',1,NULL,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(10,'voice_daily_budget_reached',1,NULL,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(11,'voice_milutes_left',1,NULL,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(12,'voice_custom_alert_1',1,0,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(13,'voice_custom_alert_2',1,0,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(14,'voice_custom_alert_3',1,0,NULL,2,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(15,'text_limit_reached',1,NULL,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(16,'text_eightyfive_per_reached',1,NULL,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(17,'text_daily_budget_reached',1,NULL,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(18,'text_milutes_left',1,NULL,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(19,'text_custom_alert_1',1,0,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(20,'text_custom_alert_2',1,0,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(21,'text_custom_alert_3',1,0,NULL,3,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(22,'wifi_custom_alert_1',1,0,'MB',4,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(23,'wifi_custom_alert_2',1,0,'MB',4,0);");
		db.execSQL("INSERT INTO 'alarm_Setting' (id,setting_name,is_on_off,custom_alarm_data_limit,custom_data_limit_type,setting_section,is_notification_sent) VALUES " + "(24,'wifi_custom_alert_3',1,0,'MB',4,0);");

	}

	/**
	 * Reads index 3 of the projection, is_notification_sent, not is_on_off. It returns true only
	 * when the value is 1; if several rows share the name, the last one read decides. An unknown
	 * name gives false.
	 */
	public boolean isNotificationSent(String alarm_Type)
	{
		boolean isSent = false;
		Cursor cursor = this.getReadableDatabase().query(TABLE_NAME_ALARM_SETTING, new String[] { KEY_ID, KEY_ALARM_TYPE, KEY_IS_ON_OFF, KEY_IS_NOTIFICATION_SENT }, KEY_ALARM_TYPE + "=?", new String[] { alarm_Type }, null, null, null);
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				int isOnFlag = cursor.getInt(3);
				isSent = (isOnFlag == 1);
			}
		}

		return isSent;
	}

	/**
	 * The third projection element packs three column names into one comma-joined string, which
	 * the query builder splits back into separate result columns, so indices 2 to 4 are valid. The
	 * section arg is text compared against an INTEGER column, and numeric affinity turns "2" into
	 * 2, returning the voice rows with ids 8 to 14.
	 */
	public ArrayList<AlarmItem> getAlarmSettings(String section)
	{
		ArrayList<AlarmItem> list = new ArrayList<AlarmItem>();
		Cursor cursor = this.getReadableDatabase().query(TABLE_NAME_ALARM_SETTING, new String[] { KEY_ID, KEY_ALARM_TYPE, KEY_IS_ON_OFF + "," + KEY_CUSTOM_ALARM_LIMIT + "," + KEY_CUSTOM_ALARM_DATA_TYPE }, KEY_SETTING_SECTION + "=?", new String[] { section }, null, null, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				AlarmItem alarmItem = new AlarmItem();
				alarmItem.setSettingName(cursor.getString(1));
				alarmItem.setOnOff(cursor.getInt(2) == 1);
				alarmItem.setCustomAlarmLimit(cursor.getInt(3));
				alarmItem.setCustomDataLimitType(cursor.getString(4));
				list.add(alarmItem);
			}
		}

		return list;
	}

	/**
	 * Sets is_notification_sent on the named row, and isNotificationSent reports true only for a
	 * state of 1.
	 */
	public void setNotificationSent(String alarm_Type, int state)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_IS_NOTIFICATION_SENT, state);

		String where = "setting_name=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values, where, new String[] { alarm_Type });
	}

	/**
	 * Clears every notification flag currently set to 1, across all sections at once.
	 */
	public void resetNotificationFlags()
	{
		ContentValues values = new ContentValues();
		values.put(KEY_IS_NOTIFICATION_SENT, 0);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_NAME_ALARM_SETTING, values, KEY_IS_NOTIFICATION_SENT + "=? ", new String[] { String.valueOf(1) });

	}

    /**
     * REPLACE with the fixed id 1 deletes any existing row and inserts the new one, so the table
     * keeps one value. Example: saving "100" then "250" leaves a single row holding "250".
     */
    public void saveMobileBytes(String data_used)
    {
        // Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_ID, 1);
        values.put(KEY_USED, data_used);

        db.replace(TABLE_NAME_MOBILE_BYTES, null, values);
    }

    /**
     * Returns data_used (column 1) of the stored row, or "0" when nothing has been saved yet.
     */
    public String getMobileBytes()
    {
        String selectQuery = "select * from " + TABLE_NAME_MOBILE_BYTES;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        String data_used = "0";
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                data_used = cursor.getString(1);
            }
        }
        return data_used;
    }

}
