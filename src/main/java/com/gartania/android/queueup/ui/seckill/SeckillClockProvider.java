/*
 * Exposes the SECKILL_CLOCK_INFO table of the local database through CONTENT_URI, which
 * ClockService queries and observes. A query returns one user's rows ordered by
 * seckill_start_time. Inserts and deletes write the table and then notify CONTENT_URI, so
 * registered observers reload.
 */
package com.gartania.android.queueup.ui.seckill;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LocalDbHelper;

public class SeckillClockProvider extends ContentProvider {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.itsupport/clock");
	
	private LocalDbHelper dbHelper;
	
	@Override
	public boolean onCreate() {
        dbHelper = new LocalDbHelper(getContext());
        // The helper was just created, so this reports success; the database itself opens on the
        // first query, insert or delete.
        return dbHelper != null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The passed projection, selection and sort order are not used. All columns are returned,
        // filtered by "user_id=?" with selectionArgs as its binding, so callers pass exactly one
        // argument, the user id.
        Cursor cursor = db.query("SECKILL_CLOCK_INFO", null, "user_id=?", selectionArgs, null, null, "seckill_start_time", null);
        AppUtils.trace(getClass(), "查询闹钟");
        return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	    // insertOrThrow raises an SQLException on failure, so observers are notified only after a
	    // row is written. The returned URI is CONTENT_URI, not one naming the new row.
	    long id = db.insertOrThrow("SECKILL_CLOCK_INFO", null, values);
	    getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	    AppUtils.trace(getClass(), "添加闹钟：" + id);
		return CONTENT_URI;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Observers are notified even when no row matched.
		int result = db.delete("SECKILL_CLOCK_INFO", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		AppUtils.trace(getClass(), "删除闹钟：" + result);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Updates write nothing and always return 0.
		return 0;
	}

}
