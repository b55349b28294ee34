/*
 * Looks up resource ids by name within the app's own package, one method per resource type.
 */
package com.callevik.lee.androidcommon.utils;

import android.content.Context;

/**
 * 按名称取应用的资源id
 */
public class ResourceUtil {

	private static int get(Context context, String name, String type) {
		// Resources.getIdentifier returns 0 when no resource with this name and type exists, so
		// callers must check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}
}
