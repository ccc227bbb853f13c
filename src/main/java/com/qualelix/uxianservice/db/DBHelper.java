/*
 * SQLite store of printers per shop, kept in one table created at version 1. select reads a shop's
 * rows into PrintInfo objects. insert and update first clear the default flag on every row of the
 * shop when the incoming printer is marked default, so saving a default printer leaves it the only
 * default in its shop. isDefault is stored as 1 or 0 and read back as true only for 1.
 */
package com.qualelix.uxianservice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualelix.uxianservice.dto.PrintInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 各门店的打印机，存于本地数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "uxianservice.db";
	private static final String TABLE = "print";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, shopId INTEGER, "
				+ "printName TEXT, printIp TEXT, isDefault INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 门店的打印机，按添加的先后排列
	 */
	public List<PrintInfo> select(String shopId) {
		List<PrintInfo> list = new ArrayList<PrintInfo>();
		// Sorted by the autoincrement id, which follows insertion order.
		Cursor cursor = getReadableDatabase().query(TABLE, null, "shopId = ?", new String[] { shopId }, null, null, "id");
		while (cursor.moveToNext()) {
			PrintInfo info = new PrintInfo();
			info.setId(cursor.getInt(cursor.getColumnIndex("id")));
			info.setShopId(cursor.getInt(cursor.getColumnIndex("shopId")));
			info.setPrintName(cursor.getString(cursor.getColumnIndex("printName")));
			info.setPrintIp(cursor.getString(cursor.getColumnIndex("printIp")));
			info.setDefault(cursor.getInt(cursor.getColumnIndex("isDefault")) == 1);
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void insert(PrintInfo info) {
		// Clearing runs before the write so the new row is not cleared along with the rest.
		clearDefault(info);
		getWritableDatabase().insert(TABLE, null, toValues(info));
	}

	public void update(PrintInfo info) {
		clearDefault(info);
		// Matches by id; toValues has no id, so the id itself never changes.
		getWritableDatabase().update(TABLE, toValues(info), "id = ?", new String[] { String.valueOf(info.getId()) });
	}

	public void delete(int id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 一个门店只有一台默认打印机
	 */
	private void clearDefault(PrintInfo info) {
		if (info.isDefault()) {
			ContentValues values = new ContentValues();
			values.put("isDefault", 0);
			// Also clears the printer's own row; the update that follows sets it back to 1.
			getWritableDatabase().update(TABLE, values, "shopId = ?", new String[] { String.valueOf(info.getShopId()) });
		}
	}

	/**
	 * Leaves out id so SQLite assigns it on insert and update keeps it.
	 */
	private ContentValues toValues(PrintInfo info) {
		ContentValues values = new ContentValues();
		values.put("shopId", info.getShopId());
		values.put("printName", info.getPrintName());
		values.put("printIp", info.getPrintIp());
		values.put("isDefault", info.isDefault() ? 1 : 0);
		return values;
	}
}
