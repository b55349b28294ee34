/*
 * Shows one medication guidance category: a header with its description and a paged list of
 * medicine classes fetched from the server by sortId. intoActivity passes sortName and sortId, and
 * setAttribute reads them and starts the first request. Each successful response appends a page
 * and advances pageNo, then onLoad decides whether load-more stays enabled. Tapping a row opens
 * MedicationDescriptionActivity for that class. Pull-to-refresh is disabled, so paging only moves
 * forward.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMedClassBySortBean;
import com.velroza.kkmy.bean.GetMedClassBySortBean.MedicineClass;
import com.velroza.kkmy.ui.adapter.MedGuideDesAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.XListView;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用药指导详细列表界面
 */
public class MedGuideDesActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private static final String TAG = "com.velroza.kkmy.MedGuideDesActivity";

    // 查询参数
    private HashMap<String, Object> params;

    /**
     * Total count reported by the server; it is compared with dataList.size() to decide whether
     * more pages remain.
     */
    private int total;

    // 适配器
    private MedGuideDesAdapter adapter;

    /**
     * Shared with adapter, so each page is appended to it in place.
     */
    private ArrayList<MedicineClass> dataList;

    // 视图
    private Button btn_back;

    private XListView lv_med_des;

    private TextView title_tv;

    private TextView tv_des;

    /**
     * Header holding tv_des; it stays GONE until fillData receives a result.
     */
    private View view;

    private int sortId;

    @Override
    protected void initData() {
        params = new HashMap<String, Object>();
        dataList = new ArrayList<MedicineClass>();

        // Created before the views exist and bound to the list in setAttribute.
        adapter = new MedGuideDesAdapter(this, dataList);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.medguidedes);

        lv_med_des = (XListView)findViewById(R.id.lv_med_des);
        title_tv = (TextView)findViewById(R.id.title_tv);
        btn_back = (Button)findViewById(R.id.btn_back);

        view = LayoutInflater.from(this).inflate(R.layout.medguidedeshead, null);
        // Added as a list header, so list position 0 is the header and row n maps to
        // dataList.get(n - 1).
        lv_med_des.addExtraHead(view);
        tv_des = (TextView)view.findViewById(R.id.tv_des);

        view.setVisibility(View.GONE);
    }

    @Override
    protected void setAttribute() {
        btn_back.setOnClickListener(this);

        lv_med_des.setPullRefreshEnable(false);
        // Load-more starts off; onLoad turns it on once a page arrives and fewer than total items
        // are held.
        lv_med_des.setPullLoadEnable(false);
        lv_med_des.setXListViewListener(this);
        lv_med_des.setAdapter(adapter);

        lv_med_des.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Skips the header. For example, position 3 opens dataList.get(2), and the bound
                // check ignores taps beyond the data, such as the footer.
                if (position != 0) {
                    if (dataList.size() > 0 && position - 1 < dataList.size()) {
                        String title = dataList.get(position - 1).getClassName();
                        int medicineClassId = dataList.get(position - 1).getMedicineClassId();
                        Intent intent = new Intent(MedGuideDesActivity.this, MedicationDescriptionActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("medicineClassId", medicineClassId);
                        startActivity(intent);
                    }
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when absent and is sent to the server unchanged.
            sortId = intent.getIntExtra("sortId", -1);
            title_tv.setText(intent.getStringExtra("sortName"));
        }

        // 获取数据
        showProgress(null, getString(R.string.loading), true);
        doGetMedClass();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 进入此界面
     */
    public static void intoActivity(Context context, String sortName, int sortId) {
        Intent intent = new Intent(context, MedGuideDesActivity.class);
        intent.putExtra("sortName", sortName);
        intent.putExtra("sortId", sortId);
        context.startActivity(intent);
    }

    /**
     * 处理获取用药指导分类服务
     */
    private void doGetMedClass() {
        // The same params map is reused, so each call overwrites these three keys with the current
        // page values.
        params.put("sortId", sortId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        String url = HttpUrlConstant.getPostUrl(this, "/medicineGuide/getMedicineClassBySort.do");
        // Logs a GET-style URL built from the same params for debugging; the actual request is a
        // POST to url.
        Log.i(TAG, "获取用药类型列表接口url:" + HttpUrlConstant.getUrl(this, "/medicineGuide/getMedicineClassBySort.do", params));
        FastJsonRequest request = new FastJsonRequest(Request.Method.POST, url, GetMedClassBySortBean.class,
                new Response.Listener<GetMedClassBySortBean>() {
                    @Override
                    public void onResponse(GetMedClassBySortBean bean) {
                        // "000000" marks success; any other code shows the server's message and
                        // adds no page.
                        if (bean.getBody().getCode().equals("000000")) {
                            fillData(bean);
                        } else {
                            Toast.makeText(MedGuideDesActivity.this, bean.getBody().getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        dismissProgress();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        Toast.makeText(MedGuideDesActivity.this, R.string.error_data_string, Toast.LENGTH_SHORT).show();
                    }
                });
        request.setParams(NetworkUtil.generaterPostRequestParams(this, params));
        executeRequest(request);
    }

    // 填充数据
    private void fillData(GetMedClassBySortBean bean) {

        GetMedClassBySortBean.Result results = bean.getBody().getResult();
        if (results != null) {
            view.setVisibility(View.VISIBLE);
            // The two leading full-width spaces indent the description text.
            tv_des.setText("　　" + results.getDescrip());
            // total is refreshed from every page.
            total = results.getTotal();
            dataList.addAll(results.getDataList());
            adapter.notifyDataSetChanged();
            // Advanced only after a page is added, so the next onLoadMore requests the following
            // page.
            pageNo++;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // 刷新不需要，已经固定禁止

    }

    @Override
    public void onLoadMore() {
        // Example: with total 25 and 20 rows held, the next page is requested; with 25 held, it
        // just stops the loading indicator.
        if (dataList.size() < total) {
            doGetMedClass();

        } else {
            onLoad();
        }
    }

    private void onLoad() {
        lv_med_des.stopRefresh();
        lv_med_des.stopLoadMore();
        // Load-more is turned off once the held count equals total and stays on otherwise.
        if (total == dataList.size()) {
            lv_med_des.setPullLoadEnable(false);
        } else {
            lv_med_des.setPullLoadEnable(true);
        }
    }
}
