package com.velroza.kkmy.conn;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONException;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.crash.SaveDebugMessage;
import com.velroza.kkmy.exception.KkmyException;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.net.HttpManager;
import com.velroza.kkmy.utils.AndroidUtils;

/**
 * 异步调用网络请求<BR/>
 * 网络请求属于耗时操作,所以此类将网络操作分离到子线程中<BR/>
  * 本方法需要实现KkmyRequestListener回调接口<BR/>
 *<BR/>
 * 返回回调方法<BR/>
 */
public abstract class AsyncRunner<T> {
	/**
	 * Only the listener of the latest request is kept; each request overload sets its own kind and
	 * clears the other, so one runner should not serve two calls at once.
	 */
	private KkmyRequestListener<T> requestListener;
	private LoadMoreListener loadMoreListener;
	public final static String GET = "GET";
	public final static String POST = "POST";
	public static final String J_SON = "JSON";

	/**
	 * 开启子线程请求网络地址<BR/>
	 * @param context :获取网络状态
	 * @param url :Http请求URL地址
	 * @param httpMethod ：Http请求方式<BR/>
	 * GET：请求服务<BR/>
	 * POST:发送给服务器数据
	 * @param params ：HTTP请求参数拼接<BR/>
	 * @param listener：回调接口
	 */
	public void request(final Context context, final String url,
			final String httpMethod, KkmyParameters params,
			KkmyRequestListener<T> listener) {
		setManagerListener(listener);
		setLoadMoreListener(null);
		// The thread starts before OnStart fires, so OnStart can run after or during the network
		// call.
		request(context, url, params, httpMethod);
		if (requestListener != null)
			requestListener.OnStart();
	}

	/**
	 * 开启子线程请求网络地址<BR/>
	 * @param context :获取网络状态
	 * @param url :Http请求URL地址
	 * @param httpMethod ：Http请求方式<BR/>
	 * GET：请求服务<BR/>
	 * POST:发送给服务器数据
	 * @param params ：HTTP请求参数拼接<BR/>
	 * @param listener：回调接口
	 */
	public void request(final Context context, final String url,
			final String httpMethod, KkmyParameters params,
			LoadMoreListener listener) {
		setLoadMoreListener(listener);
		setManagerListener(null);
		request(context, url, params, httpMethod);
		if (loadMoreListener != null)
			loadMoreListener.OnStart();
	}

	/**
	 * 解析监听<BR/>
	 * @param onLoadListener
	 */
	public void setManagerListener(KkmyRequestListener<T> onLoadListener) {
		requestListener = onLoadListener;
	}

	/**
	 * 加载更多监听<BR/>
	 * @param loadMoreListener
	 */
	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 开启线程完成JSON数据的解析<BR/>
	 * @param json:根据不同的Manager来实现json到bean的转换，解析比较耗时因此通过异步解析
	 */
	protected void startJsonPaser(String json) {
		// AsyncTask must be created and executed on the main thread.
		new JSONPaserTask().execute(json);
	}

	/**
	 * 开启子线程请求网络地址<BR/>
	 * @param context :获取网络状态
	 * @param url :Http请求URL地址
	 * @param httpMethod ：Http请求方式<BR/>
	 * GET：请求服务<BR/>
	 * POST:发送给服务器数据
	 * @param params ：HTTP请求参数拼接<BR/>
	 */
	public void request(final Context context, final String url,
			final KkmyParameters params, final String httpMethod) {
		new Thread() {
			public void run() {
				boolean parsed = false;
				try {
					// Updates a shared static before each request; concurrent requests overwrite
					// it.
					AndroidUtils.isWifi = AndroidUtils.isWifi(context);
					// 上传文件的拼接
					String value = params.getValue("pic");
					// Http请求返回的JSON字符串
					String resp = HttpManager.openUrl(context, url, httpMethod, params,value);
					SaveDebugMessage.getInstance().saveDebug("接口返回：" + resp, 1);
					T result = paserJSON(resp);
					parsed = true;
					if (requestListener != null)
						requestListener.OnPaserComplete(result);
					if (loadMoreListener != null)
						loadMoreListener.OnPaserComplete(resp);

				} catch (KkmyException e) {
					// Only network errors reach listeners as errors; parse and other failures
					// before delivery give the request listener a null result, once.
					MyException err = new MyException(e.getStatusCode(),
							e.getMessage());
					if (requestListener != null) {
						requestListener.onError(err);
					}
					if (loadMoreListener != null) {
						loadMoreListener.onError(err);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (requestListener != null && !parsed)
						requestListener.OnPaserComplete(null);
				} catch (Exception e) {
					e.printStackTrace();
					if (requestListener != null && !parsed)
						requestListener.OnPaserComplete(null);
				}
			}
		}.start();
	}

	/**
	 * 由不同的Manager通过JSON的返回完成Bean的转换<BR/>
	 * @param json ：Http请求返回JSON字符串
	 * @return AsyncRunner<T>:对应的Bean对象
	 */
	protected abstract T paserJSON(String json);

	/**
	 * json解析异步任务<br/>
	 */
	private class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... arg0) {
			T t = null;
			try {
				// T为范型，可以通过JSON返回String的解析完成Bean的转换
				t = (T) AsyncRunner.this.paserJSON(arg0[0]);
			} catch (Exception e) {

			}
			return t;
		}

		@Override
		protected void onPostExecute(T result) {
			if (requestListener != null) {
				requestListener.OnPaserComplete(result);
			}
			super.onPostExecute(result);
			// Called after completion and has no effect on the already delivered result.
			cancel(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
