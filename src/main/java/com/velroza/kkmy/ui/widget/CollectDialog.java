/*
 * Shows a bottom-anchored dialog listing the user's family medicine chests for one drug, and hands
 * the chosen chests to a CollectListener. The constructor inflates the views and binds an adapter
 * to the empty shared kitLists. It then POSTs a request whose response refills that list in place,
 * preselects the first chest flagged default and limits the list height to five rows. Confirm
 * passes the adapter's selection string to collect, and tapping the row after the last chest calls
 * addKit. Call setListener before the user can tap either of these, because both paths call the
 * listener directly.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetFamilyKitListBean;
import com.velroza.kkmy.ui.adapter.CollectKitAdapter;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private View collectView;
    
    private ListView medicalKitLv;
    private Button cancelBtn;
    private Button confirmBtn;
    private LinearLayout loadingLl;
    
    private ArrayList<GetFamilyKitListBean.kitResult> kitLists;
    private CollectKitAdapter adapter;
    
    private String drugId;
    
    public CollectDialog(Context context, String drugId) {
        super(context, R.style.ShareDialog);
        // The list is created before initView because the adapter wraps this same instance, and
        // the response later changes it in place rather than replacing it.
        kitLists = new ArrayList<GetFamilyKitListBean.kitResult>();
        this.drugId = "0";
        this.context = context;
        this.drugId = drugId;
        initView();
        // The fetch starts as soon as the dialog is built, so the loading view shows until one of
        // the two callbacks runs.
        doGetMedicineBox(drugId);
    }
    
    private void initView(){
        collectView = this.getLayoutInflater().inflate(R.layout.collect_dialog, null);
        medicalKitLv = (ListView) collectView.findViewById(R.id.medicalkit_lv);
        cancelBtn = (Button) collectView.findViewById(R.id.cancel_btn);
        confirmBtn = (Button) collectView.findViewById(R.id.confirm_btn);
        loadingLl = (LinearLayout) collectView.findViewById(R.id.loadingLl);
        
        setContentView(collectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.shareAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        
        medicalKitLv.setOnItemClickListener(new MyItemClickListener());
        adapter = new CollectKitAdapter(context, kitLists);
        medicalKitLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                this.cancel();
                break;
            case R.id.confirm_btn:
                // The adapter builds the selection string itself; TextUtils.isEmpty treats both
                // null and "" as nothing selected, which shows a toast instead of calling the
                // listener.
                String kits = adapter.getKits();
                if (TextUtils.isEmpty(kits)) {
                    Toast.makeText(context, "请先选择药箱", Toast.LENGTH_SHORT).show();
                } else {
                    listener.collect(kits);
                }
                break;
            default:
                break;
        }
    }

    
    public void doGetMedicineBox(final String drugId) {
        // With no network the method only toasts and returns, so the loading view never appears
        // and the list stays empty.
        if (!AndroidUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }

        loading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AndroidUtils.getLoginUserID(context));
        params.put("drugId", drugId);

        String url = HttpUrlConstant.getPostUrl(context, "/familyMedicineChest/getMedicineChestList.do");

        LogUtil.d("com.velroza.kkmy", "获取家庭药箱接口url = " + url);
        // The raw userId and drugId map is converted by NetworkUtil into the final string
        // parameters attached to the request below.
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(context, params);
        RequestManager.getInstance().addRequest(
                new FastJsonRequest<GetFamilyKitListBean>(Request.Method.POST, url, GetFamilyKitListBean.class,
                        new Response.Listener<GetFamilyKitListBean>() {
                            @Override
                            public void onResponse(GetFamilyKitListBean bean) {
                                // The loading view is hidden before the body is checked, so even a
                                // rejected response shows the list again.
                                LoadingFinish();
                                // Only a non-null bean and body whose code is exactly "000000"
                                // counts as success; anything else gets the failure toast and
                                // leaves kitLists untouched.
                                if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
                                    List<GetFamilyKitListBean.kitResult> results = ((GetFamilyKitListBean)bean).getBody().getResult().getDataList();
                                    // Clearing first makes a repeat fetch replace the chests
                                    // instead of appending them, and an empty or null result
                                    // leaves the list empty.
                                    kitLists.clear();
                                    if (results != null && results.size() > 0) {
                                        kitLists.addAll(results);
                                        
                                        //设置默认选中的药箱
                                        for (int i = 0; i < kitLists.size(); i++) {
                                            // The break keeps only the first chest flagged "1".
                                            // For example, with flags "0", "1", "1", only index 1
                                            // is preselected.
                                            String isDefault = kitLists.get(i).getIsDefault();
                                            if ("1".equals(isDefault)) {
                                                adapter.addDefaultSelections(i);
                                                break;
                                            }
                                        }
                                    } 
                                    // The adapter is notified even when no chests came back, so
                                    // the view drops any rows it showed before.
                                    adapter.notifyDataSetChanged();
                                    // The height is set after the notify, so the measurement uses
                                    // the adapter's new row count.
                                    setListViewHeight(medicalKitLv);
                                } else {
                                    Toast.makeText(context, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            	// The error path also restores the list's visibility before
                            	// showing the same failure toast as a rejected response.
                            	LoadingFinish();
                                Toast.makeText(context, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                            }
                        }).setParams(lastParams), context);
    }
    
    private void loading(){
        loadingLl.setVisibility(View.VISIBLE);
        medicalKitLv.setVisibility(View.GONE);
    }
    
    private void LoadingFinish(){
        loadingLl.setVisibility(View.GONE);
        medicalKitLv.setVisibility(View.VISIBLE);
    }
    
    private class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	//点击最后一项添加新药箱
        	if(position == kitLists.size()) {
        		listener.addKit();
        	} else {
                // Positions 0 to size-1 map onto kitLists. Rows whose hasAdd is "y" are ignored
                // here, so they can never join the selection.
                String hasmedicine = kitLists.get(position).getHasAdd();
                if (!"y".equals(hasmedicine)) {
                    adapter.addSelections(position);
                }
        	}
        }
    }
    
    /**
     * These are the callbacks the dialog makes. collect receives the adapter's selection string,
     * and addKit is called when the row after the chests is tapped.
     */
    public interface CollectListener {
        public void collect(String kitId);
        
        public void addKit();
    }
    
    private CollectListener listener;
    
    public void setListener(CollectListener listener) {
        this.listener = listener;
    }
    
    /**
     * Fixes the list's height to the summed natural height of at most its first five adapter rows,
     * so more rows scroll inside that height. For example, eight rows of 60 px each give 5 × 60 =
     * 300 px.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int count = listAdapter.getCount();
            if (count > 5) {
                count = 5;
            }
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
                // own natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // This explicit height replaces the list's own layout height until the next call.
            params.height = totalHeight;

            listView.setLayoutParams(params);
        }
    }
}
