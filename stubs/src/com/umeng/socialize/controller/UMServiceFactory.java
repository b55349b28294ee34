/*
 * Stand-in for the Umeng share SDK's factory (share and sign-in are services, not rebuilt). The
 * service it hands out reaches no platform: a share reports "not shared" (eCode -1), a sign-in
 * reports an error, and removing a sign-in succeeds since none is kept. Answers come on the main
 * looper, as from the SDK.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return getUMSocialService(descriptor, RequestType.SOCIAL);
	}

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new Service(descriptor);
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	private static class Service implements UMSocialService {

		private final Handler main = new Handler(Looper.getMainLooper());
		private final SocializeEntity entity;
		private String content;
		private UMImage media;

		Service(String descriptor) {
			entity = new SocializeEntity(descriptor);
		}

		@Override
		public SocializeConfig getConfig() {
			return SocializeConfig.getSocializeConfig();
		}

		@Override
		public void setShareContent(String content) {
			// Kept but never read; no share sends this content or the media below.
			this.content = content;
		}

		@Override
		public void setShareMedia(UMImage media) {
			this.media = media;
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
			listener.onStart();
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, -1, entity);
				}
			});
		}

		@Override
		public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			// The same as postShare here, so it also reports eCode -1.
			postShare(context, platform, listener);
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			main.post(new Runnable() {
				@Override
				public void run() {
					// UMAuthListener's onComplete and onCancel are never called by this stub.
					listener.onError(new SocializeException(platform + " sign-in is not available"), platform);
				}
			});
		}

		@Override
		public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
			listener.onStart();
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(200, entity);
				}
			});
		}
	}
}
