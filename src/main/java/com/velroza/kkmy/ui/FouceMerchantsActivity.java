/*
 * Shows the merchants the logged-in user follows in a paged list with pull-to-refresh and
 * load-more. setAttribute wires the list listeners and starts the first request. doUserAttention
 * sends userId, pageNo and pageCount through UserAttentionTask, and the request listener turns
 * parsed replies or errors into Handler messages. handleMessage then updates the shared data list,
 * total and pageNo on the thread that created the Handler, and the adapter renders each entry of
 * data as a row.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.UserAttentionBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.task.UserAttentionTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

public class FouceMerchantsActivity extends BaseActivityGroup {

	/**
	 * what codes of the messages the request listener posts to mHandler; obj carries the bean on
	 * success and an error text on failure.
	 */
	private final static int MSG_REQ_SUCCESS = 1;
	private final static int MSG_REQ_FAILED = 2;

	private TextView titleTv;
	private RelativeLayout leftMenuRl;
	private RelativeLayout rightMenuRl;
	private UpRefreshListView mListView;
	private View processView;
	private ViewStub emptyVs;

	private Adapter adapter;
	private ArrayList<UserAttentionBean.Body.Result.Merchants> data = new ArrayList<UserAttentionBean.Body.Result.Merchants>();
	private KkmyParameters params;

	/**
	 * Zero-based page index sent with each request; load-more raises it by one and a failed
	 * load-more lowers it again. pageCount is the page size.
	 */
	private int pageNo = 0;
	private int pageCount = 8;

	/**
	 * Set by pull-to-refresh and cleared when that response arrives, success or failure; while it
	 * is true a success empties data before adding rows.
	 */
	private boolean isRefreshing = false;
	/**
	 * Server-side total from the last success; onMore loads another page only while it exceeds the
	 * rows held.
	 */
	private int total;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			Object obj = msg.obj;
			switch (msg.what) {
			case MSG_REQ_SUCCESS:
				// Clearing only now, not when the refresh starts, keeps the old rows on screen
				// until the new first page has arrived.
				if (isRefreshing) {
					data.clear();
					isRefreshing = false;
				}
				processView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				Toast.makeText(FouceMerchantsActivity.this, R.string.load_success, Toast.LENGTH_SHORT).show();

				// Rows are appended after the existing ones, so load-more pages stack in request
				// order.
				data.addAll(((UserAttentionBean) obj).getBody().getResult().getMerchants());
				total = Integer.parseInt(((UserAttentionBean) obj).getBody().getResult().getTotal());
				adapter.notifyDataSetChanged();
				mListView.hideAutoLoadFooterView();
				break;

			case MSG_REQ_FAILED:
				// Undoes the pageNo++ of a failed load-more so the next onMore asks for the same
				// page again; a failed refresh already had pageNo reset to 0.
				if (!isRefreshing && pageNo > 0)
					pageNo--;
				isRefreshing = false;
				processView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				mListView.hideAutoLoadFooterView();
				Toast.makeText(FouceMerchantsActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * params is created once here and reused by every request.
	 */
	protected void initData() {
		params = new KkmyParameters();
	}

	protected void initView() {
		setContentView(R.layout.user_attention);
		titleTv = (TextView) findViewById(R.id.title);
		leftMenuRl = (RelativeLayout) findViewById(R.id.left_menu_rl);
		rightMenuRl = (RelativeLayout) findViewById(R.id.right_menu_rl);

		mListView = (UpRefreshListView) findViewById(R.id.comments_list);
		processView = findViewById(R.id.process);
		emptyVs = (ViewStub) findViewById(R.id.empty);
	}

	protected void setAttribute() {
		titleTv.setText(R.string.attention_shop);
		leftMenuRl.setVisibility(View.INVISIBLE);
		rightMenuRl.setVisibility(View.INVISIBLE);

		mListView.setItemsCanFocus(false);
		adapter = new Adapter(FouceMerchantsActivity.this);
		mListView.setAdapter(adapter);
		mListView.setEmptyView(emptyVs);
		mListView.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				isRefreshing = true;
				// A refresh always restarts from page 0; the returned rows replace the list in
				// handleMessage.
				pageNo = 0;
				doUserAttention();
			}
		});

		mListView.setonMoreListener(new UpRefreshListView.onMoreListener() {

			public void onMore() {
				// With total 20 and 16 rows held (pages 0 and 1 of 8), pageNo becomes 2 and a
				// third page is requested; at 20 rows nothing happens.
				if (total > data.size()) {
					pageNo++;
					doUserAttention();
					// The footer is shown while the page loads; handleMessage hides it on either
					// outcome.
					mListView.addAutoLoadFooterView(FouceMerchantsActivity.this);
				}
			}
		});

		// Initial load of page 0 into the still-empty list.
		doUserAttention();
	}

	private KkmyRequestListener<UserAttentionBean> reqUserAttenttionListener = new KkmyRequestListener<UserAttentionBean>() {

		public void OnStart() {

		}

		// Exception codes 1 to 4 show the exception's own text; a null exception or any other code
		// shows the generic load-failed string.
		public void onError(MyException e) {
			dismissProgress();
			if (e == null) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
				return;
			}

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

		@Override
		public void OnPaserComplete(UserAttentionBean bean) {
			dismissProgress();
			try {
				// Only body code "000000" counts as success. A null bean or body throws inside the
				// try, and that is reported as the generic failure.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_REQ_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_REQ_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
			}

		}
	};

	private void doUserAttention() {
		UserAttentionTask task = new UserAttentionTask();
		// The shared params object is cleared first so no key from an earlier request is sent
		// again.
		params.clear();
		params.add("userId", AndroidUtils.getLoginUserID(FouceMerchantsActivity.this));
		params.add("pageNo", String.valueOf(pageNo));
		params.add("pageCount", String.valueOf(pageCount));
		task.request(FouceMerchantsActivity.this, KkmyServerConstant.getUserAttentionURL(), "JSON", params,
				reqUserAttenttionListener);
	}

	private class Adapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ImageWorkLoader imageWorker;

		/**
		 * Thumbnails are loaded at login_app_icon_height in both dimensions, with the user
		 * drawable shown while loading.
		 */
		public Adapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageWorker = new ImageResizLoader(context, context.getResources()
					.getDimensionPixelSize(R.dimen.login_app_icon_height), context.getResources().getDimensionPixelSize(
					R.dimen.login_app_icon_height));
			imageWorker.setLoadingImage(R.drawable.user);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Each newly inflated row gets a ViewHolder stored as its tag, so a recycled row skips
			// the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_attention_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String merchantStar = data.get(position).getReviewStar();
			if (!TextUtils.isEmpty(merchantStar)) {
				// reviewStar is halved for the bar, so "8" shows 4.0 stars; an empty value shows
				// zero.
				float star = Float.parseFloat(merchantStar) / 2.0f;
				holder.ratingbar.setRating(star);
			} else
				holder.ratingbar.setRating(0.0f);

			/** 设置头像 */
			String userImg = data.get(position).getMerchantPic();
			// The image URL is the merchant photo base URL followed by the picture name; a load
			// starts only when a name is present.
			if (userImg != null)
				imageWorker.loadImage(KkmyServerConstant.getMerchantPhotoURL() + userImg, holder.userIv);
			// Listeners are set again on every bind so that they capture this row's position;
			// clicking the picture opens MerchantsDetails with the user and merchant ids.
			holder.userIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FouceMerchantsActivity.this, MerchantsDetails.class);
					intent.putExtra("userId", AndroidUtils.getLoginUserID(FouceMerchantsActivity.this));
					intent.putExtra("merchantId", data.get(position).getMerchantId());
					startActivity(intent);
				}
			});
			/** 药店名称 */
			holder.pharmacyNameTv.setText(data.get(position).getMerchantName());
			/** 地址 */
			holder.addressTv.setText(data.get(position).getMerchantAddr());
			/** 联系方式 **/
			holder.telephoneIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL dials the merchant's mobile number directly instead of opening
					// the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ data.get(position).getMerchantMobile()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds the child views of one row layout, looked up once when that row is inflated.
		 */
		class ViewHolder {
			private ImageView userIv;
			private TextView pharmacyNameTv;
			private RatingBar ratingbar;
			private TextView addressTv;
			private ImageView telephoneIv;

			ViewHolder(View view) {
				userIv = (ImageView) view.findViewById(R.id.user_iv);
				pharmacyNameTv = (TextView) view.findViewById(R.id.pharmacy_name_tv);
				ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
				addressTv = (TextView) view.findViewById(R.id.address_tv);
				telephoneIv = (ImageView) view.findViewById(R.id.telephone_iv);
			}
		}
	}

	/** 按下back回退 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to the superclass first and is then reported as handled. For back,
		// any action other than UP plays the back animation and finishes, so the activity closes
		// on the press rather than the release.
		super.dispatchKeyEvent(event);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
				finish();
			}
		}
		return true;
	}
}
