/*
 * Lets the user pick drugs from the logged-in user's family medicine chests and returns them to
 * the caller as one semicolon-separated string. Each onStart shows the progress bar and requests
 * the chest list for the login user id. The request listener turns the reply into a message for
 * mHandler, which hides the progress bar. When the list is empty it offers to add a chest;
 * otherwise it refills list and the per-child checkbox map that the adapter was built on. The
 * generate button reads the checked drugs from the adapter, sets RESULT_OK with them and closes
 * the screen.
 */
package com.velroza.kkmy.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.ChoseDrugAdapter;
import com.velroza.kkmy.bean.GetMedicineChestDetailListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetMedicineChestDetailListTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 说明: 选择药品页面
 * </p>
 */
public class ChoseDrugActivity extends BaseActivityGroup {

	private TextView tv_title;

	private Button btn_back;
	private ImageView btnBackIcon;
	private TextView tv_right;
	private ExpandableListView listView;// 自定义ListView;
	private LinearLayout progressLayout; // 进度条
	private ChoseDrugAdapter adapter;
	private Button btn_generateid;// 生成处方单按钮
	/**
	 * Message codes posted to mHandler. Network-level errors use MSG_LOCAL_ERR, and a parsed reply
	 * uses SUCCESS or FAILED depending on the server's code.
	 */
	private final int MSG_LOCAL_ERR = 0;
	private final int MSG_GETMEDICINECHESTDETAILLIST_SUCCESS = 1, MSG_GETMEDICINECHESTDETAILLIST_FAILED = 2;
	private LinearLayout linearlayout_no_medicalkit;
	private LinearLayout linearlayout_addmedicalkit;

	/**
	 * Backing data handed to the adapter in setAttribute. list holds one chest per group, and map
	 * holds, per group index, one checkbox status per child. mHandler refills both in place rather
	 * than reassigning them.
	 */
	private ArrayList<GetMedicineChestDetailListBean.Body.MedicineChestDetail> list = new ArrayList<GetMedicineChestDetailListBean.Body.MedicineChestDetail>();
	private HashMap<Integer, ArrayList<ChoseDrugAdapter.CheckBoxStatus>> map = new HashMap<Integer, ArrayList<ChoseDrugAdapter.CheckBoxStatus>>();

