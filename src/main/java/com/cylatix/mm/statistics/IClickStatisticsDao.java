/*
 * Stores click-statistics records in the statistics_click table through SQLite. Each method gets a
 * fresh helper from the base class, opens a database, runs one statement or a batch, and closes
 * both before returning, so no connection is kept between calls. Rows hold an event code and a
 * click timestamp, and queries map each cursor row back to a record through parseFromCusor. The
 * update methods leave stored rows unchanged.
 */
package com.cylatix.mm.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 首次点击相关事件dao<br />
 * 功能: 增删改查基本方法<br />
 */
public class IClickStatisticsDao extends IBaseStatisticsDao<IClickStatistics>{ 
	
	public IClickStatisticsDao(Context mContext) {
		// Fixes the table name used by every statement here and by the inherited deleteAll.
		super(mContext, "statistics_click");
	}

	@Override
	public void insert(IClickStatistics t) {
		IStatisticsSqliteOpenHelper dbHelper = getStatisticsOpenHelper();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		StringBuilder stringSql = new StringBuilder();
		stringSql.append(" insert into ");
		stringSql.append(tableName);
		// Values are bound by position, code first and timestamp second, so the table's column
		// order must match.
		stringSql.append(" values(?,?)");
		Object[] insertArgs = new Object[] { 
				t.getCode(),
				t.getClickTimeStamp()
				};

		try {
			db.beginTransaction();
			db.execSQL(stringSql.toString(), insertArgs);
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			// A failed insert is only printed, so the caller gets no signal and the record is not
			// stored.
			e.printStackTrace();
		}finally {
			db.close();
			dbHelper.close();
		}
		
	}

	@Override
	public void insert(ArrayList<IClickStatistics> tls) {
		IStatisticsSqliteOpenHelper dbHelper = getStatisticsOpenHelper();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// The whole list is written in one transaction. For a list of three records the same
			// statement runs three times with each record's code and timestamp, and an empty list
			// writes nothing.
			db.beginTransaction();
			StringBuilder stringSql = new StringBuilder();
			stringSql.append(" insert into ");
			stringSql.append(tableName);
			stringSql.append(" values(?,?)");
			for(int i = 0 ;i<tls.size();i++){
				IClickStatistics info = tls.get(i);
				Object[] insertArgs = new Object[] { info.getCode(),info.getClickTimeStamp()};
				db.execSQL(stringSql.toString(), insertArgs);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			db.close();
			dbHelper.close();
		}
		
	}

	@Override
	public void update(IClickStatistics t) {
//		Nothing happen now;
		
	}

	@Override
	public void update(ArrayList<IClickStatistics> tls) {
//		Nothing happen now;
	}

	@Override
	public void deleteByEventCode(String eventCode) {
		IStatisticsSqliteOpenHelper dbHelper = getStatisticsOpenHelper();

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		StringBuilder stringSql = new StringBuilder();
		stringSql.append("delete ");
		stringSql.append("  from  ");
		stringSql.append(tableName);
		// Removes every row whose code equals eventCode, not just one, while the inherited
		// deleteAll clears the whole table.
		stringSql.append(" where code= ?");
		Object[] bindArgs = new Object[] { eventCode};

		db.execSQL(stringSql.toString(), bindArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
		
		db.close();
		dbHelper.close();
	}

	@Override
	public ArrayList<IClickStatistics> queryByConditions(String eventCode) {
		IStatisticsSqliteOpenHelper dbHelper = getStatisticsOpenHelper();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Created before the try so the method returns an empty list, never null, when the query
		// fails or nothing matches.
		ArrayList<IClickStatistics> statisticsInfos = new ArrayList<IClickStatistics>();
		Cursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ");
			sql.append(tableName);
			sql.append(" where code = ?");
			String eventCodeS = eventCode;
			String[] args = { eventCodeS };

			cursor = db.rawQuery(sql.toString(), args);
			while (cursor.moveToNext()) {
				IClickStatistics item = parseFromCusor(cursor);
				statisticsInfos.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			dbHelper.close();
		}
		return statisticsInfos;
	}

	@Override
	public ArrayList<IClickStatistics> queryAll() {
		ArrayList<IClickStatistics> statisticsInfos = new ArrayList<IClickStatistics>();

		IStatisticsSqliteOpenHelper dbHelper = getStatisticsOpenHelper();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ");
			sql.append(tableName);
			// No selection arguments are needed because the query has no placeholders.
			cursor = db.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				IClickStatistics item = parseFromCusor(cursor);
				statisticsInfos.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			dbHelper.close();
		}
		return statisticsInfos;
	}

	@Override
	public IClickStatistics parseFromCusor(Cursor cursor) {
		IClickStatistics articleInfo = new IClickStatistics();
		// Columns are looked up by name, so these names must match the table's columns.
		String code = cursor.getString(cursor.getColumnIndex("code"));
		articleInfo.setCode(code);
		long clickTimeStamp = cursor.getLong(cursor.getColumnIndex("clickTimeStamp"));
		articleInfo.setClickTimeStamp(clickTimeStamp);
		
		return articleInfo;
	}
}
