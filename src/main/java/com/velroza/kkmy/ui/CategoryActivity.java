package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.ui.adapter.CategoryExpandableAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类：一级分类展开显示二级分类，点击二级分类进入该分类的搜索结果
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener,
        CategoryExpandableAdapter.OnChildSelectListener {

    private Button btnBack;

    private ExpandableListView elvCategory;

    private ArrayList<ArugSortBean.Body.Result.DataList> categories = new ArrayList<ArugSortBean.Body.Result.DataList>();

    private CategoryExpandableAdapter adapter;

    @Override
    protected void initData() {
        adapter = new CategoryExpandableAdapter(this, categories);
        doGetCategoryTask();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_category);
        btnBack = (Button) findViewById(R.id.btn_back);
        elvCategory = (ExpandableListView) findViewById(R.id.elv_category);
    }

    @Override
    protected void setAttribute() {
        btnBack.setOnClickListener(this);
        adapter.setOnChildSelectListener(this);
        elvCategory.setAdapter(adapter);
    }

    /**
     * 查询全部分类
     */
    private void doGetCategoryTask() {
        showProgress("", getString(R.string.loading), true);
        String url = HttpUrlConstant.getPostUrl(this, HttpUrlConstant.CATEGORY_LIST);
        executeRequest(new FastJsonRequest<ArugSortBean>(Method.POST, url, ArugSortBean.class,
                new Response.Listener<ArugSortBean>() {
                    @Override
                    public void onResponse(ArugSortBean response) {
                        dismissProgress();
                        if ("000000".equals(response.getBody().getCode())) {
                            List<ArugSortBean.Body.Result.DataList> results = response.getBody().getResult().getDataList();
                            if (results != null) {
                                categories.clear();
                                categories.addAll(results);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(CategoryActivity.this, response.getBody().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getErrorListener()).setParams(NetworkUtil.generaterPostRequestParams(this, null)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onChildClick(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long id) {
        // 分类id作为搜索关键字，与首页常用药入口相同
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", categories.get(groupPosition).getChilds().get(childPosition).getId());
        intent.putExtra("searchType", SearchResultActivity.SEARCH_TYPE_CATEGORY);
        startActivity(intent);
    }
}
