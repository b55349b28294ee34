/*
 * Sends one blocking HTTP request and returns the response body as a UTF-8 string. openUrl builds
 * an ordered form from the parameters, may wrap it for JSON, and chooses between a GET query
 * string, a url-encoded POST and a multipart upload. encode, multipart and read turn the form, the
 * file and the response into text or bytes. Every failure comes out as a KkmyException.
 */
package com.velroza.kkmy.net;

import android.content.Context;
import android.text.TextUtils;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.exception.KkmyException;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Http请求(HttpURLConnection)<BR/>
 * GET: 参数拼在url后; POST: 表单提交; JSON: 参数放入 dataJson 的 body 中表单提交.<BR/>
 * file 不为空时以 multipart 上传, 文件字段名为 pic.<BR/>
 * 失败抛出 KkmyException: 1 无网络, 2 连接失败, 3 连接超时, 4 读取超时
 */
public class HttpManager {

	/**
	 * Both timeouts are in milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * Marks the part boundaries in the multipart body. The same string must appear in the
	 * Content-Type header, between every part and in the closing line.
	 */
	private static final String BOUNDARY = "----KkmyFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * Runs on the calling thread, so it must not be called on the main thread. Any method other
	 * than "GET" is sent as POST, including "JSON".
	 */
	public static String openUrl(Context context, String url, String method, KkmyParameters params, String file)
			throws KkmyException {
		// A null context skips the network check and falls back to an English timeout text in
		// timeoutTip.
		if (context != null && !AndroidUtils.isNetworkAvailable(context))
			throw new KkmyException(context.getString(R.string.networkoff), 1);
		// LinkedHashMap keeps the parameters in the order they were added. A "pic" key is always
		// dropped here because the file itself goes out as the pic part.
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				if (!"pic".equals(params.getKey(i)))
					form.put(params.getKey(i), params.getValue(i));
			}
		}
		if ("JSON".equals(method)) {
			form = NetworkUtil.generaterPostRequestParams(context, new LinkedHashMap<String, Object>(form));
		}
		boolean connected = false;
		HttpURLConnection conn = null;
		try {
			if ("GET".equals(method) && !form.isEmpty())
				url = url + (url.contains("?") ? "&" : "?") + encode(form);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Charset", "UTF-8");
			if ("GET".equals(method)) {
				conn.setRequestMethod("GET");
				conn.connect();
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				byte[] body;
				// Multipart is used only when the path is non-empty and the file exists; otherwise
				// the same form is sent url-encoded and the file is ignored.
				if (!TextUtils.isEmpty(file) && new File(file).exists()) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipart(form, new File(file));
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					body = encode(form).getBytes("UTF-8");
				}
				conn.connect();
				// After this point a SocketTimeoutException counts as a read timeout (4) instead
				// of a connect timeout (3). That includes a timeout while writing the body.
				connected = true;
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			connected = true;
			int code = conn.getResponseCode();
			// For status 400 and above, the body comes from the error stream, which can be null.
			// It is read in full even though only the status code reaches the exception.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String resp = in == null ? "" : new String(read(in), "UTF-8");
			if (code >= 400)
				throw new KkmyException("HTTP " + code, code);
			return resp;
		} catch (KkmyException e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw new KkmyException(timeoutTip(context), connected ? 4 : 3);
		} catch (ConnectException e) {
			throw new KkmyException(timeoutTip(context), 2);
		} catch (UnknownHostException e) {
			throw new KkmyException(timeoutTip(context), 2);
		} catch (Exception e) {
			throw new KkmyException(e);
		} finally {
			// Runs on success and on every failure, so the connection is always released.
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String timeoutTip(Context context) {
		return context == null ? "network timeout" : context.getString(R.string.networktimeout);
	}

	/**
	 * Produces k1=v1&k2=v2 with keys and values UTF-8 url-encoded. A null value becomes an empty
	 * value, so {a=null} gives "a=".
	 */
	private static String encode(Map<String, String> form) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Writes one form-data part per form entry, then a "pic" part with the file's bytes, then the
	 * closing boundary with a trailing "--". The whole body is built in memory, so its size is the
	 * file size plus the form fields.
	 */
	private static byte[] multipart(Map<String, String> form, File file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : form.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n")
					.getBytes("UTF-8"));
			out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		out.write(read(in));
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/**
	 * Copies the stream in 4 KB chunks until end of stream and closes it. Callers do not close the
	 * stream themselves.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
