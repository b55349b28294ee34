/*
 * Gathers diagnostic details about the device, network, storage, signed-in user, stored addresses,
 * chat login and app metadata, and writes each one into its own TextView on one screen. initData
 * loads two saved addresses under the location_ and shopping_ prefixes. initView then binds every
 * view and fills it in a single pass, so the values are a snapshot taken when the screen opens. A
 * title-bar action saves a screenshot when an SD card is present, and the web button opens a test
 * page in WebViewActivity.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.data.AddressStore;
import com.velroza.kkmy.manager.LoginHelper;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.sollavex.kkmy.utils.ChannelUtils;

public class DiagnoseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page opened by the web button.
     */
    private static String TEST_URL = "http://img.shop.example/shop/upload/activity/static/apitest/index.html";
    public static String diagQueryFlag = "/?rgecdiag";
    DiagnoseActivity activity;
    TextView deviceInfoView;
    TextView serverInfoView;
    TextView versionInfoView;
    TextView imeiView;
    TextView macView;
    TextView networkView;
    TextView userInfoView;
    TextView channelView;
    TextView sdCardView;
    TextView dnsView;
    TextView gatewayView;
    TextView locationView;
    TextView locationLonView;
    TextView locationLatView;
    TextView shoppingLocationView;
    TextView shoppingLonView;
    TextView shoppingLatView;
    TextView loginEmView;
    TextView loginEmIdView;
    TextView displayView;
    TextView emKeyView;
    TextView appIdView;
    TextView screenshotView;
    Button backButton;
    Button webButton;
    TextView titleView;
    /**
     * Either may stay null when the store has nothing saved; initView then leaves the related
     * views as laid out.
     */
    private AddressBean locationAddress = null;
    private AddressBean shoppingAddress = null;
    private AddressStore addressStore;

    public static void start(Context context) {
        Intent intent = new Intent(context, DiagnoseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Holds this, for use inside the inner listener classes.
        activity = this;
        addressStore = new AddressStore(activity);
        locationAddress = addressStore.loadAddress("location_");
        shoppingAddress = addressStore.loadAddress("shopping_");
    }

    /**
     * The suppression covers Display.getWidth and getHeight, which are used below.
     */
    @SuppressWarnings ("deprecation")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_diagnose);
        //配置头部栏
        webButton = (Button) findViewById(R.id.web_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("诊断信息");
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setText("返回");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        screenshotView = (TextView) findViewById(R.id.title_right);
        screenshotView.setText("截屏");
        screenshotView.setVisibility(View.VISIBLE);
        screenshotView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A screenshot is only attempted when an SD card is available; otherwise a toast
                // explains why and nothing is saved.
                if (!NetworkUtils.isSdCardAvailable()) {
                    Toast.makeText(activity, "没有找到存储卡无法截屏", Toast.LENGTH_SHORT).show();
                    return;
                }
                // run() is called directly, so the screenshot is taken synchronously on the main
                // thread.
                new Runnable() {

                    @Override
                    public void run() {
                        NetworkUtils.takeScreenshot(activity);
                    }
                }.run();
            }
        });

        //组件找到
        deviceInfoView = (TextView) findViewById(R.id.tv_deivce_info);
        serverInfoView = (TextView) findViewById(R.id.tv_server_info);
        versionInfoView = (TextView) findViewById(R.id.tv_version_info);
        imeiView = (TextView) findViewById(R.id.tv_imei);
        macView = (TextView) findViewById(R.id.tv_mac);
        networkView = (TextView) findViewById(R.id.tv_network);
        userInfoView = (TextView) findViewById(R.id.tv_userinfo);
        channelView = (TextView) findViewById(R.id.tv_channel);
        sdCardView = (TextView) findViewById(R.id.tv_sd_card);
        dnsView = (TextView) findViewById(R.id.tv_dns_address);
        gatewayView = (TextView) findViewById(R.id.tv_gateway);
        locationView = (TextView) findViewById(R.id.tv_location);
        locationLonView = (TextView) findViewById(R.id.tv_location_lon);
        locationLatView = (TextView) findViewById(R.id.tv_location_lat);
        shoppingLocationView = (TextView) findViewById(R.id.tv_location_shopping);
        shoppingLonView = (TextView) findViewById(R.id.tv_location_shopping_lon);
        shoppingLatView = (TextView) findViewById(R.id.tv_location_shopping_lat);
        loginEmView = (TextView) findViewById(R.id.tv_login_em);
        loginEmIdView = (TextView) findViewById(R.id.tv_login_emid);
        appIdView = (TextView) findViewById(R.id.tv_application_id);
        displayView = (TextView) findViewById(R.id.tv_display);
        emKeyView = (TextView) findViewById(R.id.tv_em_key);
        //设置变量内容

        deviceInfoView.setText(android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL);
        serverInfoView.setText(UrlBuilder.getServerUrl());
        versionInfoView.setText(NetworkUtils.getVersionName((Context) activity) + "/" + android.os.Build.VERSION.RELEASE);
        imeiView.setText(NetworkUtils.getImei(activity));
        networkView.setText(NetworkUtils.getNetworkType(activity));
        UserSession mUserSession = new UserSession(activity);
        // Appending an empty string turns a null token or id into the text null instead of
        // throwing.
        String token = mUserSession.getToken() + "";
        String id = mUserSession.getUserId() + "";
        // When logged out, a fixed label is shown; when logged in, the token is shown with the
        // user id after it in parentheses.
        if (!mUserSession.isLoggedIn()) {
            userInfoView.setText("未登录");
        }
        else {
            userInfoView.setText(token + "(" + id + ")");
        }
        channelView.setText(ChannelUtils.getChannel(activity));

        // The placeholder stays when there is no SD card or no path, or when the size lookup
        // throws NumberFormatException.
        String sdMemMegaString = "不可用";
        if (NetworkUtils.isSdCardAvailable() && NetworkUtils.getSdCardPath() != null) {
            try {
                sdMemMegaString = NetworkUtils.getSdCardAvailableSize(NetworkUtils.getSdCardPath());
            }
            catch (NumberFormatException e) {

            }
        }
        sdCardView.setText(sdMemMegaString);
        dnsView.setText(NetworkUtils.getDnsAddress(activity));
        gatewayView.setText(NetworkUtils.getGateway(activity));

        if (locationAddress != null) {
            // The city name controls only the address text; longitude and latitude are shown
            // whenever an address was loaded.
            if (!TextUtils.isEmpty(locationAddress.getCityName())) {
                locationView.setText(formatAddress(locationAddress));
            }
            locationLonView.setText(locationAddress.getLon() + "");
            locationLatView.setText(locationAddress.getLat() + "");
        }
        if (shoppingAddress != null) {
            if (!TextUtils.isEmpty(shoppingAddress.getCityName())) {
                // Unlike the location line, this one puts province, city and getAdName values in
                // front of the formatted address, joined with hyphens.
                shoppingLocationView.setText(shoppingAddress.getProvinceName() + "-" + shoppingAddress.getCityName() + "-" + shoppingAddress.getAdName() + "-" + formatAddress(shoppingAddress));
            }
            shoppingLonView.setText(shoppingAddress.getLon() + "");
            shoppingLatView.setText(shoppingAddress.getLat() + "");
        }

        if (LoginHelper.isEmLoggedIn(this)) {// 登陆
            loginEmView.setText("已登录");
        }
        else { // 未登陆
            loginEmView.setText("未登录");
        }
        // The chat user id is fetched twice, once to test it and once to show it; an empty id
        // leaves the view as laid out.
        if (!TextUtils.isEmpty(LoginHelper.getEmUserId(this))) {
            loginEmIdView.setText(LoginHelper.getEmUserId(this));
        }

        // Width and height in pixels from the default display, joined as width*height, for example
        // 1080*1920.
        displayView.setText(getWindowManager().getDefaultDisplay().getWidth() + "*" + getWindowManager().getDefaultDisplay().getHeight());
        appIdView.setText(getPackageName());
        try {
            // GET_META_DATA is needed for metaData to be filled in; if the app has no meta-data
            // bundle, the exception that follows is caught and the key view stays empty.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String appKey = appInfo.metaData.getString("EASEMOB_APPKEY");
                emKeyView.setText(appKey);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListeners() {
        webButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the web button is registered with this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.web_btn:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", TEST_URL);
                intent.putExtra("fromTest", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Picks the most specific non-empty text. The title comes first, then the snippet, but only
     * when the province and city names differ, then the full address, and otherwise an empty
     * string. For example, a record with an empty title and the same name for province and city
     * skips its snippet and falls back to the address.
     */
    private String formatAddress(AddressBean addr) {
        if (!TextUtils.isEmpty(addr.getTitle())) {
            return addr.getTitle();
        }
        else if (!addr.getProvinceName().equals(addr.getCityName()) && !TextUtils.isEmpty(addr.getSnippet())) {
            return addr.getSnippet();
        }
        else if (!TextUtils.isEmpty(addr.getAddress())) {
            return addr.getAddress();
        }
        else {
            return "";
        }
    }

}
