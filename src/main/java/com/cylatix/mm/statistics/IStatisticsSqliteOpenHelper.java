/*
 * Creates and opens the local SQLite file that keeps click statistics, one row per click with a
 * code and a timestamp. The table is built on first open.
 */
package com.cylatix.mm.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据库帮助类 <br />
 * statistics_click的两列按此顺序,IClickStatisticsDao以values(?,?)插入
 */
public class IStatisticsSqliteOpenHelper extends SQLiteOpenHelper {
	private static final String databaseName = "cylatix_statistics.db3";
	private static final int versionCode = 1;
	/**
	 * The if-not-exists clause makes this statement do nothing when the table is already there.
	 */
	private static final String sql_click = "create table if not exists statistics_click(code varchar(20),clickTimeStamp long)";

	public IStatisticsSqliteOpenHelper(Context context) {
		super(context, databaseName, null, versionCode);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_click);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
