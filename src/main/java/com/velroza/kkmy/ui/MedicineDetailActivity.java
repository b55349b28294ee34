/*
 * Shows one medicine's details. It takes the drug id and name from the launching intent, then
 * posts a detail request keyed by that id and by the city code of the saved shopping address. The
 * reply fills the name with OTC and insurance icons, the description, the price, the producer and
 * spec, a rotating picture pager and a full-size preview dialog. Three tabs host shop, comment and
 * instruction fragments, and the instruction fragment is refreshed once data arrives. Collecting
 * needs a login, so a login launched for result reopens the collect dialog on return, and adding a
 * kit from that dialog refreshes its kit list on return.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.bean.MenuItemBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.AvailableShopFragment;
import com.velroza.kkmy.ui.fragment.MedicineCommentFragment;
import com.velroza.kkmy.ui.fragment.MedicineInstructionFragment;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.CollectDialog;
import android.support.v4.app.FragmentTabHost;
import com.velroza.kkmy.ui.widget.MenuPopWindow;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品详细
 *
 */
public class MedicineDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button backBtn;
    private Button shareBtn;
    private Button collectBtn;
    private TextView titleTv;
    private TextView medicineNameTv,  medicineDesTv, medicineWeightTv, medicineAddrTv, referencePriceTv, yibaoTv, otcTv;
    private FragmentTabHost mTabHost;
    /**
     * tabBgIds, tabNames and tabContents are parallel arrays read with the same index in
     * initTabhost, so the tab-name string array must not have more than the three entries the
     * other two hold.
     */
    private int[] tabBgIds;
    private String[] tabNames;
    private Class<?>[] tabContents;
    
    private ImageView menuImg;//菜单
    private MenuPopWindow menuPopWindow = null;//菜单弹窗
    
    /**
     * Overwritten in getBundle by getStringExtra, which yields null rather than this empty string
     * when the extra is missing; it is then sent as the request's drugId and passed to the tabs
     * and the collect dialog.
     */
    private String drugId = "";
    private String drugNameStr;
    
    private static final String TAG = "com.velroza.kkmy";
    
    protected FormatNumberUtil mFormatNumberUtil;
    
    private LinearLayout loadingLl;
    private CirculatoryViewPager circulateVp;
    /**
     * Thumbnail URLs for the pager, sized through getImgUrl; entries are appended only in
     * getMedicineInfoSuccess.
     */
    private ArrayList<String> medicinePics = new ArrayList<String>();
    /**
     * Full-size URLs for the preview dialog, built as the raw picture URL plus ".jpg"; this list
     * stays empty when the server sends no pictures, which keeps the preview from opening.
     */
    private ArrayList<String> medicinePreviewPics = new ArrayList<String>();
    /**
     * Null until a detail reply with a result arrives; kept so getIntroducLists can hand it out.
     */
    private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists;
    
    private ShareDialog shareDialog;
    private CollectDialog collectDialog;
    private PicturePreviewDialog  previewDialog;
    
    /**
     * The two request codes must differ because onActivityResult routes its work by them.
     */
    private static final int LOGIN_REQUEST_CODE = 0;//登录code
    private static final int ADD_KIT_CODE = 100;//添加药箱code
    
    private UserInfoPreference userInfoPf;
    
    private AddressBean shoppingAddress;

    @Override
    protected void initData() {
        // Its city code becomes the areaId parameter of the detail request.
        shoppingAddress = new AddressPreference(this).getAddress("shopping_");//购物地址
        userInfoPf = new UserInfoPreference(this);
        // Formats the minimum price, and a single price when only one is shown; the maximum in a
        // range uses a separate getInstance(0) formatter.
        mFormatNumberUtil = FormatNumberUtil.getInstance(1);
        
        // getBundle must run before getMedicineDetail so that the request carries the drugId from
        // the intent instead of the empty default.
        getBundle();
        
        getMedicineDetail();
        
    }

    private void getBundle() {
        Intent intent = getIntent();
        // With no intent, drugId stays empty and drugNameStr stays null.
        if (intent != null) {
            //接收传过来的药品ID；
            drugId = intent.getStringExtra("drugId");
            drugNameStr = intent.getStringExtra("drugName");
        }
    }
    
    @Override
    protected void initView() {
        setContentView(R.layout.medicine_detail);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        collectBtn = (Button) findViewById(R.id.collect_btn);
        loadingLl = (LinearLayout) findViewById(R.id.loading_ll);
        circulateVp = (CirculatoryViewPager) findViewById(R.id.circulateVp);
        menuImg = (ImageView)findViewById(R.id.img_menu);
        initMedicineInfo();
        initTabhost();
        initMenuPop();
        
    }

    @Override
    protected void setAttribute() {
        // The title uses the name passed in the intent, so it shows before the request returns;
        // medicineNameTv later gets the server's name.
        titleTv.setText(drugNameStr);
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        menuImg.setOnClickListener(this);
        //点击背景，弹出大图轮播
        circulateVp.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {
            @Override
            public void click(int postiton) {
                // When there are no pictures the pager still holds one empty-string entry, but the
                // preview list is empty, so a tap does nothing.
                if (medicinePreviewPics.size() != 0) {
                    showPreviewDialog();
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        //开启循环
        circulateVp.startCirculation();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //暂停轮播
        circulateVp.stopCirculation();
    }
    
    private void initTabhost() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.medicine_tab_content);
        // The row leaves 20dp of padding and splits the rest in three, using integer division. For
        // example, 1080px wide at density 3 gives (1080 - 60) / 3 = 340px per tab.
        int tabWidth = (int) (AndroidUtils.getDeviceWidth(this) - AndroidUtils.dip2px(this, 20)) / 3;
        tabNames = getResources().getStringArray(R.array.medicine_tabnames);
        tabBgIds = new int[] { 
                R.drawable.selector_medicine_left, 
                R.drawable.selector_medicine_center,
                R.drawable.selector_medicine_right 
        };
        tabContents = new Class<?>[] { 
                AvailableShopFragment.class,
                MedicineCommentFragment.class, 
                MedicineInstructionFragment.class
        };
        for (int i = 0; i < tabNames.length; i++) {
            TabHost.TabSpec mTabSpect = mTabHost.newTabSpec(tabNames[i]).setIndicator(getTabView(tabNames[i], tabBgIds[i]));
            Bundle bundle = new Bundle();
            // Tabs 0 and 1 get the drug id and fromShop=false. Tab 2, the instructions tab, gets
            // an empty bundle and receives its data through refleshData after the detail loads.
            switch (i) {
            case 0:
            case 1:
                //药品详情
                bundle.putString("drugId", drugId);
                //非附近药店
                bundle.putBoolean("fromShop", false);
                break;
                
            default:
                break;
            }
            mTabHost.addTab(mTabSpect, tabContents[i], bundle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // Only the first tab gets a left margin, 10dp, which is half of the 20dp taken out of
            // the width above.
            if (i == 0) {
                lp.leftMargin = AndroidUtils.dip2px(this, 10);
            }
            // getChildAt(i) is the indicator that addTab has just added, so each tab gets the
            // computed width.
            mTabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
        }
        mTabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.white));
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
    
    private View getTabView(String tabName, int resId) {
        // Inflated with no parent; the text view's background comes from the left, center or right
        // selector, chosen by the tab's position.
        View view = getLayoutInflater().inflate(R.layout.medicine_tabs_item, null, false);
        TextView tvTabName = (TextView) view.findViewById(R.id.medicine_tab_tv);
        tvTabName.setText(tabName);
        tvTabName.setBackgroundResource(resId);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.img_menu:
            // The pop-up is built in initMenuPop, which initView calls, so it is not null here.
            menuPopWindow.showPopWin(menuImg);
            break;
        case R.id.share_btn:
            share();
            break;
        case R.id.collect_btn:
            collect();
            break;
        default:
            break;
        }
    }
    
    private void share() {
        // Built lazily on first use and reused after that.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 0);
        }
        shareDialog.show();
    }
    
    private void collect() {
        //判断是否登录
        if (!userInfoPf.getLoginState()) {
            //未登录条状登录界面
            Intent loginIntent = new Intent(this, QuickLoginActivity.class);
            startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
        } else {
            //已登录直接弹出收藏对话框
            if (collectDialog == null) {
                collectDialog = new CollectDialog(this, drugId);
                //设置监听
                collectDialog.setListener(new MyCollectListener());
            } else {
                //请求网络刷新药箱列表
                collectDialog.doGetMedicineBox(drugId);
            }
            collectDialog.show();
        }
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //第三方平台登录回调
        UMSsoHandler uMSsoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (uMSsoHandler != null) {
            uMSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                // After login, the dialog is created here if it is missing; an existing dialog is
                // shown as it is, without a reload.
                if (collectDialog == null) {
                    //弹出收藏对话框
                    collectDialog = new CollectDialog(this, drugId);
                    collectDialog.setListener(new MyCollectListener());
                }
                collectDialog.show();
                break;
            case ADD_KIT_CODE:
                //添加了药箱刷新药箱列表
                if (collectDialog != null) {
                    collectDialog.doGetMedicineBox(drugId);
                }
                break;
    
            default:
                break;
            }
        }
    }
    
    /** 
     * 获取药品详情
     */
    private void getMedicineDetail() {
        // Offline, only a toast is shown and no request is sent.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            params.put("areaId", shoppingAddress.getCityCode());
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/drug/getDrugDetail.do");
            // Only logs a URL with the parameters in it; the request itself posts lastParams to
            // the URL from getPostUrl.
            LogUtil.i(TAG, "获取药品详情url = " + HttpUrlConstant.getUrl(this, "/drug/getDrugDetail.do", params));
            FastJsonRequest<MedicineDetailBean> request = new FastJsonRequest<MedicineDetailBean>(Request.Method.POST, url, MedicineDetailBean.class, new Response.Listener<MedicineDetailBean>() {

                @Override
                public void onResponse(MedicineDetailBean bean) {
                    loadingLl.setVisibility(View.GONE);
                    dismissProgress();
                    // Success needs a non-null bean and body plus the code "000000"; anything else
                    // shows the failure toast. Both callbacks hide the loading layout and dismiss
                    // any progress.
                    if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
                        getMedicineInfoSuccess(bean);
                    } else {
                        Toast.makeText(MedicineDetailActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingLl.setVisibility(View.GONE);
                    dismissProgress();
                }
            });
            executeRequest(request.setParams(lastParams));
        }
    }
    
    private void getMedicineInfoSuccess(MedicineDetailBean bean) {
        // A success code with no result is still treated as a failure.
        if (bean.getBody().getResult() == null) {
            Toast.makeText(MedicineDetailActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        } else {
            MedicineDetailBean.Body.Result result = bean.getBody().getResult();
            setDrugName(result.getNrName(), result.getIsOtc(), result.getIsYb());//显示药品名称
            //药品详细
            medicineDesTv.setText(result.getDetail());
            float minPrice = result.getMinPrice();
            float maxPrice = result.getMaxPrice();
            // Cases: min 12 with max 0 shows 12; min 0 with max 30 shows 30; both 0 shows empty
            // text; min equal to max, such as 8 and 8, shows 8 once. Only two different non-zero
            // values, such as 8 and 15, give "8-15", each part formatted.
            if (minPrice == 0 || maxPrice == 0 || minPrice == maxPrice){
                if (minPrice != 0){
                    referencePriceTv.setText(mFormatNumberUtil.format(minPrice));
                } else if (maxPrice != 0) {
                    referencePriceTv.setText(mFormatNumberUtil.format(maxPrice));
                } else {
                    referencePriceTv.setText("");
                }
            } else {
                referencePriceTv.setText(mFormatNumberUtil.format(minPrice) + "-" + FormatNumberUtil.getInstance(0).format(maxPrice));
            }
            // Producer and spec are joined by five spaces into one line.
            medicineAddrTv.setText(result.getNrProduceUnit() + "     " + result.getNrSpecifications());
            //图片
            ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic = result.getNrPic();
            // Each picture adds a 180x180 thumbnail URL and a full-size ".jpg" URL at the same
            // index, so pager position and preview position match.
            if (nrPic != null && nrPic.size() > 0) {
                for (int i = 0; i < nrPic.size(); i++) {
                    medicinePics.add(AndroidUtils.getImgUrl(nrPic.get(i).getPicUrl(), 180, 180));//轮播图片（180，180）
                    medicinePreviewPics.add(nrPic.get(i).getPicUrl() + ".jpg");
                }
            } else {
                // With no pictures, the pager still gets one empty-string entry to show.
                medicinePics.add("");
            }
            circulateVp.setData(medicinePics);
            circulateVp.startCirculation();
            // The dialog is built with the preview list the first time and refreshed with it on
            // later loads.
            if (previewDialog != null) {
                previewDialog.reflesh(medicinePreviewPics);
            } else {
                createPreviewDialog();
            }
            //图文对照
            introducLists = result.getIntroducJson();
            MedicineInstructionFragment instructionFragment = null;
            try {
                // Takes the last fragment in the support manager as the instruction fragment, and
                // only when more than one fragment exists. Any exception, such as a failed cast,
                // is caught and printed, so the rest of the screen keeps its data.
                List<Fragment> fragmentLists = getSupportFragmentManager().getFragments();
                if (fragmentLists.size()>1) {
                   instructionFragment = (MedicineInstructionFragment) fragmentLists.get(fragmentLists.size()-1);
                }
                
                if (instructionFragment != null){
                    instructionFragment.refleshData(introducLists);
                } 
                Log.d("com.velroza.com", "instructionFragment = " + instructionFragment); 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    public ArrayList<MedicineDetailBean.Body.Result.IntroducList> getIntroducLists() {
        return introducLists;
    }

    /**
     * Does nothing until createPreviewDialog has run, that is, before the first successful load or
     * after onDestroy.
     */
    private void showPreviewDialog() {
        if (previewDialog != null) {
            previewDialog.show();
        }
        
    }
    
    private void createPreviewDialog() {
        if (previewDialog == null) {
            // ic_load_fail is passed to the dialog together with the shared preview list.
            previewDialog = new PicturePreviewDialog(MedicineDetailActivity.this, medicinePreviewPics, R.drawable.ic_load_fail);
            previewDialog.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {
                
                @Override
                public void click(int postiton) {
                    // Tapping a page in the preview closes it, but only if it is showing.
                    if (previewDialog != null && previewDialog.isShowing()) {
                        previewDialog.cancel();
                    }
                }
            });
        }
    }
    
    //压入收藏的药品
    private void collectDrugs(String kits) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            // Progress is shown only on the online path, and both callbacks dismiss it.
            showProgress(null, null, true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            // The kit selection string from CollectDialog is sent as it is.
            params.put("medicineChests", kits);
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/addMedicineToChest.do");
            LogUtil.d(TAG, "收藏药品url = " + url);
            FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Request.Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

                @Override
                public void onResponse(BaseBean bean) {
                    dismissProgress();
                    if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
                        Toast.makeText(MedicineDetailActivity.this, R.string.collect_success_string, Toast.LENGTH_SHORT).show();
                        // Only success closes the collect dialog; on failure it stays open so the
                        // user can retry.
                        if (collectDialog != null) {
                            collectDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(MedicineDetailActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    Toast.makeText(MedicineDetailActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                }
            });
            executeRequest(request.setParams(lastParams));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference; the preview click listener checks for null before use.
        previewDialog = null;
    }

    private void setDrugName(String drugName, String isOTC, String isYb) {
        String nameHtml = drugName;
        // The OTC icon is added only for "y" and the insurance icon only for "1"; the img src
        // values are drawable resource names, which the ImageGetter resolves.
        if ("y".equals(isOTC)) {
            nameHtml += "  <img src='img_otc' vertical-align: text-top;/>";
        } 
        if ("1".equals(isYb)) {
            nameHtml += "  <img src='img_yibao'/>";
        }
        Spanned spannedHtml = Html.fromHtml(nameHtml, new Html.ImageGetter(){  
            @Override
            public Drawable getDrawable(String source) {
                // getResource maps the src name to an R.drawable id. Bounds must be set to the
                // intrinsic size, because Html spans do not draw a drawable with empty bounds.
                Drawable drawable = MedicineDetailActivity.this.getResources().getDrawable(getResource(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
        medicineNameTv.setText(spannedHtml);
    }
    
    //根据资源名称返回对应ＩＤ号
    public int getResource(String name) {
        // Returns 0 when R.drawable has no field of that name or the lookup throws.
        int i = 0;
        try {
            Field field = R.drawable.class.getField(name);
            // The static field is read with a null instance; its boxed int is turned to text and
            // parsed back to an int.
            i = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
    
    //初始化菜单弹窗
    private void initMenuPop() {
        // The order of these items sets the positions handled in onItemClick: 0 home, 1 collect, 2
        // share, 3 inquiry.
        ArrayList<MenuItemBean> menuContents = new ArrayList<MenuItemBean>();
        menuContents.add(new MenuItemBean(R.drawable.menu_hone_icon,  getString(R.string.menu_back_home)));
        menuContents.add(new MenuItemBean(R.drawable.menu_collect_icon,  getString(R.string.menu_collect)));
        menuContents.add(new MenuItemBean(R.drawable.menu_share_icon,  getString(R.string.menu_share)));
        menuContents.add(new MenuItemBean(R.drawable.menu_inquery_icon,  getString(R.string.menu_inquiry)));
        menuPopWindow = new MenuPopWindow(this, menuContents);
        menuPopWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    backToHomePage();
                    break;
                case 1:
                    collect();
                    break;
                case 2:
                    share();
                    break;
                case 3:
                    toInqurey();
                    break;

                default:
                    break;
                }
                // The pop-up closes after every item tap, including positions the switch does not
                // handle.
                menuPopWindow.closePopWin();
            }
        });
    }
    
    private void  toInqurey() {
        Intent intent = new Intent();
        // Without a login it opens the login screen with plain startActivity, so the inquiry
        // screen does not follow on its own.
        if (!userInfoPf.getLoginState()) {
            intent.setClass(this, QuickLoginActivity.class);
        } else {
            intent.setClass(this, SendInquiryServiceActivity.class);
        }
        startActivity(intent);
    }
    
    private void backToHomePage() {
        // The static flag is set before MainActivity starts. CLEAR_TOP with SINGLE_TOP reuses an
        // existing MainActivity and finishes the activities above it in the task.
        MyApplication.toHomepage = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 药品收藏回调
     * 
     */
    private class MyCollectListener implements CollectDialog.CollectListener{

        @Override
        public void collect(String kitsString) {
           // Called by CollectDialog with the chosen kits; the request then runs in collectDrugs.
           collectDrugs(kitsString);
        }

        @Override
        public void addKit() {
            Intent intentnew = new Intent(MedicineDetailActivity.this, NewMedicineKitActivity.class);
            // Started for a result so that ADD_KIT_CODE reloads the dialog's kit list once a kit
            // is created.
            startActivityForResult(intentnew, ADD_KIT_CODE);
        }
        
    }
}
