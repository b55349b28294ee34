/*
 * Lets the user pick an address and hand it back to the calling screen as an AddressBean under the
 * "address" key. The address can come from the user's saved delivery addresses, loaded page by
 * page from the server, or from the nearby or search screens, whose picks are passed straight on.
 * setAttribute relies on initData and initView having run first, since it uses the views and the
 * city and id they set. Results from the other screens return through onActivityResult, which
 * either forwards an address and finishes, changes the city, or reloads the list from page 1.
 * Paging state is shared between doGetDeliveryList, onRefresh and onLoadMore through pageNo, total
 * and isReflesh.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.MyDeliveryLocationBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MyDeliveryLocationAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The same instance handles button clicks, pull-to-refresh and load-more callbacks from swipe_ly.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * 附近地址
     */
    private static final int NEARBYADDRESS_CODE = 2;
    /**
     * 当前地址查询
     */
    private static final int ADDRESSSEARCH_CODE = 3;
    /**
     * 城市列表
     */
    private static final int CITYLIST_CODE = 4;
    /**
     * 新建送货地址
     */
    private static final int NEWADDRESS_CODE = 5;

    /**
     * 送货地址
     */
    public static final int DELIVERYADDRESS_CODE = 6;

    private Button back_btn;

    private TextView title_tv;

    private TextView search_tv;

    private RelativeLayout location_relative;

    private TextView my_location_tv;

    private LeftSlipListView my_location_list;

    private LinearLayout delivery_linear;

    private Button delivery_location_btn;

    private Button new_delivery_btn;

    private LinearLayout no_login_linear;

    private Button login_btn;

    private UserInfoPreference userInfoPreference;

    private String cityName;

    private String cityCode;

    /**
     * Backing list shared with the adapter and read by position in the item click handler; the
     * first page replaces its contents and later pages are appended.
     */
    private ArrayList<MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo> data;

    private MyDeliveryLocationAdapter adapter;

    /**
     * Id of the stored address, kept as a string for the adapter.
     */
    private String DeliveryAddressId;

    private RefreshLayout swipe_ly;
    
    private AddressPreference addressPf;
    
    /**
     * Total number of addresses reported by the server, compared with data.size() to decide
     * whether more pages remain.
     */
    private int total;
    
    /**
     * True while a list request is outstanding; cleared by both the success and the error
     * callback.
     */
    private boolean isReflesh = false;
    
    /**
     * Address stored under the "shopping_" key; it seeds the city name, city code and selected id.
     */
    private AddressBean currentAddress;

    @Override
    protected void initData() {
        userInfoPreference = new UserInfoPreference(LocationActivity.this);
        addressPf = new AddressPreference(LocationActivity.this);
        currentAddress = addressPf.getAddress("shopping_");
        cityName = currentAddress.getCityName();
        cityCode = currentAddress.getCityCode();
        // String.valueOf turns the numeric id into the string form the adapter takes.
        DeliveryAddressId =String.valueOf(currentAddress.getId());
        data = new ArrayList<MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location);

        back_btn = (Button) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        search_tv = (TextView) findViewById(R.id.search_tv);

        location_relative = (RelativeLayout) findViewById(R.id.location_relative);

        my_location_tv = (TextView) findViewById(R.id.my_location_tv);
        my_location_list = (LeftSlipListView) findViewById(R.id.my_location_list);

        delivery_linear = (LinearLayout) findViewById(R.id.delivery_linear);
        delivery_location_btn = (Button) findViewById(R.id.delivery_location_btn);
        new_delivery_btn = (Button) findViewById(R.id.new_delivery_btn);

        no_login_linear = (LinearLayout) findViewById(R.id.no_login_linear);
        login_btn = (Button) findViewById(R.id.login_btn);

        swipe_ly = (RefreshLayout) findViewById(R.id.swipe_ly);
        // The refresh layout gets the list so that pulling refreshes and load-more applies to it,
        // and this activity receives both callbacks.
        swipe_ly.setListView(my_location_list);
        swipe_ly.setOnRefreshListener(this);
        swipe_ly.setOnLoadListener(this);

    }

    @Override
    protected void setAttribute() {
        // The title shows the current city, and tapping it opens the city list.
        title_tv.setText(cityName);

        // Visibility is set from the login state before the first load.
        isUserLogin();

        adapter = new MyDeliveryLocationAdapter(this, data, DeliveryAddressId);
        my_location_list.setAdapter(adapter);
        // The first page is requested with the progress dialog, using the user id held in
        // UserInfoPreference.
        doGetDeliveryList(true);
        back_btn.setOnClickListener(this);
        title_tv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        location_relative.setOnClickListener(this);
        delivery_location_btn.setOnClickListener(this);
        new_delivery_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);

        my_location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Only addresses with coordinates can be returned directly
                if (data.get(position).getAddressLatitude() != 0 &&
                        data.get(position).getAddressLongitude() != 0) {
                    // A row with both coordinates non-zero is turned into an AddressBean, with
                    // null for one constructor argument. It is returned to the caller in a bundle
                    // under "address", and the activity finishes.
                    AddressBean mAddressBean = new AddressBean(
                            data.get(position).getDeliveryAddressId(), data.get(position).getAreaCode(),
                            data.get(position).getAreaName(), data.get(position).getCityCode(),
                            data.get(position).getCityName(), data.get(position).getProvinceCode(),
                            data.get(position).getProvinceName(), data.get(position).getAddressLatitude(),
                            data.get(position).getAddressLongitude(), null, data.get(position).getAddressName(),
                            data.get(position).getName(), data.get(position).getPhone(), data.get(position)
                                    .getAddress());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", mAddressBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();

                }
                else {
                    // A row with a zero latitude or longitude can't be returned; a dialog asks the
                    // user to complete it first, and cancelling only dismisses it.
                    final CustomDialog dialog = new CustomDialog(LocationActivity.this, true);
                    dialog.setTitleContent("", "该收货地址信息不完善，请先完善");
                    dialog.setNagetiveButton(getString(R.string.dialog_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                    dialog.setPositiveButton(getString(R.string.confirm_string),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming copies the row into a DeliveryAddress and opens
                                    // the edit screen with the city, the row position and a
                                    // "requestCode" extra of 2. The result arrives under
                                    // NEWADDRESS_CODE, so the list reloads from page 1.
                                    DeliveryAddress mDeliveryAddress = new DeliveryAddress();
                                    setDeliveryAddress(mDeliveryAddress, data, position);
                                    Intent intent = new Intent(LocationActivity.this,
                                            AddNewDeliveryAddressActivity.class);
                                    intent.putExtra("cityName", cityName);
                                    intent.putExtra("cityCode", cityCode);
                                    intent.putExtra("deliveryAddress", mDeliveryAddress);
                                    intent.putExtra("position", position);
                                    intent.putExtra("requestCode", 2);
                                    startActivityForResult(intent, NEWADDRESS_CODE);
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each target screen is started for a result, and its request code picks the branch in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.title_tv:
                Intent intent = new Intent(LocationActivity.this, LocationCityActivity.class);
                startActivityForResult(intent, CITYLIST_CODE);
                break;
            case R.id.search_tv:
                Intent intent1 = new Intent(LocationActivity.this, AddressSearchActivity.class);
                intent1.putExtra("cityName", cityName);
                intent1.putExtra("cityCode", cityCode);
                startActivityForResult(intent1, ADDRESSSEARCH_CODE);
                break;
            case R.id.location_relative:
                Intent intent2 = new Intent(LocationActivity.this, NearbyAddressActivity.class);
                startActivityForResult(intent2, NEARBYADDRESS_CODE);
                break;
            case R.id.login_btn:
                Intent intent4 = new Intent(LocationActivity.this, QuickLoginActivity.class);
                // The login screen uses the literal request code 1, which is matched by case 1 in
                // onActivityResult.
                startActivityForResult(intent4, 1);
                break;
            case R.id.delivery_location_btn:
                Intent intent5 = new Intent(LocationActivity.this, DeliveryAddressListActivity.class);
                intent5.putExtra("cityName", cityName);
                intent5.putExtra("cityCode", cityCode);
                // DELIVERYADDRESS_CODE is sent both as an extra and as the request code.
                intent5.putExtra("requestCode", DELIVERYADDRESS_CODE);
                startActivityForResult(intent5, DELIVERYADDRESS_CODE);
                break;
            case R.id.new_delivery_btn:
                // Unlike the edit path from the item dialog, no deliveryAddress extra is passed,
                // so the screen opens with only the city.
                Intent intent6 = new Intent(LocationActivity.this, AddNewDeliveryAddressActivity.class);
                intent6.putExtra("cityName", cityName);
                intent6.putExtra("cityCode", cityCode);
                startActivityForResult(intent6, NEWADDRESS_CODE);
                break;
        }
    }

    /**
     * 界面数据为空时的处理
     */
    public void emptyDataShow(){
        // Called after each successful load; an empty list hides the header text and the list. The
        // login and delivery sections are left as they are.
        if(data.size() == 0){
            
            my_location_tv.setVisibility(View.GONE);
            swipe_ly.setVisibility(View.GONE);
        }
        else {
            my_location_tv.setVisibility(View.VISIBLE);
            swipe_ly.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 判断用户是否登录，根据登录状态展示数据
     */
    public void isUserLogin() {
        // Logged out shows only the login prompt; logged in shows the header, the list and the
        // delivery buttons.
        if (!userInfoPreference.getLoginState()) {
            my_location_tv.setVisibility(View.GONE);
            swipe_ly.setVisibility(View.GONE);
            no_login_linear.setVisibility(View.VISIBLE);
            delivery_linear.setVisibility(View.GONE);
        }
        else {
            no_login_linear.setVisibility(View.GONE);
            my_location_tv.setVisibility(View.VISIBLE);
            swipe_ly.setVisibility(View.VISIBLE);
            delivery_linear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled screens leave everything unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the login screen; the visibility of the logged-in and
                // logged-out views is updated and the list is reloaded from page 1.
                case 1:
                    isUserLogin();
                    pageNo = 1;
                    doGetDeliveryList(true);
                    break;
                case NEARBYADDRESS_CODE:
                    // The nearby and search screens both return an AddressBean, which is passed
                    // unchanged to this activity's caller under the same key before finishing.
                    if (data != null) {
                        AddressBean mAddressBean = (AddressBean) data.getSerializableExtra("address");
                        Intent intent = new Intent();
                        intent.putExtra("address", mAddressBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case ADDRESSSEARCH_CODE:
                    if (data != null) {
                        AddressBean mAddressBean = (AddressBean) data.getSerializableExtra("address");
                        Intent intent = new Intent();
                        intent.putExtra("address", mAddressBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case CITYLIST_CODE:
                    if (data != null) {
                        // The city list returns the name as a string and the code as an int. The
                        // code is stored as a string to match cityCode, and the title is updated
                        // without reloading the list.
                        cityName = data.getExtras().getString("cityStr").toString();
                        title_tv.setText(cityName);
                        cityCode = String.valueOf(data.getExtras().getInt("cityCode"));
                    }
                    break;
                case NEWADDRESS_CODE:
                    // After adding or editing an address the list reloads from page 1 so the
                    // change appears.
                    pageNo = 1;
                    doGetDeliveryList(true);
                    break;
                case DELIVERYADDRESS_CODE:
                    // Returning from the delivery address list also reloads from page 1.
                    pageNo = 1;
                    doGetDeliveryList(true);
                    break;
            }
        }
    }
    public void  doGetDeliveryList( boolean ShowProgress){
        // Without a network a toast is shown and nothing else happens. No progress is raised and
        // isReflesh is not touched.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            return;
        }
        if(ShowProgress)
        showProgress("", "", true);
        // isReflesh blocks overlapping requests, so a refresh or load-more started while one is in
        // flight is dropped. It is cleared when any response or error arrives. The progress shown above is
        // still raised even when the request is skipped.
        if(!isReflesh){
            isReflesh = true;
        
        // The request sends userId, pageSize and pageNo, where pageNo is the next page to fetch.
        // NetworkUtil builds the string map that is posted.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfoPreference.getUserID());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        
        String url = HttpUrlConstant.getPostUrl(this, "/user/getUserAddresses.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        // The base error listener is fetched once and wrapped below, so isReflesh is cleared
        // before it runs.
        final Response.ErrorListener errorListener = getErrorListener();
        FastJsonRequest<MyDeliveryLocationBean> request = new FastJsonRequest<MyDeliveryLocationBean>(
                Request.Method.POST, url, MyDeliveryLocationBean.class,
                new Response.Listener<MyDeliveryLocationBean>() {
                    @Override
                    public void onResponse(MyDeliveryLocationBean response) {
                        // The progress dialog is dismissed on every success, including calls that
                        // didn't raise it.
                        dismissProgress();
                        isReflesh = false;
                        // Only body code "000000" counts as success. On any other code, data,
                        // pageNo and the refresh indicators are left unchanged, though isReflesh
                        // has already been cleared.
                        if ("000000".equals(response.getBody().getCode())) {
                            ArrayList<MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo> list = response
                                    .getBody().getResult().getDataList();
                            total = response.getBody().getResult().getTotal();
                            if (list != null) {
                                // Page 1 replaces the list and later pages append. For example,
                                // pageNo 1 returning 10 rows gives data 10 and pageNo 2, and the
                                // next load adds page 2 on top.
                                if (pageNo == 1) {
                                    data.clear();
                                }
                                data.addAll(list);
                            }
                            // pageNo advances even when the server returns a null list.
                            pageNo++;
                            
                            adapter.notifyDataSetChanged();
                            emptyDataShow();
                            getDeliveryShow();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isReflesh = false;
                        errorListener.onErrorResponse(error);
                    }
                });
        request.setParams(requestParams);
        executeRequest(request);
        }
    }
    /**
     * 判断接下来是否还有数据，决定刷新样式
     */
    public void getDeliveryShow(){
        // Both indicators are stopped, and load-more stays enabled only while rows remain. For
        // example, total 12 with 10 loaded enables it, and after the next page brings data to 12
        // it is disabled.
        swipe_ly.setRefreshing(false);
        swipe_ly.setLoading(false);
        if(total>data.size()){
            swipe_ly.setCanLoadMore(true);
        }
        else{ swipe_ly.setCanLoadMore(false);}
    }
    @Override
    public void onRefresh() {
        // A pull-to-refresh starts again from page 1 without the blocking progress dialog; while a
        // request is in flight nothing is sent and pageNo is left as it is.
        if(!isReflesh){
            pageNo = 1;
        }
        doGetDeliveryList(false);
    }

    @Override
    public void onLoadMore() {
        // No request is sent once every row is loaded; the indicators are simply reset and
        // load-more is turned off.
        if(total>data.size()){
            doGetDeliveryList(false);
        }
        else {
            getDeliveryShow();
        }
    }

    /**
     * Copies thirteen fields of the row at position into address for the edit screen; the caller
     * supplies a fresh DeliveryAddress, and position must be a valid index into data.
     */
    public void setDeliveryAddress(DeliveryAddress address,ArrayList<MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo> data,int position) {
        address.setAddress(data.get(position).getAddress());
        address.setAddressLatitude(data.get(position).getAddressLatitude());
        address.setAddressLongitude(data.get(position).getAddressLongitude());
        address.setAddressName(data.get(position).getAddressName());
        address.setAreaCode(data.get(position).getAreaCode());
        address.setAreaName(data.get(position).getAreaName());
        address.setCityCode(data.get(position).getCityCode());
        address.setCityName(data.get(position).getCityName());
        address.setDeliveryAddressId(data.get(position).getDeliveryAddressId());
        address.setName(data.get(position).getName());
        address.setPhone(data.get(position).getPhone());
        address.setProvinceCode(data.get(position).getProvinceCode());
        address.setProvinceName(data.get(position).getProvinceName());
    }
}
