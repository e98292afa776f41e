package com.melvetix.util;

import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/**
	 * Copies stream in 1KB chunks and closes both streams when done, or when it fails. Errors are
	 * ignored. Shouldn't be called on UI thread.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		final int bufferSize = 1024;
		try (is; os) {
			byte[] bytes = new byte[bufferSize];
			for (;;) {
				// read may return fewer than bufferSize bytes; only count bytes are written.
				int count = is.read(bytes, 0, bufferSize);
				// -1 marks end of input.
				if (count == -1) {
					return;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ignored) {
		}

	}

	/**
	 * 隐藏手机号，格式如下：138****8888
	 */
	public static String maskPhone(String mobile) {
        if (mobile != null && mobile.length() == 11) {
            // Keeps the first 3 and last 4 characters: "13812345678" becomes "138****5678". Null
            // and other lengths come back unchanged.
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
		return mobile;
	}

}
