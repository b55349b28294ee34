/*
 * Lists the options for one profile field, gender when type is 1 or illness status when type is 2,
 * as chosen by the caller through start. Picking an option in the adapter calls onStateSelected,
 * which records the choice and passes it to the inherited updateUserInfo in the argument slot for
 * that field. On the success override, the adapter marks the choice and finishWithResult returns
 * type and stateName with RESULT_OK. On error the screen stays open with a toast, and leaving
 * without a successful save returns no result data.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.adapter.ModifiedInfoAdapter;
import com.velroza.kkmy.ui.base.MyInfoBaseActivity;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;

/**
 * 用户信息修改界面
 * 
 * 
 */
public class MyInfoModifiedActivity extends MyInfoBaseActivity implements View.OnClickListener,
        ModifiedInfoAdapter.OnStateSelectedListener {

    /**
     * Request code used by start, for matching the result in the calling activity.
     */
    public static final int REQUEST_CODE = 16;

    private Button backBtn;
    private TextView titleTv;

    private MyListView listView;

    private int type;
    private String sickenAndSex;

    private ModifiedInfoAdapter adapter;
    private ArrayList dataList;

    private String stateName;

    private boolean saved; // 标记是否保存成功

    /**
     * The context must be an Activity, since it is cast to start for a result.
     */
    public static void start(Context context, int type, ArrayList list, String sickenAndSex) {
        Intent intent = new Intent(context, MyInfoModifiedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mSickenAndSex", sickenAndSex);
        intent.putCharSequenceArrayListExtra("datas", list);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initData() {
        this.dataList = new ArrayList();

        this.saved = false;

        if (getIntent() != null) {
            // A missing type extra gives 0, which sets no title and makes onStateSelected send
            // nothing.
            this.type = getIntent().getIntExtra("type", 0);
            this.sickenAndSex = getIntent().getStringExtra("mSickenAndSex");
            this.dataList = getIntent().getParcelableArrayListExtra("datas");
        }

        this.adapter = new ModifiedInfoAdapter(this, dataList, this, sickenAndSex, type);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_info_modified);

        this.backBtn = (Button) findViewById(R.id.back_hd);
        this.titleTv = (TextView) findViewById(R.id.title_txt);

        this.listView = (MyListView) findViewById(R.id.list_modified);
    }

    @Override
    protected void initListeners() {
        this.backBtn.setOnClickListener(this);

        // Any other type leaves the title as laid out.
        if (type == 1) {
            this.titleTv.setText("性别");

        } else if (type == 2) {
            this.titleTv.setText("患病情况");
        }

        this.listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hd: // 返回按钮点击事件
                finishWithResult();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStateSelected(String state) {
        // Kept so that the success path can mark it in the adapter and return it to the caller.
        this.stateName = state;
        // The argument position selects the field: the fourth slot for gender and the second slot
        // for illness status.
        if (type == 1) // 性别
            updateUserInfo(null, null, null, state);
        else if (type == 2) // 患病情况
            updateUserInfo(null, state, null, null);
    }

    @Override
    public void showSuccessMessage(String message) {

        // A successful save marks the choice in the list and then closes the screen with the
        // result.
        this.saved = true;

        this.adapter.setSelectedName(stateName);
        this.adapter.notifyDataSetChanged();

        finishWithResult();
    }

    @Override
    public void showErrorMessage(String message) {

        // On failure the screen stays open so the user can pick again.
        this.saved = false;

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void finishWithResult() {
        // 如果保存成功，通知主页面，刷新数据
        if (saved) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("stateName", stateName);
            setResult(RESULT_OK, intent);
        }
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
