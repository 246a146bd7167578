/*
 * Saves and loads cache records in the cylatix_cache table through IGCSqliteHelper. insert
 * replaces each record by its web URL and writes the enums as integer codes. query reads every row
 * back, least important grade first, into a map keyed by local cache path, and the collector walks
 * that map to delete files. Each call opens the writable database, works in one transaction and
 * closes the database before it returns.
 */
package com.cylatix.mm.web.gc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatix.mm.web.gc.IGcCacheInfo.GcCacheType;
import com.cylatix.mm.web.gc.IGcCacheInfo.IGradeLevel;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GC在数据库里的操作
 * 
 * @file IGcCacheInfoDao.java
 */
public class IGcCacheInfoDao {

    /**
     * Always opens the fixed database file and version set inside IGCSqliteHelper, whatever is
     * passed in.
     */
    private IGCSqliteHelper sqliteHelper;

    public IGcCacheInfoDao(Context context) {
        sqliteHelper = new IGCSqliteHelper(context);
    }

    /**
     * 查询整个记录
     * 
     * @return
     */
    public LinkedHashMap<String, IGcCacheInfo> query() {
        LinkedHashMap<String, IGcCacheInfo> cacheInfos = new LinkedHashMap<String, IGcCacheInfo>();
        SQLiteDatabase sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        // Codes run from 1 for important to 3 for less important, so descending order lists rows
        // graded 3 first, then 2, then 1. The LinkedHashMap keeps this order, and it becomes the
        // deletion order in IGcUtils.gc.
        String sql_query = "select * from cylatix_cache " + " order by gradeLevel desc";
        Cursor cursor = sqLiteDatabase.rawQuery(sql_query, new String[] {});

        while (cursor.moveToNext()) {
            IGcCacheInfo cacheInfo = convert(cursor);
            // Keyed by cacheUrl, so a later row with the same path replaces the value but keeps
            // the first row's position.
            cacheInfos.put(cacheInfo.getCacheUrl(), cacheInfo);
        }
        cursor.close();

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
        return cacheInfos;
    }

    /**
     * Columns are looked up by name, so column order does not matter. Unknown integer codes fall
     * back to default enum values.
     */
    private IGcCacheInfo convert(Cursor cursor) {
        IGcCacheInfo gcCacheInfo = new IGcCacheInfo();

        int cacheType = cursor.getInt(cursor.getColumnIndex("cacheType"));
        gcCacheInfo.setCacheType(convetTypeCode(cacheType));

        long lastAccessTime = cursor.getLong(cursor.getColumnIndex("lastAccessTime"));
        gcCacheInfo.setLastAccessTime(lastAccessTime);

        String cacheUrl = cursor.getString(cursor.getColumnIndex("cacheUrl"));
        gcCacheInfo.setCacheUrl(cacheUrl);

        String webUrl = cursor.getString(cursor.getColumnIndex("webUrl"));
        gcCacheInfo.setWebUrl(webUrl);

        int gradeLevel = cursor.getInt(cursor.getColumnIndex("gradeLevel"));
        gcCacheInfo.setGradeLevel(convertLevelCode(gradeLevel));

        return gcCacheInfo;
    }

    /**
     * 批量保存，更新GC的缓存信息
     * 
     * @param cacheMaps
     */
    public void insert(ConcurrentHashMap<String, IGcCacheInfo> cacheMaps) {
        SQLiteDatabase sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        // 1、批量保存
        Set<String> keysSet = cacheMaps.keySet();
        // 插入前，先删除同样的记录
        String sql_delete = "delete  from cylatix_cache where webUrl like ? ";
        String sql_insert = "insert into cylatix_cache values(?,?,?,?,?)";
        for (String key : keysSet) {
            IGcCacheInfo cacheInfo = cacheMaps.get(key);

            // The match uses LIKE on the web URL, so % or _ in it act as wildcards. Deleting first
            // means that saving the same URL again leaves one row with the newest values.
            sqLiteDatabase.execSQL(sql_delete, new String[] { cacheInfo.getWebUrl() });

            int typeCode = getTypeCode(cacheInfo.getCacheType());
            int gradeCode = getLevelCode(cacheInfo.getGradeLevel());
            Object[] infos = { typeCode, // cacheType
                    cacheInfo.getLastAccessTime(), // lastAccessTime
                    cacheInfo.getCacheUrl(), // cacheUrl
                    cacheInfo.getWebUrl(), // webUrl
                    gradeCode // gradeLevel
            };
            sqLiteDatabase.execSQL(sql_insert, infos);
        }

        // All deletes and inserts for the map commit together here.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Grade to stored code: important is 1, normal is 2 and less important is 3, which is the
     * order query sorts on.
     */
    private int getLevelCode(IGradeLevel gradeLevel) {
        int gradeCode = 2;
        switch (gradeLevel) {
            case LEVEL_IMPORTANT:
                gradeCode = 1;
                break;
            case LEVEL_NORMAL:
                gradeCode = 2;
                break;
            case LEVEL_LESSIMPORTANT:
                gradeCode = 3;
                break;
        }
        return gradeCode;
    }

    /**
     * Inverse of getLevelCode; any code other than 1, 2 or 3 reads back as LEVEL_NORMAL.
     */
    private IGradeLevel convertLevelCode(int levelCode) {
        IGradeLevel gradeLevel = IGradeLevel.LEVEL_NORMAL;
        switch (levelCode) {
            case 1:
                gradeLevel = IGradeLevel.LEVEL_IMPORTANT;
                break;
            case 2:
                gradeLevel = IGradeLevel.LEVEL_NORMAL;
                break;
            case 3:
                gradeLevel = IGradeLevel.LEVEL_LESSIMPORTANT;
                break;
        }
        return gradeLevel;
    }

    /**
     * Image is the only type, so the code is always 1.
     */
    private int getTypeCode(GcCacheType cacheType) {
        int typeCode = 1;
        switch (cacheType) {
            case TYPE_IMAGE:
                typeCode = 1;
                break;
        }

        return typeCode;
    }

    /**
     * Every code, known or not, reads back as TYPE_IMAGE.
     */
    private GcCacheType convetTypeCode(int typeCode) {
        GcCacheType cacheType = GcCacheType.TYPE_IMAGE;
        switch (typeCode) {
            case 1:
                cacheType = GcCacheType.TYPE_IMAGE;
                break;
        }

        return cacheType;
    }

}
