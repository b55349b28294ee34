/*
 * Shows the logged-in user's saved collection in a list and lets each row start an instant
 * purchase or a quick inquiry with that row's merchant. The list is fetched once from
 * setAttribute. Both network requests share one parameter object, and their listeners turn each
 * outcome into a message for a single handler. That handler appends collection results to the
 * adapter's list, shows failures as toasts, and after a successful quick request opens
 * MyConversationActivity with the returned dialog and service ids. The click callbacks, the
 * request and the launched screen all share the serviceType field.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MyCollectionAdapter;
import com.velroza.kkmy.bean.CollectionBean;
import com.velroza.kkmy.bean.QuickPubshServiceBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.CollectionTask;
import com.velroza.kkmy.task.QuickPubshServiceTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivityGroup {

    // 查询收藏成功
    private static final int MSG_REQ_SUCCESS = 0x01;
    // 查询收藏失败
    private static final int MSG_REQ_FAILED = 0x02;
    // 即时购买/问诊form提交成功
    private static final int MSG_QUICK_SUCCESS = 0x03;
    // 即时购买/问诊form提交失败
    private static final int MSG_QUICK_FAILED = 0x04;

    /**
     * Shared by both requests; each request method clears it before adding its own keys, so fields
     * from the other request are not sent along.
     */
    private KkmyParameters params;
    private KkmyPreferences.Kkmy_Perferences mPreference;

    private Button btn_back;
    private ImageView btn_back_icon;
    private UpRefreshListView lv_collection;

    /**
     * Backing list handed to the adapter in setAttribute. The handler only ever appends to it and
     * then notifies the adapter, so it grows with each successful collection response.
     */
    private ArrayList<CollectionBean.Body.Result.Content> contents = new ArrayList<CollectionBean.Body.Result.Content>();
    private MyCollectionAdapter adapter;

    /**
     * Set by the adapter's click callbacks just before a quick request, and read again when that
     * request's success message arrives. The conversation screen therefore gets the value from the
     * latest tap.
     */
    private String serviceType;

    @Override
    protected void initData() {
        params = new KkmyParameters();
        mPreference = new KkmyPreferences.Kkmy_Perferences(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.mycollection);

        lv_collection = (UpRefreshListView) findViewById(R.id.lv_collection);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back_icon = (ImageView) findViewById(R.id.btn_back_icon);
        lv_collection.setAdapter(adapter);
    }

    @Override
    protected void setAttribute() {
        btn_back.setVisibility(View.VISIBLE);
        btn_back_icon.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        // Relies on initView having run first, because the back button and list view used here are
        // looked up there. The collection fetch at the end starts only after this adapter is
        // attached to the list.
        adapter = new MyCollectionAdapter(this, contents, new MyCollectionAdapter.ClickEvent() {

            @Override
            public void quickInquiryEvent(String merchantId) {
                // 快速问诊
                serviceType = "2";
                doQuickBuyOrInquiry(merchantId);
            }

            @Override
            public void quickBuyEvent(String merchantId) {
                // 即时购买
                serviceType = "1";
                doQuickBuyOrInquiry(merchantId);
            }
        });
        lv_collection.setAdapter(adapter);

        // 请求收藏列表数据
        GetCollection();
    }

    /**
     * 进行即时购买/快速问诊
     * 
     * @param merchantId
     */
    public void doQuickBuyOrInquiry(String merchantId) {
        // Clearing first drops the collection query's userLatitude and userLongitude keys, so only
        // this request's fields are sent.
        params.clear();
        QuickPubshServiceTask task = new QuickPubshServiceTask();
        params.add("userId", AndroidUtils.getLoginUserID(this));
        params.add("merchantId", merchantId);
        params.add("serviceType", serviceType);
        // Address and coordinates come from the preference object created in initData.
        params.add("serviceAddress", mPreference.getPerferenceAddress());
        params.add("serviceLatitude", mPreference.getPerferenceLat());
        params.add("serviceLongitude", mPreference.getPerferenceLng());
        // The outcome arrives in regQuickBuyOrInquiry, which turns it into a MSG_QUICK_* message
        // for mHandler.
        task.request(this, KkmyServerConstant.getQuickPubShServerURL(), "JSON", params, regQuickBuyOrInquiry);
    }

    private void GetCollection() {
        params.clear();
        CollectionTask task = new CollectionTask();
        params.add("userId", AndroidUtils.getLoginUserID(this));
        params.add("userLatitude", mPreference.getPerferenceLat());
        params.add("userLongitude", mPreference.getPerferenceLng());
        // The outcome arrives in regGetAttentionList, which turns it into a MSG_REQ_* message for
        // mHandler.
        task.request(this, KkmyServerConstant.getAttentionListURL(), "JSON", params, regGetAttentionList);
    }

    @Override
    protected void handleClickEvent(View v) {
        // Only the back button is handled here; every click is still passed to the base class
        // afterwards.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
        super.handleClickEvent(v);
    }

    private KkmyRequestListener<QuickPubshServiceBean> regQuickBuyOrInquiry = new KkmyRequestListener<QuickPubshServiceBean>() {

        @Override
        public void OnStart() {}

        @Override
        public void onError(MyException e) {
            // A null exception, or any code outside 1 to 4, shows the generic load-failed text;
            // codes 1 to 4 show the exception's own message.
            if (e == null) {
                mHandler.obtainMessage(MSG_QUICK_FAILED, getString(R.string.load_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_QUICK_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_QUICK_FAILED, getString(R.string.load_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnPaserComplete(QuickPubshServiceBean result) {
            try {
                // The code is compared as text, so only the exact string 000000 counts as success.
                // Any exception while reading the result, such as a missing body, is reported as a
                // failure instead of escaping the callback.
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_QUICK_SUCCESS, result).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_QUICK_FAILED, result.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_QUICK_FAILED, getString(R.string.load_failed)).sendToTarget();
            }
        }
    };

    /**
     * Follows the same error and status-code rules as the quick-request listener, but posts the
     * collection message codes.
     */
    private KkmyRequestListener<CollectionBean> regGetAttentionList = new KkmyRequestListener<CollectionBean>() {
        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            if (e == null) {
                mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_REQ_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnPaserComplete(CollectionBean result) {
            try {
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_REQ_SUCCESS, result).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_REQ_FAILED, result.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
            }
        }
    };

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * UI thread's looper. Every toast, list update and navigation below runs there, whatever
     * thread the listeners are called on.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            Object obj = msg.obj;

            switch (msg.what) {
                case MSG_REQ_SUCCESS:
                    // A null result or a null data list leaves the list unchanged, but the adapter
                    // is still notified.
                    CollectionBean.Body.Result result = ((CollectionBean) obj).getBody().getResult();
                    if (result != null) {
                        if (result.getDataList() != null) {
                            contents.addAll(result.getDataList());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_REQ_FAILED:
                    Toast.makeText(MyCollectionActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;

                case MSG_QUICK_SUCCESS:
                    QuickPubshServiceBean qpsBean = (QuickPubshServiceBean) obj;
                    // The from extra carries this class's simple name. The dialog and service ids
                    // are read from the result body of the quick request.
                    Intent mIntent = new Intent(MyCollectionActivity.this, MyConversationActivity.class);
                    mIntent.putExtra("from", MyCollectionActivity.class.getSimpleName());
                    mIntent.putExtra("serviceType", serviceType);
                    mIntent.putExtra("dialogId", qpsBean.getBody().getResult().getDialogId());
                    mIntent.putExtra("serviceId", qpsBean.getBody().getResult().getServiceId());
                    startActivity(mIntent);
                    break;
                case MSG_QUICK_FAILED:
                    Toast.makeText(MyCollectionActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
}
