/*
 * Wraps a 150 dp wide PopupWindow whose whole content is a ListView filled by MenuPopAdatper from
 * the given menu items. The popup is built in the constructor, shown below an anchor with
 * showPopWin, and closed with closePopWin or the Back key. Item taps go to the listener passed to
 * setItemClickListener.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MenuItemBean;
import com.velroza.kkmy.ui.adapter.MenuPopAdatper;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 弹出菜单窗口
 * 
 */
public class MenuPopWindow {
	private Context mContext;
	private PopupWindow menuPw;
	private ListView menuList;
	private AdapterView.OnItemClickListener itemClickListener;
	private ArrayList<MenuItemBean> menuContents;

	public MenuPopWindow(Context mContext, ArrayList<MenuItemBean> menuContents) {
		this.mContext = mContext;
		this.menuContents = menuContents;
		initView();
	}

	private void initView() {
		menuList = (ListView) LayoutInflater.from(mContext).inflate(R.layout.discount_listview, null);
        menuPw = new PopupWindow(menuList, AndroidUtils.dip2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable gives the popup a background without changing its look;
        // together with outside-touchable and focusable, this lets a touch outside the popup close
        // it.
        menuPw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        menuPw.setOutsideTouchable(true);
        menuPw.setFocusable(true);
		menuPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		// The list is made focusable in touch mode so its key listener gets key events. That
		// listener returns true for every key, so no key passes on, and Back closes the popup.
		menuList.setFocusable(false);
		menuList.setFocusableInTouchMode(true);
		menuList.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePopWin();
				}
				return true;
			}
		});
		initListView();
	}

	private void initListView() {
		MenuPopAdatper adatper = new MenuPopAdatper(mContext, menuContents);
		menuList.setAdapter(adatper);
	}

	/**
	 * 关闭弹窗
	 */
	public void closePopWin() {
		try {
			// The isShowing guard makes repeated calls harmless, such as the call for Back's down
			// event followed by the one for its up event.
			if (menuPw != null && menuPw.isShowing()) {
				menuPw.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示弹出窗口
	 */
	public void showPopWin(View view) {
		try {
			// The negative y offset of 14 dp pulls the popup up so it overlaps the anchor's bottom
			// edge.
			menuPw.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, 14));
			menuPw.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置列表点击事件
	 * 
	 * @param itemClickListener
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		menuList.setOnItemClickListener(itemClickListener);
	}
}
