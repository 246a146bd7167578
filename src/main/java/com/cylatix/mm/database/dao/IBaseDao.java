/*
 * Base for table-specific data access objects. It holds the context and table name, supplies a
 * helper factory and a shared delete-all, and declares the insert, update, delete, query and
 * row-parsing hooks that subclasses implement.
 */
package com.cylatix.mm.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatix.mm.database.ISqliteOpenHelper;

import java.util.ArrayList;

public abstract class  IBaseDao<T> {

	protected Context mContext;
	protected String tableName;
	
	public IBaseDao(Context context,String tableName)
	{
		mContext=context;
		this.tableName=tableName;
	}
	
	/**
	 * Empties tableName in one transaction, then closes the database and the helper. Exceptions
	 * are not caught.
	 */
	protected void deleteAll()
	{
		ISqliteOpenHelper openHelper=getOpenHelper();
		SQLiteDatabase sqLiteDatabase=openHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		String sql="delete   from  "+tableName;
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		sqLiteDatabase.close();
		openHelper.close();
	}
	
	/**
	 * Each call builds a new helper, so the caller owns it and must close it along with any
	 * database it opens.
	 */
	protected ISqliteOpenHelper getOpenHelper()
	{
		return new ISqliteOpenHelper(mContext);
	}
	
	protected abstract void deleteById(String id);
	
	protected abstract void insert(T t);
	protected abstract void insert(ArrayList<T> infos);

	protected abstract void update(T t);
	
	protected abstract void update(ArrayList<T> infos);
	
	protected abstract ArrayList<T> queryByConditions(String...conditions);
	
	protected abstract T parseFromCusor(Cursor cursor);
}
