package com.mitaro.library;

/**
 * Download callbacks are keyed by url. Upload callbacks are keyed by tag.
 */
public interface FileInterface {
	public interface FileDownloadListener {
		public void onPreDownload(String url);

		public void onDownloadProgressUpdate(String url, int value);

		public void onPostDownload(String url);
	}

	public interface FileUploadListener {
		public void onPreUpload(String tag);

		public void onUploadProgressUpdate(String tag, int value);

		public void onPostUpload(String msg);
	}
}
