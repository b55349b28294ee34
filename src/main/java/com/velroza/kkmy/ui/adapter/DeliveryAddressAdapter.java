/*
 * Shows delivery addresses as rows: recipient name, phone, the full address joined from its parts,
 * and a label that marks the default address or offers to set one. Clicks on that label and on the
 * edit and delete buttons share one listener per row. The listener forwards the row position and
 * row view to an optional OnUpdateItemListener, set through the constructor or the setter. A
 * single StringBuilder is reused for the address text of every row, one bind at a time.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DeliveryAddress;

import java.util.List;

public class DeliveryAddressAdapter extends BaseAdapter{
	/**
	 * May stay null; every click checks it first and does nothing when it is absent.
	 */
	private OnUpdateItemListener mOnUpdateItemListener;
	private List<DeliveryAddress> datas;
	private Context context;
	/**
	 * Shared across all rows and emptied at the start of each bind so text from the previous row
	 * is not carried over.
	 */
	private StringBuilder sb;
	public DeliveryAddressAdapter(Context context, List<DeliveryAddress>datas) {
		this.context = context;
		this.datas = datas;
		sb = new StringBuilder();
	}
	public DeliveryAddressAdapter(Context context, List<DeliveryAddress>datas, OnUpdateItemListener mOnUpdateItemListener) {
		this.context = context;
		this.datas = datas;
		this.mOnUpdateItemListener = mOnUpdateItemListener;
		sb = new StringBuilder();
	}
	
	public void setOnUpdateItemListener(OnUpdateItemListener onUpdateItemListener) {
		this.mOnUpdateItemListener = onUpdateItemListener;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns null rather than throwing.
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached, since the ListView
			// adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.delivery_address_list_item, parent, false);
			holder = new ViewHolder();
			holder.rbDefaultAddress = (TextView) convertView.findViewById(R.id.rb_default_address);
			holder.btnEdit = (TextView) convertView.findViewById(R.id.btn_edit);
			holder.btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
			holder.tvDeliveryPerson = (TextView) convertView.findViewById(R.id.tv_delivery_person);
			holder.tvDeliveryPhone = (TextView) convertView.findViewById(R.id.tv_delivery_phone);
			holder.tvDeliveryAddress = (TextView) convertView.findViewById(R.id.tv_delivery_address);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeliveryAddress mDeliveryAddress = datas.get(position);
		holder.tvDeliveryPerson.setText(mDeliveryAddress.getName());
		holder.tvDeliveryPhone.setText(mDeliveryAddress.getPhone());
		//设置地址,每次新建进行重置,减少gc
		sb.delete(0, sb.length());
		// Parts are joined with no separators; for province "P", city "C", area "A", address name
		// "N" and detail "D" the result is "PCAND".
		sb.append(mDeliveryAddress.getProvinceName()).append(mDeliveryAddress.getCityName()).append(mDeliveryAddress.getAreaName());
		sb.append(mDeliveryAddress.getAddressName()).append(mDeliveryAddress.getAddress());
		holder.tvDeliveryAddress.setText(sb.toString());
		// Status 1 marks the default address; otherwise the label invites setting it. The selected
		// flag is set on both paths so recycled rows are reset.
		if (mDeliveryAddress.getStatus() == 1) {
			holder.rbDefaultAddress.setText(context.getString(R.string.lb_rb_default_address));
			holder.rbDefaultAddress.setSelected(true);
		} else {
			holder.rbDefaultAddress.setText(context.getString(R.string.lb_rb_set_default_address));
			holder.rbDefaultAddress.setSelected(false);
		}
		// One listener serves all three buttons, tells them apart by view id, and carries this
		// bind's position and row view.
		MyOnClickListener listener = new MyOnClickListener(position, convertView);
		holder.rbDefaultAddress.setOnClickListener(listener);
		holder.btnEdit.setOnClickListener(listener);
		holder.btnDelete.setOnClickListener(listener);
		return convertView;
	}
	
	private class MyOnClickListener implements View.OnClickListener{

		private int position;
		private View itemView;

		public MyOnClickListener(int position, View itemView) {
			this.position = position;
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rb_default_address:
					// Status is read from the list at click time; the request is dropped when the
					// item is already the default.
					if (datas.get(position).getStatus() != 1) {//默认地址需要判断当前是否是默认地址
						if (mOnUpdateItemListener != null) {
							mOnUpdateItemListener.onSetDefault(position, itemView);
						}
					}
					break;
				case R.id.btn_edit:
					if (mOnUpdateItemListener != null) {
						mOnUpdateItemListener.onEdit(position, itemView);
					}
					break;
				case R.id.btn_delete:
					if (mOnUpdateItemListener != null) {
						mOnUpdateItemListener.onDelete(position, itemView);
					}
					break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Implemented by the host to handle set-default, edit and delete for a row, given its position
	 * and its row view.
	 */
	public interface OnUpdateItemListener {
	       public void onSetDefault(final int position,final View itemView);
	       public void onEdit(final int position,final View itemView);
	       public void onDelete(final int position,final View itemView);
	}
	
	private static class ViewHolder{
		TextView tvDeliveryPerson;
		TextView tvDeliveryPhone;
		TextView tvDeliveryAddress;
		TextView rbDefaultAddress;
		TextView btnEdit;
		TextView btnDelete;
	}
}