	private KkmyParameters parameters;

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.chosedrug);

		tv_title = (TextView) findViewById(R.id.title_txt);

		btn_back = (Button) findViewById(R.id.registerone_back);
		btnBackIcon = (ImageView) findViewById(R.id.btn_back_icon);
		tv_right = (TextView) findViewById(R.id.tv_right);

		listView = (ExpandableListView) findViewById(R.id.expandablelistview);
		progressLayout = (LinearLayout) findViewById(R.id.reserve_process);
		btn_generateid = (Button) findViewById(R.id.btn_generateid);

		linearlayout_no_medicalkit = (LinearLayout) findViewById(R.id.linearlayout_no_medicalkit);
		linearlayout_addmedicalkit = (LinearLayout) findViewById(R.id.linearlayout_addmedicalkit);

	}

	@Override
	protected void setAttribute() {
		tv_title.setText(R.string.chosedrug);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(R.string.close);
		btn_back.setVisibility(View.GONE);
		btnBackIcon.setVisibility(View.GONE);
		adapter = new ChoseDrugAdapter(this, list, map);
		listView.setAdapter(adapter);

		// 点击关闭按钮
		tv_right.setOnClickListener(this);
		// 生成处方单
		btn_generateid.setOnClickListener(this);
		linearlayout_addmedicalkit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// 添加药箱
		case R.id.linearlayout_addmedicalkit:
			// Leaving for AddMemberActivity finishes this screen without setResult, so the caller
			// gets the default RESULT_CANCELED and no drug string.
			Intent intent2 = new Intent(this, AddMemberActivity.class);
			startActivity(intent2);
			ChoseDrugActivity.this.finish();

			break;

		// 关闭
		case R.id.tv_right:
			this.finish();

			break;
		// 生成处方单处理逻辑
		case R.id.btn_generateid:
			// Each checked drug name is followed by a semicolon, including the last: for ["A",
			// "B"] the extra is "A;B;", and with nothing checked it is an empty string.
			ArrayList<String> drugs = adapter.getDrugs();
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < drugs.size(); i++) {
				stringBuffer.append(drugs.get(i));
				stringBuffer.append(";");
			}
			Intent intent = new Intent();
			intent.putExtra("drugname", stringBuffer.toString());
			setResult(RESULT_OK, intent);
			this.finish();
			break;
			}

	}

	private void showProgressDialog() {
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list reloads on every onStart. After returning from FamilyMedicineBoxActivity via the
		// dialog's "yes" button, the chest list is fetched again.
		showProgressDialog();
		// 获取家庭药箱列表
		doGetMedicineChestDetailList();
	}

	private void dismissProgressDialog() {
		progressLayout.setVisibility(View.GONE);
	}


	// 获取家庭药箱列表
	private void doGetMedicineChestDetailList() {
		// A fresh parameter set is built for each request, keyed only by the login user id.
		parameters = new KkmyParameters();
		parameters.add("userId", AndroidUtils.getLoginUserID(this));
		GetMedicineChestDetailListTask task = new GetMedicineChestDetailListTask();
		task.request(this, KkmyServerConstant.getMedicineChestDetailListURL(), "JSON", parameters, reGetMedicineChestDetailListListener);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress bar is hidden for every message, before its type is checked.
			dismissProgressDialog();
			if (msg != null) {
				switch (msg.what) {
				case MSG_GETMEDICINECHESTDETAILLIST_SUCCESS:
					// An empty result leaves list and map as they were and asks whether to add a
					// chest. "no" closes this screen, and "yes" opens FamilyMedicineBoxActivity on
					// top of it.
					if (((ArrayList<GetMedicineChestDetailListBean.Body.MedicineChestDetail>) msg.obj).size() == 0) {
						new AlertDialog.Builder(ChoseDrugActivity.this).setMessage(R.string.is_add_mediacal_kit).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ChoseDrugActivity.this.finish();
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(ChoseDrugActivity.this, FamilyMedicineBoxActivity.class));
								dialog.dismiss();
							}
						}).create()
								.show();
					} else {
						list.clear();
						list.addAll((ArrayList<GetMedicineChestDetailListBean.Body.MedicineChestDetail>) msg.obj);
						// The statuses are rebuilt from the adapter's group and child counts after
						// the list is refilled, with every checkbox unchecked, so earlier
						// selections are dropped on each reload.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							ArrayList<ChoseDrugAdapter.CheckBoxStatus> statusList = new ArrayList<ChoseDrugAdapter.CheckBoxStatus>();
							for (int j = 0; j < adapter.getChildrenCount(i); j++) {
								ChoseDrugAdapter.CheckBoxStatus checkBoxStatus = new ChoseDrugAdapter.CheckBoxStatus(false);
								statusList.add(checkBoxStatus);
							}
							map.put(i, statusList);
						}

						adapter.notifyDataSetChanged();

						// Every group is expanded after the data change so all drugs show without
						// tapping.
						int groupCount = adapter.getGroupCount();
						for (int i = 0; i < groupCount; i++) {
							listView.expandGroup(i);
						}
					}
					break;
				case MSG_LOCAL_ERR:
				case MSG_GETMEDICINECHESTDETAILLIST_FAILED:
					// Both error kinds show the text carried in msg.obj as a short toast.
					Toast.makeText(ChoseDrugActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}

	};

	private KkmyRequestListener<GetMedicineChestDetailListBean> reGetMedicineChestDetailListListener = new KkmyRequestListener<GetMedicineChestDetailListBean>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void onError(MyException e) {
			if (e != null) {
				// Only exception codes 1 to 4 are forwarded, as MSG_LOCAL_ERR with the exception's
				// text; other codes post no message.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
					break;
				default:
					break;
				}
			}
		}

		public void OnPaserComplete(GetMedicineChestDetailListBean result) {
			try {
				// The reply counts as success only when its code, turned into a string, equals
				// "000000"; the result list then travels to mHandler in msg.obj.
				if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_GETMEDICINECHESTDETAILLIST_SUCCESS, result.getBody().getResult()).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GETMEDICINECHESTDETAILLIST_FAILED, result.getBody().getMessage()).sendToTarget();

				}
			} catch (Exception e) {
			}
		};
	};

}
