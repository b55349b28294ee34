/*
 * Shows an order review form with a comment box and three rating bars. bindEvents hooks one click
 * listener to the back, confirm and delay buttons, a text watcher that caps the comment at 100
 * characters, and one rating listener shared by the three bars. The back button closes the screen
 * directly. The delay button asks for confirmation through a ConfirmDialog that is built once and
 * reused, and closes the screen only if the user confirms.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.ConfirmDialog;

/**
 * 订单评价
 */
public class OrderCommentActivity extends BaseActivity {
	private static final String TAG = "OrderCommentActivity";

	private Button backButton;
	private Button confirmButton;// 确认评价
	private Button delayButton;// 延后评价

	private EditText commentEditText;
	/**
	 * Built from this activity in readIntent, before the views exist.
	 */
	private UserSession orderHelper;

	/* 评分rating */
	private RatingBar compreRatingBar;
	private RatingBar drugstoreRatingBar;
	private RatingBar distributionRatingBar;
	private ConfirmDialog commentDialog;

	@Override
	protected void readIntent() {
		orderHelper = new UserSession(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comment_order);
		backButton = (Button) this.findViewById(R.id.btn_back);
		confirmButton = (Button) this.findViewById(R.id.comment_confirm_btn);
		delayButton = (Button) this.findViewById(R.id.comment_wait_btn);
		commentEditText = (EditText) this.findViewById(R.id.comment_info_et);
		compreRatingBar = (RatingBar) findViewById(R.id.comment_compre_rb);
		drugstoreRatingBar = (RatingBar) findViewById(R.id.comment_drugstore_rb);
		distributionRatingBar = (RatingBar) findViewById(R.id.comment_distribution_rb);

	}

	@Override
	protected void bindEvents() {
		backButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		delayButton.setOnClickListener(clickListener);
		commentEditText.addTextChangedListener(textWatcher);
		compreRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
		drugstoreRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
		distributionRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:finish();break;
			case R.id.comment_wait_btn:showCommentDialog();break;
			}
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Input longer than 100 characters is cut back to the first 100, with the cursor at
			// the end. setText fires this method again, but a length of 100 does not pass the
			// check, so it does not loop. Pasting 130 characters, for example, keeps characters 0
			// to 99 and shows the limit toast once.
			if (s.length() > 100) {
				Toast.makeText(OrderCommentActivity.this,
						R.string.server_limitlength_string, Toast.LENGTH_SHORT)
						.show();
				commentEditText.setText(s.toString().substring(0, 100));
				commentEditText.setSelection(100);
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

	private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// All three bars share this listener, so the bar id picks the branch.
			switch (ratingBar.getId()) {
			case R.id.comment_compre_rb:// 综合评论
				break;
			case R.id.comment_drugstore_rb:

				break;
			case R.id.comment_distribution_rb:

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置取消评论对话框
	 */
	private void showCommentDialog() {
		// The dialog is built once and reused on later taps; confirm leaves the screen, cancel only dismisses it.
		if (commentDialog == null) {
			// Because the dialog is cancelable, it can also be dismissed without pressing either
			// button, which leaves the screen open.
			commentDialog = new ConfirmDialog(OrderCommentActivity.this, true);
			commentDialog.setCancelable(true);
			commentDialog.setTitleAndMessage(null, getResources().getString(R.string.comment_cancel_string));
			commentDialog.setPositiveButton(getResources().getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Dismisses before finish so the dialog window is not still showing when the
					// activity closes.
					commentDialog.dismiss();
					finish();
				}
			});
			commentDialog.setNegativeButton(getResources().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					commentDialog.dismiss();
				}
			});
		}
		commentDialog.show();
	}

}
