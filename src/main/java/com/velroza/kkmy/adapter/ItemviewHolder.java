/*
 * Holds the row views for one merchant response row, so a recycled row can be rebound without
 * looking its views up again.
 */
package com.velroza.kkmy.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;

class ItemviewHolder {
	ImageView user_iv, telephone_iv;
	ImageView user_iv_cover;
	TextView pharmacy_name_tv, recorder_text_tv;
	TextView clock_tv, position_tv, recorderTextTv;
	RatingBar ratingbar;
	LinearLayout recorderTextLl;
	PlayBubbleLinearLayout playll;
	RelativeLayout telephone_layout;
}
