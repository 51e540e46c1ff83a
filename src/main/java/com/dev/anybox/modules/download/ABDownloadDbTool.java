/*
 * Lazily opens one shared cascade LiteOrm database in an orm folder under the app's main storage
 * path, where download items are saved so the queue can restore them.
 */
package com.dev.anybox.modules.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dev.anybox.common.utils.FileUtil;
import com.dev.anybox.common.utils.SDCardUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;

/**
 * 下载列表数据库
 */
public class ABDownloadDbTool {

	public static String DB_DOWNLIST_NAME = "";

	public static LiteOrm mDownListOrm;

	/**
	 * Synchronized so concurrent first calls build a single instance; later calls return it and
	 * ignore their context.
	 */
	public static synchronized LiteOrm downListOrm(Context context) {
		if (mDownListOrm == null) {
			DB_DOWNLIST_NAME = SDCardUtil.getMainPath(context)
					+ "orm/downloadlist.db";

			DataBaseConfig config = new DataBaseConfig(context, DB_DOWNLIST_NAME);
			config.debugged = false;
			config.dbVersion = 1;
			config.onUpdateListener = new SQLiteHelper.OnUpdateListener() {
				@Override
				public void onUpdate(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}
			};
			FileUtil.makeDirs(DB_DOWNLIST_NAME);
			mDownListOrm = LiteOrm.newCascadeInstance(config);
		}
		return mDownListOrm;
	}

}
