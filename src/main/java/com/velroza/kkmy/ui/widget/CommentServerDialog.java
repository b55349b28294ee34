/*
 * Shows a dialog pinned to the bottom of the screen where the user gives a merchant a star rating
 * and a comment for one order, and posts them to the merchant evaluation endpoint. Construction
 * stores the merchant id, the order id and a list position, builds the view and sets the rating to
 * five stars. The comment watcher trims trailing spaces and any text beyond 500 non-space
 * characters while updating the counter. On confirm, a non-empty comment is sent as a Volley POST.
 * A body code of "000000" passes the stored position to the refresh listener and closes the
 * dialog; any other result only shows a failure toast.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * 描述：评论售后服务
 *
 */
public class CommentServerDialog extends Dialog implements android.view.View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private Context context;
	private View commentView;

	private Button cancel_btn;
	private Button confirm_btn;

	private EditText comment_et;
	private RatingBar comment_point_rb;
	/**
	 * Optional callback. When it is null, a successful submit just closes the dialog.
	 */
	private onRefreshListener refreshListener;

	private String merchantId;
	private String orderId;
	private TextView messageCountTv;
	private static final int MAX_COUNT = 500;
	/**
	 * Position given by the caller and handed back unchanged to onRefreshList.
	 */
	private int position;



	/**
	 * Must be set before the response arrives for the caller to be notified.
	 */
	public void setRefreshListener(onRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public CommentServerDialog(Context context,String merchantId,String orderId,int position) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.merchantId=merchantId;
		this.orderId=orderId;
		this.position=position;
		initView();
	}

	private void initView() {

		commentView = getLayoutInflater().inflate(R.layout.comment_order_dialog, null);
		this.cancel_btn = (Button) this.commentView.findViewById(R.id.cancel_btn);
		this.confirm_btn = (Button) this.commentView.findViewById(R.id.confirm_btn);
		this.comment_et = (EditText) this.commentView.findViewById(R.id.comment_et);
		this.comment_point_rb = (RatingBar) this.commentView.findViewById(R.id.comment_point_rb);
		this.messageCountTv = (TextView) this.commentView.findViewById(R.id.messageCountTv);
		// onRatingChanged reacts only to changes, so a user who never touches the bar submits
		// "5.0".
		this.comment_point_rb.setRating(5);
		setContentView(commentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = getWindow();
		window.setWindowAnimations(R.style.shareAnimation);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		this.setCanceledOnTouchOutside(true);

		cancel_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		comment_et.addTextChangedListener(messageWatcher);
		comment_point_rb.setOnRatingBarChangeListener(this);

	}

	/**
	 * Counts the comment without spaces: 502 non-space characters are cut back to 500, and "ok "
	 * loses its trailing space.
	 */
	private TextWatcher messageWatcher = new TextWatcher() {
		String content = null;
		int length = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			content = s.toString().replaceAll(" ", "");
			length = content.length();
			if (length > MAX_COUNT
					|| s.toString().endsWith(" ")) {
				// Trim in one pass until the text fits and has no trailing space; setText then
				// re-enters this watcher once to update the count.
				String text = s.toString();
				int end = text.length();
				int kept = length;
				// Trailing spaces are dropped without lowering kept, and other characters are
				// dropped until kept is at most 500.
				while (end > 0 && (kept > MAX_COUNT || text.charAt(end - 1) == ' ')) {
					if (text.charAt(end - 1) != ' ') {
						kept--;
					}
					end--;
				}
				CommentServerDialog.this.comment_et.setText(text.substring(0, end));
				try {
					CommentServerDialog.this.comment_et.setSelection(end);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Shows non-space characters against the limit, for example 10/500 for "hello
				// world".
				CommentServerDialog.this.messageCountTv.setText(length + "/"
						+ MAX_COUNT);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.cancel();
			break;
		case R.id.confirm_btn:
			comment();
			break;

		default:
			break;
		}

	}

	/**
	 * Spaces are stripped and the stripped text is what gets sent. An all-space comment such as "
	 * " becomes empty and only shows the hint toast.
	 */
	public void comment() {

		String contentStr = "";
		try {
			contentStr = comment_et.getText().toString().replaceAll(" ", "");
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(contentStr) || contentStr.length() < 1) {
			Toast.makeText(context, R.string.server_limit_string, Toast.LENGTH_SHORT).show();
		} else {
			commitComment(contentStr);
		}

	}

	/**
	 * No progress indicator is shown here. Each confirm tap while online queues its own request.
	 */
	public void commitComment(String contentStr) {

		if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_connector, Toast.LENGTH_SHORT).show();
		}else {
			Map<String, Object> params = new HashMap<String, Object>();
			// The user id comes from AndroidUtils and is sent whatever the login state.
			params.put("userId",AndroidUtils.getLoginUserID(context));
			params.put("merchantId",merchantId);
			// The float rating is sent as text, for example "5.0".
			params.put("evaluateStar", comment_point_rb.getRating()+"");
			params.put("evaluateContent",contentStr);
			params.put("orderId", orderId);
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this.context,params);

			String url = HttpUrlConstant.getPostUrl(context,"/user/eveluateMerchant.do");
			LogUtil.d("com.velroza.kkmy", "提交评论："+url);

			FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(
					Request.Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean bean) {
					if (bean != null && bean.getBody() != null) {
						if ("000000".equals(bean.getBody().getCode())) {
							Toast.makeText(context, R.string.commemt_success_string, Toast.LENGTH_SHORT).show();
							// The listener is called before the dialog closes, with the position
							// given to the constructor.
							if (refreshListener != null) {
								refreshListener.onRefreshList(position);
							}
							CommentServerDialog.this.cancel();
						} else {
							Toast.makeText(context, R.string.commemt_failed_string, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, R.string.commemt_failed_string, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Network or parse error: only a toast is shown and the dialog stays open.
					Toast.makeText(context, R.string.commemt_failed_string, Toast.LENGTH_SHORT).show();
				}
			});

			RequestManager.getInstance().addRequest(request.setParams(lastParams), this.context);
		}
	}

	/**
	 * A change to zero stars becomes one star. The setRating call fires this listener again with
	 * 1, which passes through.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (rating == 0) {
			ratingBar.setRating(1);
		}
	}

	/**
	 * Implemented by the caller to refresh one list entry after a successful evaluation. It
	 * receives the position given to the constructor.
	 */
	public interface onRefreshListener{
		void onRefreshList(int position);
	}
}
