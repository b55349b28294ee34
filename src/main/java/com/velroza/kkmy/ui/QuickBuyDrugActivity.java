/*
 * Shows a grid of quick-buy drug categories loaded from the server and opens the search-result
 * screen for the tapped category. initData builds the adapter around the shared datas list and
 * fires one POST request. On a success code the response list replaces datas in place and the
 * adapter is told to refresh. setAttribute wires the grid to that same adapter and image loader,
 * so it relies on initData having created both. Tapping a cell reads the item at the same index in
 * datas and passes its tag id, type name and sort name to the next screen as extras.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.QuickBuyDrugCategory;
import com.velroza.kkmy.bean.QuickBuyDrugCategoryBean;
import com.velroza.kkmy.ui.adapter.QuickBuyDrugCategorAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickBuyDrugActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btnBack;

    private GridView gvCategory;

    private ImageLoader imageLoader;

    /**
     * Owned by this activity and handed to the adapter by reference; it is only ever cleared and
     * refilled, never replaced, so the adapter keeps seeing the current contents.
     */
    private ArrayList<QuickBuyDrugCategory> datas = new ArrayList<QuickBuyDrugCategory>();

    private QuickBuyDrugCategorAdapter adapter;

    @Override
    protected void initData() {
        adapter = new QuickBuyDrugCategorAdapter(this, datas);
        // The request is sent before imageLoader is assigned, but its callback does not touch
        // imageLoader, so this order only matters for setAttribute, which reads imageLoader.
        doGetQuickBuyCategoryTask();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_quick_buy_drug);
        btnBack = (Button) findViewById(R.id.btn_back);
        gvCategory = (GridView) findViewById(R.id.gv_category_quick_buy_drug);
    }

    @Override
    protected void setAttribute() {
        btnBack.setOnClickListener(this);
        gvCategory.setAdapter(adapter);
        gvCategory.setOnItemClickListener(this);
        // With pauseOnScroll false and pauseOnFling true, image loading continues during a slow
        // drag and is paused only while the grid flings.
        gvCategory.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
    }

    private void doGetQuickBuyCategoryTask() {
        // The dialog is dismissed in both branches of onResponse; a network or parse failure goes
        // to the inherited error listener instead.
        showProgress("", getString(R.string.loading), true);
        String url = HttpUrlConstant.getPostUrl(this, "/drug/getFastMedicineRoot.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, null);
        executeRequest(new FastJsonRequest<QuickBuyDrugCategoryBean>(Method.POST, url, QuickBuyDrugCategoryBean.class,
                new Response.Listener<QuickBuyDrugCategoryBean>() {
                    @Override
                    public void onResponse(QuickBuyDrugCategoryBean response) {
                        // Only a body code of exactly "000000" counts as success; any other code,
                        // including null, takes the message branch.
                        if ("000000".equals(response.getBody().getCode())) {
                            List<QuickBuyDrugCategory> results = response.getBody().getResult().getDataList();
                            // A null or empty list on success leaves the previous categories and
                            // the grid's visibility unchanged.
                            if (results != null && !results.isEmpty()) {
                                datas.clear();
                                datas.addAll(results);
                                adapter.notifyDataSetChanged();
                                gvCategory.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(QuickBuyDrugActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                    }
                }, getErrorListener()).setParams(requestParams));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QuickBuyDrugSearchResultActivity.class);
        // The grid has no header views, so the click position is a direct index into datas.
        QuickBuyDrugCategory item = datas.get(position);
        intent.putExtra("categoryId", item.getTagId());
        intent.putExtra("setTypeName", item.getSetTypeName());
        intent.putExtra("sortName", item.getSortName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared loader's running display tasks when this screen is destroyed.
        imageLoader.stop();
    }

}
