package com.cylatix.mm.web.gc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylatix.mm.utils.ILogUtils;

/**
 * gc数据库帮助类
 * 
 * @file IGCSqliteHelper.java
 */
public class IGCSqliteHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String databaseName = "cylatix_gc.db3";

    // 数据库版本号
    private static final int versionCode = 1;

    /**
     * GC缓存信息表
     */
    private static final String sql_cache = "create table if not exists cylatix_cache"
        + "(cacheType int ,lastAccessTime long,cacheUrl varchar(300),"
        + "webUrl varchar(300),gradeLevel int)";

    /**
     * 
     * 带4个参数的构造方法.
     * 
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public IGCSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are ignored. Both constructors open the same fixed file
        // at versionCode 1, and only the factory is passed through.
        super(context, databaseName, factory, versionCode);
    }

    /**
     * 
     * 带1个参数的构造方法.
     * 
     * @param context
     */
    public IGCSqliteHelper(Context context) {
        super(context, databaseName, null, versionCode);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(sql_cache);
        db.setTransactionSuccessful();
        db.endTransaction();

        ILogUtils.logError("IGCSqliteHelper", "数据库创建成功!");
    }

    /**
     * Empty upgrade: if versionCode is raised, the existing cylatix_cache table stays as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
