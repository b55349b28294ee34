/*
 * Shows one drug's detail screen. It reads the drug id and name from the launching intent, posts a
 * detail request for that drug and the saved shopping city, and fills the text views, the picture
 * carousel, the full-size preview dialog and the introduction list from the reply. The carousel
 * and the preview dialog each use their own picture list, and both lists are filled in the same
 * loop. The collect button opens a dialog for choosing kits, going through a login screen first
 * when needed. Activity results reopen or reload that dialog, and the chosen kits are posted back
 * to the server.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MedicineIntroductAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.CollectDialog;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 药品详情
 */
public class DrugDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell the login
     * screen's result from the new-kit screen's result.
     */
    private static final int LOGIN_REQUEST_CODE = 0;
    private static final int ADD_KIT_CODE = 100;
    private Button back_btn;
    private TextView title_tv;
    private TextView medicineNameTv;
    private TextView medicineDesTv;
    private TextView referencePriceTv;
    private TextView medicineAddrTv;
    private TextView medicineWeightTv;
    private TextView otcTv;
    private TextView yibaoTv;
    private Button add_box_bt;
    private LinearLayout loadingLl; // 加载中图标

    private PicturePreviewDialog previewDialog;
    private CirculatoryViewPager circulateVp;
    private ListView introduct_lv;
    private MedicineIntroductAdapter introductAdapter;
    /**
     * Shared by reference with introductAdapter, so rows appear only after items are added here
     * and notifyDataSetChanged is called.
     */
    private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists = new ArrayList<MedicineDetailBean.Body.Result.IntroducList>();
    private AddressBean shoppingAddress;

    /**
     * Replaced in getBundle by the intent extra, then sent in both the detail and the collect
     * requests and handed to the collect dialog.
     */
    private String drugId = "";
    private String drugNameStr;
    /**
     * Thumbnail URLs for the carousel, one per server picture, or a single empty string when the
     * drug has none.
     */
    private ArrayList<String> medicinePics = new ArrayList<String>();
    /**
     * Full-size URLs for the preview dialog. It stays empty when there are no pictures, and that
     * is what disables the preview on a page tap.
     */
    private ArrayList<String> medicinePreviewPics = new ArrayList<String>();

    private UserInfoPreference userInfoPf;
    private CollectDialog collectDialog;
    protected FormatNumberUtil mFormatNumberUtil;

    /**
     * Binds the views and builds the adapter over the still-empty introducLists. It must run
     * before setAttribute, which sets text and listeners on these views.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.drug_details);
        back_btn = (Button) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        loadingLl = (LinearLayout) findViewById(R.id.loading_ll);
        circulateVp = (CirculatoryViewPager) findViewById(R.id.circulateVp);
        introduct_lv = (ListView) findViewById(R.id.introduct_lv);
        add_box_bt = (Button) findViewById(R.id.add_box_bt);
        initMedicineInfo();
        introductAdapter = new MedicineIntroductAdapter(DrugDetailActivity.this, introducLists);
        introduct_lv.setAdapter(introductAdapter);
    }

    /**
     * getMedicineDetail depends on both values set here: shoppingAddress, read under the
     * "shopping_" key, and drugId, read from the intent by getBundle.
     */
    @Override
    protected void initData() {
        shoppingAddress = new AddressPreference(this).getAddress("shopping_");
        userInfoPf=new UserInfoPreference(DrugDetailActivity.this);
        mFormatNumberUtil=FormatNumberUtil.getInstance(1);
        getBundle();
    }

    /**
     * The title comes straight from the intent's drug name, not from the server reply.
     */
    @Override
    protected void setAttribute() {
        getMedicineDetail();
        title_tv.setText(drugNameStr);
        back_btn.setOnClickListener(this);
        add_box_bt.setOnClickListener(this);
        circulateVp.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {

            @Override
            public void click(int postiton) {
                // The preview opens only when real pictures exist. With none, the carousel shows
                // its single placeholder and taps do nothing.
                if(medicinePreviewPics.size()!=0){
                    showPreviewDialog();
                }
            }
        });
    }

    /**
     * With no intent, drugId stays "" and drugNameStr stays null. A missing extra sets the field
     * to null.
     */
    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            drugId = intent.getStringExtra("drugId");
            drugNameStr = intent.getStringExtra("drugName");
        }
    }

    /**
     * The carousel auto-scrolls only while the screen is in the foreground; onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        circulateVp.startCirculation();
    }

    @Override
    public void onPause() {
        super.onPause();
        circulateVp.stopCirculation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_box_bt:
                collect();
                break;
            default:
                break;
        }
    }

    private void initMedicineInfo() {
        medicineNameTv = (TextView) findViewById(R.id.medicine_name_tv);
        medicineDesTv = (TextView) findViewById(R.id.medicine_des_tv);
        referencePriceTv = (TextView) findViewById(R.id.medicine_price_tv);
        medicineWeightTv = (TextView) findViewById(R.id.medicine_weight_tv);
        medicineAddrTv = (TextView) findViewById(R.id.medicine_addr_tv);
        otcTv = (TextView) findViewById(R.id.is_otc);
        yibaoTv = (TextView) findViewById(R.id.is_yibao);

    }

    /**
     * Without a network it only shows a toast and sends nothing. Otherwise it posts drugId, plus
     * the shopping address's city code as areaId. The loading view is hidden in both callbacks,
     * and a reply counts as successful only when its body code is "000000".
     */
    private void getMedicineDetail() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            params.put("areaId", shoppingAddress.getCityCode());
            String url = HttpUrlConstant.getPostUrl(DrugDetailActivity.this, "/drug/getDrugDetail.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(DrugDetailActivity.this, params);
            executeRequest(new FastJsonRequest<MedicineDetailBean>(Request.Method.POST, url, MedicineDetailBean.class, new Response.Listener<MedicineDetailBean>() {

                @Override
                public void onResponse(MedicineDetailBean detailBean) {
                    loadingLl.setVisibility(View.GONE);
                    if (detailBean == null || detailBean.getBody() == null || !"000000".equals(detailBean.getBody().getCode())) {
                        Toast.makeText(DrugDetailActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        getMedicineInfoSuccess(detailBean);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadingLl.setVisibility(View.GONE);
                }
            }).setParams(lastParams));
        }
    }

    /**
     * Called only after onResponse has checked the bean and its body. A null result shows the
     * failure toast and leaves the views unchanged.
     */
    private void getMedicineInfoSuccess(MedicineDetailBean bean) {

        if (bean.getBody().getResult() == null) {
            Toast.makeText(this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        } else {
            MedicineDetailBean.Body.Result result = bean.getBody().getResult();

            medicineNameTv.setText(result.getNrName());
            medicineDesTv.setText(result.getDetail());
            String referencePrice = result.getGuidePrice();
            // An empty or zero price shows the not-available text. For example, "12.5" parses to
            // 12.5f and is shown through mFormatNumberUtil, while "0.00" parses to 0 and shows not
            // available.
            if (TextUtils.isEmpty(referencePrice)) {
                referencePriceTv.setText(R.string.not_available_string);
            } else {
                try {
                    float price = Float.parseFloat(referencePrice);
                    if (price == 0) {
                        referencePriceTv.setText(R.string.not_available_string);
                    } else {
                        referencePriceTv.setText(mFormatNumberUtil.format(price));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            medicineAddrTv.setText(result.getNrProduceUnit());
            medicineWeightTv.setText(result.getNrSpecifications());
            String otcStr = result.getIsOtc();
            String ybStr = result.getIsYb();
            // The OTC badge shows only for the exact string "y", and the insurance badge only for
            // "1". Any other value, including null, hides them.
            if ("y".equals(otcStr)) {
                otcTv.setVisibility(View.VISIBLE);
            } else {
                otcTv.setVisibility(View.GONE);
            }
            if ("1".equals(ybStr)) {
                yibaoTv.setVisibility(View.VISIBLE);
            } else {
                yibaoTv.setVisibility(View.GONE);
            }

            ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic = result.getNrPic();
            if (nrPic != null && nrPic.size() > 0) {
                // Each picture adds a 180 by 180 thumbnail URL and a full URL with ".jpg"
                // appended, so index i means the same picture in both lists.
                for (int i = 0; i < nrPic.size(); i++) {
                    medicinePics.add(AndroidUtils.getImgUrl(nrPic.get(i).getPicUrl(),
                            180, 180));
                    medicinePreviewPics.add(nrPic.get(i).getPicUrl()+".jpg");
                }
            } else {
                medicinePics.add("");
            }
            circulateVp.setData(medicinePics);
            circulateVp.startCirculation();
            // The preview dialog is created once over medicinePreviewPics; later replies refresh
            // it instead of rebuilding it.
            if (previewDialog != null) {
                previewDialog.reflesh(medicinePreviewPics);
            } else {
                createPreviewDialog();
            }

            if (result.getIntroducJson() != null) {
                introducLists.addAll(result.getIntroducJson());
            }
            introductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until a detail reply has created the dialog.
     */
    private void showPreviewDialog() {
        if (previewDialog != null) {
            previewDialog.show();
        }
    }

    private void createPreviewDialog() {
        if (previewDialog == null) {
            previewDialog = new PicturePreviewDialog(DrugDetailActivity.this,
                    medicinePreviewPics, R.drawable.ic_load_fail);
            // Tapping any picture inside the preview closes it.
            previewDialog.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {

                @Override
                public void click(int postiton) {
                    if (previewDialog != null && previewDialog.isShowing()) {
                        previewDialog.cancel();
                    }

                }
            });
        }
    }

    /**
     * Without a login it starts the login screen for a result, and onActivityResult shows the
     * dialog on success. The dialog is built once, with a MyCollectListener. On later taps,
     * doGetMedicineBox is called on the existing dialog for this drug before it is shown again.
     */
    private void collect() {
        if (!userInfoPf.getLoginState()) {
            Intent loginIntent = new Intent(DrugDetailActivity.this, QuickLoginActivity.class);
            startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
        } else {
            if(collectDialog == null){
                collectDialog  = new CollectDialog(DrugDetailActivity.this, drugId);
                collectDialog.setListener(new MyCollectListener());
            }else{
                collectDialog.doGetMedicineBox(drugId);
            }
            collectDialog.show();
        }
    }


    /**
     * A confirmed kit selection goes to collectDrugs; a request for a new kit opens
     * NewMedicineKitActivity under ADD_KIT_CODE.
     */
    private class MyCollectListener implements CollectDialog.CollectListener{
        @Override
        public void collect(String kitsString) {
            collectDrugs(kitsString);
        }

        @Override
        public void addKit() {
            Intent intentnew = new Intent(DrugDetailActivity.this, NewMedicineKitActivity.class);
            startActivityForResult(intentnew, ADD_KIT_CODE);

        }

    }


    /**
     * Results other than RESULT_OK are ignored. A successful login creates the dialog if needed
     * and shows it. A newly created kit makes the existing dialog, if any, call doGetMedicineBox.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    if(collectDialog == null){
                        collectDialog  = new CollectDialog(DrugDetailActivity.this, drugId);
                        collectDialog.setListener(new MyCollectListener());
                    }
                    collectDialog.show();
                    break;
                case ADD_KIT_CODE:
                    if(null != collectDialog){
                        collectDialog.doGetMedicineBox(drugId);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Posts drugId together with the dialog's kits string under medicineChests. Progress is
     * dismissed on both outcomes, but only a "000000" reply closes the collect dialog, so after a
     * failure it stays open for another try.
     */
    private void collectDrugs(String kits){
        if(!AndroidUtils.isNetworkAvailable(DrugDetailActivity.this)){
            Toast.makeText(DrugDetailActivity.this, getString(R.string.no_connector), Toast.LENGTH_SHORT).show();
        }else{
            showProgress(null, null, true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            params.put("medicineChests", kits);
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(DrugDetailActivity.this, params);
            String urlString = HttpUrlConstant.getPostUrl(DrugDetailActivity.this, "/familyMedicineChest/addMedicineToChest.do");
            FastJsonRequest<BaseBean> baseBeanRequest = new FastJsonRequest<BaseBean>(Request.Method.POST, urlString, BaseBean.class, new Response.Listener<BaseBean>() {
                @Override
                public void onResponse(BaseBean baseBean) {
                    dismissProgress();
                    if(null == baseBean || null == baseBean.getBody() || !"000000".equals(baseBean.getBody().getCode())){
                        Toast.makeText(DrugDetailActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(DrugDetailActivity.this, R.string.collect_success_string, Toast.LENGTH_SHORT).show();
                        if(null != collectDialog){
                            collectDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgress();
                    Toast.makeText(DrugDetailActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                }
            });
            baseBeanRequest.setParams(lastParams);
            executeRequest(baseBeanRequest);
        }
    }
}
