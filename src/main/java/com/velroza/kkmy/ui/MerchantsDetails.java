/*
 * Shows one merchant's profile with a paged list of its reviews, and lets the user follow that
 * merchant. handleBundle supplies merchantId, and setAttribute wires the list's refresh and
 * load-more listeners and fires the first request. Each request builds the shared params and
 * starts a task whose listener turns the outcome into a message for mHandler, which updates the
 * views, data, paging state and follow button. Adapter renders data directly, so data must only
 * change before notifyDataSetChanged. params is created in initData, so initData must run before
 * setAttribute starts a request.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.MerchantsDetailsBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.task.AddAttentionTask;
import com.velroza.kkmy.task.MerchantsDetailsTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

// 商家信息界面
public class MerchantsDetails extends BaseActivityGroup {

	private RelativeLayout leftMenuRl;
	private TextView titleTv;
	private RelativeLayout rightMenuRl;
	private ImageView userPhotoIv; // 商家图片
	private TextView serviceNumTv; // 服务次数
	private TextView serviceTimeTv; // 服务年限
	private TextView focusNumTv; // 关注人数
	private TextView merchantsAddressTv; // 商家地址
	private TextView commentsTv; // 评论条数
	private TextView telephoneTv; // 电话号码
	private RatingBar ratingbar;
	private ViewStub emptyVs;
	private View process;
	private Button focusTv; // 加关注
	private UpRefreshListView commentsList;
	private LinearLayout containerLl; // 空间
	private LinearLayout containerLl1; // 空间
	private Adapter adapter;
	/**
	 * Read from the "merchantId" extra; if no bundle arrives it stays null and is still sent with
	 * both requests.
	 */
	private String merchantId; // 商家id
	/**
	 * Parsed from reviewCount on each successful load; onMore compares it with data.size() to
	 * decide whether another page exists.
	 */
	private int total; // 评论总条数
	/**
	 * Zero-based page index: onMore raises it, a pull-to-refresh resets it to 0, and a failed
	 * load-more lowers it again.
	 */
	private int pageNo = 0; // 当前页码
	private int pageCount = 8;
	/**
	 * Both requests use this one instance, which is why each request method clears it before
	 * adding its own keys.
	 */
	private KkmyParameters params;
	/**
	 * Reviews accumulate here page after page; the adapter reads this list directly.
	 */
	private ArrayList<MerchantsDetailsBean.Body.Result.Reviews> data = new ArrayList<MerchantsDetailsBean.Body.Result.Reviews>();
	/**
	 * Set when a pull-to-refresh starts, so the next success replaces the reviews instead of
	 * appending to them.
	 */
	private boolean isRefreshing = false; // 是否是刷新

	private static final int MSG_REQ_SUCCESS = 1;
	private static final int MSG_REQ_FAILED = 2;
	private static final int MSG_ADD_SUCCESS = 3;
	private static final int MSG_ADD_FAILED = 4;

	@Override
	protected void initData() {
		params = new KkmyParameters();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.merchants_details);
		titleTv = (TextView) findViewById(R.id.title);
		leftMenuRl = (RelativeLayout) findViewById(R.id.left_menu_rl);
		rightMenuRl = (RelativeLayout) findViewById(R.id.right_menu_rl);
		serviceNumTv = (TextView) findViewById(R.id.service_num_tv);
		serviceTimeTv = (TextView) findViewById(R.id.service_time_tv);
		userPhotoIv = (ImageView) findViewById(R.id.user_photo_iv);
		focusNumTv = (TextView) findViewById(R.id.focus_num_tv);
		merchantsAddressTv = (TextView) findViewById(R.id.merchants_address_tv);
		commentsTv = (TextView) findViewById(R.id.comments_tv);
		telephoneTv = (TextView) findViewById(R.id.telephone_tv);
		focusTv = (Button) findViewById(R.id.focus_tv);
		commentsList = (UpRefreshListView) findViewById(R.id.comments_list);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		emptyVs = (ViewStub) findViewById(R.id.empty);
		process = (View) findViewById(R.id.process);
		containerLl = (LinearLayout) findViewById(R.id.container_ll);
		containerLl1 = (LinearLayout) findViewById(R.id.container_ll1);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.merchant);
		leftMenuRl.setVisibility(View.INVISIBLE);
		rightMenuRl.setVisibility(View.INVISIBLE);
		commentsList.setItemsCanFocus(false);

		adapter = new Adapter(this);
		commentsList.setAdapter(adapter);
		commentsList.setEmptyView(emptyVs);
		commentsList.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefreshing = true;
				pageNo = 0;
				doGetMerchantsDetails();
			}
		});
		commentsList.setonMoreListener(new UpRefreshListView.onMoreListener() {

			@Override
			public void onMore() {
				// Example with 8 per page: after pages 0 and 1, data holds 16; if total is 20 page
				// 2 is requested, while if total is 16 nothing happens and no footer is shown.
				if (total > data.size()) {
					pageNo++;
					doGetMerchantsDetails();
					commentsList.addAutoLoadFooterView(MerchantsDetails.this);
				}
			}
		});
		// The first load uses pageNo 0.
		doGetMerchantsDetails();
	}

	@Override
	protected void handleBundle(Bundle extraBundle) {
		super.handleBundle(extraBundle);
		if (extraBundle != null) {
			Bundle bundle = extraBundle;
			merchantId = bundle.getString("merchantId");
		}
	}

	/**
	 * The request listeners post here instead of touching views, so view updates run on this
	 * handler's looper, which is the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Object o = msg.obj;
				switch (msg.what) {
				case MSG_REQ_SUCCESS:
					// The old reviews are cleared only on success, so a failed refresh leaves the
					// previous list visible.
					if (isRefreshing) {
						data.clear();
						isRefreshing = false;
					}
					containerLl.setVisibility(View.VISIBLE);
					containerLl1.setVisibility(View.VISIBLE);
					process.setVisibility(View.GONE);
					commentsList.onRefreshComplete();
					commentsList.hideAutoLoadFooterView();
					Toast.makeText(MerchantsDetails.this, R.string.load_success, Toast.LENGTH_SHORT).show();
					MerchantsDetailsBean merchantsDetailsBean = (MerchantsDetailsBean) o;
					data.addAll(merchantsDetailsBean.getBody().getResult().getReviews());
					// An empty reviewCount becomes 0, which stops further load-more; a non-numeric
					// value throws NumberFormatException.
					total = Integer.parseInt(TextUtils.isEmpty(merchantsDetailsBean.getBody().getResult().getReviewCount()) ? "0" : merchantsDetailsBean.getBody().getResult().getReviewCount());

					if (!TextUtils.isEmpty(merchantsDetailsBean.getBody().getResult().getMerchantPic())) { // 设置头像
						ImageWorkLoader ImageWorkLoader = new ImageResizLoader(MerchantsDetails.this, 150, 150);
						ImageWorkLoader.setLoadingImage(R.drawable.user);
						ImageWorkLoader.loadImage(KkmyServerConstant.getMerchantPhotoURL() + merchantsDetailsBean.getBody().getResult().getMerchantPic(), userPhotoIv);
					}
					titleTv.setText(merchantsDetailsBean.getBody().getResult().getMerchantName());
					serviceNumTv.setText(String.format(getString(R.string.ci), merchantsDetailsBean.getBody().getResult().getMerchantServiceCount()));
					// An empty service time is read as 0. A non-numeric value throws
					// NumberFormatException.
					serviceTimeTv.setText(String.format(getString(R.string.shi), AndroidUtils.getServiceTime(Integer.parseInt(TextUtils.isEmpty(merchantsDetailsBean.getBody().getResult().getMerchantServiceTime()) ? "0" : merchantsDetailsBean.getBody().getResult().getMerchantServiceTime()))));
					focusNumTv.setText(String.format(getString(R.string.ren), merchantsDetailsBean.getBody().getResult().getMerchantAttentionCount()));
					merchantsAddressTv.setText(merchantsDetailsBean.getBody().getResult().getMerchantAddress());
					String pingfen = merchantsDetailsBean.getBody().getResult().getReviewStar();
					if (!TextUtils.isEmpty(pingfen)) {
						// The star value is halved before display, so "7" shows as 3.5.
						ratingbar.setRating(Float.parseFloat(pingfen) / 2);
					} else {
						ratingbar.setRating(0);
					}
					commentsTv.setText(String.format(getString(R.string.has_num_comments), merchantsDetailsBean.getBody().getResult().getReviewPeople()));
					telephoneTv.setText(merchantsDetailsBean.getBody().getResult().getMerchantMobile());

					// Boolean.valueOf(String) is true only for "true" in any case; null or any
					// other text leaves the follow button enabled.
					if (Boolean.valueOf(merchantsDetailsBean.getBody().getResult().getAttioned())) {
						focusTv.setEnabled(false);
						focusTv.setText(R.string.has_focus);
					} else {
						focusTv.setEnabled(true);
						focusTv.setText(R.string.focus);
						// The click listener is attached only while not followed; after a
						// successful follow the button is disabled instead.
						focusTv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								doAddAttention();
							}
						});
					}
					adapter.notifyDataSetChanged();
					break;
				case MSG_REQ_FAILED:
					// Undoes the load-more step: if onMore raised pageNo from 1 to 2 and the load
					// fails, it returns to 1 so the next onMore asks for page 2 again. A failed
					// refresh keeps pageNo at 0.
					if (!isRefreshing && pageNo > 0) {
						pageNo--;
					}
					isRefreshing = false;
					containerLl.setVisibility(View.VISIBLE);
					// Unlike success, the second container is hidden on failure.
					containerLl1.setVisibility(View.GONE);
					process.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					commentsList.onRefreshComplete();
					commentsList.hideAutoLoadFooterView();
					// For failures o is the message text chosen by the listener.
					Toast.makeText(MerchantsDetails.this, String.valueOf(o), Toast.LENGTH_SHORT).show();
					break;
				case MSG_ADD_SUCCESS:
					Toast.makeText(MerchantsDetails.this, R.string.attention_success, Toast.LENGTH_SHORT).show();
					focusTv.setEnabled(false);
					focusTv.setText(R.string.has_focus);
					break;
				case MSG_ADD_FAILED:
					Toast.makeText(MerchantsDetails.this, String.valueOf(o), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};

	/** 获取商家信息接口 */
	private void doGetMerchantsDetails() {
		MerchantsDetailsTask task = new MerchantsDetailsTask();
		// Cleared because doAddAttention fills the same instance.
		params.clear();
		params.add("userId", AndroidUtils.getLoginUserID(MerchantsDetails.this));
		params.add("merchantId", merchantId);
		params.add("pageNo", String.valueOf(pageNo));
		params.add("pageCount", String.valueOf(pageCount));
		// The response arrives in reqGetMerchantDetailsListener.
		task.request(this, KkmyServerConstant.getMerchantDetailsURL(), "JSON", params, reqGetMerchantDetailsListener);
	}

	/** 加关注接口 */
	private void doAddAttention() {
		// The progress dialog shown here is closed in both callbacks of reqAddAttentionListener.
		showProgress("", getString(R.string.attentioning));
		AddAttentionTask task = new AddAttentionTask();
		params.clear();
		params.add("userId", AndroidUtils.getLoginUserID(MerchantsDetails.this));
		params.add("merchantId", merchantId);
		task.request(this, KkmyServerConstant.getAddAttentionURL(), "JSON", params, reqAddAttentionListener);
	}

	private KkmyRequestListener<MerchantsDetailsBean> reqGetMerchantDetailsListener = new KkmyRequestListener<MerchantsDetailsBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(MerchantsDetailsBean obj) {
			dismissProgress();
			try {
				// Success is recognised only by the code text "000000"; a null response or body
				// throws inside the try and is reported with the generic load-failed text.
				if ("000000".equals(String.valueOf(obj.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_REQ_SUCCESS, obj).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_REQ_FAILED, obj.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}

		@Override
		public void onError(MyException e) {
			dismissProgress();
			if (e == null) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
				return;
			}
			// Exception codes 1 to 4 show the exception's own error text; any other code shows the
			// generic load-failed string.
			switch (e.getExceptionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				mHandler.obtainMessage(MSG_REQ_FAILED, e.getErrorString()).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
				break;
			}
		}
	};

	private KkmyRequestListener<DefaultBean> reqAddAttentionListener = new KkmyRequestListener<DefaultBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(DefaultBean obj) {
			dismissProgress();
			try {
				// Same success rule as the details request, with failures sent as MSG_ADD_FAILED
				// so only a toast is shown and the button stays enabled.
				if ("000000".equals(String.valueOf(obj.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_ADD_SUCCESS, obj).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_ADD_FAILED, obj.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_ADD_FAILED, getString(R.string.attention_failed)).sendToTarget();
			}
		}

		@Override
		public void onError(MyException e) {
			dismissProgress();
			if (e == null) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.attention_failed)).sendToTarget();
				return;
			}
			// Codes 1 to 4 show the exception's own text; other codes fall back to the
			// attention-failed string.
			switch (e.getExceptionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				mHandler.obtainMessage(MSG_ADD_FAILED, e.getErrorString()).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(MSG_ADD_FAILED, getString(R.string.attention_failed)).sendToTarget();
				break;
			}
		}
	};

	/**
	 * Renders one row per entry in data, reading the outer list directly rather than holding a
	 * copy.
	 */
	private class Adapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public Adapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its
			// ViewHolder is stored as the tag for later reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.merchants_details_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String pingfen = data.get(position).getReviewStar();
			if (!TextUtils.isEmpty(pingfen)) {
				// Review stars are halved as in the header, so an empty value shows 0.
				holder.ratingbar.setRating(Float.parseFloat(pingfen) / 2);
			} else {
				holder.ratingbar.setRating(0);
			}
			String name = data.get(position).getCriticsName();
			// Only an 11-character name is masked, keeping its first three and last four
			// characters, e.g. "12345678901" becomes "123****8901"; any other length shows as an
			// empty string.
			if (!TextUtils.isEmpty(name) && name.length() == 11) {
				name = name.substring(0, 3) + "****" + name.substring(7, name.length());
			} else {
				name = "";
			}
			holder.userTelephoneTv.setText(String.format(getString(R.string.user_telephone), name));
			holder.commentsTv.setText(data.get(position).getReviewContent());
			holder.timeTv.setText(AndroidUtils.getDateToString(data.get(position).getReviewTime(), "yyyy-MM-dd HH:mm"));
			return convertView;
		}

		/**
		 * Holds the row's child views so getView avoids a findViewById call for each field each
		 * time a row is reused.
		 */
		class ViewHolder {
			private TextView userTelephoneTv;
			private RatingBar ratingbar;
			private TextView commentsTv;
			private TextView timeTv;

			ViewHolder(View view) {
				userTelephoneTv = (TextView) view.findViewById(R.id.user_telephone_tv);
				ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
				commentsTv = (TextView) view.findViewById(R.id.comments_tv);
				timeTv = (TextView) view.findViewById(R.id.time_tv);
			}
		}
	}
}
