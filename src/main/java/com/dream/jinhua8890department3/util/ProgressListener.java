package com.dream.jinhua8890department3.util;

/**
 * Progress of a download, see CommonUtils.downloadFile.
 */
public interface ProgressListener {

	/**
	 * @param bytesWritten  bytes saved so far
	 * @param contentLength total size the server announced, 0 when it gave none
	 */
	void onProgress(long bytesWritten, long contentLength);
}
