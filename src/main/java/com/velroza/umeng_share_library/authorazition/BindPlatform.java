/*
 * Base for platform login binding through the Umeng social service. A subclass names the platform
 * and may configure mController; doBind then runs that platform's authorization and doUnBind
 * removes it. Results from the Umeng callbacks go to OnBindListener and OnUnBindListener. Each
 * listener is optional and read only when a callback fires, so it can be set or changed after the
 * call starts.
 */
package com.velroza.umeng_share_library.authorazition;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台授权绑定: 通过友盟组件向平台授权, 成功后把平台返回的用户信息(如 openid, unionid)交给
 * OnBindListener; 解除绑定时删除本地授权.
 */
public abstract class BindPlatform {

	public interface OnBindListener {
		void onStart();

		void onSuccess(Map<String, Object> info);

		void onError(SocializeException e);

		void onCancel();
	}

	public interface OnUnBindListener {
		void onStart();

		void onSuccess();

		void onError(SocializeException e);
	}

	protected final Activity mActivity;
	/**
	 * Obtained under the login descriptor when the object is built; subclasses configure it in
	 * their constructors.
	 */
	protected final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Fixed by the subclass constructor and used for both bind and unbind.
	 */
	private final SHARE_MEDIA mPlatform;
	private OnBindListener mOnBindListener;
	private OnUnBindListener mOnUnBindListener;

	protected BindPlatform(Activity activity, SHARE_MEDIA platform) {
		mActivity = activity;
		mPlatform = platform;
	}

	public void setOnBindListener(OnBindListener listener) {
		mOnBindListener = listener;
	}

	public void setOnUnBindListener(OnUnBindListener listener) {
		mOnUnBindListener = listener;
	}

	/** 授权 */
	public void doBind() {
		mController.doOauthVerify(mActivity, mPlatform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				// Every callback checks its listener, so binding with none set still runs and
				// simply reports nothing.
				if (mOnBindListener != null) mOnBindListener.onStart();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Every entry of the returned Bundle is copied into a new HashMap, so the listener
				// gets a plain Map keyed as the platform answered.
				Map<String, Object> info = new HashMap<String, Object>();
				for (String key : value.keySet()) {
					info.put(key, value.get(key));
				}
				if (mOnBindListener != null) mOnBindListener.onSuccess(info);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				if (mOnBindListener != null) mOnBindListener.onError(e);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (mOnBindListener != null) mOnBindListener.onCancel();
			}
		});
	}

	/** 解除授权, status 200 为成功 */
	public void doUnBind() {
		mController.deleteOauth(mActivity, mPlatform, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
				if (mOnUnBindListener != null) mOnUnBindListener.onStart();
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				// Without a listener, the result is dropped.
				if (mOnUnBindListener == null) return;
				// Any other status becomes a SocializeException whose message carries it; a status
				// of 500, for example, gives unbind failed: 500.
				if (status == 200) {
					mOnUnBindListener.onSuccess();
				} else {
					mOnUnBindListener.onError(new SocializeException("unbind failed: " + status));
				}
			}
		});
	}
}
