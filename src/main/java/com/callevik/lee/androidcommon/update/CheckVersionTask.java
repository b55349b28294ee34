/*
 * Background task that fetches version-info text with a blocking HTTP GET and reports it to an
 * OnUpdateListener. onPreExecute calls onStart, and doInBackground returns either the body text or
 * an UpdateError. onPostExecute then picks onError or onCompleted by the result's type. The
 * listener must be non-null, since every callback uses it directly.
 */
package com.callevik.lee.androidcommon.update;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

class CheckVersionTask extends AsyncTask<String, Void, Object> {
	private static final String TAG = CheckVersionTask.class.getSimpleName();
	private OnUpdateListener listener;

	public CheckVersionTask(OnUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
	}

	@Override
	protected Object doInBackground(String... params) {
		// Only the first argument is read, as the URL. Calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException.
		Object result = getVersionInfo(params[0]);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof UpdateError) {
			listener.onError((UpdateError) result);
		} else {
			listener.onCompleted((String) result);
		}
	}

	private Object getVersionInfo(String url) {
		Object result = null;
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		// Connecting may take up to 3 seconds, and each read may wait up to 5 seconds, before an
		// IOException ends the attempt.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				// Any status other than 200, such as 404, becomes UpdateError code 5 carrying the
				// status line text.
				result = new UpdateError(5, response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG,"\u7f51\u7edc\u534f\u8bae\u5f02\u5e38\uff1a"+e.getMessage());
			httpGet.abort();
			result = new UpdateError(5, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG,"\u7f51\u7edcIO\u5f02\u5e38\uff1a"+e.getMessage());
			httpGet.abort();
			result = new UpdateError(5, e.getMessage());
		} finally {
			// The connection manager is shut down on every path, so the client's connections are
			// released.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
