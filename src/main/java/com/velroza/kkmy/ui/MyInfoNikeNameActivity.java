/*
 * Edits the user's nickname. start passes the current name, and initListeners pre-fills the field
 * unless the name is the placeholder "未完善". The done button rejects an empty name, closes without
 * a request when the name is unchanged, and otherwise calls the inherited updateUserInfo with the
 * new name in the third slot. The success override sets saved, and finishWithResult returns
 * nikeName with RESULT_OK; the keyboard is hidden on every exit path.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.MyInfoBaseActivity;

/**
 * 昵称修改界面
 * 
 * 
 */
public class MyInfoNikeNameActivity extends MyInfoBaseActivity implements View.OnClickListener {

    /**
     * Request code used by start, for matching the result in the calling activity.
     */
    public static final int REQUEST_CODE = 17;

    private Button backBtn;
    private TextView titleTv;
    private Button rightBtn;
    private EditText nikeNameEt;
    private ImageView clearImg;

    /**
     * The name passed in by the caller, compared with the edited text to skip a needless update.
     */
    private String originalNikeName;
    /**
     * Filled from the field when done is pressed, and returned to the caller after a successful
     * save.
     */
    private String newNikeName;

    private boolean saved; // 标记是否保存成功

    public static void start(Context context, String nikeName) {
        Intent intent = new Intent(context, MyInfoNikeNameActivity.class);
        intent.putExtra("nikeName", nikeName);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initData() {
        this.saved = false;

        if (getIntent() != null) {
            this.originalNikeName = getIntent().getStringExtra("nikeName");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_info_nike_name);

        this.backBtn = (Button) findViewById(R.id.back_hd);
        this.titleTv = (TextView) findViewById(R.id.title_txt);
        this.rightBtn = (Button) this.findViewById(R.id.right_btn);
        this.nikeNameEt = (EditText) findViewById(R.id.edit_modified_nikeName);
        this.clearImg = (ImageView) findViewById(R.id.img_nikename);
    }

    @Override
    protected void initListeners() {
        this.rightBtn.setVisibility(View.VISIBLE);
        this.rightBtn.setText("完成");
        this.rightBtn.setOnClickListener(this);

        this.backBtn.setOnClickListener(this);

        this.titleTv.setText("昵称");

        // The placeholder text is shown as an empty field; a real name is filled in with the
        // cursor placed at its end.
        if (!originalNikeName.equals("未完善")) {
            this.nikeNameEt.setText(originalNikeName);
            nikeNameEt.setSelection(nikeNameEt.getText().length());
        } else {
            this.nikeNameEt.setText("");
        }

        this.clearImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_nikename: // 清空按钮事件
                this.nikeNameEt.setText("");
                break;

            case R.id.back_hd: // 返回按钮点击事件
                finishWithResult();
                break;

            case R.id.right_btn: // 完成按钮点击事件
                newNikeName = nikeNameEt.getText().toString();
                // An empty name is refused with a toast and nothing is sent.
                if (newNikeName == null || newNikeName.equals("")) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // An unchanged name closes at once without a request; saved is still false, so
                    // no result data is returned.
                    if (newNikeName.equals(originalNikeName)) {
                        finishWithResult();
                        return;
                    }
                    // The new name goes in the third argument slot of updateUserInfo.
                    updateUserInfo(null, null, newNikeName, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void showSuccessMessage(String message) {

        this.saved = true;

        // The server message is shown only when it is non-empty.
        if (message != null && !message.equals("")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        finishWithResult();
    }

    @Override
    public void showErrorMessage(String message) {

        this.saved = false;

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    private void finishWithResult() {
        // 如果保存成功，通知主页面，刷新数据
        if (saved) {
            Intent intent = new Intent();
            intent.putExtra("nikeName", newNikeName);
            setResult(RESULT_OK, intent);
        }
        // The soft keyboard is hidden before finishing, so it does not stay open over the previous
        // screen.
        hideKeyboard(this.nikeNameEt);

        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key closes through finishWithResult, the same as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
