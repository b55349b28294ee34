/*
 * Shows a dialog pinned to the bottom of the screen where the user rates a drug, writes a comment
 * and optional indications, and posts them to the drug evaluation endpoint. The constructor builds
 * the layout and wires the buttons, the text watcher and the rating listener. The watcher keeps
 * the comment within 500 non-space characters with no trailing space, and updates the counter as
 * the user types. Confirm runs comment(), which checks the length and calls commitComment(). That
 * method checks the network, shows a progress dialog and queues a Volley POST. Both response paths
 * dismiss the progress dialog, and only a body code of "000000" closes this dialog.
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
import com.velroza.kkmy.bean.NearbyShopsBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * 描述：评论医药商品
 *
 */
public class CommentMedicineDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Context given at construction, used for toasts, the progress dialog, the network check and
     * building the request.
     */
    private Context context;

    private View commentView;

    private Button cancelBtn;

    private Button confirmBtn;

    private EditText commentEt;

    private RatingBar commentPointRb;

    private TextView messageCountTv;

    private EditText indicationsEt;


    /**
     * Sent as the drugId parameter and set only by the constructor.
     */
    private String drugId = "";

    /**
     * Limit on the comment length counted in non-space characters, because the watcher strips
     * spaces before it measures.
     */
    private static final int MAX_COUNT = 500;

    /**
     * Progress dialog shown while the request is in flight. showProgress replaces it with a new
     * instance whenever none is showing.
     */
    private Dialog mProgressDialog;

    /**
     * Supplies the login state and the user id for the request parameters.
     */
    private UserInfoPreference preference;

    /**
     * The layout is built before the constructor returns, so every view field is set once
     * construction ends.
     */
    public CommentMedicineDialog(Context context, String drugId) {
        super(context, R.style.ShareDialog);
        preference = new UserInfoPreference(context);
        this.context = context;
        this.drugId = drugId;
        initView();
    }

    private void initView() {

        commentView = getLayoutInflater().inflate(R.layout.comment_medicine_dialog, null);

        this.cancelBtn = (Button) this.commentView.findViewById(R.id.cancel_btn);
        this.confirmBtn = (Button) this.commentView.findViewById(R.id.confirm_btn);
        this.indicationsEt = (EditText) this.commentView.findViewById(R.id.indications_et);
        this.commentPointRb = (RatingBar) this.commentView.findViewById(R.id.comment_point_rb);
        this.commentEt = (EditText) this.commentView.findViewById(R.id.comment_et);
        this.messageCountTv = (TextView) this.commentView.findViewById(R.id.messageCountTv);

        setContentView(commentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The window sits at the bottom edge at full screen width and uses the share animation
        // when it shows and hides.
        Window window = getWindow();
        window.setWindowAnimations(R.style.shareAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Touching outside the dialog cancels it, just as the cancel button does.
        this.setCanceledOnTouchOutside(true);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        commentEt.addTextChangedListener(messageWatcher);
        commentPointRb.setOnRatingBarChangeListener(this);

    }

    /**
     * Only onTextChanged uses this state: content is the current text with all spaces removed, and
     * length is the size of that text.
     */
    private TextWatcher messageWatcher = new TextWatcher() {
        String content = null;
        int length = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            content = s.toString().replaceAll(" ", "");
            length = content.length();
            // When the text is too long or ends in a space, trailing characters are dropped in one
            // pass until neither condition holds, and the shortened text is set once.
            if (length > MAX_COUNT || s.toString().endsWith(" ")) {
                String text = s.toString();
                int end = text.length();
                int kept = length;
                // Example: for "ab  " length is 2, so the loop drops both trailing spaces without
                // changing kept, stops at 'b' and leaves "ab". With 503 non-space characters and
                // no trailing space, kept goes from 503 down to 500 as three characters are
                // removed. Spaces removed here never lower kept, because they were never counted.
                while (end > 0 && (kept > MAX_COUNT || text.charAt(end - 1) == ' ')) {
                    if (text.charAt(end - 1) != ' ') {
                        kept--;
                    }
                    end--;
                }
                // setText fires onTextChanged again with the shortened text, which now passes the
                // check, so the counter is updated in the else branch.
                CommentMedicineDialog.this.commentEt.setText(text.substring(0, end));
                try {
                    // The cursor goes to the end of the shortened text.
                    CommentMedicineDialog.this.commentEt.setSelection(end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The counter ignores spaces: "hello world" shows 10/500.
                CommentMedicineDialog.this.messageCountTv.setText(length + "/" + MAX_COUNT);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
     * Spaces are stripped before the length check, and the stripped text is what gets sent. Fewer
     * than five non-space characters shows a hint toast and sends nothing.
     */
    private void comment() {

        String contentStr = "";
        try {
            contentStr = commentEt.getText().toString().replaceAll(" ","");
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Example: "a b c d" becomes "abcd" (4 characters) and is rejected, while "ab cde" becomes
        // "abcde" (5 characters) and is sent as "abcde".
        if (TextUtils.isEmpty(contentStr) || contentStr.length() < 5) {
            Toast.makeText(context, R.string.comment_hint_string, Toast.LENGTH_SHORT).show();

        } else {
            commitComment(contentStr);
        }


    }

    /**
     * When offline it only shows a toast. Otherwise the progress dialog is shown before the
     * request is queued, and both listeners below dismiss it.
     */
    private void commitComment(String contentStr) {
        if (!AndroidUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, null, true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            // getRating returns a float, so a four-star rating is sent as "4.0".
            params.put("evalPoint", commentPointRb.getRating() + "");
            params.put("evalMsg", contentStr);
            params.put("indicate", indicationsEt.getText().toString().trim());
            // A logged-in user sends isLogin "y" plus their user id. Anyone else sends "n" and no
            // userId key at all.
            if (preference.getLoginState()) {
                params.put("isLogin", "y");
                params.put("userId", preference.getUserID());
            } else {
                params.put("isLogin", "n");
            }
            // NetworkUtil turns the raw map into the string parameters that form the POST body.
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this.context,
                    params);

            String url = HttpUrlConstant.getPostUrl(context, "/drugEvaluate/evaluateDrug.do");
            LogUtil.d("com.velroza.kkmy", "提交评论：" + url);

            FastJsonRequest<NearbyShopsBean> request = new FastJsonRequest<NearbyShopsBean>(
                    Request.Method.POST, url, NearbyShopsBean.class,
                    new Response.Listener<NearbyShopsBean>() {

                        @Override
                        public void onResponse(NearbyShopsBean bean) {
                            dismissProgress();
                            // A null bean or body counts as a failure, with the same toast as a
                            // non-matching code. On failure the dialog stays open with its text
                            // intact, so the user can submit again.
                            if (bean != null && bean.getBody() != null) {
                                if ("000000".equals(bean.getBody().getCode())) {
                                    Toast.makeText(context, R.string.commemt_success_string, Toast.LENGTH_SHORT).show();
                                    // cancel also reaches any cancel listener set on this dialog,
                                    // the same as the cancel button.
                                    CommentMedicineDialog.this.cancel();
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
                            // Covers network and parse errors from Volley. The progress dialog
                            // closes and this dialog stays open.
                            dismissProgress();
                            Toast.makeText(context, R.string.commemt_failed_string, Toast.LENGTH_SHORT).show();
                        }
                    });
            RequestManager.getInstance().addRequest(request.setParams(lastParams), this.context);
        }
    }


    /**
     * Builds and shows a new progress dialog only when none is showing, so a call while one is
     * visible does nothing. isCancel decides whether back can dismiss it, and an empty message
     * hides its text view. An OutOfMemoryError while building it is printed and the dialog is
     * skipped.
     */
    public void showProgress(String title, String message, boolean isCancel) {
        try {
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = new Dialog(context, R.style.CustomDialog);
                mProgressDialog.setContentView(R.layout.dialog_progress);
                mProgressDialog.setCancelable(isCancel);
                TextView msg = (TextView) mProgressDialog.findViewById(R.id.progress_msg);

                if (TextUtils.isEmpty(message)) {
                    msg.setVisibility(View.GONE);
                } else {
                    msg.setVisibility(View.VISIBLE);
                    msg.setText(message);
                }
                mProgressDialog.show();
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no progress dialog is showing. Exceptions from dismiss are printed and
     * ignored.
     */
    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A change to zero stars is turned into one star, so zero cannot be chosen. The setRating call
     * fires this listener again with 1, which passes through unchanged.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating == 0) {
            ratingBar.setRating(1);
        }
    }

}
