/*
 * Supplies icon-plus-title rows for a pop-up menu, each built from a MenuItemBean's icon resource
 * id and title. The list is held by reference and read on every getCount and getView call. Rows
 * set no listeners, so the list view that owns the adapter handles item taps.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MenuItemBean;

import java.util.ArrayList;

/**
 * 弹出菜单列表(图标+文字)
 */
public class MenuPopAdatper extends BaseAdapter {

    private Context context;
    private ArrayList<MenuItemBean> menuContents;

    public MenuPopAdatper(Context context, ArrayList<MenuItemBean> menuContents) {
        this.context = context;
        this.menuContents = menuContents;
    }

    @Override
    public int getCount() {
        return menuContents == null ? 0 : menuContents.size();
    }

    @Override
    public Object getItem(int position) {
        return menuContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; on reuse both the icon
            // and the text are overwritten, so nothing from the previous item is left behind.
            convertView = LayoutInflater.from(context).inflate(R.layout.long_click_menu_item, parent, false);
        }
        MenuItemBean item = menuContents.get(position);
        ((ImageView) convertView.findViewById(R.id.menu_item_iv)).setImageResource(item.getIconId());
        ((TextView) convertView.findViewById(R.id.menu_item_tv)).setText(item.getTitle());
        return convertView;
    }
}
