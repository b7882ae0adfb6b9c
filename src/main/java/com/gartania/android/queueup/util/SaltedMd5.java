/*
 * Creates and checks salted MD5 password hashes, and also offers an unsalted MD5 hex helper. hash
 * takes 12 random salt bytes, digests them together with the password's UTF-8 bytes, and returns
 * the salt followed by the 16-byte digest as 56 uppercase hex characters. verify splits such a
 * string back into salt and digest, recomputes the digest with the same salt, and compares the
 * two.
 */
package com.gartania.android.queueup.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class SaltedMd5
{
  private final static String HEX_CHARS = "0123456789ABCDEF";
  private static final Integer SALT_LENGTH = 12;

  private static byte[] hexToBytes( String hex )
  {
    byte[] bytes = new byte[hex.length() / 2];
    char[] hexChars = hex.toCharArray();
    for ( int i = 0; i < bytes.length; i++ )
    {
      int pos = i * 2;
      // Only uppercase hex digits decode correctly, matching what bytesToHex writes, because
      // indexOf returns -1 for any other character. A string of odd length loses its last
      // character.
      int h = HEX_CHARS.indexOf( hexChars[pos] ) << 4;
      int l = HEX_CHARS.indexOf( hexChars[pos + 1] );
      bytes[i] = (byte) ( h | l );
    }
    return bytes;
  }

  private static String bytesToHex( byte[] bytes )
  {
     StringBuffer buf = new StringBuffer();
     for ( int i = 0; i < bytes.length; i++ )
     {
        String s = Integer.toHexString( bytes[i] & 0xFF );
        if ( s.length() == 1 )
        {
           s = '0' + s;
        }
        buf.append( s.toUpperCase() );
     }
     return buf.toString();
  }

  /**
   * 校验密码
   */
  public static boolean verify( String password, String encoded )
     throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    byte[] src = hexToBytes( encoded );
    byte[] salt = new byte[SALT_LENGTH];
    // The first 12 bytes are the salt, so encoded must hold at least 24 hex characters or this
    // copy throws.
    System.arraycopy( src, 0, salt, 0, SALT_LENGTH );
    MessageDigest md = MessageDigest.getInstance( "MD5" );
    md.update( salt );
    md.update( password.getBytes( "UTF-8" ) );
    byte[] digest = md.digest();

    // Everything after the salt counts as the stored digest, so the comparison also fails when it
    // is not exactly 16 bytes long.
    byte[] digestOld = new byte[src.length - SALT_LENGTH];
    System.arraycopy( src, SALT_LENGTH, digestOld, 0, digestOld.length );

    return Arrays.equals( digest, digestOld );
  }

  public static String hash( String password )
  {
    try
    {
      SecureRandom sr = new SecureRandom();
      byte[] salt = new byte[SALT_LENGTH];
      sr.nextBytes( salt );
      MessageDigest md = MessageDigest.getInstance( "MD5" );
      md.update( salt );
      md.update( password.getBytes( "UTF-8" ) );
      byte[] digest = md.digest();

      byte[] src = new byte[digest.length + SALT_LENGTH];
      System.arraycopy( salt, 0, src, 0, SALT_LENGTH );
      System.arraycopy( digest, 0, src, SALT_LENGTH, digest.length );
      return bytesToHex( src );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    // Reached only after an exception; in that case the empty string is returned instead of a
    // hash.
    return "";
  }
  

  /**
   * Unsalted and uses the platform default charset; it returns null only when MD5 is unavailable.
   */
  public static String md5Hex( String str )
  {
     try
     {
        MessageDigest md = MessageDigest.getInstance( "MD5" );
        md.update( str.getBytes() );
        byte intDigest[] = md.digest();
        StringBuffer digest = new StringBuffer( "" );
        int i;
        for ( int offset = 0; offset < intDigest.length; offset++ )
        {
           i = intDigest[offset];
           if ( i < 0 )
           {
              i += 256;
           }
           // Values below 16 get a leading zero so every byte yields two characters: 10 becomes
           // "0a", which is uppercased to "0A" at the end.
           if ( i < 16 )
           {
              digest.append( "0" );
           }
           digest.append( Integer.toHexString( i ) );
        }
        return digest.toString().toUpperCase();
     }
     catch ( NoSuchAlgorithmException e )
     {
        e.printStackTrace();
     }
     return null;
  }
  
  
}
