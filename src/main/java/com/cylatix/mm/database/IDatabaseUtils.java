/*
 * Copies the bundled SQLite database file from the app's assets into the app's databases directory
 * once. A flag kept through ICommonUtils records whether the copy succeeded, so later calls skip
 * the copy and just return that flag.
 */
package com.cylatix.mm.database;

import android.content.Context;

import com.cylatix.mm.utils.ICommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IDatabaseUtils {
	
	private static final String DB_PATH = "/data/data/com.cylatix.mm/databases/";
	private static final String DB_NAME = "miaomiao.db3";//数据库名称
	/**
	 * 从apk中copy数据库
	 * @param context
	 */
	public static boolean  copyDatabaseFromApk(Context context)
	{
		// When the flag is already true, nothing is copied and true is returned.
		boolean exits=ICommonUtils.getValueOfSharedPreferences(context, "sp_database_exits", false);
		if(!exits)
		{
			// 利用IO流复制
			InputStream is = null;
			OutputStream os = null;
			File file = new File(DB_PATH + DB_NAME);
			if (!file.exists()) {
				File dir = new File(DB_PATH);
				if (!dir.exists()) {
					// mkdir creates only the last directory level, so the parent path must already
					// exist.
					dir.mkdir();
				}
			}
			try {
				is = context.getAssets().open(DB_NAME);
				os = new FileOutputStream(DB_PATH + DB_NAME);
				int length = -1;
				byte[] buffer = new byte[1024];
				// read returns -1 at end of stream, which ends the loop.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
				exits=true;
			} catch (IOException e) {
				// A failed copy stores false, so the next call tries the copy again.
				exits=false;
				e.printStackTrace();
			}
			ICommonUtils.addToSharedPreferences(context,"sp_database_exits",exits);
		}
		return exits;
	}

}
