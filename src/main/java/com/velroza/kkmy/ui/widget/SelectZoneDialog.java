/*
 * Bottom-anchored dialog that lists a city's zones in a grid in one of two modes chosen by type.
 * The constructor must run initView before setAttribute, because setAttribute uses the views
 * initView finds. Picking a grid item marks it selected, cancels the dialog and reports the item
 * with the city code to SelectCityZoneListener. The change-city and relocate links call
 * ChangeCityListener. reflesh updates the city and zone list in place while the dialog stays open.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddrItem;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.ui.adapter.ZoneGridAdapter;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class SelectZoneDialog extends Dialog implements View.OnClickListener{
	/**
	 * These two values are the type argument of the constructor. Any other value leaves the title
	 * and location row as the layout defines them.
	 */
	public static final int SELECT_ZONE_TYPE=0;
	public static final int CHANGE_ZONE_TYPE=1;
	private Context context;
	private View cityZoneView;
	private GridView cityZoneGv;
	private LinearLayout locationLl;
	private ZoneGridAdapter cityZoneAdapter;
	private ArrayList<AddrItem> addrItems;
	private TextView locationCityTv,changeCityTv,titleTv,regetLocationTv;
	private SelectCityZoneListener selectListener;
	private ChangeCityListener changeCityListener;
	private int cityCode;
	private String cityName;
	private LocationPreference preference ;
	/**
	 * addrItems is kept by reference and refilled in place by reflesh, so the caller's list is
	 * changed too.
	 */
	public SelectZoneDialog(Context context,int type,ArrayList<AddrItem> addrItems,int cityCode,String cityName) {
		super(context, R.style.ShareDialog);
		preference = new LocationPreference(context);
		this.context = context;
		this.addrItems = addrItems;
		this.cityCode = cityCode;
		this.cityName = cityName;
		initView();
		setAttribute(type);
	}

	private void initView(){
		cityZoneView = this.getLayoutInflater().inflate(R.layout.select_zone_dialog, null);
		titleTv = (TextView) cityZoneView.findViewById(R.id.dialog_title);
		locationLl = (LinearLayout)cityZoneView.findViewById(R.id.location_ll);
		locationCityTv = (TextView)cityZoneView.findViewById(R.id.location_city_tv);
		changeCityTv = (TextView)cityZoneView.findViewById(R.id.change_city_tv);
		cityZoneGv = (GridView)cityZoneView.findViewById(R.id.city_zone_gv);
		regetLocationTv = (TextView)cityZoneView.findViewById(R.id.reget_location_tv);
		setContentView(cityZoneView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.shareAnimation);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window spans the full screen width and sits at the bottom, with its height taken
		// from the content.
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	private void setAttribute(int type){
		changeCityTv.setOnClickListener(this);
		regetLocationTv.setOnClickListener(this);
		regetLocationTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		switch(type)
		{
			case SELECT_ZONE_TYPE:
				locationLl.setVisibility(View.GONE);
				titleTv.setText(R.string.select_zone_string);
				break;
			case CHANGE_ZONE_TYPE:
				locationLl.setVisibility(View.VISIBLE);
				titleTv.setText(R.string.change_zone_string);
				locationCityTv.setText(String.format(context.getResources().getString(R.string.current_city), AndroidUtils.getCityStr(cityName)));

				break;
		}
		cityZoneAdapter = new ZoneGridAdapter(context, addrItems);
		cityZoneGv.setAdapter(cityZoneAdapter);
		try {
			// Preselects the stored area code. A value that is null or not numeric throws
			// NumberFormatException, which is caught here, so nothing is selected.
			cityZoneAdapter.setSelection(Integer.parseInt(preference.getLocationAreaCode()));
		} catch (NumberFormatException e){
			e.printStackTrace();
		}

		cityZoneGv.setOnItemClickListener(new MyItemClickListener());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reget_location_tv:
			// setChangeCityListener must be called before either link is tapped, because the
			// listener is used without a null check.
			changeCityListener.reposition();
			break;
		case R.id.change_city_tv:
			changeCityListener.changeCity();
			break;
		}
	}

	public void reflesh(int cityCode, ArrayList<AddrItem> addrItems, String cityName) {
		// The selection is recomputed only when the city changes. If the new code matches the
		// stored physical city code as a string (for example 101 and "101"), the stored physical
		// area code is selected; otherwise cityCode itself is selected.
		if (this.cityCode != cityCode) {
			try {
				if (preference.getPhysicalLocationCityCode().equals(cityCode + "")) {
					cityZoneAdapter.setSelection(Integer.parseInt(preference.getPhysicalLocationAreaCode()));
				} else {
					cityZoneAdapter.setSelection(cityCode);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		this.cityCode = cityCode;
		this.cityName = cityName;
		// The existing list is refilled rather than replaced, because the adapter got this same
		// list object in setAttribute. notifyDataSetChanged then redraws the grid.
		if (this.addrItems != null) {
			this.addrItems.clear();
			this.addrItems.addAll(addrItems);
		} else
			this.addrItems =addrItems;
		locationCityTv.setText(String.format(context.getResources().getString(R.string.current_city), cityName));
		cityZoneAdapter.notifyDataSetChanged();
	}

	public void setSelectListener(SelectCityZoneListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setChangeCityListener(ChangeCityListener cityListener) {
		this.changeCityListener = cityListener;
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Guards against a click position past the end of the list.
			if ( addrItems.size() > position) {
				cityZoneAdapter.setSelection(addrItems.get(position).getAddrCode());
				// The dialog is cancelled before the listener runs, so the listener sees a closed
				// dialog. selectListener is optional.
				cancel();
				if (selectListener != null && addrItems != null && addrItems != null) {
					selectListener.selectCityZone(addrItems.get(position), cityCode);
				}
			}
		}

	}

	/**
	 * Receives the chosen zone together with the city code that was current when it was picked.
	 */
	public interface SelectCityZoneListener{
		public void selectCityZone(AddrItem addrItem, int cityCode);
	}

	/**
	 * Handles the two link actions, changing the city and getting the location again. Both methods
	 * must be implemented.
	 */
	public interface ChangeCityListener{
		public void changeCity();
		public void reposition();
	}
}
