/*
 * Shows a placeholder for screens with no data: an icon, up to two lines of text and an optional
 * button that goes back to the home tab. The integer read from the layout attribute chooses,
 * through fillData, which texts, icon and button appear. setType changes the type at run time, and
 * setEmptyContent replaces only the first line. A missing or unknown type shows a generic error
 * text.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.MainActivity;

/**
 * 
 * 描述：无数据控件
 * 
 * 
 */
public class EmptyDataLayout extends LinearLayout {

	/**
	 * These values are compared with the integer read from the emptylayout attribute, and each one
	 * selects a case in fillData.
	 */
	private final static int FAMILY_KIT = 1;
	private final static int MY_COLLECT_SHOP = 2;
	private final static int WANT_DRUG = 3;
	private final static int WAIT_COMMENT = 4;
	private final static int WAIT_RECEIVE = 5;
	private final static int WAIT_DISPATCH = 6;
	private final static int ALL_ORDER = 7;
	private final static int SHOPPING_CAR = 8;

    private final static int PHARMACY_COMMENT = 9;
    private final static int WESHOP = 10;
    private final static int DISCOUNT = 11;
    private final static int CONSULT = 12;
    private final static int SEARCH_MERCHANT = 13;
    private final static int SEARCH_DRUG = 14;
    private final static int MEDICINE_INTRODUCE = 15;
    private final static int ENTRUST_LIST = 16;
    private final static int DELIVERY_ADDRESS = 17;
    private final static int DETAIL_SHOP_EMPTY = 18;
    private final static int QUICK_BUY_DRUG_SEARCH = 19;
    private final static int DRUGSHOP_INNER_SEARCH = 20;
    private final static int MY_PREFER_BRAND = 21;
    private final static int MY_MESSAGE_INFO = 22;

	private Button btn;
	private TextView tv_line_1;
	private TextView tv_line_2;
	private ImageView empty_icon;
	/**
	 * Used for inflating the layout and for the button's navigation.
	 */
	private Context mContext = null;
	private int type;

