/*
 * Binds conversation records to swipeable list rows. Each row shows a name, avatar, send time,
 * unread count, status badge and message preview, with a pin/delete menu hidden behind the message
 * layer. Every row gets a touch listener that tells a swipe-open, a close and a tap apart. All
 * rows share one open-row reference, so at most one menu is tracked as open. Pin and delete go
 * through DialogManager and then ask the owning MessageFragment to refresh before the adapter
 * redraws. Taps open either the aggregated read list or the conversation screen, and the
 * conversation path records the tapped position.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.database.DialogManager;
import com.velroza.kkmy.ui.MerchantsDetails;
import com.velroza.kkmy.ui.MessageFragment;
import com.velroza.kkmy.ui.MyConversationActivity;
import com.velroza.kkmy.ui.TogetherReadListActivity;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageListAdapter extends BaseAdapter {
	private ArrayList<DialogBean> beans;
	private Context context;
	private MessageFragment fragment;
	/**
	 * Row index the host can read back. A row tap that opens a conversation sets it to the tapped
	 * position, and deleting a row at index 2 or higher sets it to the row above.
	 */
	private int currentSeclection;
	/**
	 * Row whose menu is currently slid open, or null. Every row's listeners share it, so any
	 * release or menu click first closes that row.
	 */
	private View touchView = null;

	public MessageListAdapter(Context context, ArrayList<DialogBean> beans, MessageFragment fragment) {
		this.context = context;
		this.beans = beans;
		this.fragment = fragment;
	}

	public int getCurrentSeclection() {
		return currentSeclection;
	}

	public void setCurrentSeclection(int currentSeclection) {
		this.currentSeclection = currentSeclection;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller has to trigger
	 * the redraw.
	 */
	public void setDialogBeans(ArrayList<DialogBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, and getItem then returns null instead of indexing into
		// it.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans == null ? null : beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postition, View convertView, ViewGroup viewGroup) {
		// Inflates a fresh row on every call instead of reusing convertView, so no listener or
		// animation state from an earlier binding carries over.
		convertView = LayoutInflater.from(context).inflate(R.layout.message_center_item, null);
		final DialogBean bean = beans.get(postition);
		final RelativeLayout relativeLayout_message = (RelativeLayout) convertView.findViewById(R.id.relativelayout_message);
		final RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_menu);
		final TextView tv_pharmacy_name = (TextView) convertView.findViewById(R.id.tv_pharmacy_name);
		tv_pharmacy_name.setText(bean.getName());
		TextView tv_top = (TextView) convertView.findViewById(R.id.tv_top);
		final TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd  HH:mm");
		final TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_date.setVisibility(View.GONE);
		final TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		// The send time must be a decimal millisecond count; Long.parseLong throws on anything
		// else, including null. The pattern prints month/day, two spaces, then 24-hour time in the
		// device's default time zone.
		tv_time.setText(simpleDateFormat.format(new Date(Long.parseLong(bean.getSendTime()))));
		final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		RoundCornerImageView iv_head_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_head_pic);
		// Aggregated entries load their picture URL as given, with the round default icon. Every
		// other entry goes through the server image URL helpers and falls back to the merchant
		// placeholder.
		if("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())){
			iv_head_pic.setImageUrl(bean.getPicture(), R.drawable.circle_default_icon, R.drawable.circle_default_icon);
		}else{
			iv_head_pic.setImageUrl(KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(bean.getPicture())),
					R.drawable.img_mer_default, R.drawable.img_mer_default);
		}
		iv_head_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the avatar of an aggregated entry does nothing; only the row tap
				// handled in the touch listener opens its list.
				if("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())){//聚合消息
					
				}else{
					if ("y".equals(bean.getIsKkHelperDialog())) {// 康康助手
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", KkmyServerConstant.kkHelpDetailUrl);
						intent.putExtra("urlType", "6");
						intent.putExtra("merchantId", bean.getMerchantId());
						intent.putExtra("isFavorite", bean.getIsFavorite());
						context.startActivity(intent);
					} else {// 普通药店
						Intent intent = new Intent(context, MerchantsDetails.class);
						intent.putExtra("merchantId", bean.getMerchantId());
						context.startActivity(intent);
					}
				}
			}
		});
		String unreadNum = bean.getUnreadNum();
		final TextView tv_unReadNum = (TextView) convertView.findViewById(R.id.tv_unreadnum);
		// Hidden by default and shown further down only for a positive count.
		tv_unReadNum.setVisibility(View.INVISIBLE);
		final ImageView iv_is_accept = (ImageView) convertView.findViewById(R.id.iv_is_accept);
		// The dialog type must parse as an integer or this throws. Any value other than 1, 2 or 3
		// leaves the badge as the layout defines it.
		switch (Integer.parseInt(bean.getDialogType())) {
		case 1:
			if ("2".equals(bean.getOrderStatus())) {// 待配送
				iv_is_accept.setVisibility(View.VISIBLE);
				iv_is_accept.setImageResource(R.drawable.daipeisong);
			} else if ("4".equals(bean.getOrderStatus())) {// 配送中
				iv_is_accept.setVisibility(View.VISIBLE);
				iv_is_accept.setImageResource(R.drawable.peisongzhong);
			} else if ("5".equals(bean.getOrderStatus())) {// 已配送
				iv_is_accept.setVisibility(View.VISIBLE);
				iv_is_accept.setImageResource(R.drawable.yipeisong);
			} else {
				iv_is_accept.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			if ("y".equals(bean.getIsAccept())) {
				iv_is_accept.setVisibility(View.VISIBLE);
				iv_is_accept.setImageResource(R.drawable.yicaina);
			} else {
				iv_is_accept.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			iv_is_accept.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// Reparsing drops leading zeros, so "007" displays as 7. A zero, negative or null count
		// keeps the badge hidden.
		if (unreadNum != null) {
			if (Integer.parseInt(unreadNum) > 0) {
				tv_unReadNum.setVisibility(View.VISIBLE);
				tv_unReadNum.setText(Integer.parseInt(unreadNum) + "");
			}
		}
		// Content type 1 shows the message text itself, while 2 and 3 show fixed resource strings.
		// Any other value leaves the layout's default text; a non-numeric type throws.
		switch (Integer.parseInt(bean.getContentType())) {
		case 1:
			tv_content.setText(bean.getMessageContent());
			break;
		case 2:
			tv_content.setText(context.getString(R.string.pic));
			break;
		case 3:
			tv_content.setText(context.getString(R.string.volume));
			break;
		default:
			break;
		}

		// A positive pin flag offers unpin, otherwise pin. The pin button's click handler tests
		// the same flag to decide which way to toggle.
		if (bean.getIsTop() > 0) {
			tv_top.setText(R.string.cancel_top);
		} else {
			tv_top.setText(R.string.top);
		}
		// Classifies the gesture only on release or cancel. Example: down at x=300 and up at x=230
		// gives -70, past the -50 threshold, so the menu opens. Down at 300 and up at 310 with 5
		// px of vertical drift stays under 20 px both ways and counts as a tap. Movement between
		// these thresholds does nothing.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			float startX = 0, endX = 0, startY =0, endY = 0;
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					endX = event.getX();
					endY = event.getY();
					// Closing an open row takes priority, so the first release after a swipe only
					// closes it and never opens a conversation.
					if (touchView != null) {// 只要点击就全部隐藏
						rightMove((RelativeLayout) touchView.findViewById(R.id.relativelayout_menu),
								(RelativeLayout) touchView.findViewById(R.id.relativelayout_message));
						touchView = null;
					}else if (endX - startX < -50 && !relativeLayout.isShown()) {// 向左滑
						touchView = v;
						leftMove(relativeLayout, relativeLayout_message);
					}else if((Math.abs(endX - startX)<20)&&(Math.abs(endY - startY)<20)){//点击事件
						if("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())){//聚合消息
							Intent intent = new Intent(context,TogetherReadListActivity.class);
							intent.putExtra("aggregateId", bean.getParams().getAggregateId());
							context.startActivity(intent);
						}else{
							// Marks the dialog read in DialogManager before the conversation
							// screen starts, which receives the whole bean as a serializable
							// extra.
							DialogManager.getInstance(context).updateReadStatus(bean);
							Intent intent = new Intent(context, MyConversationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", bean);
							intent.putExtras(bundle);
							currentSeclection = postition;
							context.startActivity(intent);
						}
					}
					break;
				}
				// Returning true consumes every event, so the ListView's own item click handling
				// never sees touches on these rows.
				return true;
			}
		});
		// Toggles pinning. Any open menu is closed first, then the fragment reloads and the
		// adapter redraws.
		tv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchView != null) {
					rightMove((RelativeLayout) touchView.findViewById(R.id.relativelayout_menu),
							(RelativeLayout) touchView.findViewById(R.id.relativelayout_message));
					touchView = null;
				}
				if (bean.getIsTop() > 0) {
					DialogManager.getInstance(context).updateTopStatus(bean, false);
				} else {
					DialogManager.getInstance(context).updateTopStatus(bean, true);
				}
				fragment.refresh();
				notifyDataSetChanged();
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchView != null) {
					rightMove((RelativeLayout) touchView.findViewById(R.id.relativelayout_menu),
							(RelativeLayout) touchView.findViewById(R.id.relativelayout_message));
					touchView = null;
				}
				// Deletion goes through DialogManager. Non-aggregated entries are also reported to
				// the fragment as read, with their dialog id and send time.
				DialogManager.getInstance(context).updateDeleteStatus(bean);
				if(!("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType()))){//非聚合消息
					fragment.doReadMessage(bean.getDialogId(), bean.getSendTime());
				}
				// Example: deleting row 4 sets the selection to 3, while deleting row 0 or 1
				// leaves it unchanged.
				if (postition > 1) {
					currentSeclection = postition - 1;
				}
				fragment.refresh();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Slides the message layer left by half its own width over 200 ms. fillAfter keeps it shifted,
	 * and the menu becomes visible only once the slide ends.
	 */
	private void leftMove(final RelativeLayout relativeLayout, RelativeLayout relativeLayout_message) {
		final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout.setVisibility(View.VISIBLE);
			}
		});
		relativeLayout_message.startAnimation(translateAnimation);
	}

	/**
	 * Undoes leftMove: hides the menu as the slide starts, then moves the message layer from half
	 * its width left back to its resting place over 200 ms.
	 */
	private void rightMove(final RelativeLayout relativeLayout, RelativeLayout relativeLayout_message) {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				relativeLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		relativeLayout_message.startAnimation(translateAnimation);
	}
	
	/**
	 * Click listener that opens the aggregated read list for the given aggregate id. It is the
	 * same screen a row tap opens for aggregated entries.
	 */
	public class TogetherReadOnclick implements View.OnClickListener{
		
		private String aggregateId;

		public TogetherReadOnclick(String aggregateId) {
			super();
			this.aggregateId = aggregateId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, TogetherReadListActivity.class);
			intent.putExtra("aggregateId", aggregateId);
			context.startActivity(intent);
		}
		
	}
}
