/*
 * Shows a placed pickup order: the final price, shop name, address and opening hours, plus a QR
 * code built from the order's pickup number. The order arrives as a serializable argument set by
 * newInstance. onCreateView must call initView before initData, because initData writes straight
 * into the views. The location button turns the order's shop into a single-entry list and opens
 * ChemistNearByActivity to show it.
 */
package com.velroza.kkmy.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.OrderSubmitSuccessInfo;
import com.velroza.kkmy.bean.ScanCodeBean;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.EncodingHandler;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.LogUtil;

import java.util.ArrayList;

public class OrderZitiFragment extends BaseFragment implements View.OnClickListener {
	private ImageView ivQrcode;
	private TextView tvTotalPrice;
	private TextView tvDrugShopName;
	private TextView tvDrugShopAddress;
	private TextView tvOpenHour;
	private ImageButton btnLocation;
	
	private FormatNumberUtil formatter;
	private OrderSubmitSuccessInfo order;
	
	/**
	 * Callers should create the fragment here so that initData finds the order under the "order"
	 * key.
	 */
	public static OrderZitiFragment newInstance(OrderSubmitSuccessInfo order) {
		final OrderZitiFragment f = new OrderZitiFragment();
		final Bundle args = new Bundle();
		args.putSerializable("order", order);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_new_order_submit_success3_item, container, false);
		initView(view);
		initData();
		setAttribute();
		return view;
	}

	private void initView(View view) {
		ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
		tvDrugShopName = (TextView) view.findViewById(R.id.tv_drug_shop_name);
		tvDrugShopAddress = (TextView) view.findViewById(R.id.tv_drug_shop_address);
		tvOpenHour = (TextView) view.findViewById(R.id.tv_open_hour);
		btnLocation = (ImageButton) view.findViewById(R.id.ib_location);
	}

	private void initData() {
		formatter = FormatNumberUtil.getInstance(1);
		Bundle args = getArguments();
		
		// Without arguments the views keep their layout defaults and order stays null, so the
		// location button does nothing.
		if (args != null) {
			order = (OrderSubmitSuccessInfo) args.getSerializable("order");
			
			tvTotalPrice.setText(formatter.format(order.getFinalPrice()));
			tvDrugShopName.setText(order.getMerchantName());
			
			// The address label string is placed directly in front of the shop address.
			String address = String.format("%s%s", getString(R.string.lb_drug_shop_address),order.getMerchantAddr());
			tvDrugShopAddress.setText(address);
			
			tvOpenHour.setText(String.format(getString(R.string.lb_drug_shop_open_hour), order.getOpenHour()));
			
			// The pickup number is wrapped in a ScanCodeBean, and AndroidUtils turns it into the
			// text that is encoded in the QR code.
			ScanCodeBean bean = new ScanCodeBean(104, order.getPickGoodNo());
			String kkmyqrCode = AndroidUtils.getScanCodeUrl(bean);
			// 生成二维码
			try {
				// The QR code is 250dp on a side, converted to pixels for the current screen
				// density.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(kkmyqrCode, AndroidUtils.dip2px(getActivity(), 250));
				ivQrcode.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				// If encoding fails, the error is logged and the image view is left empty.
				LogUtil.e("OrderZitiFragment", e.getMessage());
			}
		}
	}

	private void setAttribute() {
		btnLocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_location:
			markerDrugShop();
			break;

		default:
			break;
		}
	}
	
	private void markerDrugShop() {
		if (order != null){
			// The order's shop fields are copied into the same result type a shop list uses, so
			// ChemistNearByActivity can place a marker for this one shop.
			ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
			OrderBean.Body.Result result = new OrderBean.Body.Result();
			result.setMerchantName(order.getMerchantName());
			result.setMerchantTel(order.getMerchantMobile());
			result.setMerchantLatitude(order.getMerchantLatitude());
			result.setMerchantLongitude(order.getMerchantLongitude());
			result.setMerchantId(order.getMerchantId());
			result.setMerchantAttrs(order.getMerchantAttrs());
			result.setTags(order.getTags());
			result.setActivityTags(order.getActivityTags());
			result.setIsFranchise(order.getIsFranchise());
			result.setIsJoinActivity(order.getIsJoinActivity());
			// The all-day flag is set only when the opening hours equal "24小时" exactly; otherwise
			// it keeps the bean's default.
			if ("24小时".equals(order.getOpenHour())){
				result.setIsAllDay(1);
			}
			shops.add(result);
			
			ChemistNearByActivity.startAction(getActivity(), shops, false, false);
		}
	}
}
