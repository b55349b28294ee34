/*
 * Shows one drug's details. onCreate reads drugId, merchantId and fromClass from the starting
 * intent, sets which buttons are visible, and requests the details. The request listener posts the
 * parsed result to mHandler, so the text views, price and picture gallery are filled on the main
 * thread. A Timer runs ImageTimerTask every five seconds to advance the gallery through
 * autoGalleryHandler, and a polling thread and the lifecycle methods pause and release that task
 * through timeFlag and timeCondition. Once the details have set isSend, the buy button sends a
 * quick-service request whose reply opens a conversation screen.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.RexiaogalleryAdapter;
import com.velroza.kkmy.bean.DownPictureBean;
import com.velroza.kkmy.bean.QuickPubshServiceBean;
import com.velroza.kkmy.bean.RexiaoDruginformation;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.QuickPubshServiceTask;
import com.velroza.kkmy.task.RexiaoVerifyTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.AddToChestDialog;
import com.velroza.kkmy.widget.RexiaoGallery;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RexiaoDrug extends Activity {
	private TextView function_cure_tvtext;
	private TextView composition_tvtext;
	private TextView specifications_tvtext;
	private TextView usage_dosage_tvtext;
	private TextView untoward_tvtext;
	private TextView drugname_tvtext;
	private TextView discount_tvtext;
	private LinearLayout linear3;
	private LinearLayout add_buylinear;
	private Button back_hdbutton;
	private Button add_drugboxbutton;
	private Button addbox_drugboxbutton;
	private Button buy_thedrugbutton;
	
	/**
	 * Both come from the intent extras and are sent with the details request; whether merchantId
	 * is null decides which buttons show.
	 */
	private String drugId;
	private String merchantId;

	private String drugName;
	private String isSend; // 1 = 配送范围内
	
	private static final int FAILED = 0;
	private static final int SUCCES = 1;
	private static final int MSG_QUICK_SUCCESS = 3;
	private static final int MSG_QUICK_FAILED = 4;
	private String fromClass;
	private Dialog mProgressDialog;
	/**
	 * Created by setRequest and reused, after clear(), by doQuickBuyOrInquiry, so setRequest must
	 * run before any buy click.
	 */
	private KkmyParameters params;
	private Intent intent;
	private Thread timeThread = null;
	/**
	 * Cleared by onResume; the polling thread turns that into a release of timeTaks and then sets
	 * it back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Set by onDestroy to end the polling thread; volatile so that thread sees the write.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTaks = null;
	private KkmyPreferences.Kkmy_Perferences mPreference;

	/**
	 * Next gallery index, computed on the timer thread and handed to autoGalleryHandler in the
	 * message bundle.
	 */
	private int gallerypisition = 0;
	
	private Timer autoGallery = new Timer();
	public RexiaoGallery images_ga;
	private RexiaogalleryAdapter myAdapter;
	private List<DownPictureBean> imageurls = new ArrayList<DownPictureBean>();
	private List<String> urls = new ArrayList<String>();
	
	private ImageView default_ImageV;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Runs on the main thread for messages from ImageTimerTask; what 1 carries the target index
	 * under "pos".
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int pos = msg.getData().getInt("pos");
				// Example: with 4 items and item 2 selected, pos is 3, which equals getCount() -
				// 1, so the first branch runs; with item 1 selected, pos 2 takes the else branch.
				if (pos >= images_ga.getCount() - 1) {
					images_ga.onKeyDown(21, null);
				} else {
					images_ga.onKeyDown(22, null);
				}
				images_ga.setSelection(pos - 1);
				break;
			default:
				break;
			}
		}
	};

	private KkmyRequestListener<RexiaoDruginformation> reqDrugDetailsListener = new KkmyRequestListener<RexiaoDruginformation>() {
		@Override
		public void onError(MyException e) {
			// The progress dialog closes on every error, but nothing is posted when e is null.
			dismissProgress();
			if (e != null) {
				// Codes 1 to 4 fall through to one branch that shows the exception's own text; any
				// other code shows the generic details-failure string.
				switch (e.getExceptionCode()) {
				case 1:

				case 2:

				case 3:

				case 4:
					mHandler.obtainMessage(FAILED, e.getErrorString())
							.sendToTarget();
					break;
				default:
					mHandler.obtainMessage(FAILED,
							getString(R.string.fail_get_details))
							.sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(RexiaoDruginformation bean) {
			dismissProgress();
			try {

				// Only a body code whose string form is exactly 000000 counts as success; any
				// other code toasts the server's message.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(SUCCES, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(FAILED,
							bean.getBody().getMessage()).sendToTarget();

				}
			} catch (Exception e) {
				// Any exception while reading the reply, such as a missing body, falls back to the
				// generic failure text.
				mHandler.obtainMessage(FAILED,
						getString(R.string.fail_get_details)).sendToTarget();
			}
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {

				case SUCCES:
					RexiaoDruginformation obj = (RexiaoDruginformation) msg.obj;
					// isSend and drugName are kept for the buy button and the conversation screen
					// it may open; until this message arrives isSend is null.
					isSend = obj.getBody().getResult().getIsSend();
					drugName = obj.getBody().getResult().getNdName();
					function_cure_tvtext.setText(obj.getBody().getResult()
							.getNdIndications());
					composition_tvtext.setText(obj.getBody().getResult()
							.getNdComponent());
					specifications_tvtext.setText(obj.getBody().getResult()
							.getNdSpecifitions());
					usage_dosage_tvtext.setText(obj.getBody().getResult()
							.getNdUsageDosage());
					untoward_tvtext.setText(obj.getBody().getResult()
							.getNdAdverseEvents());
					drugname_tvtext.setText(obj.getBody().getResult()
							.getNdName());

					// An empty price leaves the field blank; otherwise handleDrugPrice fixes two
					// decimals before the value goes into the drug_price template.
					discount_tvtext
							.setText(TextUtils.isEmpty(obj.getBody()
									.getResult().getMyPrice()) ? "" : String
									.format(getString(R.string.drug_price),
											handleDrugPrice(obj.getBody()
													.getResult().getMyPrice())));

					// getPictures holds a JSON array of picture objects; their getDpPic values are
					// appended to urls, the list the gallery adapter was created with.
					imageurls.addAll(JSON.parseArray(obj.getBody().getResult()
							.getPictures(), DownPictureBean.class));
					for (int i = 0; i < imageurls.size(); i++) {
						urls.add(imageurls.get(i).getDpPic());
					}
					// With no pictures a placeholder image replaces the gallery; otherwise the
					// adapter is refreshed and one indicator bar per picture is added.
					if (imageurls.size() == 0) {
						default_ImageV.setImageResource(R.drawable.no_pic);
						default_ImageV.setVisibility(View.VISIBLE);
						images_ga.setVisibility(View.GONE);
					} else {
						myAdapter.notifyDataSetChanged();
						images_ga.setAdapter(myAdapter);
						images_ga.setVisibility(View.VISIBLE);
						default_ImageV.setVisibility(View.GONE);
						initBottomImages();
					}

					break;
				case FAILED:
					Toast.makeText(RexiaoDrug.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT)
							.show();
					break;
				case MSG_QUICK_SUCCESS:
					// The reply's dialogId and serviceId, together with the drug name, are passed
					// to the conversation screen.
					QuickPubshServiceBean qpsBean = (QuickPubshServiceBean) msg.obj;
					Intent mIntent = new Intent(RexiaoDrug.this,
							MyConversationActivity.class);
					mIntent.putExtra("from", RexiaoDrug.class.getSimpleName());
					mIntent.putExtra("drugName", drugName);
					mIntent.putExtra("dialogId", qpsBean.getBody().getResult().getDialogId());
					mIntent.putExtra("serviceId", qpsBean.getBody().getResult().getServiceId());
					startActivity(mIntent);
					break;
				case MSG_QUICK_FAILED:
					Toast.makeText(RexiaoDrug.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

	};

	private KkmyRequestListener<QuickPubshServiceBean> regQuickBuyOrInquiry = new KkmyRequestListener<QuickPubshServiceBean>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void onError(MyException e) {

			// Unlike the details listener, a null error still shows the generic load-failure
			// toast.
			if (e == null) {
				mHandler.obtainMessage(MSG_QUICK_FAILED, getString(R.string.load_failed)).sendToTarget();
			} else {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_QUICK_FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(MSG_QUICK_FAILED, getString(R.string.load_failed)).sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnPaserComplete(QuickPubshServiceBean bean) {
			try {
				// Same success rule as the details request: only a code whose string form is
				// 000000 opens the conversation.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_QUICK_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_QUICK_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_QUICK_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		mPreference =new KkmyPreferences.Kkmy_Perferences(this);
		setContentView(R.layout.rexiao_drug);

		function_cure_tvtext = (TextView) findViewById(R.id.function_cure_tv);
		composition_tvtext = (TextView) findViewById(R.id.composition_tv);
		specifications_tvtext = (TextView) findViewById(R.id.specifications_tv);
		usage_dosage_tvtext = (TextView) findViewById(R.id.usage_dosage_tv);
		untoward_tvtext = (TextView) findViewById(R.id.untoward_tv);
		drugname_tvtext = (TextView) findViewById(R.id.drugname_tv);
		discount_tvtext = (TextView) findViewById(R.id.discount_tv);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		back_hdbutton = (Button) findViewById(R.id.back_hd);
		add_drugboxbutton = (Button) findViewById(R.id.add_drugbox);
		addbox_drugboxbutton = (Button) findViewById(R.id.addbox_drugbox);
		buy_thedrugbutton = (Button) findViewById(R.id.buy_thedrug);
		add_buylinear = (LinearLayout) findViewById(R.id.add_buylinear);
		default_ImageV = (ImageView) findViewById(R.id.default_ImageV);
		
		images_ga = (RexiaoGallery) findViewById(R.id.mygallery);
		images_ga.setMainActivity(this);
		myAdapter = new RexiaogalleryAdapter(this, urls);
		images_ga.setAdapter(myAdapter);
		images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				// The position is wrapped by the number of URLs to pick an indicator, e.g. with 3
				// pictures position 4 highlights bar 1.
				changePointView( position%urls.size());
				
				// With a single picture, selecting position 0 moves the selection to position 1.
				if(position==0&&urls.size()==1){
					images_ga.setSelection(urls.size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
			
		});

		// getDrugmerchantId must run first, because the next three calls read the fields it fills;
		// all of them also need the views found above.
		getDrugmerchantId();
		isFromClass();
		isMerchantIdnull();
		setRequest();
		/* 设置图片轮播 */

		timeTaks = new ImageTimerTask();

		// First run after five seconds, then one every five seconds; each run blocks while
		// timeCondition is false.
		autoGallery.schedule(timeTaks, 5 * 1000, 5 * 1000);
		timeThread = new Thread() {
			public void run() {
				// isExit is set in onDestroy, which ends this loop after the activity
				// finishes.
				while (!isExit) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Once per second, if onResume has cleared timeFlag, the timer task is
					// released under its lock so a run waiting in wait() continues; after a pause
					// and resume the gallery restarts within about a second.
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					// Reset so that one onResume causes one release rather than a release every
					// second.
					timeFlag = true;
				}
			}
		};
		timeThread.start();

		/* 按钮设置 */
		back_hdbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}

		});
		add_drugboxbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adding to the kit needs a logged-in user; otherwise the mobile verification
				// screen opens.
				if (!AndroidUtils
						.isLogin(RexiaoDrug.this)) {
					Intent intent = new Intent(
							RexiaoDrug.this,
							VerifyMobileActivity.class);
					startActivity(intent);
				} else {
					AddToChestDialog dialog = new AddToChestDialog(
							RexiaoDrug.this, drugId);
					dialog.show();
				}
			}
		});

		addbox_drugboxbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button shows only when merchantId is null, and it opens the dialog without
				// a login check.
				AddToChestDialog dialog = new AddToChestDialog(RexiaoDrug.this,
						drugId);
				dialog.show();
			}
		});

		buy_thedrugbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AndroidUtils
						.isLogin(RexiaoDrug.this)) {
					Intent intent = new Intent(
							RexiaoDrug.this,
							VerifyMobileActivity.class);
					startActivity(intent);
				} else {
					// Only a details result with isSend "1" lets the quick request go out; any
					// other value, including null before the details load, shows the out-of-range
					// toast.
					if ("1".equals(isSend)) {
						doQuickBuyOrInquiry();
					} else {
						Toast.makeText(RexiaoDrug.this,R.string.out_peisong_distance,Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Adds one equal-weight indicator bar per URL to gallery_point_linear, with the first bar
	 * highlighted.
	 */
	private void initBottomImages() {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		for (int i = 0; i < urls.size(); i++) {
			ImageView pointView = new ImageView(this);
			LinearLayout.LayoutParams pvParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pvParam.weight = 1;

			if (i == 0) {
				pointView.setImageResource(R.drawable.rexiao_line2);
				pointView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				pointView.setImageResource(R.drawable.rexiao_line);
				pointView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			pointLinear.addView(pointView, pvParam);
		}
	}
	 /**
	  * Highlights bar cur and resets every other bar; getChildAt returns null for an index with no
	  * child, so those indexes are skipped.
	  */
	 public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View curView = pointLinear.getChildAt(cur);
		for(int i = 0;i<urls.size();i++){
			if(cur!=i){
				View view= pointLinear.getChildAt(i);
				if(view!=null){
					ImageView myview = (ImageView)view;
					myview.setImageResource(R.drawable.rexiao_line);
				}
			}
		}
		if(curView!=null){
			ImageView mcurView = (ImageView)curView;
			mcurView.setImageResource(R.drawable.rexiao_line2);
		}
		
	 }
	@Override
	protected void onResume() {
		super.onResume();
		// The polling thread picks this up and lets the timer task run again.
		timeFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Makes the next timer run block in wait() until the polling thread or onDestroy releases
		// it.
		timeTaks.timeCondition = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling thread, stops the Timer, wakes any task still waiting so its thread can
		// finish, and drops queued slide messages.
		isExit = true;
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
		autoGalleryHandler.removeMessages(1);
	}
	
	/**
	 * Sends merchantId, drugId and the stored latitude and longitude; reqDrugDetailsListener
	 * receives the reply and closes the progress dialog opened here.
	 */
	public void setRequest(){
		showProgress("","");
		params = new KkmyParameters();
		params.add("merchantId", merchantId);
		params.add("drugId", drugId);
		params.add("userLatitude", mPreference.getPerferenceLat());
		params.add("useLongitude", mPreference.getPerferenceLng());
		RexiaoVerifyTask verifytask = new RexiaoVerifyTask();
		verifytask.request(this, KkmyServerConstant.getNormDrugURL(), "JSON", 
				params, reqDrugDetailsListener);
	}


	/**
	 * Timer task that computes the next gallery index and posts it to autoGalleryHandler, so the
	 * gallery itself is changed only on the main thread.
	 */
	public class ImageTimerTask extends TimerTask {

		/**
		 * False while paused; written by onPause, onDestroy and the polling thread.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {

			synchronized (this) {

				// The flag is checked again after each wake-up, so a notifyAll without
				// timeCondition set leaves the task waiting.
				while (!timeCondition) {
					try {

						Thread.sleep(100);

						wait();

					} catch (InterruptedException ex) {

						Thread.interrupted();

					}
				}
			}

			try {

				// Example: with item 2 selected, pos 3 is sent.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition + "");
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}
	}

	/**
	 * The starting intent must carry extras; drugId and merchantId feed the requests, and
	 * fromClass only hides the add-to-kit button.
	 */
	public void getDrugmerchantId() {
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		drugId = bundle.getString("drugId");
		merchantId = bundle.getString("merchantId");
		fromClass = bundle.getString("fromClass");
	}

	public void isMerchantIdnull() {
		// Without a merchant only the standalone add-to-kit button shows; with one, the add/buy
		// row and linear3 show instead.
		if (merchantId == null) {
			add_buylinear.setVisibility(View.GONE);
			addbox_drugboxbutton.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.GONE);
		} else {
			addbox_drugboxbutton.setVisibility(View.GONE);
			add_buylinear.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.VISIBLE);
		}
	}

	public void isFromClass() {
		if (fromClass != null) {
			// When the screen is opened from the medical kit screen, the add-to-kit button is
			// hidden.
			if (fromClass.equals(MyMedicalKitActivity.class.getSimpleName())) {
				add_drugboxbutton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 快医或快购
	 */
	public void doQuickBuyOrInquiry() {
		// Reuses the params object from setRequest and clears it so no details fields are sent;
		// serviceType is always 1 here, and the reply goes to regQuickBuyOrInquiry.
		params.clear();
		QuickPubshServiceTask task = new QuickPubshServiceTask();
		params.add("userId", AndroidUtils.getLoginUserID(this));
		params.add("merchantId", merchantId);
		params.add("serviceType", "1");
		params.add("serviceAddress", mPreference.getPerferenceAddress());
		params.add("serviceLatitude",	mPreference.getPerferenceLat());
		params.add("serviceLongitude", mPreference.getPerferenceLng());
		task.request(this, KkmyServerConstant.getQuickPubShServerURL(), "JSON", params, regQuickBuyOrInquiry);
	}
	
	/**
	 * 显示加载对话框
	 */
	public void showProgress(String title, String message) {
		try {

			// A new dialog is built only when none is showing, so repeated calls do not stack
			// dialogs.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {

				mProgressDialog = new Dialog(this, R.style.CustomDialog);
				mProgressDialog.setContentView(R.layout.dialog_progress);
				TextView textView = (TextView) mProgressDialog
						.findViewById(R.id.progress_msg);
				textView.setText(message);
				mProgressDialog.show();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	/** 隐藏加载对话框 */
	public void dismissProgress() {
		// Dismissal is attempted only for a showing dialog, and any exception from it is printed
		// and ignored.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Formats a numeric price string to two decimals, e.g. "12.5" to "12.50" and "7" to "7.00"; an
	 * empty or null string is returned unchanged.
	 */
	private String handleDrugPrice(String price) {
		if(!TextUtils.isEmpty(price)) {
			Double fPrice = Double.parseDouble(price);
			price = decimalFormat.format(fPrice);
		}
		return price;
	}
	
}
