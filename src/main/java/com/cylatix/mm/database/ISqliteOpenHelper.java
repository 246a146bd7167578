/*
 * Opens the app's SQLite database file and, when the helper creates it, builds the three tables
 * the DAOs use: tips, articles and opened-message records. The database name matches the file name
 * that IDatabaseUtils copies from the assets.
 */
package com.cylatix.mm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ISqliteOpenHelper extends SQLiteOpenHelper {
	private static String database_name="miaomiao.db3"; 
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a higher value makes it
	 * call onUpgrade instead of onCreate.
	 */
	private  static int versionCode=1;
	private String sql_tips="create table if not exists mm_tip(tipCode int ,tipContent varchar(1000))";
	/**
	 * IArticleInfoDao inserts nine positional values, so this column order must match the order of
	 * its value array.
	 */
	private String sql_article="create table if not exists IArticleInfo(articleTitle varchar(200) ,articleId varchar(1000),articleContent varchar(1000),articleAuthor varchar(200),articleSummary  varchar(1000),articleDate long,articleSummaryIcon varchar(1000),articleTip  varchar(1000),articleUpdateTime  long )";
	private String sql_message="create table if not exists baseMessage(baseMsgId varchar(200),isOpened boolean,baseMsgTimeStamp long,baseOpenedTimeStamp long )";

	public ISqliteOpenHelper(Context context) {
		super(context, database_name, null, versionCode);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three creates are committed together, and "if not exists" keeps each one from
		// failing when its table is already present.
		db.beginTransaction();
		db.execSQL(sql_tips);
		db.execSQL(sql_article);
		db.execSQL(sql_message);
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

}
