/*
 * Binds a list of DialogMessageBean rows to a ListView, each row showing an avatar, names, a time
 * stamp, the last message text, unread marks and a swipe action button. getView inflates or
 * recycles a row and caches its child views in a ViewHolder kept as the view's tag. It passes the
 * avatar, names and unread marks to handleInquiryState, then formats the time and relabels the
 * action button by the follow flag. Taps on that button and long presses on the row go to the
 * OnDialogListListener with the row's position and follow flag.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DialogMessageBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogListAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Kept by reference, so changes to the caller's list show once the adapter is notified; a null
	 * list counts as zero rows.
	 */
	private List<DialogMessageBean> dialogMessages;
	
	private KkmyImageLoader imageLoader;
	
	/**
	 * One formatter serves every row; getView replaces its pattern before each format call, so the
	 * pattern set here is only a starting value.
	 */
	private SimpleDateFormat sdf;
	
	/**
	 * Stays null until setOnDialogListListener is called; taps and long presses are ignored while
	 * it is null.
	 */
	private OnDialogListListener mListener;
	
	/**
	 * 咨询信息列表
	 */
	public DialogListAdapter(Context context, List<DialogMessageBean> dialogMessages) {
		this.context = context;
		this.dialogMessages = dialogMessages;
		imageLoader = new KkmyImageLoader(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}
	
	/**
	 * 设置回调监听器
	 * @param l
	 */
	public void setOnDialogListListener(OnDialogListListener l){
		mListener = l;
	}
	
	@Override
	public int getCount() {
		return dialogMessages == null ? 0 : dialogMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return dialogMessages == null ? null : dialogMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Inflating against the parent without attaching keeps the XML root's layout params;
			// the holder saves these lookups for recycled rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, parent, false);
			holder = new ViewHolder();
			holder.leftSlipDelete = (ListItemDelete) convertView.findViewById(R.id.left_slip_delete);
			holder.ivUserPic = (RoundCornerImageView) convertView.findViewById(R.id.iv_user_pic);
			holder.ivNoNotice = (ImageView) convertView.findViewById(R.id.iv_no_notice);
			holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tvDrugShop = (TextView) convertView.findViewById(R.id.tv_drugshop);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.tvRedPoint = (TextView) convertView.findViewById(R.id.tv_red_point);
			holder.tvMsgUnreadNum = (TextView) convertView.findViewById(R.id.tv_msg_unread_num);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.btnDelete = (LinearLayout) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DialogMessageBean dialogMessage = dialogMessages.get(position);
		handleInquiryState(holder, dialogMessage);
		long msgSendTime = dialogMessage.getMsgSendTime();
		// A send time that isInToday accepts shows as hour and minute, any other as
		// year-month-day. Because the formatter is shared, the pattern must be set for every row,
		// or a row would take the previous row's format.
		if(AndroidUtils.isInToday(msgSendTime)){
			sdf.applyPattern("HH:mm");
		}else{
			sdf.applyPattern("yyyy-MM-dd");
		}
		holder.tvTime.setText(sdf.format(new Date(msgSendTime)));
		holder.tvMsgContent.setText(dialogMessage.getMsgContent());
		// Only the value 1 counts as followed; it is captured as final so both listeners below can
		// report it.
		final boolean isFocus = dialogMessage.getIsFocus() == 1 ? true : false; 
		if(isFocus){ //已关注
			holder.btnDelete.setBackgroundColor(context.getResources().getColor(R.color.color_orange));
			holder.tvDelete.setText(context.getString(R.string.lb_cancel_notice));
		}else{ // 未关注
			holder.btnDelete.setBackgroundColor(context.getResources().getColor(R.color.red));
			holder.tvDelete.setText(context.getString(R.string.lb_delete_inquiry));
		}
		holder.leftSlipDelete.reSet();
		// Listeners are set anew on each bind, so a recycled row reports the position it now
		// shows, not the one it was inflated for.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onItemDelete(position, isFocus);
				}
			}
		});
		holder.leftSlipDelete.setLongClickListener(new ListItemDelete.OnLongClickListener() {
			@Override
			public void onLongClick() {
				if(mListener != null){
					mListener.onItemLongClick(position, isFocus);
				}
			}
		});
		return convertView;
	}

	private void handleInquiryState(ViewHolder holder, DialogMessageBean dialogMessage) {
		// A dialog id above zero marks a started conversation; zero or less is drawn as a new
		// inquiry with the wait icon and no unread marks. Both branches set every indicator's
		// visibility, so a recycled row keeps nothing from its last item.
		if(dialogMessage.getDialogId() > 0){
			imageLoader.loadImage(dialogMessage.getPic(), holder.ivUserPic, R.drawable.img_chat_merchant_default);
			holder.tvDrugShop.setVisibility(View.VISIBLE);
			holder.tvUsername.setText(dialogMessage.getName());
			holder.tvDrugShop.setText(dialogMessage.getMerchantName());
			int msgCountUnread = dialogMessage.getMsgCountUnread();	//未读消息数
			if(msgCountUnread > 0){
				String msgCountStr = String.valueOf(msgCountUnread);
				// Example: 7 unread shows "7", 150 shows "99+". Message type 1 shows the count
				// badge; any other type shows only the red point.
				if(msgCountUnread > 99){
					msgCountStr = "99+";
				}
				if(dialogMessage.getMsgType() == 1){		//最新一条消息为文字消息
					holder.tvMsgUnreadNum.setText(msgCountStr);
					holder.tvMsgUnreadNum.setVisibility(View.VISIBLE);
					
					holder.tvRedPoint.setVisibility(View.GONE);
				}else{	//最新一条消息为图片消息
					holder.tvMsgUnreadNum.setVisibility(View.GONE);
					
					holder.tvRedPoint.setVisibility(View.VISIBLE);
				}
			} else{
				holder.tvMsgUnreadNum.setVisibility(View.GONE);
				holder.tvRedPoint.setVisibility(View.GONE);
			}
			// 禁言显示
			final boolean isFocus = dialogMessage.getIsFocus() == 1 ? true : false; 	// 是否关注
			if(isFocus || dialogMessage.getIsKKhelper() == 1){
				holder.ivNoNotice.setVisibility(View.GONE);
			}else{
				holder.ivNoNotice.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ivUserPic.setImageResource(R.drawable.ic_consultation_wait); //R.drawable.ic_consultation_wait: 等待会话
			holder.ivNoNotice.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the shop name's space in the row.
			holder.tvDrugShop.setVisibility(View.INVISIBLE);
			holder.tvUsername.setText(context.getString(R.string.lb_new_inquiry));
			holder.tvMsgUnreadNum.setVisibility(View.GONE);
			holder.tvRedPoint.setVisibility(View.GONE);
		}
	}
	
	private static final class ViewHolder{
		RoundCornerImageView ivUserPic;
		ImageView ivNoNotice;	// 禁言标识
		TextView tvUsername;
		TextView tvDrugShop;
		TextView tvTime;
		TextView tvMsgContent;
		TextView tvRedPoint;
		TextView tvMsgUnreadNum;
		ListItemDelete leftSlipDelete;
		TextView tvDelete;
		LinearLayout btnDelete;
	}
	
	/**
	 * Both callbacks get the position bound in getView and that row's follow flag, which tells the
	 * delete action apart from the cancel-follow one.
	 */
	public interface OnDialogListListener{
		void onItemDelete(int position, boolean isFocus);
		void onItemLongClick(int position,boolean isFocus);
	}
}
