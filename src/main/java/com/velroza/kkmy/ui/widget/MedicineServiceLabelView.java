/*
 * Shows comma-separated service tags as a horizontal row of centred white-text badges on a shared
 * background. setServiceTags splits the string and passes the parts to addTag, which removes any
 * existing badges and adds one TextView per part.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;

public class MedicineServiceLabelView extends LinearLayout {

	private static final String DELIMITER = ",";
	private static final int MARGIN = 10;
	private static final int PADDING = 10;

	public MedicineServiceLabelView(Context context) {
		super(context);
		init(context);
	}

	public MedicineServiceLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setServiceTags(String serviceTags) {
		// A null or empty string returns before addTag runs, so the badges already shown stay in
		// place.
		if (TextUtils.isEmpty(serviceTags)) {
			return;
		}
		String[] tags = splitTag(serviceTags);
		addTag(tags);
	}

	private String[] splitTag(String serviceTags) {
		// String.split drops trailing empty parts, so "A,B," gives two tags, while "A,,B" gives
		// three tags with an empty one in the middle.
		return serviceTags.split(DELIMITER);
	}

	private void addTag(String[] tags) {
		if (tags == null || tags.length == 0) {
			return;
		}
		removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			TextView tag = new TextView(getContext());
			tag.setText(tags[i]);
			tag.setTextColor(Color.WHITE);
			tag.setGravity(Gravity.CENTER);
			tag.setBackgroundResource(R.drawable.bg_medicine_service);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, MARGIN, 0);
			tag.setLayoutParams(params);
			tag.setPadding(PADDING, 0, PADDING, 0);
			addView(tag);
		}
	}
}
