/*
 * Checks FileMd5 against the known MD5 of "hello": hashFile on a temp file holding those UTF-8
 * bytes and hashString on the text both give the same lowercase 32-digit hex.
 */
package com.gartania.android.queueup.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileMd5Test {
	@Test
	public void hashFileGivesTheMd5ThatTheUpdateCheckCompares() throws Exception {
		File f = File.createTempFile("apk", ".bin");
		FileOutputStream out = new FileOutputStream(f);
		out.write("hello".getBytes("UTF-8"));
		out.close();
		assertEquals("5d41402abc4b2a76b9719d911017c592", FileMd5.hashFile(f));
		assertEquals("5d41402abc4b2a76b9719d911017c592", FileMd5.hashString("hello"));
	}
}
