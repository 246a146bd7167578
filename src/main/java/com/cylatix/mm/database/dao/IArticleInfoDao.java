/*
 * Stores article records in the IArticleInfo table and reads back the newest ones.
 * insert(ArrayList) writes a batch inside one transaction. queryByConditions returns up to five
 * rows with the largest articleDate. deleteByCondition removes rows whose articleUpdateTime is
 * older than a given value. The working methods build a fresh helper through IBaseDao, open the
 * database, and close both before returning; the single-item insert, update and deleteById do
 * nothing.
 */
package com.cylatix.mm.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatix.mm.database.ISqliteOpenHelper;
import com.cylatix.mm.database.entry.IArticleInfo;

import java.util.ArrayList;
import java.util.Date;

public class IArticleInfoDao extends IBaseDao<IArticleInfo> {

	public IArticleInfoDao(Context context) {
		super(context, "IArticleInfo");
	}

	@Override
	public void deleteAll() {
		// Delegates to the base delete of every row and exposes it as public.
		super.deleteAll();
	}

	@Override
	public void deleteById(String id) {

	}

	@Override
	public ArrayList<IArticleInfo> queryByConditions(String... conditions) {
		SQLiteDatabase sqLiteDatabase=null;
		Cursor cursor=null;
		ISqliteOpenHelper openHelper=null;
		ArrayList<IArticleInfo> articleInfos=new ArrayList<IArticleInfo>();
		try {
			openHelper=getOpenHelper();
			sqLiteDatabase=openHelper.getReadableDatabase();
			// Newest first, capped at five. For example, dates 10, 40, 20 give 40, 20, 10, and an
			// empty table gives an empty list.
			String sql="select * from "+tableName+"  order by articleDate desc limit 5 ";
		 cursor=	sqLiteDatabase.rawQuery(sql, new String[]{});
		 while(cursor.moveToNext())
		 {
			 IArticleInfo articleInfo=parseFromCusor(cursor);
			 articleInfos.add(articleInfo);
		 }
			cursor.close();
			sqLiteDatabase.close();
			openHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return articleInfos;
		
	}

	@Override
	public void insert(IArticleInfo t) {
		
	}

	/**
	 * Deletes rows with articleUpdateTime strictly below lastTime. For example, lastTime 1000
	 * removes a row at 999 and keeps one at 1000. There is no catch here, so database errors reach
	 * the caller.
	 */
	public void deleteByCondition( long lastTime)
	{
		Date date=new Date(lastTime);
		ISqliteOpenHelper openHelper=getOpenHelper();
		SQLiteDatabase sqLiteDatabase=openHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		String sql="delete   from  "+tableName+" where articleUpdateTime<"+lastTime;
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		sqLiteDatabase.close();
		openHelper.close();
	}
	
	
	
	
	@Override
	public void insert(ArrayList<IArticleInfo> infos) {
		ISqliteOpenHelper openHelper=null;
		SQLiteDatabase sqLiteDatabase=null;
		
		try {
			  openHelper=getOpenHelper();
			  sqLiteDatabase=openHelper.getWritableDatabase();
			  sqLiteDatabase.beginTransaction();
			// Nine placeholders, one per column, filled in the table's column order from
			// ISqliteOpenHelper.
			String sql="insert into "+tableName+" values(?,?,?,?,?,?,?,?,?)";
			for (int index = 0; index < infos.size(); index++) {
				IArticleInfo articleInfo=infos.get(index);
				sqLiteDatabase.execSQL(sql, new Object[]{articleInfo.getArticleTitle(),articleInfo.getArticleId(),articleInfo.getArticleContent(),
						articleInfo.getArticleAuthor(),articleInfo.getArticleSummary(),articleInfo.getArticleDate(),
						articleInfo.getArticleSummaryIcon(),articleInfo.getArticleTip(),articleInfo.getArticleUpdateTime()});
				Date date=new Date(articleInfo.getArticleUpdateTime());
			}
			// Reached only after every row is written, so the batch is committed as a whole.
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
			openHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(IArticleInfo t) {
	}

	@Override
	public void update(ArrayList<IArticleInfo> infos) {
	}

	@Override
	public IArticleInfo parseFromCusor(Cursor cursor) {
		IArticleInfo articleInfo=new IArticleInfo();
		    String articleTitle=cursor.getString(cursor.getColumnIndex("articleTitle"));
				articleInfo.setArticleTitle(articleTitle);
		    String articleId=cursor.getString(cursor.getColumnIndex("articleId"));
			articleInfo.setArticleId(articleId);
			String articleContent=cursor.getString(cursor.getColumnIndex("articleContent"));
			articleInfo.setArticleContent(articleContent);
			String  articleAuthor=cursor.getString(cursor.getColumnIndex("articleAuthor"));
			articleInfo.setArticleAuthor(articleAuthor);
			String articleSummary=cursor.getString(cursor.getColumnIndex("articleSummary"));
			articleInfo.setArticleSummary(articleSummary);
			long articleDate=cursor.getLong(cursor.getColumnIndex("articleDate"));
			articleInfo.setArticleDate(articleDate);
			String articleSummaryIcon=cursor.getString(cursor.getColumnIndex("articleSummaryIcon"));
			articleInfo.setArticleSummaryIcon(articleSummaryIcon);
			String articleTip=cursor.getString(cursor.getColumnIndex("articleTip"));
			articleInfo.setArticleTip(articleTip);
			long articleUpdateTime=cursor.getLong(cursor.getColumnIndex("articleUpdateTime"));
			articleInfo.setArticleUpdateTime(articleUpdateTime);
		return articleInfo;
	}

}
