/*
 * Holds the row views for one group (service request) row so a recycled row can be rebound without
 * looking its views up again.
 */
package com.velroza.kkmy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;

class GroupviewHolder {
	TextView MessageUser;
	TextView CallBackNum;
	TextView Issue_Time;
	TextView Message_address;
	TextView shop_num;
	TextView my_message;
	TextView typa_img;
	ImageView mark_img;
	PlayBubbleLinearLayout play_ll;
}
