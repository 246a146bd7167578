/*
 * Records which messages have been opened, in the baseMessage table. insert first asks isOpened
 * whether a row with the same id exists and writes a new row only when none does, so this path
 * stores each id at most once. The check and the write each open and close their own helper. The
 * other overrides are empty or return null.
 */
package com.cylatix.mm.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatix.mm.database.ISqliteOpenHelper;
import com.cylatix.mm.module.user.message.IBaseMessage;
import com.cylatix.mm.utils.ILogUtils;

import java.util.ArrayList;

public class IBaseMessageDao extends IBaseDao<IBaseMessage> {

	/**
	 * Passed to the base constructor, so the inherited tableName field gets the same value.
	 */
	private static final String tableName="baseMessage";
	
	public IBaseMessageDao(Context mContext) {
		super(mContext,tableName);
	}

	@Override
	 public void deleteById(String id) {
	}

	@Override
	public ArrayList<IBaseMessage> queryByConditions(String... conditions) {
		return null;
	}

	@Override
	public void insert(IBaseMessage t) {
		// If the lookup fails, isOpened returns false, and the insert still goes ahead.
		if(!isOpened(t.getBaseMsgId()))
		{
		ISqliteOpenHelper sqliteOpenHelper=getOpenHelper();
		//append  IBaseMessage
		String sql_insert="insert into baseMessage values(?,?,?,?)";
		SQLiteDatabase sqLiteDatabase=sqliteOpenHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		// Values follow the column order baseMsgId, isOpened, baseMsgTimeStamp,
		// baseOpenedTimeStamp.
		sqLiteDatabase.execSQL(sql_insert,
				new Object[] { t.getBaseMsgId(), t.isOpened(),
						t.getBaseMsgTimeStamp(), t.getBaseOpenedTimeStamp() });
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		ILogUtils.logError("已读消息插入", t.toString());
		sqLiteDatabase.close();
		sqliteOpenHelper.close();
		}
	}

	@Override
	public void insert(ArrayList<IBaseMessage> infos) {

		
	}

	@Override
	public void update(IBaseMessage t) {
	}

	@Override
	public void update(ArrayList<IBaseMessage> infos) {
	}

	@Override
	public IBaseMessage parseFromCusor(Cursor cursor) {
		return null;
	}

	/**
	 * Counts rows with this id; any nonzero count means opened. For example, a count of 2 gives
	 * true and 0 gives false. An exception also yields false.
	 */
	public boolean isOpened(String id) {
		boolean isOpened = false;
		ISqliteOpenHelper sqliteOpenHelper = null;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteOpenHelper = getOpenHelper();
			sqLiteDatabase = sqliteOpenHelper.getReadableDatabase();
			String sql = "select count(*) as number from baseMessage where baseMsgId=?";
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { id });
			if (cursor.moveToNext()) {
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				if (number != 0)
					isOpened = true;
			}
			cursor.close();
			sqLiteDatabase.close();
			sqliteOpenHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			isOpened = false;
		}

		return isOpened;
	}
	
	

}
