/*
 * Context menu dialog for a long-pressed list item: the constructor fills a list of menu labels,
 * with optional icons, in a window 80 percent of the device width. showMenu records which outer
 * item was pressed, and a tap on a menu row reports both the row index and that recorded position
 * to the OnMenuItemClick callback before the dialog closes.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class LongClickMenuDialog extends Dialog implements
		AdapterView.OnItemClickListener {
	private ArrayList<String>  menuStr;
	private ArrayList<Integer> menuIcon;
	private Context mContext;
	private OnMenuItemClick menuItemClick;
	/**
	 * Stays -1 when the dialog is opened with show() instead of showMenu, and that -1 is then what
	 * the callback receives.
	 */
	private int selectPositon = -1;

	public LongClickMenuDialog(Context context,ArrayList<String> menuStr, ArrayList<Integer> menuIcon) {
		super(context, R.style.CustomDialog);
		this.menuStr = menuStr;
		this.menuIcon = menuIcon;
		this.mContext = context;
		initDialog();
	}

	private void initDialog() {
		setContentView(R.layout.long_click_menu);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (AndroidUtils.getDeviceWidth(mContext) * 0.8);
		getWindow().setAttributes(p);
		ListView listView = (ListView) findViewById(R.id.menu_lv);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new MenuAdapter());
	}
	
	public void showMenu(int selectPositon) {
		show();
		// The position is stored after show(), but row clicks come only from later user taps, so
		// the callback sees the new value.
		this.selectPositon = selectPositon;
	}

	public void setMenuOnItemClick(OnMenuItemClick menuItemClick) {
		this.menuItemClick = menuItemClick;
	}

	public interface OnMenuItemClick {
		public void onItemClick(int position , int selectPosition);
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null label list gives an empty menu rather than an exception.
			return menuStr == null ? 0 : menuStr.size();
		}

		@Override
		public Object getItem(int position) {
			return menuStr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.long_click_menu_item, null);
				holder.itemTv = (TextView) convertView.findViewById(R.id.menu_item_tv);
				holder.itemIv = (ImageView) convertView.findViewById(R.id.menu_item_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 菜单内容
			holder.itemTv.setText(menuStr.get(position));
			// A null or empty icon list hides every icon; otherwise icons are read at the same
			// position as the labels, so the icon list needs an entry for each label.
			if(menuIcon == null || menuIcon.size() == 0){
				holder.itemIv.setVisibility(View.GONE);
			}else{
				holder.itemIv.setVisibility(View.VISIBLE);
				holder.itemIv.setImageResource(menuIcon.get(position));
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (menuItemClick != null) {
			menuItemClick.onItemClick(position, selectPositon);
		}
		// The listener is told first, and every row tap closes the dialog, with or without a
		// listener.
		dismiss();
	}

	private static class ViewHolder {
		private TextView itemTv;
		private ImageView itemIv;
	}
}
