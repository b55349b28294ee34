/*
 * Lets the user choose one coupon, or none, from a list passed in by launch, and returns the
 * choice to the caller. The list header stands for no coupon, so list position p maps to coupon
 * index p - 1, and selectPosition -1 means none. The result carries the caller's groupPosition
 * back unchanged along with the new selectPosition.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CouponInfo;
import com.velroza.kkmy.ui.adapter.CouponSelectAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private Button btnBack;
	
	private ListView couponList;
	private ImageView selectedIcon;
	
	/**
	 * Both default to -1 when the extras are missing; -1 in selectPosition means no coupon is
	 * chosen.
	 */
	private int groupPosition = -1;
	private int selectPosition = -1;
	private ArrayList<CouponInfo> coupons;
	private CouponSelectAdapter couponAdapter;
	
	private int pendingPosition;
	
	/**
	 * The list travels as a Serializable extra and is read back in initData under the same key.
	 */
	public static void launch(Activity activity, int selectPos, int groupPos, ArrayList<CouponInfo> coupons, int requestCode){
		Intent i = new Intent(activity, SelectCouponActivity.class);
		i.putExtra("selectPosition", selectPos);
		i.putExtra("groupPosition", groupPos);
		i.putExtra("couponInfos", coupons);
		activity.startActivityForResult(i, requestCode);
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent != null){
			groupPosition = intent.getIntExtra("groupPosition", -1);
			selectPosition = intent.getIntExtra("selectPosition", -1);
			coupons = (ArrayList<CouponInfo>) intent.getSerializableExtra("couponInfos");
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_coupon);
		
		btnBack = (Button) findViewById(R.id.btn_back);
		couponList = (ListView) findViewById(R.id.list_coupon);
	}

	@Override
	protected void initListeners() {
		btnBack.setOnClickListener(this);
		couponList.setOnItemClickListener(this);
		
		// Rows show each coupon's own checked state; selectPosition drives only the header icon.
		couponAdapter = new CouponSelectAdapter(this, coupons);
		couponList.addHeaderView(createHeaderView());
		couponList.setAdapter(couponAdapter);
		
		// Must follow createHeaderView, which is where selectedIcon is assigned.
		updateSelectIcon();
		
	}
	
	private View createHeaderView(){
		View v = LayoutInflater.from(this).inflate(R.layout.headview_select_coupon, null);
		selectedIcon = (ImageView) v.findViewById(R.id.img_select);
		return v;
	}
	
	private void updateSelectIcon(){
		if(selectPosition == -1){
			selectedIcon.setVisibility(View.VISIBLE);
		} else {
			selectedIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		default : 
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		selectCoupon(position);
	}

	private void selectCoupon(int position) {
		
		// Tapping the current choice, including the header while nothing is chosen, closes without
		// calling setResult, so the caller gets RESULT_CANCELED. For example, selectPosition 2 and
		// a tap at position 3 end here.
		if (selectPosition == position - 1) {
			// coupon selected again, go back.
			finish();
		} else {
			// Position 0 is the header; any other position p becomes coupon index p - 1.
			if (position == 0) {
				selectPosition = -1;
			} else {
				selectPosition = position - 1;
			}
			couponAdapter.notifyDataSetChanged();
			updateSelectIcon();
			Intent resultIntent = new Intent();
			resultIntent.putExtra("groupPosition", groupPosition);
			resultIntent.putExtra("selectPosition", selectPosition);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
}
