/*
 * Small static file helpers; deleteFile returns false for a null path, a missing file or a failed
 * delete.
 */
package com.mitaro.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		return file.exists() && file.delete();
	}

	/**
	 * Copies until the end of the input; neither stream is closed.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		// Copies in 4 KB chunks until read returns -1.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
	}
}
