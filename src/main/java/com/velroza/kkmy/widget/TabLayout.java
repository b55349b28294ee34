/*
 * Horizontal row of text tabs built from a list of strings, with an underline image under each tab
 * that is shown only for the selected one. init must run before any other call: it stores the list
 * and the TabInterface and inflates one child view per string. Tapping a tab, or calling
 * setTabSelected, shows that tab's underline and hides the rest. Only a tap also reports the index
 * to TabInterface.handTabClick.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {

	private ArrayList<String> list;

	private TabInterface tabInterface;

	private Context context;

	public TabLayout(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
	public TabLayout(Context context) {
		super(context);
		this.context = context;
	}

	public void init(TabInterface tabInterface, ArrayList<String> list){
		this.list = list;
		this.tabInterface = tabInterface;
		initView();
		setOrientation(HORIZONTAL);
	}

	/**
	 * Rebuilds the children from the same list reference, so callers change the list first; the
	 * underlines return to the layout's default visibility.
	 */
	public void notifyDataChanged(){
		this.removeAllViews();
		initView();
	}
	
	/**
	 * Assumes one child per list entry; an index outside 0 to size-1 hides every underline.
	 */
	public void setTabSelected(int currentTabIndex){

		for (int i = 0; i < list.size(); i++) {
			View bottomLine = this.getChildAt(i).findViewById(R.id.iv_tab_bottom_line);
			bottomLine.setVisibility(i == currentTabIndex ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);		
		if (null != list && !list.isEmpty()) {			
			for (int i = 0; i < list.size(); i++) {
				View view = inflater.inflate(R.layout.heatlth_tab, null);
				TextView tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
				tv_tab_name.setText(list.get(i));
				ImageView bottomLine = (ImageView) view.findViewById(R.id.iv_tab_bottom_line);
				// The listener captures i, so each tab reports its own position, which is also its
				// child index given addView(view, i).
				view.setOnClickListener(new TabClickListener(i));
				addView(view, i);
			}
		}
	}
	
	public interface TabInterface{
		public void handTabClick(int currentPositioin);
	}

	private class TabClickListener implements OnClickListener{

		private int currentTabIndex;

		private TabClickListener(int currentTabIndex) {
			this.currentTabIndex = currentTabIndex;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < list.size(); i++) {
				View bottomLine = TabLayout.this.getChildAt(i).findViewById(R.id.iv_tab_bottom_line);
				bottomLine.setVisibility(i == currentTabIndex ? View.VISIBLE : View.INVISIBLE);
			}
			tabInterface.handTabClick(currentTabIndex);
		}
		
	}

}
