/*
 * Shows one service request the user sent, picked by the id in the launching bundle: its time,
 * address, text or voice content, and the merchants linked to it. setAttribute starts the first
 * fetch. ServiceResponseTask sends the id, and reqGetResponseListener turns each outcome into a
 * Message on mHandler. The handler refills responseData and the header views, and
 * GetResponseAdapter draws responseData with one of two row layouts chosen by a per-item tag. A
 * broadcast whose push id matches the shown service fetches it again. Tapping a phone icon dials
 * the merchant; for merchants that answered, it first reports the call through
 * CallMerchantResponseTask.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.ServiceResponseBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.task.CallMerchantResponseTask;
import com.velroza.kkmy.task.ServiceResponseTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SendServiceDetailActivity extends BaseActivityGroup {
	private String userServiceId;
	
	/**
	 * One parameter object is shared by both requests, and each request clears it before filling
	 * it in.
	 */
	private KkmyParameters params;
	/**
	 * Holds merchant responses first (tagged "mr"), then other merchants (tagged "m"). mHandler
	 * fills it and the adapter reads it, both on the thread that owns mHandler.
	 */
	private ArrayList<ServiceResponseBean.Body.Result.Merchant> responseData = new ArrayList<ServiceResponseBean.Body.Result.Merchant>();
	private GetResponseAdapter responseAdapter;
	
	private RelativeLayout leftMenuRl;
	private RelativeLayout rightMenuRl;
	private TextView userCommentTv;
	private TextView sendTimeTv;
	private TextView addressTv;
	private TextView serviceContentTv;
	private PlayBubbleLinearLayout playll;
	private UpRefreshListView serviceLv;
	private View process;
	private LinearLayout containerLl;
	private TextView titleTv;
	private TextView evaluation_reminder_tv;
	
	/**
	 * After initData this holds the logged-in number, masked when it has 11 characters. It is
	 * formatted into the user comment line.
	 */
	private String telephone;

	private RefleshReceiver receiver;
	
	/**
	 * The what codes for mHandler. Each message of either kind also hides the progress view.
	 */
	private static final int MSG_GET_RESPONSE_SUCCESS = 1;
	private static final int MSG_GET_RESPONSE_FAILED = 2;
	private static final int MSG_CALL_SUCCESS = 3;
	private static final int MSG_CALL_FAILED = 4;
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the activity. All view
	 * updates from network callbacks are funnelled through here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden before the switch, so a call result also ends any spinner still showing from
			// a fetch.
			process.setVisibility(View.GONE);
			if (msg == null) {
				return;
			}
			Object obj = msg.obj;
			switch (msg.what) {
			case MSG_GET_RESPONSE_SUCCESS:
				containerLl.setVisibility(View.VISIBLE);
				Toast.makeText(SendServiceDetailActivity.this, R.string.get_response_success, Toast.LENGTH_SHORT).show();
				ServiceResponseBean bean = (ServiceResponseBean) obj;
				
				// Cleared before refilling, so a refresh started by the broadcast receiver
				// replaces the rows instead of appending duplicates.
				responseData.clear();
				ArrayList<ServiceResponseBean.Body.Result.MerchantResponse> mrList = bean.getBody().getResult().getMerchantResponses();
				ArrayList<ServiceResponseBean.Body.Result.Merchant> mList = bean.getBody().getResult().getMerchants();
				if (mrList != null) {
					for (ServiceResponseBean.Body.Result.MerchantResponse mr : mrList) {
						// MerchantResponse is added to a Merchant list, so it is a subtype. The
						// tag is what getView uses to pick the layout and cast it back.
						mr.setDataType("mr");
						responseData.add(mr);
					}
				}
				
				if (mList != null) {
					for (ServiceResponseBean.Body.Result.Merchant m : mList) {
						m.setDataType("m");
						responseData.add(m);
					}
				}
				
				sendTimeTv.setText(AndroidUtils.getDateToString(bean.getBody().getResult().getServiceStartime(), "yyyy-MM-dd HH:mm"));
				addressTv.setText(bean.getBody().getResult().getServiceAddr());
				// Service type "1" shows the content as text. Any other type treats the content as
				// a recording, with Integer.parseInt turning the duration string into the bubble's
				// length; a non-integer string throws NumberFormatException here.
				if ("1".equals(bean.getBody().getResult().getServiceType())) {
					serviceContentTv.setText(bean.getBody().getResult().getServiceContent());
					serviceContentTv.setVisibility(View.VISIBLE);
					playll.setVisibility(View.GONE);
				} else {
					serviceContentTv.setVisibility(View.GONE);
					playll.setVisibility(View.VISIBLE);
					playll.setRecoder(Integer.parseInt(bean.getBody().getResult().getServiceVoicetime()), bean.getBody().getResult().getServiceContent());
				}
				userCommentTv.setText(String.format(getString(R.string.user_telephone), telephone));
				
				responseAdapter.notifyDataSetChanged();
				serviceLv.onRefreshComplete();
				// Called after notifyDataSetChanged so the height is computed from the new rows.
				setListViewHeight(serviceLv);
				
				break;

			// A failed fetch leaves the previous rows in place and only ends the pull-to-refresh
			// state before showing the message.
			case MSG_GET_RESPONSE_FAILED:
				responseAdapter.notifyDataSetChanged();
				serviceLv.onRefreshComplete();
				Toast.makeText(SendServiceDetailActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
				
			case MSG_CALL_SUCCESS:
				Toast.makeText(SendServiceDetailActivity.this, R.string.call_merchant_success, Toast.LENGTH_SHORT).show();
				break;
				
			case MSG_CALL_FAILED:
				Toast.makeText(SendServiceDetailActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void initData() {
		params = new KkmyParameters();
		telephone = AndroidUtils.getLoginUserNo(this);
		// Masks the middle four digits of an 11-character number. For example "12345678901"
		// becomes "123" + "****" + substring(7, 11) "8901", which is "123****8901". Any other
		// length is shown unchanged.
		if (!TextUtils.isEmpty(telephone) && telephone.length() == 11) {
			telephone = new StringBuilder(telephone.substring(0, 3)).append("****").append(telephone.substring(7, telephone.length())).toString(); 
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.service_detail);
		
		leftMenuRl = (RelativeLayout) findViewById(R.id.left_menu_rl);
		rightMenuRl = (RelativeLayout) findViewById(R.id.right_menu_rl);
		userCommentTv = (TextView) findViewById(R.id.user_comment_tv);
		sendTimeTv = (TextView) findViewById(R.id.send_time_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		serviceContentTv = (TextView) findViewById(R.id.service_content_tv);
		playll = (PlayBubbleLinearLayout) findViewById(R.id.service_playll);
		serviceLv = (UpRefreshListView) findViewById(R.id.service_list);
		process = findViewById(R.id.process);
		containerLl = (LinearLayout) findViewById(R.id.container_ll);
		titleTv = (TextView) findViewById(R.id.title);
		evaluation_reminder_tv = (TextView) findViewById(R.id.evaluation_call_tv);
		initReceiver();
	}

	@Override
	protected void setAttribute() {
		leftMenuRl.setVisibility(View.INVISIBLE);
		rightMenuRl.setVisibility(View.INVISIBLE);
		titleTv.setText(R.string.service_detail);
		// Shows the masked number at once; the success handler sets it again after each fetch.
		userCommentTv.setText(String.format(getString(R.string.user_telephone), telephone));
		responseAdapter = new GetResponseAdapter(this);
		serviceLv.setAdapter(responseAdapter);
		// Alpha runs 0–255, so 100 gives about 0.39 opacity.
		evaluation_reminder_tv.getBackground().setAlpha(100);//透明度60%
		evaluation_reminder_tv.setText(getEvaluationReminderText());
		doGetService();
	}
	
	/**
	 * Sets the list's height to fit every row, so none are recycled or scrolled inside it. Each
	 * row is built fresh and measured with spec 0 (unspecified), and a divider is added between
	 * each pair of rows. For example, 3 rows of 120px with a 2px divider give 360 + 2 × 2 = 364.
	 * It does nothing when the list has no adapter.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} else {
			return;
		}
	}
	
	/**
	 * The server's star number is halved onto the rating bar and rounded to one decimal by "#.0".
	 * Locale.US keeps '.' as the separator so Float.valueOf can parse the text back. For example,
	 * "7" gives 3.5, and "7.5" gives 3.75, formatted with half-even rounding to "3.8".
	 */
	private void setStarLevel(CommonHolder holder, String starNum) {
		if (holder == null || TextUtils.isEmpty(starNum)) {
			holder.ratingBar.setRating(0f);
			return;
		}
		DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
		holder.ratingBar.setRating(Float.valueOf(df.format(Float.valueOf(starNum) / 2)));
	}
	
	/**
	 * Same conversion as the CommonHolder overload, applied to a responding merchant's row.
	 */
	private void setStarLevel(ResponseHolder holder, String starNum) {
		if (holder == null || TextUtils.isEmpty(starNum)) {
			holder.ratingBar.setRating(0f);
			return;
		}
		DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
		holder.ratingBar.setRating(Float.valueOf(df.format(Float.valueOf(starNum) / 2)));
	}
	
	/**
	 * Shows the progress view after the request is issued. Whichever message the listener posts
	 * hides it again.
	 */
	private void doGetService() {
		ServiceResponseTask task = new ServiceResponseTask();
		params.clear();
		params.add("userServiceId", userServiceId);
		task.request(this, KkmyServerConstant.getServiceResponseURL(), "JSON", params, reqGetResponseListener);
		process.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows no progress view. The outcome surfaces only as a toast through MSG_CALL_SUCCESS or
	 * MSG_CALL_FAILED.
	 */
	private void doCallMerchant(String merchantId, String serviceId) {
		CallMerchantResponseTask task = new CallMerchantResponseTask();
		params.clear();
		params.add("userServiceId", serviceId);
		params.add("merchantId", merchantId);
		task.request(this, KkmyServerConstant.getCallMerchantURL(), "JSON", params, reqCallMerchantListener);
	}
	
	/**
	 * Maps every outcome of the fetch to one handler message. Exception codes 1–4 carry their own
	 * error text to show; any other code, or a null exception, falls back to the generic failure
	 * string.
	 */
	private KkmyRequestListener<ServiceResponseBean> reqGetResponseListener = new KkmyRequestListener<ServiceResponseBean>() {

		@Override
		public void onError(MyException e) {
			if (e == null) {
				mHandler.obtainMessage(MSG_GET_RESPONSE_FAILED, getString(R.string.get_response_failed)).sendToTarget();
				return;
			}
			switch (e.getExceptionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				mHandler.obtainMessage(MSG_GET_RESPONSE_FAILED, e.getErrorString()).sendToTarget();
				break;

			default:
				mHandler.obtainMessage(MSG_GET_RESPONSE_FAILED, getString(R.string.get_response_failed)).sendToTarget();
				break;
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(ServiceResponseBean bean) {
			dismissProgress();
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_GET_RESPONSE_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GET_RESPONSE_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(MSG_GET_RESPONSE_FAILED, getString(R.string.get_response_failed)).sendToTarget();
			}
		}
	};
	
	/**
	 * Same error mapping as the fetch listener, but posting MSG_CALL_FAILED with the call-merchant
	 * messages.
	 */
	private KkmyRequestListener<DefaultBean> reqCallMerchantListener = new KkmyRequestListener<DefaultBean>() {

		@Override
		public void onError(MyException e) {
			if (e == null) {
				mHandler.obtainMessage(MSG_CALL_FAILED, getString(R.string.call_merchant_failed)).sendToTarget();
				return;
			}
			switch (e.getExceptionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				mHandler.obtainMessage(MSG_CALL_FAILED, e.getErrorString()).sendToTarget();
				break;

			default:
				mHandler.obtainMessage(MSG_CALL_FAILED, getString(R.string.call_merchant_failed)).sendToTarget();
				break;
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(DefaultBean bean) {
			dismissProgress();
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_CALL_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_CALL_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_CALL_FAILED, getString(R.string.call_merchant_failed)).sendToTarget();
			}
		}
	};
	
	/**
	 * Views of one row in recommended_service_detail_item, used for merchants tagged "m" that have
	 * no reply.
	 */
	class CommonHolder {
		public ImageView userIv;
		public TextView pharmacyNameTv;
		public TextView positionTv;
		public ImageView telephoneIv;
		public RatingBar ratingBar;
		
		public CommonHolder(View convertView) {
			userIv = (ImageView) convertView.findViewById(R.id.user_iv);
			pharmacyNameTv = (TextView) convertView.findViewById(R.id.pharmacy_name_tv);
			positionTv = (TextView) convertView.findViewById(R.id.position_tv);
			telephoneIv = (ImageView) convertView.findViewById(R.id.telephone_iv);
			ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
		}
	}
	
	/**
	 * Views of one row in service_detail_item, used for merchants tagged "mr". It adds the reply
	 * shown as text or voice and the reply time to the common merchant fields.
	 */
	class ResponseHolder {
		public LinearLayout recorderTextLl;
		public TextView recorderTextTv;
		public PlayBubbleLinearLayout playll;
		public TextView clockTv;
		public ImageView userIv;
		public TextView pharmacyNameTv;
		public TextView positionTv;
		public ImageView telephoneIv;
		public RatingBar ratingBar;
		
		public ResponseHolder(View convertView) {
			recorderTextLl = (LinearLayout) convertView.findViewById(R.id.recorder_text_ll);
			recorderTextTv = (TextView) convertView.findViewById(R.id.recorder_text_tv);
			playll = (PlayBubbleLinearLayout) convertView.findViewById(R.id.detail_item_playll);
			clockTv = (TextView) convertView.findViewById(R.id.clock_tv);
			userIv = (ImageView) convertView.findViewById(R.id.user_iv);
			pharmacyNameTv = (TextView) convertView.findViewById(R.id.pharmacy_name_tv);
			positionTv = (TextView) convertView.findViewById(R.id.position_tv);
			telephoneIv = (ImageView) convertView.findViewById(R.id.telephone_iv);
			ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
		}
	}
	
	/**
	 * Uses responseData from the enclosing activity directly, so the activity must call
	 * notifyDataSetChanged after changing it.
	 */
	public class GetResponseAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ImageWorkLoader imageWorker;
		
		public GetResponseAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Merchant photos are loaded resized to a square whose side is the
			// login_app_icon_height dimension, with the user drawable shown while loading.
			imageWorker = new ImageResizLoader(context, context.getResources().getDimensionPixelSize(R.dimen.login_app_icon_height), context.getResources().getDimensionPixelSize(R.dimen.login_app_icon_height));
			imageWorker.setLoadingImage(R.drawable.user);
		}
		
		@Override
		public int getCount() {
			return responseData.size();
		}

		@Override
		public Object getItem(int position) {
			return responseData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each item is read as a Merchant and branched on its tag. Each call inflates a new
			// row and ignores the passed convertView for both tags. An item with any other tag
			// returns convertView as it was passed in.
			ServiceResponseBean.Body.Result.Merchant merchant = (ServiceResponseBean.Body.Result.Merchant) getItem(position);
			if ("mr".equals(merchant.getDataType())) {
				convertView = mInflater.inflate(R.layout.service_detail_item, null);
				final ResponseHolder holder = new ResponseHolder(convertView);
				convertView.setTag(holder);
				final ServiceResponseBean.Body.Result.MerchantResponse response = (ServiceResponseBean.Body.Result.MerchantResponse) responseData.get(position);
				holder.pharmacyNameTv.setText(response.getMerchantName());
				setStarLevel(holder, response.getMerStarNum());
				holder.telephoneIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reports the call to the server for this service before dialing.
						// ACTION_CALL dials directly rather than opening the dialer.
						doCallMerchant(response.getMerchantId(), userServiceId);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + response.getMerchantMobile()));
						startActivity(intent);
					}
				});
				// Reply type "1" is text. Any other type is a recording whose voice time string is
				// parsed as an integer duration.
				if ("1".equals(response.getMerResType())) {
					holder.recorderTextLl.setVisibility(View.VISIBLE);
					holder.playll.setVisibility(View.GONE);
					holder.recorderTextTv.setText(response.getMerResContent());
				} else {
					holder.recorderTextLl.setVisibility(View.GONE);
					holder.playll.setVisibility(View.VISIBLE);
					holder.playll.setRecoder(Integer.parseInt(response.getVoiceTime()), response.getMerResContent());
				}
				holder.clockTv.setText(AndroidUtils.getDateToString(response.getMerResTime(), "yyyy-MM-dd HH:mm"));
				//获取距离
				String Distance = response.getDistant();
				// Pads the distance to two decimals in the common short cases. "3" becomes "3.00"
				// and "2.5" becomes "2.50", while other lengths such as "12.5" are kept as they
				// are. A null or empty value shows "0.00".
				if (!TextUtils.isEmpty(Distance)) {
					if (Distance.length() == 1) {
						Distance += ".00";
					} else if (Distance.length() == 3) {
						Distance += "0";
					}
				} else {
					Distance = "0.00";
				}
				holder.positionTv.setText(new StringBuilder(Distance).append("KM").toString());
				String userImg = responseData.get(position).getMerchantPic();
				// With no picture name the request is skipped, and the freshly inflated row keeps
				// its layout image.
				if (userImg != null) {
					imageWorker.loadImage(new StringBuilder(KkmyServerConstant.getMerchantPhotoURL()).append(userImg).toString(), holder.userIv);
				}
				holder.userIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SendServiceDetailActivity.this, MerchantsDetails.class);
						// For a merchant that answered, the detail screen receives the logged-in
						// user id as well as the merchant id. The "m" branch below sends only the
						// merchant id.
						intent.putExtra("userId", AndroidUtils.getLoginUserID(SendServiceDetailActivity.this));
						intent.putExtra("merchantId", response.getMerchantId());
						startActivity(intent);
					}
				});
				
			} else if ("m".equals(merchant.getDataType())) {
				convertView = mInflater.inflate(R.layout.recommended_service_detail_item, null);
				final CommonHolder holder = new CommonHolder(convertView);
				convertView.setTag(holder);
				final ServiceResponseBean.Body.Result.Merchant response = responseData.get(position);
				holder.pharmacyNameTv.setText(response.getMerchantName());
				setStarLevel(holder, response.getMerStarNum());
				holder.telephoneIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Unlike the "mr" branch, dialing here reports nothing to the server.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + response.getMerchantMobile()));
						startActivity(intent);
					}
				});
				//获取距离
				String Distance = response.getDistant();
				if (!TextUtils.isEmpty(Distance)) {
					if (Distance.length() == 1) {
						Distance += ".00";
					} else if (Distance.length() == 3) {
						Distance += "0";
					}
				} else {
					Distance = "0.00";
				}
				holder.positionTv.setText(new StringBuilder(Distance).append("KM").toString());
				String userImg = responseData.get(position).getMerchantPic();
				if (userImg != null) {
					imageWorker.loadImage(new StringBuilder(KkmyServerConstant.getMerchantPhotoURL()).append(userImg).toString(), holder.userIv);
				}
				holder.userIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SendServiceDetailActivity.this, MerchantsDetails.class);
						intent.putExtra("merchantId", response.getMerchantId());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above
		// an existing MainActivity in the task. It then finishes this screen with the back
		// animation and consumes the key. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
			return true;
		} else 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
		// With no bundle, userServiceId stays null, and the receiver then ignores every push.
		if (bundle != null) {
			this.userServiceId = bundle.getString("userServiceId");
		}
	}
	/**
	 * Registered from initView and unregistered in onDestroy, so the receiver lives as long as the
	 * activity's views.
	 */
	private void initReceiver() {
		receiver = new RefleshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("NOW_SERVICE_TO_DETAIL");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private class RefleshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Refetches only when the push id equals the service shown here, so pushes about other
			// services leave the screen unchanged.
			if ("NOW_SERVICE_TO_DETAIL".equals(intent.getAction()) && intent.getExtras() != null) {
				String id = intent.getStringExtra("pushId");
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(userServiceId)) {
					if (userServiceId.equals(id)) {
						doGetService();
					}
				}
			}
		}
	}
	
	private CharSequence getEvaluationReminderText() {
		// The text reads "tap [icon] to contact the merchant"; the img source names a drawable
		// resource resolved in the ImageGetter below.
		String html = "点击<img src='telephone_blue'/>可以联系商户";
		CharSequence charSequence = Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// A source name that resolves to id 0 yields a null drawable. Any found drawable
				// gets bounds set to its intrinsic size, because without bounds it has zero size
				// in the text.
				int imageID = AndroidUtils.getImageId(source);
				Drawable drawable = imageID == 0 ? null : getResources().getDrawable(imageID);;
				if(drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				return drawable;
			}
		}, null);
		return charSequence;
	}
}
