/*
 * Turns a Base64 string of GZip data back into UTF-8 text: it decodes, inflates in 1 KB chunks
 * into a buffer, then converts the bytes. Null or empty input is returned unchanged. Bad Base64 or
 * a corrupt stream prints the stack trace and gives an empty string.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压服务器返回的压缩数据：Base64 编码的 GZip 串
 */
public class Uncompress {

	public static String getUncompress(String zipText) {
		if (zipText == null || zipText.length() == 0) {
			return zipText;
		}
		try {
			byte[] zipped = Base64.decode(zipText, Base64.DEFAULT);
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		}
	}
}
