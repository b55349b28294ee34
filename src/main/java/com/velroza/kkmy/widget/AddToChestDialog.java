/*
 * Shows a full-width dialog where the logged-in user picks from their medicine chests and adds one
 * drug to them. Building the dialog loads the layout and at once requests the chest list. Both
 * network listeners report back only by posting messages to mHandler. The handler hides the
 * progress layout and then either refills the shared list and selection map or shows a toast.
 * Pressing add joins the adapter's selected chest IDs into one comma-separated string, sends the
 * add request and closes the dialog, leaving the result toast to the handler.
 */
package com.velroza.kkmy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.AddToChestAdapter;
import com.velroza.kkmy.bean.AddMedicineToChestBean;
import com.velroza.kkmy.bean.GetMedicineChestListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.AddMedicineToChestTask;
import com.velroza.kkmy.task.GetMedicineChestListTask;
import com.velroza.kkmy.ui.AddMemberActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class AddToChestDialog extends Dialog implements View.OnClickListener {

	private LinearLayout linearlayout_no_medicalkit; // 没有药箱提示文字
	private LinearLayout linearlayout_addmedicalkit; // 无药箱情况下添加
	private LinearLayout progressLayout; // 进度条布局

	private ListView listview; // 药箱列表ListView
	private Button btn_add; // 添加
	private Button btn_cancel; // 取消

	private Context mContext; // 上下文
	/**
	 * Chest rows for the list view. It is the same object handed to the adapter in init, so it is
	 * only ever refilled in place, never replaced.
	 */
	private ArrayList<GetMedicineChestListBean.Body.MedicineChest> list = new ArrayList<GetMedicineChestListBean.Body.MedicineChest>();
	private String drugId; // 药品ID

	/**
	 * Message codes for mHandler. The three error codes share one branch, which toasts msg.obj as
	 * text.
	 */
	private final int MSG_LOCAL_ERR = 0; // 本地错误
	private final int MSG_ADDMEDICINETOCHEST_SUCCESS = 1; // 添加到我的药箱成功
	private final int MSG_ADDMEDICINETOCHEST_FAILED = 2; // 添加到我的药箱失败
	private final int MSG_GETMEDICINECHESTLIST_SUCCESS = 3; // 获取我的药箱列表成功
	private final int MSG_GETMEDICINECHESTLIST_FAILED = 4; // 获取我的药箱列表失败

	/**
	 * Rebuilt by each request method, so it holds only the latest request's values.
	 */
	private KkmyParameters parameters; // 请求参数
	private AddToChestAdapter addToChestAdapter; // 添加到药箱适配器
	/**
	 * Keys are row positions. When a non-empty chest list arrives, every row is reset to false.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>(); // 记录用户选择的药箱

	/**
	 * drugId must be assigned before init(), because init() starts the chest-list request that
	 * sends it.
	 */
	public AddToChestDialog(Context context, String drugId) {
		super(context, R.style.RecommendDialog);
		mContext = context;
		this.drugId = drugId;
		init();
		setAttribute();
	}

	/**
	 * This constructor and the one below leave drugId unset, so requests started through them
	 * carry a null drug ID.
	 */
	public AddToChestDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
		setAttribute();
	}

	public AddToChestDialog(Context context) {
		super(context, R.style.RecommendDialog);
		mContext = context;
		init();
		setAttribute();
	}

	/**
	 * Created with the constructing thread's Looper. Every message, success or failure, hides the
	 * progress layout first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if (msg != null) {
				switch (msg.what) {
				case MSG_LOCAL_ERR:
				case MSG_ADDMEDICINETOCHEST_FAILED:
				case MSG_GETMEDICINECHESTLIST_FAILED:
					Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case MSG_ADDMEDICINETOCHEST_SUCCESS:
					Toast.makeText(mContext, mContext.getResources().getString(R.string.add_to_chest_success), Toast.LENGTH_SHORT)
							.show();
					break;
				case MSG_GETMEDICINECHESTLIST_SUCCESS:
					list.clear();
					// An empty result hides the list and shows the no-chest prompt. The old rows
					// were cleared just above, while the map keeps its earlier entries.
					if (((ArrayList<GetMedicineChestListBean.Body.MedicineChest>) msg.obj).size() == 0) {
						listview.setVisibility(View.GONE);
						linearlayout_no_medicalkit.setVisibility(View.VISIBLE);
					} else {
						list.addAll(((ArrayList<GetMedicineChestListBean.Body.MedicineChest>) msg.obj));
						for (int i = 0; i < list.size(); i++) {
							// Each new row starts unselected; for example, three chests give
							// {0:false, 1:false, 2:false}.
							map.put(i, false);
						}
						addToChestAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	private void init() {
		setContentView(R.layout.add_to_chest_dialog);
		listview = (ListView) findViewById(R.id.lv_medicalchest);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_add = (Button) findViewById(R.id.btn_add);

		// The adapter works over the same list and map objects that the handler later mutates
		// before calling notifyDataSetChanged.
		addToChestAdapter = new AddToChestAdapter(mContext, list, map);
		listview.setAdapter(addToChestAdapter);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;

		progressLayout = (LinearLayout) findViewById(R.id.reserve_process);

		linearlayout_no_medicalkit = (LinearLayout) findViewById(R.id.linearlayout_no_medicalkit);
		linearlayout_addmedicalkit = (LinearLayout) findViewById(R.id.linearlayout_addmedicalkit);

		// The request fires during construction, so the progress layout stays visible until the
		// first handler message.
		doGetMedicineChestList(); // 获取用户药箱
	}

	private void setAttribute() {
		btn_add.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		linearlayout_addmedicalkit.setOnClickListener(this);
		// Tapping outside the dialog closes it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_addmedicalkit:
			mContext.startActivity(new Intent(mContext, AddMemberActivity.class));
			dismiss();
			break;
		case R.id.btn_cancel: // 取消
			dismiss();
			break;
		case R.id.btn_add: // 添加
			ArrayList<String> ids = addToChestAdapter.getIds();
			// Selected IDs are joined with commas and no trailing comma, so ["12","40"] becomes
			// "12,40".
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				stringBuffer.append(ids.get(i));
				if (i != ids.size() - 1) {
					stringBuffer.append(",");
				}
			}
			// The empty chest list is checked before the empty selection, so a user with no chests
			// sees no_chest rather than choose_chest.
			if (list.size() == 0) {
				Toast.makeText(mContext, R.string.no_chest, Toast.LENGTH_SHORT).show();
			} else if (ids.size() == 0) {
				Toast.makeText(mContext, R.string.choose_chest, Toast.LENGTH_SHORT).show();
			} else {
				doAddMedicineToChest(stringBuffer.toString(), drugId);
				// The dialog is dismissed right after sending. The result toast can still appear
				// because the handler toasts with mContext, not the dialog.
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	private KkmyRequestListener<AddMedicineToChestBean> reAddMedicineToChesListener = new KkmyRequestListener<AddMedicineToChestBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			// Only exception codes 1 to 4 produce a message. Any other code, or a null exception,
			// posts nothing, so the progress layout is left as it is.
			if (e != null) {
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

		@Override
		public void OnPaserComplete(AddMedicineToChestBean bean) {
			try {
				// The body code is turned into text and must equal "000000". Any other code posts
				// the server message as a failure. An exception while reading the body is caught
				// and nothing is posted.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_ADDMEDICINETOCHEST_SUCCESS, bean.getBody().getResult()).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_ADDMEDICINETOCHEST_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
			}
		}
	};

	private KkmyRequestListener<GetMedicineChestListBean> reGetMedicineChestListListener = new KkmyRequestListener<GetMedicineChestListBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			if (e != null) {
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

		@Override
		public void OnPaserComplete(GetMedicineChestListBean bean) {
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					// The result list travels as msg.obj and is cast back to an ArrayList in the
					// handler.
					mHandler.obtainMessage(MSG_GETMEDICINECHESTLIST_SUCCESS, bean.getBody().getResult()).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GETMEDICINECHESTLIST_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 请求将药品加入用户药箱
	 * 
	 * @param medicineChests
	 *            药箱ID
	 * @param drugId
	 *            药品ID
	 */
	private void doAddMedicineToChest(String medicineChests, String drugId) {
		parameters = new KkmyParameters();
		parameters.add("medicineChests", medicineChests);
		parameters.add("drugId", drugId);
		AddMedicineToChestTask addMedicineToChestTask = new AddMedicineToChestTask();
		addMedicineToChestTask.request(mContext, KkmyServerConstant.getAddMedicineToChestURL(), "JSON", parameters,
				reAddMedicineToChesListener);
	}

	/**
	 * 获取用户药箱列表
	 */
	private void doGetMedicineChestList() {
		parameters = new KkmyParameters();
		// Sends the logged-in user's ID together with drugId.
		parameters.add("userId", AndroidUtils.getLoginUserID(mContext));
		parameters.add("drugId", drugId);
		GetMedicineChestListTask getMedicineChestListTask = new GetMedicineChestListTask();
		getMedicineChestListTask.request(mContext, KkmyServerConstant.getMedicineChestListURL(), "JSON", parameters,
				reGetMedicineChestListListener);
	}

	/**
	 * 取消进度框
	 */
	private void dismissProgressDialog() {
		// Hides the progress layout inside the dialog.
		progressLayout.setVisibility(View.GONE);
	}
}
