/*
 * Shows the items of a cart in two lists, single products and bundles, with a total count in the
 * header. start passes the cart entries and a count through the intent. readIntent splits the
 * entries by whether they carry a drug object or a suit object, and fills both orderInfo and one
 * adapter per list. bindEvents attaches the adapters and hides the bundle list when it is empty.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.OrderInfo2;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShopDrugsData;
import com.velroza.kkmy.bean.ShopSuitData;
import com.velroza.kkmy.ui.adapter.MerchBillAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;

/**
 * 商品清单
 */
public class ProductInventoryActivity extends BaseActivity implements View.OnClickListener {

	MerchBillAdapter drugAdapter;
	MerchBillAdapter suitAdapter;
	
	private Button backButton;
	private TextView productNumberText;
	private MyListView orderListView;// 药品
	private MyListView suitListView;// 套餐
	private static final String EXTRA_DRUGS_INFOS = "drugsinfos";
	/**
	 * Created when the field is initialised, so it is never null in bindEvents. Its drug and suit
	 * lists mirror the items of the two adapters.
	 */
	private OrderInfo2 orderInfo = new OrderInfo2();

	public static void start(Context context, ArrayList<ShopCartDrugsInfo> drugsInfos, int count){
		Intent intent = new Intent(context, ProductInventoryActivity.class);
		// The list is stored as a Serializable extra and read back in readIntent under the same
		// key.
		intent.putExtra(EXTRA_DRUGS_INFOS,drugsInfos);
		// The count is shown as given in the header; it is not derived from the list.
		intent.putExtra("count", count);
		context.startActivity(intent);
	}


	@Override
	protected void readIntent() {
		if(getIntent()!=null){
			Bundle bundle = getIntent().getExtras();
			if(bundle.get(EXTRA_DRUGS_INFOS)!=null){
				ArrayList<ShopCartDrugsInfo> shopCartDrugsInfos=(ArrayList<ShopCartDrugsInfo>) bundle.get(EXTRA_DRUGS_INFOS);
				// Both lists are cleared first so that a repeated read does not duplicate rows.
				orderInfo.getDrugData().clear();
				orderInfo.getSuitData().clear();
				ArrayList<ShopCartDrugsInfo> drugItems=new ArrayList<ShopCartDrugsInfo>(), suitItems=new ArrayList<ShopCartDrugsInfo>();
				// An entry with both objects goes into both lists, and an entry with neither goes
				// into none. For example, two drug entries and one suit entry give adapters of 2
				// rows and 1 row.
				for(int i=0;i<shopCartDrugsInfos.size();i++){
					ShopCartDrugsInfo shopCartDrugsInfoTemp=shopCartDrugsInfos.get(i);
					if(shopCartDrugsInfoTemp.getDrugObj()!=null){
						ShopDrugsData shopDrugsData=shopCartDrugsInfoTemp.getDrugObj();
						orderInfo.getDrugData().add(shopDrugsData);
						drugItems.add(shopCartDrugsInfoTemp);
					}
					if(shopCartDrugsInfoTemp.getSuitObj()!=null){
						ShopSuitData suit=shopCartDrugsInfoTemp.getSuitObj();
						orderInfo.getSuitData().add(suit);
						suitItems.add(shopCartDrugsInfoTemp);
					}
				}
				// If the extra is missing, these adapters are never created, and bindEvents passes
				// null to both list views.
				drugAdapter=new MerchBillAdapter(this,drugItems,false);
				suitAdapter=new MerchBillAdapter(this,suitItems,false);
			}
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_product_inventory);
		backButton = (Button) this.findViewById(R.id.back_btn);
		productNumberText = (TextView) this.findViewById(R.id.text_product_number);
		orderListView = (MyListView) this.findViewById(R.id.order_list);
		suitListView = (MyListView) findViewById(R.id.suit_list);
	}

	@Override
	protected void bindEvents() {
		backButton.setOnClickListener(this);
		if(orderInfo!=null){
            // Visibility follows the suit data, which has the same size as suitItems.
            if( orderInfo.getSuitData().size() == 0 ){
                suitListView.setVisibility( View.GONE );
            }else{
                suitListView.setVisibility( View.VISIBLE );
            }
           // A missing count extra is shown as 0.
           productNumberText.setText("共"+getIntent().getIntExtra("count",0)+"件");
			orderListView.setAdapter(drugAdapter);
			suitListView.setAdapter(suitAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_btn:
				this.finish();
				break;
		}

	}

}
