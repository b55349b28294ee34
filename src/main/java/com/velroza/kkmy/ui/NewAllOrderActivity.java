/*
 * Shows the user's orders as a row of status tabs over one content area, and each tab choice
 * replaces that area with a new OrderListFragment built for a numeric status code. The starting
 * tab comes from the launching intent: readIntent stores the status, bindEvents checks the
 * matching radio button before it attaches the change listener, and later taps go through
 * onCheckedChanged. Tab text colours are recomputed from the checked states after each switch.
 * Leaving by the back button or the hardware back key runs backToPrevious, which either brings
 * MainActivity to the front or returns RESULT_OK, and then finishes.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.OrderListFragment;

/**
 * 我的订单
 */
public class NewAllOrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button backButton;

    private TextView titleText;

    private RadioGroup radioGroup;
    private RadioButton allButton;
    private RadioButton waitHandleButton;
    private RadioButton waitDispatchButton;
    private RadioButton waitReceiveButton;
    private RadioButton waitPaymentButton;

    /**
     * Obtained in readIntent, so it is set before bindEvents shows the first fragment.
     */
    private FragmentManager fragmentManager;
    /**
     * A new instance is created on each tab change, and the replace transaction drops the previous
     * one from the container.
     */
    private OrderListFragment orderListFragment;// 订单列表fragment

    /**
     * Defaults to -1 when the extra is absent. selectTab treats -1, 3 and any code other than 0,
     * 1, 2, 4 or 5 the same way: no tab is checked and a list for code 0 is shown.
     */
    private int status;// 如果status为-1，则显示所有订单。其他状态则显示根据不同状态订单。0全部，待调度1，待收货2
    /**
     * When true, leaving this screen goes to MainActivity instead of returning a result to the
     * caller.
     */
    private boolean fromSubmitOrder = false;

    @Override
    protected void readIntent() {
        fragmentManager = getSupportFragmentManager();
        // With no intent, both fields keep their field defaults, status 0 and false.
        if (getIntent() != null) {
            status = getIntent().getIntExtra("status", -1);
            fromSubmitOrder = getIntent().getBooleanExtra("isFromSubmitOrder", false);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.avtivity_new_allorder);
        backButton = (Button) findViewById(R.id.back_hd);
        radioGroup = (RadioGroup) findViewById(R.id.radio_title);
        allButton = (RadioButton) findViewById(R.id.all_btn);
        waitHandleButton = (RadioButton) findViewById(R.id.wait_handle_btn);
        waitDispatchButton = (RadioButton) findViewById(R.id.wait_dispatch_btn);
        waitReceiveButton = (RadioButton) findViewById(R.id.wait_receive_btn);
        waitPaymentButton = (RadioButton) findViewById(R.id.wait_payment_btn);

        titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("我的订单");
    }

    @Override
    protected void bindEvents() {
        backButton.setText("");

        // Runs before the change listener is attached, so the check made here does not also reach
        // onCheckedChanged, and the first list is built only once.
        selectTab(status);

        backButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Maps a launch code to its tab: 0 is all, 1 is dispatch, 2 is receive, 4 is handle and 5 is
     * payment. For example, status 4 checks the wait-handle tab and builds a list for 4, while
     * status -1 leaves every tab unchecked and builds a list for 0.
     */
    private void selectTab(int status) {
        int selectStatus = 0;
        switch (status) {
            case 0:
                radioGroup.check(R.id.all_btn);
                selectStatus = 0;
                break;
            case 1:
                radioGroup.check(R.id.wait_dispatch_btn);
                selectStatus = 1;
                break;
            case 2:
                radioGroup.check(R.id.wait_receive_btn);
                selectStatus = 2;
                break;
            case 4:
                radioGroup.check(R.id.wait_handle_btn);
                selectStatus = 4;
                break;
            case 5:
                radioGroup.check(R.id.wait_payment_btn);
                selectStatus = 5;
                break;
            default:
                break;
        }
        // Runs after the check, so isChecked already reflects the newly chosen tab.
        updateTabColors();
        orderListFragment = OrderListFragment.newInstance(selectStatus);
        showFragment(orderListFragment);
    }

    /**
     * Gives the checked tab, if any, green_blue text and every other tab black, so only the
     * selected tab stands out.
     */
    private void updateTabColors() {
        // 1.更改所有订单颜色值
        if (allButton.isChecked()) {
            allButton.setTextColor(this.getResources().getColor(R.color.green_blue));
        } else {
            allButton.setTextColor(this.getResources().getColor(R.color.black));
        }
        // 2.更改待发货颜色值
        if (waitDispatchButton.isChecked()) {
            waitDispatchButton.setTextColor(this.getResources().getColor(R.color.green_blue));
        } else {
            waitDispatchButton.setTextColor(this.getResources().getColor(R.color.black));
        }
        // 3.更改待收货颜色值
        if (waitReceiveButton.isChecked()) {
            waitReceiveButton.setTextColor(this.getResources().getColor(R.color.green_blue));
        } else {
            waitReceiveButton.setTextColor(this.getResources().getColor(R.color.black));
        }
        // 4.更改待付款颜色值
        if (waitPaymentButton.isChecked()) {
            waitPaymentButton.setTextColor(this.getResources().getColor(R.color.green_blue));
        } else {
            waitPaymentButton.setTextColor(this.getResources().getColor(R.color.black));
        }
        // 5.更改待处理颜色值
        if (waitHandleButton.isChecked()) {
            waitHandleButton.setTextColor(this.getResources().getColor(R.color.green_blue));
        } else {
            waitHandleButton.setTextColor(this.getResources().getColor(R.color.black));
        }
    }

    private void showFragment(OrderListFragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment was in R.id.content, so only one order list is
        // attached at a time.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map back to the same codes that selectTab uses. The all tab, or any other id,
        // falls to default and keeps 0.
        int selectStatus = 0;
        switch (checkedId) {
            case R.id.wait_payment_btn:
                selectStatus = 5;
                break;
            case R.id.wait_handle_btn:
                selectStatus = 4;
                break;
            case R.id.wait_dispatch_btn:
                selectStatus = 1;
                break;
            case R.id.wait_receive_btn:
                selectStatus = 2;
                break;
            default:
                break;
        }
        updateTabColors();
        orderListFragment = OrderListFragment.newInstance(selectStatus);
        showFragment(orderListFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hd:
                // The result or navigation is set up before finish, because a result has to be in
                // place when the activity finishes for it to reach the caller.
                backToPrevious();
                finish();
                break;

        }
    }

    /*
     * ===============================================================================
     * 返回键监听
     * ===============================================================================
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is handled, so holding the key does not repeat
        // backToPrevious. Returning true keeps the default back handling from finishing the
        // activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToPrevious();
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 来自提交订单时回到首页，否则返回结果通知上一页
     */
    public void backToPrevious() {
        // Sets the shared static MyApplication.backFromOrder flag, then brings MainActivity
        // forward. CLEAR_TOP drops the activities stacked above it, and SINGLE_TOP hands the
        // intent to an existing top instance instead of creating another.
        if (fromSubmitOrder) {
            MyApplication.backFromOrder = true;
            Intent intent = new Intent(NewAllOrderActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
    }

}
