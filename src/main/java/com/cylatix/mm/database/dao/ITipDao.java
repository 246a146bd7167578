/*
 * Picks a random tip from the mm_tip table. getRandomTip reads a cached row count through
 * ICommonUtils and counts the table only when the cache holds 0. It stores a nonzero count back,
 * then looks up the row whose tipCode equals a random number below that count. Apart from
 * parseFromCusor, the other overrides do nothing or return null.
 */
package com.cylatix.mm.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatix.mm.database.ISqliteOpenHelper;
import com.cylatix.mm.database.entry.ITipInfo;
import com.cylatix.mm.utils.ICommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ITipDao extends IBaseDao<ITipInfo>{
	
	private String sharename="tipCount";
	public ITipDao(Context context)
	{
		super(context, "mm_tip");
	}
	
	public ITipInfo getRandomTip()
	{
		int tipCount=0;
		ITipInfo tipInfo=new ITipInfo();
		tipCount=ICommonUtils.getValueOfSharedPreferences(mContext, sharename, 0);
		ISqliteOpenHelper openHelper=getOpenHelper();
		SQLiteDatabase database=openHelper.getReadableDatabase();
		Cursor cursor=null;
		boolean isHasNext=false;
		  // Once a nonzero count is cached, the table is not recounted, so later changes to its
		  // size are not seen.
		  if(tipCount==0)
		  {
			  cursor=    database.rawQuery("select count(*) as tipcount from mm_tip", new String[] {});
			  isHasNext=cursor.moveToNext();
			  if(isHasNext)
			  {
				  tipCount=cursor.getInt(cursor.getColumnIndex("tipcount"));
			  }
			  cursor.close();
		  }
		
		  if(tipCount==0)
		  {
			   // An empty table yields a tip with no code or content.
			   tipInfo=new ITipInfo();
		  }
		  else
		  {
			  //缓存提示总数
			  ICommonUtils.addToSharedPreferences(mContext, sharename, tipCount);
			  Random random=new Random();
			  random.setSeed(new Date().getTime());
			   // Gives 0 to count-1; for example, a count of 5 picks from 0 to 4. A tip is filled
			   // in only if some row's tipCode holds that number, otherwise the blank tip is
			   // returned.
			   int randomNumber=random.nextInt(tipCount);
			   cursor=  database.rawQuery("select * from mm_tip where tipCode=?", new String[]{randomNumber+""});
				isHasNext=cursor.moveToNext();
				if(isHasNext)
				{
					// The int tipCode column is read as a String for the entity.
					String code=cursor.getString(cursor.getColumnIndex("tipCode"));
					String content=cursor.getString(cursor.getColumnIndex("tipContent"));
					tipInfo.setTipCode(code);
					tipInfo.setTipContent(content);
				}
				cursor.close();
		  }
		  database.close();
		  openHelper.close();
		
		

		return tipInfo;
		
		
	}

	@Override
	protected void deleteAll() {
	}

	@Override
	protected void deleteById(String id) {
	}

	@Override
	protected ArrayList<ITipInfo> queryByConditions(String... conditions) {
		return null;
	}

	@Override
	protected void insert(ITipInfo t) {
	}

	@Override
	protected void insert(ArrayList<ITipInfo> infos) {
	}

	@Override
	protected void update(ITipInfo t) {
	}

	@Override
	protected void update(ArrayList<ITipInfo> infos) {
	}

	@Override
	protected ITipInfo parseFromCusor(Cursor cursor) {
		ITipInfo tipInfo=new ITipInfo();
		String code=cursor.getString(cursor.getColumnIndex("tipCode"));
		String content=cursor.getString(cursor.getColumnIndex("tipContent"));
		tipInfo.setTipCode(code);
		tipInfo.setTipContent(content);
		return tipInfo;
	}
	
	

}
