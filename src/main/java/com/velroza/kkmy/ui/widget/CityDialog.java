/*
 * Shows a dialog pinned to the top of the screen with a grid of ten generated city entries, and
 * toasts the name of whichever entry is tapped. The constructor inflates the layout and sets up
 * the window, then initData builds the list and binds it to the grid through a CityListAdapter.
 * The click handler reads from that same listdata by position.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CityListBean;
import com.velroza.kkmy.ui.adapter.CityListAdapter;

import java.util.ArrayList;

public class CityDialog extends Dialog {
	private Context context;
	private View CityView;
	private GridView city_grid;
	private ArrayList<CityListBean.Body.Result.Citydata> listdata;
	private CityListAdapter adapter;

	public CityDialog(Context context) {
		super(context, R.style.CityDialog);
		this.context = context;
		initView();
	}

	private void initView() {
		CityView = getLayoutInflater().inflate(R.layout.activity_city_list, null);
		// city_grid has to be found here, before initData runs, because initData sets the adapter
		// on it.
		city_grid = (GridView) CityView.findViewById(R.id.city_grid);

		setContentView(CityView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setGravity(Gravity.TOP);
		window.setWindowAnimations(R.style.cityAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		lp.y=80;
		setCanceledOnTouchOutside(true); 
		// The data is loaded before the click listener is attached, so listdata is already filled
		// whenever a click can arrive.
		initData();
		city_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid position indexes listdata directly, which works because the adapter was
				// built over this same list.
				Toast.makeText(context, listdata.get(position).getCityName(), Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	public void initData() {
		listdata = new ArrayList<CityListBean.Body.Result.Citydata>();
		// Builds ten entries with codes 0 to 9 and names "城市0" through "城市9", for example code 3
		// with name "城市3".
		for(int x =0;x<10;x++){
			CityListBean.Body.Result.Citydata cd =new CityListBean.Body.Result.Citydata();
			cd.setCityCode(x);
			cd.setCityName("城市" + x);
			listdata.add(cd);
		}
		adapter = new CityListAdapter(context, listdata);
		city_grid.setAdapter(adapter);
	}

}
