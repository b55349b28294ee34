/*
 * Displays a list of shopping-cart drug entries that another screen passes in through the Intent
 * extra "drugDatas". intoMerchBillActivity packs the list and starts the screen, getBundle unpacks
 * it during initData, and setAttribute hands it to the adapter.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.ui.adapter.MerchBillAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 商品清单
 *
 */

public class MerchBillActivity extends BaseActivity implements View.OnClickListener{

	private Button backBtn;// 返回
	private ListView merchBillList;// 显示列表
	private ArrayList<ShopCartDrugsInfo> drugDatas;// 清单数据

	/**
	 * The list travels as a Serializable extra, so ShopCartDrugsInfo must be serializable and the
	 * key must match the one read in getBundle.
	 */
	public static void intoMerchBillActivity(Context mContext,ArrayList<ShopCartDrugsInfo> drugDatas) {
		Intent intent = new Intent(mContext, MerchBillActivity.class);
		intent.putExtra("drugDatas", drugDatas);
		mContext.startActivity(intent);
	}

	@Override
	protected void initData() {
		getBundle();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_merchbill);
		backBtn = (Button) findViewById(R.id.btn_back);
		merchBillList = (ListView) findViewById(R.id.list_merchbill);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		MerchBillAdapter adapter = new MerchBillAdapter(this,drugDatas,true);
		merchBillList.setAdapter(adapter);
	}
	
	/**
	 * 获取从其他页面传入的信息
	 */
	private void getBundle() {
		Intent intent = getIntent();
		if(intent != null) {
			// If the extra is absent, drugDatas stays null and is passed to the adapter as is.
			drugDatas = (ArrayList<ShopCartDrugsInfo>) intent.getSerializableExtra("drugDatas");
		}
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

}
