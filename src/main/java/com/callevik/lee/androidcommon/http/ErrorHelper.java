/*
 * Maps a Volley error object to one of five tip strings: timeouts first, then server or auth
 * failures by HTTP status, then connectivity failures, with tipNetworkError as the fallback. The
 * tip fields are plain public statics that callers must assign, and until they do every result is
 * null.
 */
package com.callevik.lee.androidcommon.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**重定义请求错误类
 *
 */
class ErrorHelper {
	public static String tipTimeout ;
	public static String tipNetworkError ;
	public static String tipNoHostAddress ;
	public static String tipNoConnector ;
	public static String tipConnectServerException ;
	/**
	 * Order matters here: TimeoutError is tested before the other error families, so a timeout
	 * always yields tipTimeout.
	 */
	public static String getMessage(Object error)
	{
		if(error instanceof TimeoutError)
		{
			return tipTimeout ;
		}
		else if(isServerProblem(error))
		{
			return handleServerError(error);
		}
		else if(isNetworkProblem(error))
		{
			return tipNoConnector ;
		}
		return tipNetworkError;
	}
	private static boolean isNetworkProblem(Object error)
	{
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}
	private static boolean isServerProblem(Object error)
	{
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}
	private static String handleServerError(Object err)
	{
		VolleyError error = (VolleyError)err ;
		NetworkResponse response = error.networkResponse ;
		if(response != null)
		{
			// Example: a ServerError carrying status 404 yields tipNoHostAddress, while one
			// carrying 500 yields tipConnectServerException.
			switch(response.statusCode)
			{
			case 404:
			case 422:
			case 401:
				return tipNoHostAddress;
			default:
				return tipConnectServerException;
			}
		}
		return tipNetworkError;
	}
}
