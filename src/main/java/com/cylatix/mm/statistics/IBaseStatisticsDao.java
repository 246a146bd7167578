/*
 * Abstract base for statistics DAOs tied to one table. Subclasses supply insert, update, delete,
 * query and cursor parsing for their row type, and the base class supplies deleteAll and the
 * helper factory.
 */
package com.cylatix.mm.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 工具类 <br />
 * 功能:集成四种增删改查基本方法 <br />
 */
public abstract class IBaseStatisticsDao<T> {

	protected Context mContext;
	protected String tableName;

	public IBaseStatisticsDao(Context mContext, String tableName) {
		this.mContext = mContext;
		this.tableName = tableName;
	}

	protected abstract void insert(T t);

	protected abstract void insert(ArrayList<T> tls);

	protected abstract void update(T t);
	
	protected abstract void update(ArrayList<T> tls);

	protected abstract void deleteByEventCode(String eventCode);

	protected abstract ArrayList<T> queryByConditions(String eventCode);

	protected abstract ArrayList<T> queryAll();

	protected abstract T parseFromCusor(Cursor cursor);
	
	/**
	 * Clears every row of tableName in one transaction, then closes the database and the helper it
	 * opened.
	 */
	protected void deleteAll(){
		IStatisticsSqliteOpenHelper dbHelper = getStatisticsOpenHelper();

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		StringBuilder stringSql = new StringBuilder();
		stringSql.append("delete ");
		stringSql.append("  from  ");
		stringSql.append(tableName);
		db.execSQL(stringSql.toString());

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}
	
	/**
	 * Builds a new helper per call, so each operation opens and closes its own connection instead
	 * of sharing one.
	 */
	protected IStatisticsSqliteOpenHelper getStatisticsOpenHelper() {
		return new IStatisticsSqliteOpenHelper(mContext);
	}
}
