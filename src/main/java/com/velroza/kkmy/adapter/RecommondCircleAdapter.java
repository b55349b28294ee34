/*
 * Shows recommended circles with a logo, subject and description. A circle counts as joined when
 * its id matches the id of any entry in the user's group list. Unjoined rows get an add button
 * that passes the circle id to the ControlView callback, and the owner carries out the join.
 * Tapping a row opens CirCleTheme with a Circle built from the row's fields and the joined flag.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetChannelCirclesBean.Body.Result.Circle;
import com.velroza.kkmy.bean.GetRecommendGroupsBean.Body.Result.DataList;
import com.velroza.kkmy.bean.GetUserGroupsBean;
import com.velroza.kkmy.ui.CirCleTheme;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.util.ArrayList;

public class RecommondCircleAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<DataList> data;
	private ArrayList<GetUserGroupsBean.Body.Result.DataList> userGroupData;
	private ControlView callback;
	
	
	public RecommondCircleAdapter(Context context, ArrayList<DataList> data, ArrayList<GetUserGroupsBean.Body.Result.DataList> userGroupData, ControlView callback) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.data = data;
		this.userGroupData = userGroupData;
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.circle_item, null);
			viewHolder.circleIconIv = (RoundCornerImageView) convertView.findViewById(R.id.circleIconIv);
			viewHolder.circleTitleTv = (TextView) convertView.findViewById(R.id.circleTitleTv);
			viewHolder.circleContentTv = (TextView) convertView.findViewById(R.id.circleContentTv);
			viewHolder.circleAddIv = (ImageView) convertView.findViewById(R.id.circleAddIv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Loads the logo asynchronously, with the recommend icon as the placeholder shown until
		// the image arrives.
		ImageLoader.getInstance().displayImage(data.get(position).getLogo(), viewHolder.circleIconIv, MyApplication.initDisplayOptions(true, R.drawable.circle_icon_recomnd));
		viewHolder.circleTitleTv.setText(data.get(position).getSubject());
		viewHolder.circleContentTv.setText(data.get(position).getDescription());
		
		boolean hasJoin = false;
		// Compares ids by linear scan over the user's groups for every row bound; the loop keeps
		// going after a match, and any single match sets the flag.
		for (int i = 0; i < userGroupData.size(); i++) {
			if (userGroupData.get(i).getId().equals(data.get(position).getId())) {
				hasJoin = true;
			}
		}
		
		// A joined circle shows the selected icon with the button made non-clickable. An unjoined
		// one gets a fresh listener on each bind, so a recycled row hands over the id of the
		// circle it now shows.
		if (hasJoin) {
			viewHolder.circleAddIv.setClickable(false);
			viewHolder.circleAddIv.setImageResource(R.drawable.check_three_selected);
		}else{
			viewHolder.circleAddIv.setClickable(true);
			viewHolder.circleAddIv.setImageResource(R.drawable.add_circle);
			viewHolder.circleAddIv.setOnClickListener(new AddCircleOnclick(data.get(position).getId()));
		}
		
		// The joined flag is fixed when the row is bound, so it reaches CirCleTheme only as it
		// stood at the last bind.
		convertView.setOnClickListener(new ClickListener(position, hasJoin));
		
		return convertView;
	}
	
	/**
	 * Rebuilds a Circle from the recommended item's id, logo, subject and description, because
	 * CirCleTheme reads its data from the "circle" extra.
	 */
	public class ClickListener implements OnClickListener {

		private int position;
		private boolean hasJoin;
		
		ClickListener(int position, boolean hasJoin){
			this.position = position;
			this.hasJoin = hasJoin;
		}
		@Override
		public void onClick(View v) {
			Circle circleData = new Circle();
			circleData.setId(data.get(position).getId());
			circleData.setLogo(data.get(position).getLogo());
			circleData.setSubject(data.get(position).getSubject());
			circleData.setDescription(data.get(position).getDescription());
			
			Intent intent = new Intent(mContext, CirCleTheme.class);
			intent.putExtra("circle", circleData);
			intent.putExtra("hasJoin", hasJoin);
			mContext.startActivity(intent);
		}
	}
	

	public class AddCircleOnclick implements OnClickListener{
		
		private String id;
		
		public AddCircleOnclick(String id) {
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			callback.joinCircle(id);
		}
		
	}
	
	/**
	 * Implemented by the adapter's owner to perform the join. The adapter never changes
	 * userGroupData, so the joined icon appears only after the owner updates that list and
	 * refreshes.
	 */
	public interface ControlView{
		public void joinCircle(String groupId);
	}
	
	class ViewHolder {
		RoundCornerImageView circleIconIv;
		TextView circleTitleTv;
		TextView circleContentTv;
		ImageView circleAddIv;
	}

}
