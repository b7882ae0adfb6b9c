/*
 * Computes MD5 digests of strings, byte arrays and files and renders them as 32 lowercase hex
 * characters. All hashing goes through one static MessageDigest created when the class loads. Each
 * public method feeds that digest its data and then calls digest(), which also resets it for the
 * next call. checkFileMd5 hashes a file given by path and compares the result with an expected hex
 * string.
 */
package com.gartania.android.queueup.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5
{
   protected static char HEX_DIGITS[] =
      { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

   /**
    * Shared by every hashing method; it stays null if the MD5 lookup fails.
    */
   protected static MessageDigest digest = null;

   static
   {
      try
      {
         digest = MessageDigest.getInstance( "MD5" );
      }
      catch ( NoSuchAlgorithmException e )
      {
         e.printStackTrace();
      }
   }

   /**
    * 获取String的MD5值
    */
   public static String hashString( String s )
   {
      // getBytes() uses the platform default charset, so the same text can give a different hash
      // under another default encoding.
      return hashBytes( s.getBytes() );
   }

   /**
    * 获取文件的MD5
    */
   public static String hashFile( File f ) throws IOException
   {
      InputStream fs = new FileInputStream( f );
      try
      {
         byte[] buffer = new byte[1024];
         int num;
         while ( ( num = fs.read( buffer ) ) > 0 )
         {
            digest.update( buffer, 0, num );
         }
      }
      catch ( IOException e )
      {
         // Discards the partly fed data so that a later call does not mix this file's bytes into
         // its own digest.
         digest.reset();
         throw e;
      }
      finally
      {
         fs.close();
      }
      byte[] b = digest.digest();
      return digestToHex( b );
   }

   /**
    * 获取byte[]的MD5值
    */
   public static String hashBytes( byte[] bytes )
   {
      digest.update( bytes );
      byte[] b = digest.digest();
      return digestToHex( b );
   }

   /**
    * 把MD5摘要数据转换到16进制表达
    * 
    * @param b
    *           摘要数据，位数16位
    * @return 16进制表达，位数32位
    */
   private static String digestToHex( byte[] b )
   {
      return bytesToHex( b, 0, b.length );
   }

   private static String bytesToHex( byte[] bytes, int start, int len )
   {
      StringBuffer sb = new StringBuffer( len * 2 );
      int end = start + len;
      for ( int i = start; i < end; i++ )
      {
         appendByteAsHex( bytes[i], sb );
      }
      return sb.toString();
   }

   private static void appendByteAsHex( byte b, StringBuffer sb )
   {
      // Writes the high nibble, then the low nibble: byte 0x3A gives '3' then 'a'. The masks keep
      // negative bytes inside the table, so -1 (0xFF) gives "ff".
      char c0 = HEX_DIGITS[( b & 0xf0 ) >> 4];
      char c1 = HEX_DIGITS[b & 0xf];
      sb.append( c0 );
      sb.append( c1 );
   }

   /**
    * 校验文件MD5
    */
   public static boolean checkFileMd5( String fName, String md5 )
      throws IOException
   {
      File f = new File( fName );
      // equals is case-sensitive, so md5 must be lowercase hex to match.
      return hashFile( f ).equals( md5 );
   }
}
