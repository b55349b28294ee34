/*
 * Lists the drugs found by a code scan: handleBundle takes the Parcelable list under "drugsList",
 * setAttribute hands it to a ScanDrugsAdapter on the refresh list view, and the back button
 * finishes the screen.
 */
package com.velroza.kkmy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.ScanDrugsAdapter;
import com.velroza.kkmy.bean.GetDrugByCodeBean;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

/**
 * 扫码搜索结果列表
 */
public class ScanDrugListActivity extends BaseActivityGroup {
	
	private ArrayList<GetDrugByCodeBean.Body.Result.DataList> dataList;
	private Button backBtn;
	private TextView titleTv;
	private UpRefreshListView upRefreshListView;
	private ScanDrugsAdapter adapter;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.scan_drug_list);
		backBtn = (Button) findViewById(R.id.registerone_back);
		backBtn.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.title_txt);
		upRefreshListView = (UpRefreshListView) findViewById(R.id.upRefreshListView);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.scan_result);
		backBtn.setOnClickListener(this);
		// dataList is set only in handleBundle, so the adapter receives it only if that runs
		// first; with a null Bundle it stays null.
		adapter = new ScanDrugsAdapter(this, dataList);
		upRefreshListView.setAdapter(adapter);
	}

	@Override
	protected void handleBundle(Bundle args) {
		super.handleBundle(args);
		if(args != null) {
			dataList = args.getParcelableArrayList("drugsList");
		}
	}

	@Override
	protected void handleClickEvent(View v) {
		switch (v.getId()) {
			case R.id.registerone_back :
				finish();
				break;
	
			default :
				break;
		}
		// The click is passed on to the base class after the back button has been handled here.
		super.handleClickEvent(v);
	}

}
