/*
 * Shows a horizontal row of small coloured text badges for a medicine, built from a list of
 * integer label codes. setLabel clears the row, sorts the codes and, for each code matched by its
 * switch, calls addLabel with a caption from labelNames, a background drawable and a text colour.
 * addLabel builds one TextView and appends it to the row.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;

import java.util.ArrayList;
import java.util.Collections;

public class MedicineLabelView extends LinearLayout {

	/**
	 * Captions are indexed from 0 while the public codes start at 1, so code n reads labelNames[n
	 * - 1]; for example YIBAO_LABEL (2) reads index 1.
	 */
	private static final String[] labelNames = new String[] { "24H", "医保",
			"赠礼", "礼", "券", "专享", "会员" };

	public static final int H_24_LABEL = 1;
	public static final int YIBAO_LABEL = 2;
	public static final int GIFT_LABEL = 3;
	public static final int LI_LABEL = 4;
	public static final int QUAN_LABEL = 5;
	public static final int ZHUANXIANG_LABEL = 6;
	public static final int MEMBER_LABEL = 7;

	/**
	 * Text size for every badge, passed to TextView.setTextSize, which treats a bare float as
	 * scaled pixels.
	 */
	private float textSize = 12;

	public MedicineLabelView(Context context) {
		super(context);
		initView(context);
	}

	public MedicineLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MedicineLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setLabel(Context context, ArrayList<Integer> newList) {
		// Clearing first means each call replaces the whole row, and a null or empty list leaves
		// the row empty.
		removeAllViews();
		if (newList == null || newList.size() == 0) {
			return;
		}
		// Sorts the caller's list in place, so badges appear in ascending code order whatever
		// order they arrived in; for example [7, 1] shows 24H before 会员.
		Collections.sort(newList);
		for (int i = 0; i < newList.size(); i++) {
			switch (newList.get(i)) {
			case H_24_LABEL:
				addLabel(context, labelNames[0], R.drawable.label_bg_green,
						Color.parseColor("#30c196"));
				break;
			case YIBAO_LABEL:
				addLabel(context, labelNames[1], R.drawable.label_bg_green,
						Color.parseColor("#30c196"));
				break;
			case GIFT_LABEL:
				addLabel(context, labelNames[2], R.drawable.label_bg_red,
						Color.parseColor("#fe5866"));
				break;
			case ZHUANXIANG_LABEL:
				addLabel(context, labelNames[5], R.drawable.label_bg_yellow,
						Color.parseColor("#f58612"));
				break;
			case MEMBER_LABEL:
				addLabel(context, labelNames[6], R.drawable.label_bg_yellow,
						Color.parseColor("#f58612"));
				break;
			}
		}
	}

	private void addLabel(Context context, String labelName, int background,
			int textColor) {
		TextView tvLabel = new TextView(context);
		tvLabel.setText(labelName);
		tvLabel.setBackgroundResource(background);
		tvLabel.setTextColor(textColor);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Margin and padding here are raw pixels and are not scaled by screen density.
		lp.rightMargin = 10;
		tvLabel.setLayoutParams(lp);
		tvLabel.setPadding(5, 0, 5, 0);
		tvLabel.setTextSize(textSize);
		addView(tvLabel);
	}

}
