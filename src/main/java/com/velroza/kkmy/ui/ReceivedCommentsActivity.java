/*
 * Loads and shows the reviews the logged-in user has received, in a list that supports
 * pull-to-refresh and load-more, above a header with the masked phone number, total review count
 * and address. doGetComments sends a ReceivedCommentsTask request using the shared params built in
 * initData. reqReceivedCommentsListener turns the reply into a success or failure message for
 * mHandler. mHandler merges each page into data, updates the header and the visible panels, and
 * refreshes the list. Adapter renders data row by row. pageNo and isRefreshing link the refresh
 * and load-more triggers to the handler's merge and its roll-back on failure.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ReceivedCommentsBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.task.ReceivedCommentsTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

public class ReceivedCommentsActivity extends BaseActivityGroup{
	private UpRefreshListView mListView;
	private Adapter adapter;
	private KkmyParameters params;
	private ArrayList<ReceivedCommentsBean.Body.Result.Reviews> data = new ArrayList<ReceivedCommentsBean.Body.Result.Reviews>();
	/**
	 * Zero-based page index sent to the server; refresh resets it to 0, load-more increments it,
	 * and a failed load-more steps it back.
	 */
	private int pageNo = 0;
	/**
	 * Page size sent with each request.
	 */
	private int pageCount = 8;
	/**
	 * Set by pull-to-refresh so the next successful reply replaces data instead of appending to
	 * it.
	 */
	private boolean isRefreshing = false;
	
	private View processView;
	private LinearLayout containerLl;
	private LinearLayout containerLl1;
	private TextView userCommentsTv;
	private TextView addressTv;
	private TextView titleTv;
	private RelativeLayout leftMenuRl;
	private RelativeLayout rightMenuRl;
	private ViewStub emptyVs;
	/**
	 * Server-reported review count, used by load-more to decide whether more pages exist.
	 */
	private int total;
	private TextView img_right_menu;
	private final static int MSG_REQ_SUCCESS = 1;
	private final static int MSG_REQ_FAILED = 2;
	
	@Override
	protected void initData() {
		params = new KkmyParameters();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.received_comment);
		titleTv = (TextView) findViewById(R.id.title);
		leftMenuRl = (RelativeLayout) findViewById(R.id.left_menu_rl);
		rightMenuRl = (RelativeLayout) findViewById(R.id.right_menu_rl);
		containerLl1 = (LinearLayout) findViewById(R.id.container_ll1);
		userCommentsTv = (TextView) findViewById(R.id.user_comments_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		mListView = (UpRefreshListView) findViewById(R.id.comment_list);
		processView = findViewById(R.id.process);
		emptyVs = (ViewStub) findViewById(R.id.empty);
		containerLl=(LinearLayout)findViewById(R.id.container_ll);
		img_right_menu=(TextView)findViewById(R.id.img_right_menu);
		img_right_menu.setBackgroundResource(R.drawable.sumbit);
		img_right_menu.setText("评价规则");
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.received_comment);
		leftMenuRl.setVisibility(View.INVISIBLE);
		mListView.setItemsCanFocus(false);
		adapter = new Adapter(ReceivedCommentsActivity.this);
		mListView.setAdapter(adapter);
		
		// The ViewStub is shown in place of the list while the adapter has no rows.
		mListView.setEmptyView(emptyVs);
		mListView.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				pageNo = 0;
				doGetComments();
			}
		});
		mListView.setonMoreListener(new UpRefreshListView.onMoreListener() {
			@Override
			public void onMore() {
				// Only asks for another page while fewer rows are held than the server total; for
				// example, with total 20 and 16 rows loaded, page 2 is requested.
				if (total > data.size()) {
					pageNo += 1;
					doGetComments();
					mListView.addAutoLoadFooterView(ReceivedCommentsActivity.this);
				}
			}
		});
		// First load: pageNo is 0 and isRefreshing is false, so the reply is simply appended to
		// the empty list.
		doGetComments();
		rightMenuRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReceivedCommentsActivity.this,EvaluationRule.class));
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				
			}
		});
	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null == msg) {
				return;
			}
			Object obj = msg.obj;
			switch (msg.what) {
			case MSG_REQ_SUCCESS:
				// Clearing happens here, after the reply arrives, rather than when refresh starts,
				// so old rows stay visible until new ones replace them.
				if (isRefreshing) {
					data.clear();
					isRefreshing = false;
				}
				processView.setVisibility(View.GONE);
				containerLl.setVisibility(View.VISIBLE);
				containerLl1.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();

				Toast.makeText(ReceivedCommentsActivity.this, R.string.load_success,
						Toast.LENGTH_SHORT).show();
				ReceivedCommentsBean.Body.Result result = ((ReceivedCommentsBean)obj).getBody().getResult();
				data.addAll(result.getReviews());
				//获取全部的数量
			    total = Integer.parseInt(TextUtils.isEmpty(result.getReviewNum())?"0":result.getReviewNum());
				//手机
				String tel = result.getUserTel();
				String part1;
				String part2;
				// Only an 11-digit number is masked, keeping the first three and last four digits:
				// "13812345678" becomes "138****5678"; any other value shows as empty.
				if (!TextUtils.isEmpty(tel) && tel.length()==11) {
					part1 = tel.substring(0, 3);
					part2 = tel.substring(7, tel.length());
					tel = part1 + "****" + part2;
				}else{
					tel = "";
				}
				userCommentsTv.setText(String.format(getString(R.string.user_has_comments), tel,total));
				//客户地址
				String address = result.getUserAddress();
				// Falls back to a "no record" string when the address is empty.
				addressTv.setText(TextUtils.isEmpty(address)?getString(R.string.provisional_no_record):result.getUserAddress());
				
				adapter.notifyDataSetChanged();
				mListView.hideAutoLoadFooterView();
				break;
			case MSG_REQ_FAILED:
				// Undoes the load-more increment so that retrying asks for the same page again; a
				// refresh or first-page failure leaves pageNo unchanged.
				if (!isRefreshing && pageNo > 0) {
					pageNo -= 1;
				}
				isRefreshing = false;
				containerLl.setVisibility(View.VISIBLE);
				// On failure the list container stays visible but the user summary header is
				// hidden.
				containerLl1.setVisibility(View.GONE);
				processView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				mListView.hideAutoLoadFooterView();
				// obj carries the message to show, taken from the server body, the exception or
				// the generic load_failed string.
				Toast.makeText(ReceivedCommentsActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	
	/**
	 * Receives the task's callbacks and only posts messages to mHandler, so all view changes
	 * happen in handleMessage on the handler's thread.
	 */
	private KkmyRequestListener<ReceivedCommentsBean> reqReceivedCommentsListener = new KkmyRequestListener<ReceivedCommentsBean>(){

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(ReceivedCommentsBean cb) {
			dismissProgress();
			try {
				String code=String.valueOf(cb.getBody().getCode());
				// The body code "000000" marks success; any other code sends the server's message
				// as the failure text.
				if("000000".equals(code)){
					mHandler.obtainMessage(MSG_REQ_SUCCESS, cb).sendToTarget();
				}else{
					mHandler.obtainMessage(MSG_REQ_FAILED, cb.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				// Any exception while reading the body, such as a missing body, is reported as the
				// generic load failure.
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}

		@Override
		public void onError(MyException me) {
			dismissProgress();
			if (null == me) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
			}else {
				// For exception codes 1 to 4 the exception's own error string is shown; any other
				// code, or a null exception, falls back to load_failed.
				switch (me.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					String error=me.getErrorString();
					mHandler.obtainMessage(MSG_REQ_FAILED,error ).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(MSG_REQ_FAILED,getString(R.string.load_failed)).sendToTarget();
					break;
				}
			}
			}
	
	};
	
	private void doGetComments(){
		ReceivedCommentsTask task = new ReceivedCommentsTask();
		// params is one shared instance, so it is cleared before each request to avoid carrying
		// over old values.
		params.clear();
		params.add("userId", AndroidUtils.getLoginUserID(this));
		params.add("pageNo", String.valueOf(pageNo));
		params.add("pageCount", String.valueOf(pageCount));
		task.request(this, KkmyServerConstant.getReviewURL(),
				"JSON", params, reqReceivedCommentsListener);
	}
	
	/**
	 * Binds rows to the activity's data list, so it must be notified after the handler changes
	 * that list.
	 */
	private class Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ImageWorkLoader imageWorker;
		public Adapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            // Avatars are decoded at a square size taken from the login_app_icon_height dimension,
            // with the user drawable shown while loading.
            imageWorker = new ImageResizLoader(context, context.getResources().getDimensionPixelSize(R.dimen.login_app_icon_height)
                    ,context.getResources().getDimensionPixelSize(R.dimen.login_app_icon_height));
               imageWorker.setLoadingImage(R.drawable.user);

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when no view is passed in, and its
			// ViewHolder is kept in the tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.received_comment_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
		String merchantStar = data.get(position).getReviewStar();
		if (!TextUtils.isEmpty(merchantStar)) {
           float  starNumFloat = Float.parseFloat(merchantStar);
           // The stored value is halved for the rating bar, so "8" shows as 4 stars; an empty
           // value shows 0.
           holder.ratingbar.setRating(starNumFloat/2);
		}else{
	       	 holder.ratingbar.setRating(0);
	        }
	    //用户头像
		String  userImg = data.get(position).getCriticsPic();
		// The avatar URL is the merchant photo base URL with the reviewer's picture path appended;
		// no load starts when the path is null.
		if(userImg!=null){
				imageWorker.loadImage(KkmyServerConstant.getMerchantPhotoURL()+userImg, holder.userIv);
				}
		holder.userIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ReceivedCommentsActivity.this, MerchantsDetails.class);
				//要获取他的userID
				 intent.putExtra("userId", AndroidUtils.getLoginUserID(ReceivedCommentsActivity.this));
					//要获取他的merchantId
					intent.putExtra("merchantId", data.get(position).getCriticsId());
				 ReceivedCommentsActivity.this.startActivity(intent);
			}
		});
		//商户昵称
		holder.pharmacyNameTv.setText(data.get(position).getCriticsName());
		 //商户评论内容
		holder.commentContentTv.setText(data.get(position).getReviewContent());
		//商户评论时间
        holder.commentTimeTv.setText(AndroidUtils.getDateToString(data.get(position).getReviewTime(), "yyyy-MM-dd HH:mm"));
			return convertView;
            }
          class ViewHolder {
            private ImageView userIv;
            private TextView pharmacyNameTv;
            private RatingBar ratingbar;
            private TextView commentContentTv;
            private TextView commentTimeTv;
            
            ViewHolder(View view) {
            	userIv = (ImageView)view.findViewById(R.id.user_iv);
            	pharmacyNameTv = (TextView)view.findViewById(R.id.pharmacy_name_tv);
            	ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
            	commentContentTv = (TextView)view.findViewById(R.id.comment_content_tv);
            	commentTimeTv = (TextView)view.findViewById(R.id.comment_time_tv);
            }
        }
    }
	
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);
		// The back key closes the screen on its down event, not on release, with the back
		// animation; true is returned for every key event after the superclass handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			overridePendingTransition(R.anim.back_up_in,
					R.anim.back_down_out);
			finish();
		}
		return true;
	}
}
