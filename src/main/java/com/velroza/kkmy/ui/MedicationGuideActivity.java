/*
 * Shows a two-pane medication guide browser: the left list holds top-level categories fetched from
 * the server, and the right list holds the children of the selected category. Both adapters are
 * built over this class's own lists, so loading works by filling those lists and then notifying.
 * After the fetch, the first category's children are shown. Tapping a category swaps the
 * right-hand list, and tapping a child opens its detail screen by name and id.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FirstLevelGuideBean;
import com.velroza.kkmy.bean.SecondLevelGuideBean;
import com.velroza.kkmy.ui.adapter.GuideFirstLevelAdapter;
import com.velroza.kkmy.ui.adapter.GuideSecondLevelAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MedicationGuideActivity extends BaseActivity {

    private ListView FirstlevelList;
    private ListView SecondlevelList;
    private Button btn_back;
    /**
     * Index of the selected category; it starts at 0 to match the children shown after loading.
     */
    private int currentCheckedPosition = 0;
    /**
     * Passed once to the second-level adapter's setSelection and never changed in this class.
     */
    private int showPosition = -1;
    private List<FirstLevelGuideBean.GuideResult> FirstlevelData = new ArrayList<FirstLevelGuideBean.GuideResult>();
    private List<SecondLevelGuideBean> SecondlevelData = new ArrayList<SecondLevelGuideBean>();
    private GuideFirstLevelAdapter firstAdapter;
    private GuideSecondLevelAdapter secondAdapter;

    @Override
    protected void initData() {
        firstAdapter = new GuideFirstLevelAdapter(this, FirstlevelData);
        secondAdapter = new GuideSecondLevelAdapter(this, SecondlevelData);
        doGetData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_medication_guide);
        btn_back = (Button) findViewById(R.id.btn_back);
        FirstlevelList = (ListView) findViewById(R.id.level1_list);
        SecondlevelList = (ListView) findViewById(R.id.level2_list);
    }

    @Override
    protected void setAttribute() {
        FirstlevelList.setAdapter(firstAdapter);
        SecondlevelList.setAdapter(secondAdapter);
        // Both selections are applied from the initial values above, before any data has arrived.
        firstAdapter.setSelection(currentCheckedPosition);
        secondAdapter.setSelection(showPosition);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FirstlevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentCheckedPosition = position;
                firstAdapter.setSelection(currentCheckedPosition);
                // Refreshes the right-hand list from the tapped category's children.
                showSecondLevelGuide(currentCheckedPosition);
            }
        });
        SecondlevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes SecondlevelData directly, and that list holds only the current
                // category's children.
                SecondLevelGuideBean bean = SecondlevelData.get(position);
                MedGuideDesActivity.intoActivity(MedicationGuideActivity.this, bean.getName(), bean.getId());
            }
        });
    }

    /**
     * 获取用药指导大类数据
     */
    public void doGetData() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress("", getString(R.string.loading), true);
        String url = HttpUrlConstant.getPostUrl(this, "/medicineGuide/getAllGuideSort.do");
        // Passing null means no parameters beyond whatever this helper adds itself.
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, null);
        executeRequest(new FastJsonRequest<FirstLevelGuideBean>(Request.Method.POST, url, FirstLevelGuideBean.class,
                new Response.Listener<FirstLevelGuideBean>() {

                    @Override
                    public void onResponse(FirstLevelGuideBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            List<FirstLevelGuideBean.GuideResult> result = response.getBody().getResult();
                            // Categories are appended to the existing list, not replacing it.
                            FirstlevelData.addAll(result);
                            showFirstLevelGuide();
                            // The first category's children are shown automatically, unless the
                            // reply held no categories.
                            if (!FirstlevelData.isEmpty()) {
                                showSecondLevelGuide(0);
                            }
                        }
                        dismissProgress();
                    }
                }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 展示用药指导大类数据
     */
    public void showFirstLevelGuide() {
        firstAdapter.notifyDataSetChanged();
    }

    /**
     * 展示用药指导小类数据
     */
    public void showSecondLevelGuide(int position) {
        List<SecondLevelGuideBean> result = FirstlevelData.get(position).getChilds();
        // The list is cleared and refilled in place because the adapter was built over this exact
        // list; an empty child list leaves the right pane empty.
        SecondlevelData.clear();
        SecondlevelData.addAll(result);
        secondAdapter.notifyDataSetChanged();
    }
}
