/*
 * Computes MD5 digests as lowercase hexadecimal strings, either from a string's bytes or from a
 * file's contents streamed in 1024-byte blocks. A 16-byte digest always becomes 32 hex characters,
 * with each byte written as two digits. When MD5 is unavailable, both methods print the exception
 * and return an empty string; file read errors propagate as IOException.
 */
package com.baidu.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class Md5Util {

	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * MD5加密
	 */
	public static String md5(String s) {
		String md5String = "";
		try {
			MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so for non-ASCII text the digest depends
			// on that charset.
			messageDigest.update(s.getBytes());
			byte[] mdDigest = messageDigest.digest();

			StringBuffer md5StrBuff = new StringBuffer("");
			for (int n = 0; n < mdDigest.length; n++) {
				// Masking maps the signed byte to the range 0–255; byte -1 becomes 255 and yields
				// "ff", while 10 is padded to "0a".
				int v = mdDigest[n] & 0xFF;
				if (v < 16)
					md5StrBuff.append("0");
				md5StrBuff.append(Integer.toHexString(v));
			}
			md5String = md5StrBuff.toString();
			md5String = md5StrBuff.toString();
		} catch (NoSuchAlgorithmException ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		return md5String;
	}

	/**
	 * 文件md5
	 */
	public static String md5File(File file) throws IOException {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each block is hashed only up
			// to the number of bytes actually read.
			while ((len = in.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, len);
			}

			in.close();
			return toHex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
			return "";
		}
	}

	private static String toHex(byte[] bytes) {
		return toHex(bytes, 0, bytes.length);
	}

	private static String toHex(byte[] bytes, int offset, int length) {
		StringBuffer sb = new StringBuffer(2 * length);
		for (int i = offset, end = offset + length; i < end; i++) {
			appendHexByte(bytes[i], sb);
		}
		return sb.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// The high nibble is taken first; for 0xAB, (b & 0xF0) >> 4 is 10, giving 'a', and b &
		// 0x0F is 11, giving 'b'.
		char h = hexDigits[(b & 0xF0) >> 4];
		char l = hexDigits[b & 0x0F];
		sb.append(h);
		sb.append(l);
	}
}
