/*
 * Replaces Robolectric's toast shadow. makeText builds a real Toast whose view is a LinearLayout
 * holding a single TextView with id android.R.id.message, so code that reads the toast's message
 * view finds the text. The resource-id overload resolves the text through the context and
 * delegates to the text overload.
 */
package com.velroza.kkmy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The host's toast as a device makes it for this app's target SDK: makeText gives the toast a view
 * holding the android.R.id.message text, which the app's code reaches through getView().
 * Robolectric's own toast has no view. Named in robolectric.properties.
 */
@Implements(Toast.class)
public class DeviceToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// context.getText returns a CharSequence, so styling in the string resource is kept rather
		// than flattened to a plain String.
		return makeText(context, context.getText(resId), duration);
	}

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		LinearLayout view = new LinearLayout(context);
		view.addView(message);
		toast.setView(view);
		// Duration and text are set on the toast itself as well as on the view, so the toast
		// carries the caller's values.
		toast.setDuration(duration);
		toast.setText(text);
		return toast;
	}
}
