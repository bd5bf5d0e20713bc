/*
 * Gets a remote file's size with a HEAD request, so only headers are fetched, with 5-second
 * connect and read timeouts.
 */
package com.android.SYKnowingLife.Core.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络文件缓存相关
 */
public class FileCache {

	/**
	 * 网络文件的大小（字节），取不到时返回 -1
	 */
	public static long getNetFileSize(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Non-200 responses and IO errors both end at -1, and a 200 without Content-Length
			// also yields -1; the connection is disconnected in finally on every path.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getContentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return -1;
	}
}
