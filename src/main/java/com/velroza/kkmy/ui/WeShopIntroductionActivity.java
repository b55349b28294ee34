/*
 * Shows a pharmacy's detail page for the merchant id passed in the launching intent. It posts one
 * detail request, then fills the name, address, hours, introduction, phone, main picture and two
 * photo grids from the result. initData creates the adapters and their lists, initView binds the
 * views, and setAttribute wires listeners and starts the request, so setAttribute relies on both
 * earlier steps. The parsed result is kept in a field that the buy-drug click checks, so that
 * click does nothing until a successful response arrives.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.adapter.WeshopIntroduceAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeShopIntroductionActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btn_back;

    private TextView tv_drug_store_name, tv_address, tv_time, tv_phone_number,
            tv_introduction;

    private LinearLayout linearlayout_go_buydrug;

    /**
     * Read from the "merchantId" extra; stays null when there is no intent or extra, and is then
     * sent as null in the request.
     */
    private String merchantId;

    private LinearLayout linearLayout_call;

    private GridView gridview_natural, gridview_outdoor;

    private WeshopIntroduceAdapter naturalAdapter, outdoorAdapter;

    private ImageView image;

    private KkmyImageLoader imageLoader;

    /**
     * Backing lists are shared by reference with the two adapters; initViewData appends to them
     * and then notifies the adapters.
     */
    private ArrayList<MerchantDetail.Result.merchantPhoto> naturalUrls;

    private ArrayList<MerchantDetail.Result.merchantPhoto> outdoorUrls;

    /**
     * Set only in the success branch of the response; until then it is null and buy-drug taps are
     * ignored.
     */
    private MerchantDetail.Result result;
    
    /**
     * Screen width in pixels, read once and used by initGridView to size photo cells.
     */
    private int deviceWidth;

    @Override
    protected void initData() {
        imageLoader = new KkmyImageLoader(this);

        naturalUrls = new ArrayList<MerchantDetail.Result.merchantPhoto>();
        outdoorUrls = new ArrayList<MerchantDetail.Result.merchantPhoto>();

        naturalAdapter = new WeshopIntroduceAdapter(this, naturalUrls);
        outdoorAdapter = new WeshopIntroduceAdapter(this, outdoorUrls);
        
        deviceWidth = (int) AndroidUtils.getDeviceWidth(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.weshop_introduction);

        btn_back = (Button) findViewById(R.id.btn_back);

        gridview_natural = (GridView) findViewById(R.id.gridview_natural);
        gridview_outdoor = (GridView) findViewById(R.id.gridview_outdoor);

        image = (ImageView) findViewById(R.id.image);

        tv_drug_store_name = (TextView) findViewById(R.id.tv_drug_store_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

        tv_introduction = (TextView) findViewById(R.id.tv_introduction);

        linearLayout_call = (LinearLayout) findViewById(R.id.linearlayout_call);

        linearlayout_go_buydrug = (LinearLayout) findViewById(R.id.linearlayout_go_buydrug);
    }

    @Override
    protected void setAttribute() {
        btn_back.setOnClickListener(this);

        linearLayout_call.setOnClickListener(this);

        gridview_natural.setAdapter(naturalAdapter);
        gridview_outdoor.setAdapter(outdoorAdapter);

        linearlayout_go_buydrug.setOnClickListener(this);

        Intent intent = getIntent();

        if (intent != null) {
            merchantId = intent.getStringExtra("merchantId");
        }
        // Loading starts only after the adapters are attached, so the grids can be refreshed when
        // the response arrives.
        doGetMerchantDetail();
    }

    /**
     * Passes the id under the same "merchantId" key that setAttribute reads back.
     */
    public static void toActivity(Context context, String merchantId) {
        Intent intent = new Intent(context, WeShopIntroductionActivity.class);
        intent.putExtra("merchantId", merchantId);
        context.startActivity(intent);
    }
    
    /**
     * Lays numColumns photo cells out in a single row; a count below 1 leaves the grid untouched.
     * The layout params are cast to LinearLayout.LayoutParams, so the grid's parent must be a
     * LinearLayout.
     */
    private void initGridView(GridView gridView, int numColumns) {
        if(numColumns <  1) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Each cell is half of the screen width minus 55dp. Example: 1080px wide with 55dp at
        // 165px gives (1080 - 165) / 2 = 457px; two columns add one 15dp (45px) gap, so the width
        // is 2 * 457 + 45 = 959px.
        int width = (deviceWidth - AndroidUtils.dip2px(this, 55)) / 2;
        int gridViewWidth = numColumns * width + (numColumns - 1) * AndroidUtils.dip2px(this, 15);
        params.width = gridViewWidth;
        // photos are shown with a 308:232 aspect ratio
        params.height = width * 232 / 308;
        gridView.setColumnWidth(width);
        // NO_STRETCH keeps cells at the computed width instead of spreading spare space among
        // them.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setHorizontalSpacing(15);
        gridView.setNumColumns(numColumns);
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.linearlayout_call:
                // ACTION_DIAL only opens the dialer with the number filled in; an empty number
                // does nothing.
                String phoneNumber = tv_phone_number.getText().toString()
                        .trim();

                if (!TextUtils.isEmpty(phoneNumber)) {
                    startActivity(new Intent("android.intent.action.DIAL", Uri
                            .parse("tel:" + phoneNumber)));
                }
                break;

            case R.id.linearlayout_go_buydrug:
                if (result == null) {
                    break;
                }
                // Only franchise merchants open the store screen; all others get a toast.
                if (result.getIsFranchise() == 1) {
                    WeShopActivity.actionStart(this, null, merchantId, 2);
                } else {
                    Toast.makeText(this, R.string.go_bug_drug_toast,
                            Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sends merchantId, a 0/0 user location and userId only when someone is logged in. The
     * progress dialog shown here is dismissed on every response and error path.
     */
    private void doGetMerchantDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        params.put("userLongitude", 0);
        params.put("userLatitude", 0);

        String usrId = AndroidUtils.getLoginUserID(this);

        if (!TextUtils.isEmpty(usrId)) {
            params.put("userId", usrId);
        }

        String url = HttpUrlConstant.getPostUrl(this,
                "/merchant/getMerchantDetail.do");

        showProgress("", getString(R.string.loading_weshop_info), true);

        FastJsonRequest<MerchantDetail> fastJasonRequest = new FastJsonRequest<MerchantDetail>(
                Request.Method.POST, url, MerchantDetail.class,
                new Response.Listener<MerchantDetail>() {

                    @Override
                    public void onResponse(MerchantDetail detail) {
                        // A body code of "000000" counts as success; any other code shows the
                        // server's message instead.
                        if (detail.getBody().getCode().equals("000000")) {
                            result = detail.getBody().getResult();
                            // A success without a result leaves the views at their layout
                            // defaults.
                            if (result == null) {
                                dismissProgress();
                                return;
                            }
                            initViewData(result);
                        } else {
                            Toast.makeText(WeShopIntroductionActivity.this,
                                    detail.getBody().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only hides the progress; no message is shown.
                        dismissProgress();
                    }
                });

        fastJasonRequest.setParams(NetworkUtil.generaterPostRequestParams(this,
                params));
        executeRequest(fastJasonRequest);
    }

    private void initViewData(MerchantDetail.Result result) {
        tv_drug_store_name.setText(result.getMerchantName());

        tv_address.setText(result.getMerchantAddr());

        tv_time.setText(String.format(getString(R.string.drug_time),
                result.getOpenHour()));

        String introduction = result.getMerchantIntroduce();
        if (TextUtils.isEmpty(introduction)) {
            tv_introduction.setText("暂无介绍");
        } else {
            tv_introduction.setText(introduction);
        }

        int isFranchise = result.getIsFranchise();
        // The background signals whether buying is available; onClick checks the same flag.
        if (isFranchise == 1) {
            linearlayout_go_buydrug.setBackgroundResource(R.drawable.buy_bg);
        } else {
            linearlayout_go_buydrug
                    .setBackgroundResource(R.drawable.buy_enable_shape_bg);
        }

        // Without a mobile number the call row is hidden, though the empty text is still set.
        if (TextUtils.isEmpty(result.getMerchantMobile())) {
            linearLayout_call.setVisibility(View.GONE);
        }

        tv_phone_number.setText(result.getMerchantMobile());

        String imageUrl = result.getMerchantPic();
        // Chooses the requested size by exact density match: 0.75 asks for 170x170, 1.0 or 1.5 for
        // 226x226, and anything else, such as 2.0 or 3.0, for 452x452.
        float density = AndroidUtils.getDeviceDisplayDensity(this);
        if (density == 0.75f) {
            imageUrl = AndroidUtils.getImgUrl(imageUrl, 170, 170);
        } else if (density == 1f || density == 1.5f) {
            imageUrl = AndroidUtils.getImgUrl(imageUrl, 226, 226);
        } else {
            imageUrl = AndroidUtils.getImgUrl(imageUrl, 452, 452);
        }

        imageLoader.loadImage(imageUrl, image, R.drawable.ic_loading_default);

        // With no photos, one empty photo object is added twice so the grid still lays out two
        // cells.
        if (result.getMerchantPhoto() == null
                || result.getMerchantPhoto().size() == 0) {
            MerchantDetail.Result.merchantPhoto photo = new MerchantDetail.Result.merchantPhoto();
            outdoorUrls.add(photo);
            outdoorUrls.add(photo);
        } else {
            outdoorUrls.addAll(result.getMerchantPhoto());
        }
        
        // Sized after filling, so the column count equals the item count and every photo sits in
        // one row.
        initGridView(gridview_outdoor, outdoorUrls.size());
        outdoorAdapter.notifyDataSetChanged();

        // Qualification images follow the same two-placeholder rule and fill the natural grid.
        if (result.getMerchantQualification() == null
                || result.getMerchantQualification().size() == 0) {
            MerchantDetail.Result.merchantPhoto photo = new MerchantDetail.Result.merchantPhoto();
            naturalUrls.add(photo);
            naturalUrls.add(photo);
        } else {
            naturalUrls.addAll(result.getMerchantQualification());
        }
        initGridView(gridview_natural, naturalUrls.size());
        naturalAdapter.notifyDataSetChanged();
    }

}
