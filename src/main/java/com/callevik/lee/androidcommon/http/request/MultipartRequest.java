/*
 * POST request that sends a multipart body built from MultipartRequestParams, parses the reply as
 * JSON and hands it to one success listener. getBody creates and stores the HttpEntity, and
 * getBodyContentType reads that stored entity. The content type is therefore null until getBody
 * has run with non-null params.
 */
package com.callevik.lee.androidcommon.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.callevik.lee.androidcommon.http.mime.MultipartRequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartRequest extends RequestExtension<JSONObject>
{
	private final Response.Listener<JSONObject> mListener ;
	private HttpEntity httpEntity;
	private MultipartRequestParams params ;
	public MultipartRequest(String url, MultipartRequestParams params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) 
	{
		super(Method.POST, url, errorListener);
		this.mListener = listener ;
		this.params = params ;
	}
	@Override
	public byte[] getBody() throws AuthFailureError
	{
		byte[] body = null ;
		try
		{
			// Without params, the body comes from the superclass, which encodes getParams, and
			// httpEntity stays null.
			if(params != null)
			{
				this.httpEntity = this.params.getEntity() ;
				ByteArrayOutputStream os = new ByteArrayOutputStream() ;
				httpEntity.writeTo(os);
				body = os.toByteArray();
			}
			else
			{
				body = super.getBody();
			}
		}
		catch(IOException e){}
		return body ;
	}
	@Override
	public String getBodyContentType()
	{
		return (httpEntity == null) ? null : httpEntity.getContentType().getValue() ;
	}
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) 
	{
		Response<JSONObject> result ;
		try 
		{
			// The charset comes from the response Content-Type header, and Volley falls back to
			// ISO-8859-1 when the header names none. Bad encoding or invalid JSON both become a
			// ParseError.
			String strDataSource = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject jsonObject = new JSONObject(strDataSource);
			result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
		}
		catch(UnsupportedEncodingException e)
		{
			result = Response.error(new ParseError(e));
		}
		catch(JSONException e)
		{
			result = Response.error(new ParseError(e));
		}
		return result;
	}
	@Override
	protected void deliverResponse(JSONObject response) 
	{
		mListener.onResponse(response);
	}

}
