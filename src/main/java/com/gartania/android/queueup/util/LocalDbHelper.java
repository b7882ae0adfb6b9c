/*
 * Keeps users' saved login rows and seckill clock rows in a local SQLite database. The open-helper
 * base class calls onCreate to build both tables on first open, and onUpgrade on a version change,
 * which drops and rebuilds them, so stored rows do not survive an upgrade. The query methods
 * return open cursors over one user's rows. The insert, update and delete methods each open the
 * database, write to it and close it again.
 */
package com.gartania.android.queueup.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class LocalDbHelper extends SQLiteOpenHelper
{
  private static final String DATABASE_NAME = "hcl.db";
  /**
   * Raising this number triggers onUpgrade, which deletes every stored row.
   */
  private static final int DATABASE_VERSION = 2;

  /**
   * Both tables use "if not exists", so createTables can run on a database that already has them.
   * Columns declared "long" get NUMERIC affinity in SQLite, so the numeric strings written by the
   * insert methods are stored as integers.
   */
  private static final String CREATE_USER_LOGIN_TABLE = "create table if not exists USER_LOGIN_INFO (_id integer primary key autoincrement,user_id long not null,"
     + "user_login_name text not null,user_login_pwd text,remember_pwd_flag text default 'N');";
  private static final String CREATE_SECKILL_CLOCK_TABLE = "create table if not exists SECKILL_CLOCK_INFO (_id integer primary key autoincrement,user_id long not null,"
      + "seckill_detail_id long not null,seckill_alermclock_check text default 'N',seckill_start_time long not null,seckill_product_name text not null,seckill_time_interval long not null);";

  public LocalDbHelper( Context context )
  {
    super( context, DATABASE_NAME, null, DATABASE_VERSION );
  }

  public LocalDbHelper( Context context, SQLiteDatabase.CursorFactory factory )
  {
    super( context, DATABASE_NAME, factory, DATABASE_VERSION );
  }

  @Override
  public void onCreate( SQLiteDatabase db )
  {
    // 在这里做数据库创建的工作
    createTables( db );
  }

private void createTables( SQLiteDatabase db )
{
  db.execSQL( CREATE_USER_LOGIN_TABLE );
  db.execSQL( CREATE_SECKILL_CLOCK_TABLE );
}

  /**
   * The cursor and the database are left open, and the caller must close the cursor. A string id
   * still matches the integer-stored user_id, because SQLite applies the column's numeric affinity
   * to the bound text when comparing.
   */
  public Cursor queryUserLogin( String strUserId )
  {
    SQLiteDatabase db = getWritableDatabase();
    String table = "USER_LOGIN_INFO";
    Cursor cursor = db.query( table, null, "user_id=?", new String[] { strUserId }, null, null, null );
    return cursor;
  }
  
  public Cursor querySeckillClocks( String strUserId )
  {
    SQLiteDatabase db = getWritableDatabase();
    String table = "SECKILL_CLOCK_INFO";
    Cursor cursor = db.query( table, null, "user_id=?", new String[] { strUserId }, null, null, null );
    return cursor;
  }
  
  /**
   * Every value goes in as a string through the map. insert returns the new row id, or -1 if the
   * insert fails. Calling this again for the same user adds another row, because user_id is not
   * unique.
   */
  public long insertUserLogin( long userId, String userLoginName, String userLoginPwd,
     String rememberPwdFlag )
  {
    
    Map<String, String> values = new HashMap<String, String>();
    values.put( "user_id", userId + "" );
    values.put( "user_login_name", userLoginName );
    values.put( "user_login_pwd", userLoginPwd );
    values.put( "remember_pwd_flag", rememberPwdFlag );

    ContentValues contentValues = new ContentValues();
    for ( String key : values.keySet() )
    {
      contentValues.put( key, values.get( key ) );
    }
    SQLiteDatabase db = getWritableDatabase();
    long l = db.insert( "USER_LOGIN_INFO", null, contentValues );
    db.close();
    
    return l;
  }

  public long insertSeckillClock( long userId, long productId,
     boolean alermClockCheck, long seckillTimeInterval, long productStartTime,
     String productName )
  {

    Map<String, String> values = new HashMap<String, String>();
    values.put( "user_id", userId + "" );
    values.put( "seckill_detail_id", productId + "" );
    // The alarm flag is stored as "Y" or "N", the same form as the column's default.
    values.put( "seckill_alermclock_check", alermClockCheck?"Y":"N" );
    values.put( "seckill_time_interval", seckillTimeInterval + "" );
    values.put( "seckill_start_time", productStartTime + "" );
    values.put( "seckill_product_name", productName );

    ContentValues contentValues = new ContentValues();
    for ( String key : values.keySet() )
    {
      contentValues.put( key, values.get( key ) );
    }
    SQLiteDatabase db = getWritableDatabase();
    long l = db.insert( "SECKILL_CLOCK_INFO", null, contentValues );

    db.close();

    return l;
  }
  
  /**
   * Updates every row for that user, setting the remember flag and the stored password in one
   * statement; the bind values follow the placeholder order: flag, pwd, userId.
   */
  public void updateRememberPwd( String userId, String pwd,String flag )
  {
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL( "update USER_LOGIN_INFO set remember_pwd_flag = ?,user_login_pwd=? where user_id=?",
       new Object[] { flag, pwd, userId } );
    db.close();
  }
  
  public void updateLoginPwd( String userId, String pwd )
  {
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL( "update USER_LOGIN_INFO set user_login_pwd = ? where user_id=?", new Object[] { pwd, userId } );
    db.close();
  }
  
  public void deleteSeckillClock( String userId,Long seckillId )
  {
    SQLiteDatabase db = getWritableDatabase();
    // Removes only the rows that match both the user and the seckill id.
    db.delete( "SECKILL_CLOCK_INFO","user_id=? and seckill_detail_id=?", new String[] { userId,seckillId + "" } );
    db.close();
  }

  @Override
  public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersioin )
  {
    // The tables are dropped rather than migrated: both are deleted and recreated empty, whatever
    // the old and new versions are.
    db.execSQL( "DROP TABLE IF EXISTS USER_LOGIN_INFO" );
    db.execSQL( "DROP TABLE IF EXISTS SECKILL_CLOCK_INFO" );

    createTables( db );
  }

  /**
   * 关闭数据库
   */
  public void closeDb()
  {
    // getWritableDatabase opens the database if it is not already open, so there is always a
    // handle to close.
    SQLiteDatabase db = getWritableDatabase();
    db.close();
  }
}
