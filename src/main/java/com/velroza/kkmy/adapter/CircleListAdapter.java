/*
 * Binds a list of circles to rows that show a logo, title, description and a join button, and
 * routes the two row actions back to the hosting screen. getView inflates a row or reuses one
 * through ViewHolder, fills it from the circle at that position, and attaches new click listeners
 * on every call, so a recycled row acts on its current circle. The circle's checked field decides
 * both the join icon and the hasJoin flag sent when the row is opened. The Context given to the
 * constructor is cast to AddCircleActivity in getView, so the adapter works only inside that
 * activity.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.velroza.kkmy.ui.AddCircleActivity;
import com.velroza.kkmy.ui.CirCleTheme;
import com.velroza.kkmy.ui.VerifyMobileActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.util.ArrayList;

public class CircleListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Held as given, not copied; the row count and the row contents follow whatever the caller
	 * keeps in this list.
	 */
	private ArrayList<Circle> circleList;

	public CircleListAdapter(Context mContext, ArrayList<Circle> circleList) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.circleList = circleList;
	}

	@Override
	public int getCount() {
		return circleList.size();
	}

	@Override
	public Object getItem(int postion) {
		return circleList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup viewGroup) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.circle_item, null);
			mViewHolder.circleIconIv = (RoundCornerImageView) convertView
					.findViewById(R.id.circleIconIv);
			mViewHolder.circleTitleTv = (TextView) convertView
					.findViewById(R.id.circleTitleTv);
			mViewHolder.circleContentTv = (TextView) convertView
					.findViewById(R.id.circleContentTv);
			mViewHolder.circleAddIv = (ImageView) convertView
					.findViewById(R.id.circleAddIv);
			// The tag carries the holder, so a recycled row skips the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final Circle circle = circleList.get(postion);
		ImageLoader.getInstance()
				.displayImage(
						circle.getLogo(),
						mViewHolder.circleIconIv,
						MyApplication.initDisplayOptions(true,
								R.drawable.circle_icon_recomnd));
		mViewHolder.circleTitleTv.setText(circle.getSubject());
		mViewHolder.circleContentTv.setText(circle.getDescription());

		// Only a checked value of exactly "1" counts as joined and shows the selected icon; null,
		// empty or any other value shows the add icon.
		if (!TextUtils.isEmpty(circle.getChecked())
				&& "1".equals(circle.getChecked())) {
			mViewHolder.circleAddIv
					.setImageResource(R.drawable.check_three_selected);
		} else {
			mViewHolder.circleAddIv.setImageResource(R.drawable.add_circle);
		}

		// This cast throws ClassCastException if the adapter was built with any other Context.
		final AddCircleActivity activity = (AddCircleActivity) mContext;
		mViewHolder.circleAddIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joining needs a logged-in user; otherwise the mobile verification screen opens
				// and no join request is made.
				if (!AndroidUtils.isLogin(mContext)) {
					mContext.startActivity(new Intent(mContext,
							VerifyMobileActivity.class));
					return;
				}
				activity.doJoinCircle(circle.getId());
			}
		});

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CirCleTheme.class);
				// The whole circle travels under "circle", and hasJoin uses the same "1" rule as
				// the icon, so the theme screen sees the joined state the row showed.
				intent.putExtra("circle", circle);
				intent.putExtra("hasJoin",
						!TextUtils.isEmpty(circle.getChecked())
								&& "1".equals(circle.getChecked()));
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundCornerImageView circleIconIv;
		TextView circleTitleTv;
		TextView circleContentTv;
		ImageView circleAddIv;
	}

}
