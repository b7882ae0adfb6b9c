/*
 * Produces the MD5 digest of a string as uppercase hex. md5Hex encodes the text with the platform
 * default charset, md5 hashes it with a fresh MessageDigest, and toHex writes two hex characters
 * per byte.
 */
package com.gartania.android.queueup.util;

import java.security.MessageDigest;

public class Md5Hex
{

   /**
    * 把byte[]数组转换成十六进制字符串表示形式
    * 
    * @param b
    *           要转换的byte[]
    * @return 十六进制字符串表示形式
    */
   public static String toHex( byte[] b )
   {
      StringBuffer buf = new StringBuffer();
      for ( int offset = 0; offset < b.length; offset++ )
      {
         buf.append( byteToHex( b[offset] ) );
      }
      return buf.toString();
   }

   private static final String HEX_DIGITS[] =
      { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

   /**
    * 把byte转化成2位十六进制数
    * 
    * @param b
    *           要转换的byte
    * @return 返回用2位十六进制数表示的给定的byte
    */
   private static String byteToHex( byte b )
   {
      int i = b;
      if ( i < 0 )
      {
         // Java bytes are signed; adding 256 maps -128..-1 onto 128..255. So -1 becomes 255 and
         // yields "FF", while 10 yields "0A".
         i += 256;
      }
      int iD1 = i / 16;
      int iD2 = i % 16;
      return HEX_DIGITS[iD1] + HEX_DIGITS[iD2];
   }

   public static byte[] md5( byte[] data ) throws Exception
   {
      // Create MD5 Hash
      MessageDigest digest = MessageDigest.getInstance( "MD5" );
      return digest.digest( data );
   }

   public static String md5Hex( String key ) throws Exception
   {
      return toHex( md5( key.getBytes() ) );
   }
}
