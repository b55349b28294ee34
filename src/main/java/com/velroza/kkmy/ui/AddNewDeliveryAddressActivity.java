/*
 * Form screen that adds a delivery address, or edits one passed in by the caller, and then submits
 * it to the server. A "requestCode" extra of 2 selects edit mode, which prefills the fields from a
 * serialized DeliveryAddress and sends insOrUpd "U"; any other value starts a new address with "I"
 * and the logged-in phone number. The area comes back from AddressSearchActivity, or from
 * NearbyAddressActivity after a location fix, both under request code 3. Saving validates the
 * inputs and posts every field. On server code "000000" it returns the address as result data and
 * updates the stored shopping and default addresses that share its id.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddNewAddrBean;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class AddNewDeliveryAddressActivity extends BaseActivity implements OnClickListener {

    /**
     * Copied from the "requestCode" extra; 2 means edit, and anything else, including the default
     * 1, means add.
     */
    private int requestCode = 1;// 记录其用于何种请求

    private Button btnBack, btnGps;
    private TextView tvTitle;
    private Button btnSave;
    private EditText etDeliveryPerson, etTelephone;
    private TextView tvDeliveryAddress;
    private EditText etAddressDetails;
    private CheckBox cbSetDefaultAddress;

    private DeliveryAddress mDeliveryAddress;
    /**
     * Sent as the insOrUpd parameter: "I" in add mode and "U" in edit mode.
     */
    private String insOrUpdTag = "I";

    /**
     * Passed unchanged to the address search screen as its default city.
     */
    private String cityName;
    private String cityCode;

    private AddressPreference addressPf;

    @Override
    protected void initData() {
        addressPf = new AddressPreference(this);
        // Prepares the location client that btn_gps later stops and restarts.
        initLocationClient();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_new_delivery_address);

        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.title_tv);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnGps = (Button) findViewById(R.id.btn_gps);

        etDeliveryPerson = (EditText) findViewById(R.id.et_delivery_person);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        tvDeliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);
        etAddressDetails = (EditText) findViewById(R.id.et_address_details);

        cbSetDefaultAddress = (CheckBox) findViewById(R.id.cb_set_default_address);

    }

    @Override
    protected void setAttribute() {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvDeliveryAddress.setOnClickListener(this);
        btnGps.setOnClickListener(this);

        Intent intent = getIntent();
        requestCode = intent.getIntExtra("requestCode", 1);
        cityName = intent.getStringExtra("cityName");// 获取默认的城市
        cityCode = intent.getStringExtra("cityCode");// 获取默认的城市

        if (isEdit()) {// 编辑地址
            initEditDatas(intent);
        } else {
            // A fresh object collects the region and coordinates picked later; the id it starts
            // with is sent as deliveryAddressId and replaced by the server's id on success.
            mDeliveryAddress = new DeliveryAddress();
            insOrUpdTag = "I";
            String loginPhoneNum = AndroidUtils.getLoginUserNo(this);
            etTelephone.setText(loginPhoneNum);
        }
    }

    /**
     * 目前的操作当前页面是为编辑界面，还是新增地址界面
     * 
     * @return true为编辑，false为新增
     */
    private boolean isEdit() {
        return requestCode == 2;
    }

    /**
     * 对编辑界面的初始化的界面进行显示
     */
    private void initEditDatas(Intent intent) {
        tvTitle.setText(R.string.tl_edit_new_delivery_address);
        // The caller must supply this extra in edit mode, because the getters below are called on
        // it without a null check.
        mDeliveryAddress = (DeliveryAddress) intent.getSerializableExtra("deliveryAddress");
        etDeliveryPerson.setText(mDeliveryAddress.getName());
        etTelephone.setText(mDeliveryAddress.getPhone());
        String address = mDeliveryAddress.getAddressName();
        tvDeliveryAddress.setText(address);
        etAddressDetails.setText(mDeliveryAddress.getAddress());
        insOrUpdTag = "U";
        // Status 1 marks the default address, matching the "status" parameter sent on save.
        if (mDeliveryAddress.getStatus() == 1) {
            cbSetDefaultAddress.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // Back returns RESULT_OK with no data, so callers get a null Intent for this result;
            // onBackPressed does the same.
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.btn_gps:
            // Stopping first makes the new location request replace any that is still running; the
            // progress shown here is dismissed in onLocationSuccess.
            stopLocation();
            showProgress("", getString(R.string.locating_string), true);
            startLocation();
            break;
        case R.id.tv_delivery_address:
            Intent addressSearchIntent = new Intent(this, AddressSearchActivity.class);
            addressSearchIntent.putExtra("cityName", cityName);// 设置默认城市
            addressSearchIntent.putExtra("cityCode", cityCode);// 设置默认城市
            // Request code 3 is shared with the nearby picker opened in onLocationSuccess, so
            // onActivityResult treats both results the same way.
            startActivityForResult(addressSearchIntent, 3);// 地址搜索，返回后将三级地址一并获取
            break;
        case R.id.btn_save:
            saveDeliveryAddress();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 3:
                if (data != null) {
                    // The "address" extra must be present, since a null bean would fail on the
                    // first getter; its adName and adCode become the area name and area code.
                    AddressBean addressBean = (AddressBean) data.getSerializableExtra("address");
                    mDeliveryAddress.setProvinceName(addressBean.getProvinceName());
                    mDeliveryAddress.setCityName(addressBean.getCityName());
                    mDeliveryAddress.setAreaName(addressBean.getAdName());
                    mDeliveryAddress.setProvinceCode(addressBean.getProvinceCode());
                    mDeliveryAddress.setCityCode(addressBean.getCityCode());
                    mDeliveryAddress.setAreaCode(addressBean.getAdCode());
                    mDeliveryAddress.setAddressLongitude(addressBean.getLon());
                    mDeliveryAddress.setAddressLatitude(addressBean.getLat());
                    mDeliveryAddress.setAddressName(addressBean.getTitle());// 地址名称（搜索列表查询的地址名称）
                    tvDeliveryAddress.setText(mDeliveryAddress.getAddressName());

                }
                break;

            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeliveryAddress = null;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 保存
     */
    private void saveDeliveryAddress() {
        // Hides the keyboard before any toast or progress dialog appears.
        hideKeyboard(etAddressDetails);

        String errTip = isDataValid();
        if (!TextUtils.isEmpty(errTip)) {// 输入有误
            Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The raw text is stored untrimmed, although validation checked the trimmed text.
        mDeliveryAddress.setName(etDeliveryPerson.getText().toString());// 收货人姓名
        mDeliveryAddress.setPhone(etTelephone.getText().toString());// 收货人手机号码
        mDeliveryAddress.setAddress(etAddressDetails.getText().toString());// 详细地址
        if (cbSetDefaultAddress.isChecked()) {
            mDeliveryAddress.setStatus(1);
        } else {
            mDeliveryAddress.setStatus(0);
        }
        doSaveDeliveryAddressTask();
    }

    /**
     * Returns the message for the first failed check, in the order name, phone present, phone
     * format, area, details, or an empty string when all pass; e.g. with both name and phone
     * blank, only the name message appears.
     */
    private String isDataValid() {
        String errTip = "";
        if (TextUtils.isEmpty(etDeliveryPerson.getText().toString().trim())) {
            errTip = getString(R.string.tip_no_delivery_person_name);
        } else if (TextUtils.isEmpty(etTelephone.getText().toString().trim())) {
            errTip = getString(R.string.tip_no_phone_num);
        } else if (!AndroidUtils.isMobileNO(etTelephone.getText().toString().trim())) {
            errTip = getString(R.string.tip_phone_format_error);
        } else if (TextUtils.isEmpty(tvDeliveryAddress.getText().toString().trim())) {
            errTip = getString(R.string.tip_no_address_area);
        } else if (TextUtils.isEmpty(etAddressDetails.getText().toString().trim())) {
            errTip = getString(R.string.tip_no_address_details);
        }
        return errTip;
    }

    private void doSaveDeliveryAddressTask() {
        // When offline, nothing is sent and only a toast is shown.
        if (AndroidUtils.isNetworkAvailable(this)) {
            showProgress(null, getString(R.string.is_submitted), false);

            // ==============封装请求参数====================================
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("deliveryAddressId", mDeliveryAddress.getDeliveryAddressId());
            params.put("name", mDeliveryAddress.getName());
            params.put("phone", mDeliveryAddress.getPhone());
            params.put("address", mDeliveryAddress.getAddress());
            params.put("provinceCode", mDeliveryAddress.getProvinceCode());
            params.put("cityCode", mDeliveryAddress.getCityCode());
            params.put("areaCode", mDeliveryAddress.getAreaCode());
            params.put("provinceName", mDeliveryAddress.getProvinceName());
            params.put("cityName", mDeliveryAddress.getCityName());
            params.put("areaName", mDeliveryAddress.getAreaName());
            params.put("insOrUpd", insOrUpdTag);
            params.put("status", mDeliveryAddress.getStatus());// 状态，0.普通，1.默认
            params.put("addressLongitude", mDeliveryAddress.getAddressLongitude());
            params.put("addressLatitude", mDeliveryAddress.getAddressLatitude());
            params.put("addressName", mDeliveryAddress.getAddressName());// 地址名称（搜索列表查询的地址名称）

            String url = HttpUrlConstant.getPostUrl(this, "/user/insOrUpdUserRecive.do");
            // NetworkUtil turns this map into the String-valued params that are set on the request
            // below.
            Map<String, String> newParams = NetworkUtil.generaterPostRequestParams(this, params);
            FastJsonRequest<AddNewAddrBean> mAddNewAddress = new FastJsonRequest<AddNewAddrBean>(
                    Request.Method.POST, url, AddNewAddrBean.class, new Listener<AddNewAddrBean>() {
                        @Override
                        public void onResponse(AddNewAddrBean response) {
                            dismissProgress();
                            // Any other code shows a generic failure toast and keeps the form open
                            // for another try.
                            if ("000000".equals(response.getBody().getCode())) {// 提交保存成功
                                if (isEdit()) {// 如果是编辑地址成功，不改变id
                                    Toast.makeText(AddNewDeliveryAddressActivity.this,
                                            R.string.tip_edit_address_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddNewDeliveryAddressActivity.this,
                                            R.string.tip_add_address_success, Toast.LENGTH_SHORT).show();
                                    // In add mode the server's new id replaces the local one, so
                                    // the returned address and the stored-address sync below
                                    // compare against that id.
                                    mDeliveryAddress.setDeliveryAddressId(response.getBody().getResult()
                                            .getDeliveryAddressId());
                                }
                                Intent intent = new Intent();
                                intent.putExtra("deliveryAddress", mDeliveryAddress);
                                setResult(RESULT_OK, intent);
                                // finish() only schedules the close, so the sync below still runs
                                // on this instance.
                                finish();

                                refleshShoppingAddress(mDeliveryAddress);
                            } else {
                                Toast.makeText(AddNewDeliveryAddressActivity.this, R.string.get_data_request_failed,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, getErrorListener());

            mAddNewAddress.setParams(newParams);
            executeRequest(mAddNewAddress);
        } else {
            Toast.makeText(AddNewDeliveryAddressActivity.this, R.string.no_connector, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        super.onLocationSuccess(location);
        dismissProgress();

        Intent gpsIntent = new Intent(this, NearbyAddressActivity.class);
        // The fix itself is not used here; the nearby screen is opened under the same request code
        // 3 as the search screen.
        startActivityForResult(gpsIntent, 3);
    }

    /**
     * 编辑地址成功后，刷新购物地址 1帮助购物车地址更新 2默认地址更新
     */
    private void refleshShoppingAddress(DeliveryAddress mDeliveryAddress) {
        // An id of 0 is treated as nothing stored under that prefix.
        int shoppingId = addressPf.getAddressId("shopping_");
        int defaltId = addressPf.getAddressId("default_");

        // 若将当前修改的地址和购物地址的id相同，更新购物地址========
        if (shoppingId != 0 && shoppingId == mDeliveryAddress.getDeliveryAddressId()) {
            AndroidUtils.saveAddressBean(this, mDeliveryAddress, "shopping_");
            // Flags the shopping address as changed for other code that reads this static field.
            MyApplication.refleshAddress = true;

        }

        // Only an address already stored as default is touched: it is saved again while still
        // marked default, and the stored default is cleared when the edit removed that mark; a new
        // address marked default is not stored here.
        if (defaltId != 0 && defaltId == mDeliveryAddress.getDeliveryAddressId()) {// 判断默认地址
            if (mDeliveryAddress.getStatus() == 1) {// 若更新后的地址为默认地址，保存，否则清楚sp数据
                AndroidUtils.saveAddressBean(this, mDeliveryAddress, "default_");

            } else {// 取消默认地址的保存状态
                addressPf.relsetInfo("default_");
            }

        }
    }
}