	/**
	 * Only this attribute-taking constructor exists. The type is read from index 0 of the
	 * styleable and is -1 when absent, which falls to the default case.
	 */
	public EmptyDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.emptylayout);
		type = array.getInt(0, -1);
		// The TypedArray is recycled as soon as the one value is read.
		array.recycle();

		initView();
		fillData();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.empty_data, null);
		this.btn = (Button) view.findViewById(R.id.btn);
		this.tv_line_1 = (TextView) view.findViewById(R.id.tv_line_1);
		this.tv_line_2 = (TextView) view.findViewById(R.id.tv_line_2);
        this.empty_icon = (ImageView) view.findViewById(R.id.empty_icon);
		// The listener is attached whatever the type. The button's visibility comes from the
		// layout unless a case shows it.
		this.btn.setOnClickListener(new WidgetClickListener());

		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(view);
	}

	private void fillData() {
		switch (type) {
		case FAMILY_KIT:
			this.tv_line_1.setText(R.string.family_kit_line_1);
			this.tv_line_2.setText(R.string.family_kit_line_2);
			this.btn.setVisibility(View.VISIBLE);
			this.btn.setText(R.string.go_to_home_page_1);
			break;
		case MY_COLLECT_SHOP:
			this.tv_line_1.setText(R.string.my_collect_shop_line_1);
			this.tv_line_2.setText(R.string.my_collect_shop_line_2);
			break;
		case WANT_DRUG:
			this.tv_line_1.setText(R.string.want_drug_line_1);
			break;
		case WAIT_COMMENT:
			this.tv_line_1.setText(R.string.wait_comment_line_1);
			this.tv_line_2.setVisibility(GONE);
			this.btn.setVisibility(View.VISIBLE);
			this.btn.setText(R.string.go_to_home_page_1);
			break;
		case WAIT_RECEIVE:
			this.tv_line_1.setText(R.string.wait_receive_line_1);
			this.tv_line_2.setVisibility(GONE);
			this.btn.setVisibility(View.VISIBLE);
			this.btn.setText(R.string.go_to_home_page_1);
			break;
		case WAIT_DISPATCH:
			this.tv_line_1.setText(R.string.wait_dispatch_line_1);
			this.tv_line_2.setVisibility(GONE);
			this.btn.setVisibility(View.VISIBLE);
			this.btn.setText(R.string.go_to_home_page_1);
			break;
		case ALL_ORDER:
			this.tv_line_1.setText(R.string.all_order_line_1);
			this.tv_line_2.setVisibility(GONE);
			this.btn.setVisibility(View.VISIBLE);
			this.btn.setText(R.string.go_to_home_page_1);
			break;
		case SHOPPING_CAR:
			this.tv_line_1.setText(R.string.shopping_car_line_1);
			this.tv_line_2.setVisibility(GONE);
			this.btn.setVisibility(View.VISIBLE);
			this.btn.setText(R.string.go_to_home_page_2);
			break;
		
        case PHARMACY_COMMENT:
            this.tv_line_1.setText(R.string.commemt_empty_string);
            break;
        case WESHOP:
            this.tv_line_2.setText(R.string.weshop_line_2);
            break;
        case DISCOUNT:
            this.tv_line_1.setText(R.string.discount_no_data);
            break;
        case CONSULT:
            this.tv_line_1.setText(R.string.consult_no_data);
            break;
        case SEARCH_MERCHANT:
            this.tv_line_1.setText(R.string.lb_no_found_shop3);
            break;
        case SEARCH_DRUG:
            this.tv_line_1.setText(R.string.lb_no_found_drug2);
            break;
        case MEDICINE_INTRODUCE:
            this.tv_line_1.setText(R.string.have_no_instructions);
            break;
        case ENTRUST_LIST:
        	// The only case that changes the icon.
        	this.empty_icon.setImageResource(R.drawable.entrust_nodata_icon);
            this.tv_line_1.setText(R.string.have_no_entrust_string);
            break;
        case DELIVERY_ADDRESS:
            this.tv_line_1.setText(R.string.tip_no_address);
            break;
        case DETAIL_SHOP_EMPTY:
            this.tv_line_1.setText(R.string.have_no_nearbyshop);
            break;
        case QUICK_BUY_DRUG_SEARCH:
            this.tv_line_1.setText(R.string.lb_no_found_drug);
            break;
        case DRUGSHOP_INNER_SEARCH:
            this.tv_line_1.setText(R.string.lb_no_found_drug3);
            break;
        case MY_PREFER_BRAND:
        	this.tv_line_1.setText(R.string.prefer_brand_item1);
        	this.tv_line_2.setText(R.string.prefer_brand_item2);
        	break;
        case MY_MESSAGE_INFO:
        	this.tv_line_1.setText(R.string.lb_no_found_message);
        	break;
        // Covers -1 and any value outside 1 to 22.
        default:
            this.tv_line_1.setText(R.string.error_data_string);
            break;
		}
	}
	
	
	/**
	 * Runs fillData again on top of the current state, with nothing reset first.
	 */
	public void setType(int type){
		this.type = type;
		fillData();
	}

	/**
	 * Overrides only the first line's text. A later setType writes over it again.
	 */
	public void setEmptyContent(int empty_res_id){
		if(tv_line_1 != null){
			tv_line_1.setText(empty_res_id);
		}
	}

	class WidgetClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The flag is set before navigating, whichever path is taken below.
			MyApplication.toHomepage = true;
			// Inside MainActivity the button switches to tab 0. Otherwise it starts MainActivity
			// with CLEAR_TOP and SINGLE_TOP, which clear the activities above an existing instance
			// and deliver the intent to that instance instead of creating a new one.
			if(mContext instanceof MainActivity){
				((MainActivity) mContext).changeTab(0);
			} else {
				Intent intent = new Intent(mContext, MainActivity.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		        mContext.startActivity(intent);
			}

		}
	}

}
