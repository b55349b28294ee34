/*
 * Shows a centred confirmation dialog before settling the selected cart groups, one group per
 * merchant, and lets the user choose delivery or self-pickup for each merchant. On construction,
 * setSendInfo totals each group with getTotalPrice and asks SendTypeUtils whether that merchant
 * can deliver. A merchant that can deliver is listed for a choice; any other merchant is forced to
 * send type 3. Choices made in the list arrive through the Handler callback and rewrite the send
 * type on those same cart objects. The confirm button then hands the objects to the
 * SettleConfirmListener.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SendSelectData;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShoppingCartBean;
import com.velroza.kkmy.ui.adapter.SettleDialogAdapter;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.SendTypeUtils;

import java.util.ArrayList;

public class SettleConfirmDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView sendMessageTxt;
	private Button cancelBtn;
	private Button confirmBtn;
	private Context mContext;
	private MyListView sendTypeList;
	private SettleConfirmListener confirmListener;
	/**
	 * The caller's own list: send types are written into these objects, so the caller sees every
	 * choice.
	 */
	private ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> selectedCartDatas;

	public SettleConfirmDialog(Context context,
			ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> selectedCartDatas) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.selectedCartDatas = selectedCartDatas;
		init();
	}

	private void init() {
		dialogView = getLayoutInflater().inflate(R.layout.dialog_settle_confirm,
				null);
		initView(dialogView);
		setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		final WindowManager.LayoutParams lp = window.getAttributes();
		// The width is four fifths of the device width, e.g. 1080 px gives 864 px, and the height
		// follows the content.
		lp.width = (int) (AndroidUtils.getDeviceWidth(mContext) * 4f / 5f);
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	private void initView(View view) {
		sendMessageTxt = (TextView) view.findViewById(R.id.txt_send_message);
		sendTypeList = (MyListView) view
				.findViewById(R.id.list_sendtype_select);
		cancelBtn = (Button) view.findViewById(R.id.btn_cacel);
		confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		setSendInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm does not dismiss the dialog; closing it after settlement is left to the
		// listener.
		case R.id.btn_confirm:
			if (null != confirmListener) {
				confirmListener.settleConfirm(selectedCartDatas);
			}
			break;
		case R.id.btn_cacel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void setSendInfo() {
		// With no selected groups, the message text and the list keep their layout defaults.
		if (null == selectedCartDatas || 0 == selectedCartDatas.size()) {
			return;
		}

		// 可配送的商家
		ArrayList<SendSelectData> datas = new ArrayList<SendSelectData>();
		for (int i = 0; i < selectedCartDatas.size(); i++) {
			if (SendTypeUtils.canBeDelivery(selectedCartDatas.get(i)
					.getMerchantObj().getSendType(), selectedCartDatas.get(i)
					.getMerchantObj().getLimitMoney(),
					getTotalPrice(selectedCartDatas.get(i)))) {
				// The index i is stored so the adapter's callback can map a row back to the
				// matching entry of selectedCartDatas.
				SendSelectData selectData = new SendSelectData(i,
						selectedCartDatas.get(i).getMerchantObj()
								.getMerchantName());
				datas.add(selectData);

			} else {
				// 如果不能进行配送,则做自提处理
				selectedCartDatas.get(i).getMerchantObj()
						.setSendType(3);
			}
		}

		// When no merchant can deliver, the list is hidden and only the self-pickup notice is
		// shown.
		if (0 == datas.size()) {
			sendTypeList.setVisibility(View.GONE);
			sendMessageTxt.setText(mContext.getResources().getString(
					R.string.txt_ziti_confirm));
		} else {
			sendTypeList.setVisibility(View.VISIBLE);
			sendMessageTxt.setText(mContext.getResources().getString(
					R.string.txt_send_confirm));
			sendMessageTxt.setGravity(Gravity.LEFT);

			SettleDialogAdapter adapter = new SettleDialogAdapter(mContext,
					datas, callback);

			sendTypeList.setAdapter(adapter);
		}

	}

	/**
	 * Expects arg1 to be the index saved in SendSelectData and obj to be a Boolean. Choosing
	 * delivery sets type 1; declining sets type 3, the same value given to merchants that cannot
	 * deliver. Returning false leaves the message to normal handling.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int position = msg.arg1;
			boolean sendSelect = (Boolean) msg.obj;

			if (sendSelect) {
				selectedCartDatas.get(position).getMerchantObj()
						.setSendType(1);
			} else {
				selectedCartDatas.get(position).getMerchantObj()
						.setSendType(3);
			}

			return false;
		}
	};

	public void setConfirmListener(SettleConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public interface SettleConfirmListener {
		void settleConfirm(ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> cartDatas);
	}

	// 获取该商家下面所有商品的总价
	private float getTotalPrice(ShoppingCartBean.Body.CartResult.ShoppingCartData datas) {
		// Sums type 1 items as quantity times price, using the sale price when getIsTe() is 1, and
		// type 2 items as suit count times suit price; other types add nothing. Example: 2 items
		// at sale price 9.5 plus 1 suit at 30 gives 49. A null group or an empty drug list yields
		// 0.
		float totalPrice = 0;

		if (null == datas || null == datas.getDrugList()
				|| datas.getDrugList().size() == 0) {
			return totalPrice;
		}

		for (int i = 0; i < datas.getDrugList().size(); i++) {
			ShopCartDrugsInfo drugInfo = datas.getDrugList().get(i);
			switch (drugInfo.getType()) {
			case 1:
				float f = drugInfo.getDrugObj().getNum();
				totalPrice += f
						* (drugInfo.getDrugObj().getIsTe() == 1 ? drugInfo
								.getDrugObj().getSalePrice() : drugInfo
								.getDrugObj().getPrice());
				break;
			case 2:
				totalPrice += drugInfo.getSuitObj().getSuitNum()
						* drugInfo.getSuitObj().getSuitPrice();
				break;
			default:
				break;
			}
		}

		return totalPrice;
	}

}
