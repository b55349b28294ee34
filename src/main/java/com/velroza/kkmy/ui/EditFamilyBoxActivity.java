/*
 * Edits an existing family medicine kit entry: name, age and gender are pre-filled from the
 * launching intent's extras and sent back to the server on save. initData must run before
 * initView, which reads the stored bundle. Gender is held as a code in sex, "A" for the woman
 * button and "B" for the man button, set from the extras and updated by the radio listener.
 * doSaveEditBox validates name and age locally, shows a progress dialog and posts the update; on
 * the success code it returns RESULT_OK and closes, while failures close the dialog and either
 * toast or go to the base error listener.
 */
package com.velroza.kkmy.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddFamilyKitBean;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         修改家庭药箱页面
 * 
 */
public class EditFamilyBoxActivity extends BaseActivity {

    private RadioGroup radio_sex; //性别选择修改
    private RadioButton radio_woman, radio_man; //男女
    private TextView title_txt; //标题
    private EditText edit_name;
    private EditText edit_age;
    private Button back_hd, save_bt;//返回和保存键
    /**
     * Holds the launching extras; read in initView for the pre-fill and again in doSaveEditBox for
     * the entry id.
     */
    private Bundle bundle;
    private ProgressDialog pbLoading; //提交中的对话框
    /**
     * Stays null if the gender extra is neither "A" nor "B" and no radio is chosen, and is then
     * sent as it is.
     */
    private String sex;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.new_medicinekit);
        back_hd = (Button) findViewById(R.id.back_hd);
        save_bt = (Button) findViewById(R.id.save_bt);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_age = (EditText) findViewById(R.id.edit_age);
        radio_sex = (RadioGroup) findViewById(R.id.radio_sex);
        radio_man = (RadioButton) findViewById(R.id.radio_man);
        radio_woman = (RadioButton) findViewById(R.id.radio_woman);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("编辑药箱");
        // The "name" and "age" extras are read as strings; age stays text until validation parses
        // it.
        edit_name.setText(bundle.getString("name"));
        edit_age.setText(bundle.getString("age"));
        // "A" checks the woman button and "B" the man button; this mapping must match the radio
        // listener in setAttribute.
        if (bundle.getString("gender").equals("A")) {
            radio_man.setChecked(false);
            radio_woman.setChecked(true);
            sex = "A";
        } else if (bundle.getString("gender").equals("B")) {
            radio_man.setChecked(true);
            radio_woman.setChecked(false);
            sex = "B";
        }
        // Built once here so showDialog and dismissDialog reuse the same instance.
        createProgressDialog();

    }

    @Override
    protected void setAttribute() {
        back_hd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The intent only carries RESULT_OK back; its target class is not used to start
                // anything.
                Intent intent = new Intent(EditFamilyBoxActivity.this,
                        FamilyMedicineBoxActivity.class);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doSaveEditBox();
            }
        });
        radio_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Gender is decided from the button's label text rather than its id, so changing
                // the labels in the layout changes what is saved.
                RadioButton radio = (RadioButton) findViewById(checkedId);
                if ("男".equals(radio.getText().toString())) {
                    sex = "B";
                } else if ("女".equals(radio.getText().toString())) {
                    sex = "A";
                }
            }
        });
    }

    /**
     * The request map is filled before validation; it is sent only if every check below passes.
     */
    public void doSaveEditBox() {
        if (!AndroidUtils.isNetworkAvailable(EditFamilyBoxActivity.this)) {
            Toast.makeText(EditFamilyBoxActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", AndroidUtils.getLoginUserID(EditFamilyBoxActivity.this));
            map.put("name", edit_name.getText().toString());
            // The entry id is copied as is from the extras, so its type is whatever the caller put
            // there.
            map.put("id", bundle.get("id"));
            map.put("gender", sex);
            map.put("age", edit_age.getText().toString());
            // An empty name stops here; the check uses untrimmed text, so a name made only of
            // spaces passes.
            if ("".equals(edit_name.getText().toString())) {
                Toast.makeText(EditFamilyBoxActivity.this, "姓名或称呼不能为空",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (edit_name.getText().toString().length() > 10) {
                Toast.makeText(EditFamilyBoxActivity.this, "称呼不能超过10个字",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty age shows a prompt; otherwise the parsed value must be 1 to 120 inclusive,
            // e.g. "0" and "121" are rejected while "120" goes through.
            if ("".equals(edit_age.getText().toString())) {
                Toast.makeText(EditFamilyBoxActivity.this, "请输入年龄", Toast.LENGTH_SHORT)
                        .show();
            } else if (Integer.parseInt(edit_age.getText().toString()) <= 0
                    || Integer.parseInt(edit_age.getText().toString()) > 120) {
                Toast.makeText(EditFamilyBoxActivity.this, "年龄的范围在0岁——120岁之间",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The dialog appears only after validation has passed, so the early returns above
                // need no dismissal.
                showDialog();
                String url = HttpUrlConstant.getPostUrl(EditFamilyBoxActivity.this,
                        "/familyMedicineChest/updateMedicineChest.do");
                Map<String, String> lastParams = NetworkUtil
                        .generaterPostRequestParams(EditFamilyBoxActivity.this, map);
                FastJsonRequest<AddFamilyKitBean> requst = new FastJsonRequest<AddFamilyKitBean>(
                        Request.Method.POST, url, AddFamilyKitBean.class,
                        new Response.Listener<AddFamilyKitBean>() {
                            @Override
                            public void onResponse(AddFamilyKitBean response) {
                                // Only code "000000" counts as saved; any other code keeps the
                                // screen open with the entered values so the user can save again.
                                if ("000000".equals(response.getBody().getCode())) {
                                    dismissDialog();
                                    Intent intent = new Intent(
                                            EditFamilyBoxActivity.this,
                                            FamilyMedicineBoxActivity.class);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    dismissDialog();
                                    Toast.makeText(EditFamilyBoxActivity.this, "保存失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissDialog();
                                // After the dialog is closed, handling passes to the base class's
                                // shared error listener.
                                getErrorListener().onErrorResponse(error);
                            }
                        });
                requst.setParams(lastParams);
                executeRequest(requst);
            }
        }

    }

    /**
     * 创建提交中的对话框
     */
    public void createProgressDialog() {
        // Indeterminate: the dialog shows a spinner with no progress value.
        pbLoading = new ProgressDialog(this);
        pbLoading.setMessage("正在提交新增药箱，请稍待...");
        pbLoading.setIndeterminate(true);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Guarded so a repeated save does not call show on a dialog that is already visible.
        if (pbLoading != null && !pbLoading.isShowing()) {
            pbLoading.show();
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Guarded so dismissing when no dialog is visible does nothing.
        if (pbLoading != null && pbLoading.isShowing()) {
            pbLoading.dismiss();
        }
    }

}
