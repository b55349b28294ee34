/*
 * Volley retry policy whose timeout grows by the backoff multiplier on each retry and which
 * rethrows the error once the retry count passes the maximum. RequestExtension owns one instance
 * per request and exposes its setters.
 */
package com.callevik.lee.androidcommon.http;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class ExtensionRetryPolicy implements RetryPolicy {

	public static final int DEFAULT_TIMEOUT_MS = 30000;

	/**
	 * With zero retries, the first call to retry raises the count to 1, which exceeds 0, so the
	 * error is rethrown and no retry happens.
	 */
	public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**默认延迟时间*/
	private int mCurrentTimeoutMs ;
	/**最大重试次数*/
	private int mMaxNumRetries ;
	/**当前重试次数*/
	private int mCurrentRetryCount ;

	/**请求延时的乘法因素*/
	private final float mBackoffMultiplier;

	public ExtensionRetryPolicy()
	{
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}
	public ExtensionRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier)
	{
		this.mCurrentTimeoutMs = initialTimeoutMs;
        this.mMaxNumRetries = maxNumRetries;
        this.mBackoffMultiplier = backoffMultiplier;
	}
	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}
	public void setCurrentTimeout(int currentTimeoutMs)
	{
		this.mCurrentTimeoutMs = currentTimeoutMs;
	}
	@Override
	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}
	public void setMaxNumRetries(int maxNumRetries)
	{
		this.mMaxNumRetries = maxNumRetries;
	}
	public float getBackoffMultiplier()
	{
		return mBackoffMultiplier;
	}
	@Override
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		// The compound assignment truncates the float product back to int. With the defaults,
		// 30000 ms becomes 60000 ms after one retry.
		mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
		if(!hasAttemptRemaining())
		{
			throw error;
		}
	}
	/**是否还有重试次数*/
	protected boolean hasAttemptRemaining()
	{
		return mCurrentRetryCount <= mMaxNumRetries;
	}
}
