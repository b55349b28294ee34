/*
 * Lets the user write feedback of up to 140 characters, post it with their login number, or dial
 * the number shown on screen. initData fills the phone number and the shared params map,
 * setAttribute wires the click listeners and a watcher that trims long input, and onClick sends
 * the request or starts the dialer. On a success code the screen closes; on any other code it
 * stays open with the text cleared.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private Button submit;
    private EditText write_evaluation;
    /**
     * One map reused for every submit; each send overwrites the same three keys.
     */
    private Map<String, Object> params;
    private TextView tv_call;
    private Button back_btn;
    /**
     * Read once in initData and sent as "telephone" with every submission.
     */
    private String telephone;// 手机号码

    @Override
    protected void initData() {
        params = new HashMap<>();
        telephone = AndroidUtils.getLoginUserNo(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.feedback);
        submit = (Button) findViewById(R.id.submit);
        write_evaluation = (EditText) findViewById(R.id.write_evaluation);
        tv_call = (TextView) findViewById(R.id.tv_call);
        back_btn = (Button) findViewById(R.id.back_btn);

    }

    @Override
    protected void setAttribute() {
        submit.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        write_evaluation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Keeps the text to 140 characters: pasting 150 shows a toast and keeps the first
                // 140. The setText call fires this watcher again, but at length 140 the check
                // fails, so it does not loop.
                if (s.length() > 140) {
                    Toast.makeText(FeedBackActivity.this, R.string.call_back_lage, Toast.LENGTH_SHORT).show();
                    write_evaluation.setText(s.toString().substring(0, 140));
                    // Puts the cursor at the end of the trimmed text.
                    write_evaluation.setSelection(140);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit:
                // trim is used only to reject blank input such as "   "; the text is sent
                // untrimmed.
                if (!TextUtils.isEmpty(write_evaluation.getText().toString().trim())) {

                    params.put("feedbackContent", write_evaluation.getText().toString());
                    params.put("telephone", telephone);
                    params.put("bak1", "0");
                    Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

                    executeRequest(new FastJsonRequest<DefaultBean>(Request.Method.POST, HttpUrlConstant.getPostUrl(this,
                            "/feedback/userFeedBack.do"), DefaultBean.class,
                            new Response.Listener<DefaultBean>() {
                                @Override
                                public void onResponse(DefaultBean bean) {
                                    if ("000000".equals(bean.getBody().getCode())) {
                                        Toast.makeText(FeedBackActivity.this, R.string.feedback_success,
                                                Toast.LENGTH_SHORT).show();
                                        // The text is cleared on success and on failure alike, so
                                        // a failed send has to be typed again.
                                        write_evaluation.setText("");
                                        finish();
                                    } else {
                                        Toast.makeText(FeedBackActivity.this, R.string.faile_evaluation,
                                                Toast.LENGTH_SHORT).show();
                                        write_evaluation.setText("");
                                    }
                                }
                            }, getErrorListener()).setParams(lastParams), "feedback");
                } else {
                    Toast.makeText(this, R.string.content_is_null, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_call:
                // ACTION_DIAL opens the dialer with the number taken from the TextView's text,
                // without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_call.getText().toString()));
                startActivity(intent);
                break;
        }
    }
}
