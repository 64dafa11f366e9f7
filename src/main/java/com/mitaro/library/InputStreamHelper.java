/*
 * Wraps an input stream so its remaining bytes can be written to a file; writeToFile leaves the
 * stream open, so close must be called afterwards.
 */
package com.mitaro.library;

import com.mitaro.utils.FileHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamHelper {
	private InputStream mInputStream;

	public InputStreamHelper(InputStream is) {
		mInputStream = is;
	}

	/**
	 * Writes the rest of the stream to the file; a partly written file is deleted.
	 */
	public boolean writeToFile(String path) {
		FileOutputStream fos = null;
		boolean written = false;
		try {
			fos = new FileOutputStream(path);
			FileHelper.copyStream(mInputStream, fos);
			written = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close also counts as failure, so that file is deleted too.
					written = false;
				}
			}
		}
		// This also runs when the file could not be opened; deleting a missing file just returns
		// false.
		if (!written) {
			FileHelper.deleteFile(path);
		}
		return written;
	}

	public void close() {
		try {
			mInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
