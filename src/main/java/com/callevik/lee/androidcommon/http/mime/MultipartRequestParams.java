/*
 * Collects form fields and files in two parallel lists, where index i of names pairs with index i
 * of values. getEntity writes them in insertion order as one multipart/form-data body held fully
 * in memory. A key that is added several times stays as separate parts.
 */
package com.callevik.lee.androidcommon.http.mime;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 上传参数, 同名参数可多次加入(如多个文件)
 */
public class MultipartRequestParams {

	/**
	 * Static, so every instance in the process shares one boundary, chosen when the class loads.
	 */
	private static final String BOUNDARY = "----AndroidCommonBoundary" + Long.toHexString(System.currentTimeMillis());
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			names.add(key);
			values.add(value);
		}
	}

	public void put(String key, File file) {
		// A file that does not exist is dropped silently, in the same way as null keys or values.
		if (key != null && file != null && file.exists()) {
			names.add(key);
			values.add(file);
		}
	}

	/** 按 multipart/form-data 编码的请求体 */
	public HttpEntity getEntity() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (v instanceof File) {
				File f = (File) v;
				out.write(("Content-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\"" + f.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// The whole file is copied into the in-memory buffer, so each file adds its full
				// size to the body.
				InputStream in = new FileInputStream(f);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				in.close();
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + names.get(i) + "\"\r\n\r\n").getBytes("UTF-8"));
				out.write(((String) v).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// Closing delimiter. With one field a=b the body is --B, CRLF, Content-Disposition:
		// form-data; name="a", CRLF CRLF, b, CRLF, --B--, CRLF, where B is the boundary.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		// The header names the same boundary that the parts were written with, so the receiver can
		// split the body.
		entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		return entity;
	}
}
