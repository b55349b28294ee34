/*
 * Shows the user's medicine boxes and a default drug list, each filled by its own POST request,
 * and routes taps, long-press menus and adapter callbacks to new screens or to delete requests.
 * The shared lists boxData and drugData are created in initData and handed to the two adapters in
 * initView, so initData must run first and the lists are only ever changed in place. Each response
 * callback clears and refills its list, then notifies its adapter. Child screens are started with
 * distinct request codes, and onActivityResult uses the code to decide which lists to reload.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DeleteMedicineBoxBean;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.DrugsBean;
import com.velroza.kkmy.bean.GetDrugListBean;
import com.velroza.kkmy.bean.GetFamilyKitListBean;
import com.velroza.kkmy.ui.adapter.MedicineBoxAdapter;
import com.velroza.kkmy.ui.adapter.MedicineBoxDrugsAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LongClickMenuDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭药箱
 */
public class FamilyMedicineBoxActivity extends BaseActivity implements View.OnClickListener,
        MedicineBoxAdapter.OnUpdateListener, MedicineBoxDrugsAdapter.UpDateDrugList {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to pick which
     * lists to reload, so each value must stay distinct.
     */
    private static final int REQUEST_CODE = 2;
    private static final int CAPTURE_CODE = 3;
    private static final int REFRESH_CODE = 4;
    private static final int DRUGBACK_CODE = 5;
    private static final int EDIT_CODE = 34;

    /**
     * Taken from the box-list response; emptyShow treats 0 as "nothing in the boxes" and swaps the
     * drug list for the empty layout.
     */
    private int favoriteDrugTotal;

    /**
     * Both lists are held by their adapters from initView on, so they are cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<GetDrugListBean.DrugResult> drugData;
    private List<GetFamilyKitListBean.kitResult> boxData;
    /**
     * Barcode from the last scan that returned RESULT_OK, used as the search keyword in
     * getDrugList.
     */
    private String resultString;
    private Button back_hd, saomaBtn;

    private LeftSlipListView box_list;
    private RelativeLayout new_relative;
    private LeftSlipListView drug_list;
    private EmptyDataLayout linearlayout_no_box;

    private MedicineBoxAdapter boxAdapter;
    private MedicineBoxDrugsAdapter drugAdapter;

    /**
     * Reused for every barcode search and passed whole as the "data" extra to DrugListActivity; it
     * is cleared before each fill.
     */
    private ArrayList<DrugInfo> datas = new ArrayList<>();

    /**
     * Replaced by a new dialog on every long press, for boxes and drugs alike.
     */
    private LongClickMenuDialog menuDialog;

    @Override
    protected void initData() {
        // Must exist before initView builds the adapters over them.
        drugData = new ArrayList<>();
        boxData = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.family_medicine_box);

        box_list = (LeftSlipListView) findViewById(R.id.box_list);
        new_relative = (RelativeLayout) findViewById(R.id.new_relative);
        drug_list = (LeftSlipListView) findViewById(R.id.drug_list);
        saomaBtn = (Button) findViewById(R.id.saomaBtn);
        back_hd = (Button) findViewById(R.id.back_hd);
        linearlayout_no_box = (EmptyDataLayout) findViewById(R.id.linearlayout_no_box);
        // The adapters receive the same list instances that the response callbacks later mutate.
        drugAdapter = new MedicineBoxDrugsAdapter(FamilyMedicineBoxActivity.this, drugData);
        boxAdapter = new MedicineBoxAdapter(FamilyMedicineBoxActivity.this, boxData);
        drug_list.setAdapter(drugAdapter);
        box_list.setAdapter(boxAdapter);
    }

    @Override
    protected void setAttribute() {
        back_hd.setOnClickListener(this);
        saomaBtn.setOnClickListener(this);
        new_relative.setOnClickListener(this);
        // Both loads start here with no ordering between their responses; only the box request
        // shows a progress dialog.
        doGetMedicineBox();
        doGetDrugList();
        boxAdapter.setOnUpdateListener(FamilyMedicineBoxActivity.this);
        drugAdapter.setUpdatedruglist(FamilyMedicineBoxActivity.this);
        box_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(FamilyMedicineBoxActivity.this, MyMedicalKitActivity.class);
                Bundle bundle = new Bundle();
                // Position indexes boxData directly, which matches what the list shows because the
                // adapter wraps the same list.
                bundle.putString("title_name", boxData.get(position).getName());
                bundle.putString("medicineChestId", boxData.get(position).getId());
                intent.putExtras(bundle);
                // On RESULT_OK, REFRESH_CODE clears and reloads both lists, since the box screen
                // may have changed its drugs.
                startActivityForResult(intent, REFRESH_CODE);
            }
        });
        drug_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(FamilyMedicineBoxActivity.this, MedicineDetailScrollActivity.class);
                // Item clicks read drugData by position, the same list the drug adapter renders.
                intent.putExtra("drugId", drugData.get(position).getNrId());
                intent.putExtra("drugName", drugData.get(position).getNrName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hd:
                // Reports RESULT_OK to the caller before closing; onBackPressed does the same, so
                // both exits look alike.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.saomaBtn:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("FromTag", 2);// 药箱内进行的扫码标识
                // The scanner returns the code under "barCode"; the CAPTURE_CODE case in
                // onActivityResult reads it.
                startActivityForResult(intent, CAPTURE_CODE);
                break;
            case R.id.new_relative:
                Intent intentnew = new Intent(FamilyMedicineBoxActivity.this, NewMedicineKitActivity.class);
                intentnew.putExtra("fresh", "toFresh");
                // A RESULT_OK from the new-box screen reloads only the box list.
                startActivityForResult(intentnew, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key sets the same RESULT_OK as the back button.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    public void doGetMedicineBox() {
        // When offline it shows a toast and sends nothing, so the current lists stay as they are.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is dismissed first thing in the success listener.
        showProgress(null, getString(R.string.loading), true);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        params.put("drugId", "0");// 0 非药品得传 0
        String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/getMedicineChestList.do");
        // The object map is turned into the String map the request posts.
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<GetFamilyKitListBean>(Request.Method.POST, url, GetFamilyKitListBean.class,
                new Response.Listener<GetFamilyKitListBean>() {

                    @Override
                    public void onResponse(GetFamilyKitListBean response) {
                        dismissProgress();
                        // "000000" is the success code; any other code leaves boxData untouched
                        // and shows a failure toast.
                        if ("000000".equals(response.getBody().getCode())) {
                            // Refills with only the entries whose isDefault parses to 0. For
                            // example, isDefault values "1", "0", "0" leave two boxes. A value
                            // that is not an integer makes parseInt throw NumberFormatException.
                            boxData.clear();
                            List<GetFamilyKitListBean.kitResult> results = response.getBody().getResult().getDataList();
                            // Read from the same response whatever the filter keeps, and it alone
                            // drives emptyShow.
                            favoriteDrugTotal = response.getBody().getResult().getFavoriteDrugTotal();
                            for (int i = 0; i < results.size(); i++) {
                                if (Integer.parseInt(results.get(i).getIsDefault()) == 0) {
                                    boxData.add(results.get(i));
                                }
                            }
                            boxAdapter.notifyDataSetChanged();
                            emptyShow();
                            // Runs after the adapter update so the height is measured from the new
                            // rows.
                            AndroidUtils.setListViewHeightBasedOnChildren(box_list);
                        } else {
                            Toast.makeText(FamilyMedicineBoxActivity.this, "获取药箱列表失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getErrorListener()).setParams(lastParams));
    }

    /**
     * Loads the default drugs with no progress dialog and no filtering; each result row is kept.
     */
    public void doGetDrugList() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(FamilyMedicineBoxActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/getDefaultDrugs.do");
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<GetDrugListBean>(Request.Method.POST, url, GetDrugListBean.class,
                new Response.Listener<GetDrugListBean>() {

                    @Override
                    public void onResponse(GetDrugListBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            // Cleared only on success; a failed load keeps the previous rows.
                            drugData.clear();
                            List<GetDrugListBean.DrugResult> results = response.getBody().getResult().getDataList();
                            drugData.addAll(results);
                            drugAdapter.notifyDataSetChanged();
                            AndroidUtils.setListViewHeightBasedOnChildren(drug_list);
                        } else {
                            Toast.makeText(FamilyMedicineBoxActivity.this, "获取药品列表失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, getErrorListener()).setParams(lastParams));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled child screen triggers no reload.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE:
                    doGetMedicineBox();
                    break;
                case CAPTURE_CODE:
                    // A scan can return RESULT_OK without an intent; then nothing is searched.
                    if (data != null) {
                        resultString = data.getStringExtra("barCode");
                        getDrugList(resultString);
                    }
                    break;
                case REFRESH_CODE:
                    // Clearing and notifying first empties the views at once, so stale rows are
                    // not shown while the two reloads run.
                    drugData.clear();
                    boxData.clear();
                    drugAdapter.notifyDataSetChanged();
                    boxAdapter.notifyDataSetChanged();
                    doGetDrugList();
                    doGetMedicineBox();
                    break;
                case DRUGBACK_CODE:
                    // 扫描到药品后返回刷新数据
                    boxData.clear();
                    // Same reload as REFRESH_CODE, run after DrugListActivity returns from a scan
                    // search.
                    drugData.clear();
                    boxAdapter.notifyDataSetChanged();
                    drugAdapter.notifyDataSetChanged();
                    doGetDrugList();
                    doGetMedicineBox();
                    break;
                case EDIT_CODE:
                    // Editing a box changes only box data, so only the box list is reloaded.
                    doGetMedicineBox();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEdit(String id, String age, String name, String gender) {
        intoEditBoxActivity(id, age, name, gender);
    }

    private void intoEditBoxActivity(String id, String age, String name, String gender) {
        // EditFamilyBoxActivity reads these extras; a RESULT_OK from it comes back as EDIT_CODE.
        Intent intent = new Intent(this, EditFamilyBoxActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("gender", gender);
        intent.putExtra("age", age);
        startActivityForResult(intent, EDIT_CODE);
    }

    @Override
    public void onDelete(String id) {
        deleteBox(id);
    }

    /**
     * Deletes a box by id on the server and, on success, reloads only the box list; drugData is
     * left as it is.
     */
    private void deleteBox(final String id) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(FamilyMedicineBoxActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("medicineChestId", id);
        String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/deleteMedicineChest.do");
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<DeleteMedicineBoxBean>(Request.Method.POST, url, DeleteMedicineBoxBean.class,
                new Response.Listener<DeleteMedicineBoxBean>() {

                    @Override
                    public void onResponse(DeleteMedicineBoxBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            Toast.makeText(FamilyMedicineBoxActivity.this, "删除药箱成功", Toast.LENGTH_SHORT).show();
                            doGetMedicineBox();
                        } else {
                            Toast.makeText(FamilyMedicineBoxActivity.this, "删除药箱失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getErrorListener()).setParams(lastParams));
    }

    @Override
    public void onDrugdelete(String drugId, String medicineChestId, final int position) {
        deleteDrug(drugId, medicineChestId, position);
    }

    /**
     * Position is final so the response listener can remove that row without reloading the whole
     * drug list.
     */
    private void deleteDrug(String drugId, String medicineChestId, final int position) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(FamilyMedicineBoxActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("drugId", drugId);
        params.put("medicineChestId", medicineChestId);
        String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/deleteMedicineToChest.do");
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

        executeRequest(new FastJsonRequest<DeleteMedicineBoxBean>(Request.Method.POST, url, DeleteMedicineBoxBean.class,
                new Response.Listener<DeleteMedicineBoxBean>() {

                    @Override
                    public void onResponse(DeleteMedicineBoxBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            // Removes the row locally by index. If that empties drugData, the box
                            // list is reloaded so favoriteDrugTotal and emptyShow update. For
                            // example, deleting the only drug runs doGetMedicineBox.
                            drugData.remove(position);
                            drugAdapter.notifyDataSetChanged();
                            if (drugData.size() == 0) {
                                doGetMedicineBox();
                            }
                            Toast.makeText(FamilyMedicineBoxActivity.this, "删除药品成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-success code leaves drugData unchanged.
                            Toast.makeText(FamilyMedicineBoxActivity.this, "返回数据错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, getErrorListener()).setParams(lastParams));
    }

    /**
     * 设空页面
     */
    public void emptyShow() {
        // Decided by the server's favoriteDrugTotal, not by drugData's size. With a total of 0 the
        // empty layout shows and the drug list is hidden, even if drugData still holds rows.
        if (favoriteDrugTotal == 0) {
            linearlayout_no_box.setVisibility(View.VISIBLE);
            drug_list.setVisibility(View.GONE);
        } else {
            linearlayout_no_box.setVisibility(View.GONE);
            drug_list.setVisibility(View.VISIBLE);
        }
    }

    /************************** 扫描获得药品条形码返回条形码集合 *****************************************/
    public void getDrugList(String keyWord) {
        // Searches by the scanned barcode with fixed paging (page 1, 20 items). It opens
        // DrugListActivity only when results come back.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(null, getString(R.string.loading), true);
        Map<String, Object> params = new HashMap<>();
        params.put("keyWord", keyWord);
        // screenTypes is sent as a null value in the map.
        params.put("screenTypes", null);
        params.put("serchType", "1");
        params.put("genreId", 0);
        params.put("sortType", 1);
        params.put("pageNo", 1);
        params.put("pageSize", 20);

        String url = HttpUrlConstant.getPostUrl(this, "/search/getDrugs.do");
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<DrugsBean>(Request.Method.POST, url, DrugsBean.class, new Response.Listener<DrugsBean>() {
            @Override
            public void onResponse(DrugsBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    List<DrugInfo> results = response.getBody().getResult().getDataList();
                    // Cleared first so results from an earlier scan are never forwarded.
                    datas.clear();
                    // Null and empty results are treated the same: a toast and no new screen.
                    if (null == results || results.size() == 0) {
                        Toast.makeText(FamilyMedicineBoxActivity.this, "没有搜到该药品", Toast.LENGTH_SHORT).show();
                    } else {
                        // 添加数据
                        datas.addAll(results);
                        Intent xintent = new Intent(FamilyMedicineBoxActivity.this, DrugListActivity.class);
                        xintent.putExtra("data", datas);
                        // DrugListActivity returns under DRUGBACK_CODE, which reloads both lists.
                        startActivityForResult(xintent, DRUGBACK_CODE);
                    }
                } else {
                    Toast.makeText(FamilyMedicineBoxActivity.this, "搜索药品失败", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, on success and on a non-success code alike.
                dismissProgress();
            }
        }, getErrorListener()).setParams(lastParams));
    }

    @Override
    public void onBoxLongClick(int position) {
        // Entry order matters: index 0 is edit and index 1 is delete, matching the cases in the
        // item callback below.
        ArrayList<String> menuStr = new ArrayList<>();
        menuStr.add(getString(R.string.edit_string));
        menuStr.add(getString(R.string.delete_medicine_box_string));
        ArrayList<Integer> menuIcon = new ArrayList<>();
        menuIcon.add(R.drawable.menu_edit_icon);
        menuIcon.add(R.drawable.menu_delete_icon);
        menuDialog = new LongClickMenuDialog(FamilyMedicineBoxActivity.this, menuStr, menuIcon);
        menuDialog.showMenu(position);
        menuDialog.setMenuOnItemClick(new LongClickMenuDialog.OnMenuItemClick() {

            @Override
            public void onItemClick(int arg, int selectPosition) {
                // The size check keeps selectPosition in range if boxData shrank while the menu
                // was open.
                if (boxData.size() > selectPosition) {
                    switch (arg) {
                        case 0:// 编辑
                            // Unlike the onEdit path, the name goes through boxAdapter.formatNmae
                            // before it is passed on.
                            intoEditBoxActivity(boxData.get(selectPosition).getId(),
                                    boxData.get(selectPosition).getAge(), boxAdapter.formatNmae(boxData
                                    .get(selectPosition).getName()),
                                    boxData.get(selectPosition).getGender());
                            break;
                        case 1:// 删除
                            deleteBox(boxData.get(selectPosition).getId());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDrugLongClick(int position) {
        // Only one entry, so the item callback acts on index 0 alone.
        ArrayList<String> menuStr = new ArrayList<String>();
        menuStr.add(getString(R.string.delete_want_drug_string));
        ArrayList<Integer> menuIcon = new ArrayList<Integer>();
        menuIcon.add(R.drawable.menu_delete_icon);
        menuDialog = new LongClickMenuDialog(FamilyMedicineBoxActivity.this, menuStr, menuIcon);
        menuDialog.showMenu(position);
        menuDialog.setMenuOnItemClick(new LongClickMenuDialog.OnMenuItemClick() {

            @Override
            public void onItemClick(int arg, int selectPosition) {
                // The size check guards against drugData having shrunk while the menu was open.
                if (drugData.size() > selectPosition) {
                    switch (arg) {
                        case 0:
                            // Sends the drug's own medicineChestId together with its nrId; on
                            // success the row at selectPosition is removed.
                            deleteDrug(drugData.get(selectPosition).getNrId(), drugData.get(selectPosition)
                                    .getMedicineChestId(), selectPosition);
                            break;
                    }
                }
            }
        });
    }
}
