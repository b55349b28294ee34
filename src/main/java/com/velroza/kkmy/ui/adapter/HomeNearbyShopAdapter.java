/*
 * Binds nearby shop entries to rows showing a name, distance, activity tags and open status. Each
 * bind builds a new DrugShopActivityTagAdapter from the shop's activity tag string and gives it to
 * the row's LabelView, so the tag icons match the shop now in that row. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.HomeDrugShops;
import com.velroza.kkmy.ui.widget.LabelView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class HomeNearbyShopAdapter extends BaseAdapter
{

    private Context mContext;

    private ArrayList<HomeDrugShops> drugShops;

    public HomeNearbyShopAdapter(Context context, ArrayList<HomeDrugShops> drugShops) {
        this.mContext = context;
        this.drugShops = drugShops;
    }

    @Override
    public int getCount()
    {
        // A null list is shown as empty.
        return drugShops == null ? 0 : drugShops.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_shops, null);
            holder.shopNameTxt = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.activityLabel = (LabelView) convertView.findViewById(R.id.label_merchant_activity_tags);
            holder.distanceTxt = (TextView) convertView.findViewById(R.id.txt_shop_distance);
            holder.isOffTxt = (TextView) convertView.findViewById(R.id.txt_shop_isoff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeDrugShops homeDrugShop = drugShops.get(position);
        holder.shopNameTxt.setText(homeDrugShop.getMerchantName());
        // The distance text is a fixed prefix followed by AndroidUtils.getDistanceStr of the
        // shop's distance.
        holder.distanceTxt.setText("距您" + AndroidUtils.getDistanceStr(homeDrugShop.getDistance()));

        // A new tag adapter on every bind replaces whatever tags a recycled row showed before.
        holder.activityLabel.setAdapter(new DrugShopActivityTagAdapter(mContext, homeDrugShop.getActivityTags()));
        // isOff equal to 1 selects the first status text; any other value, including 0, selects
        // the second. Both branches set the text, so a recycled row is always overwritten.
        if (homeDrugShop.getIsOff() == 1) {
            holder.isOffTxt.setText("营业中");
        } else {
            holder.isOffTxt.setText("休息中");
        }

        holder.shopNameTxt.setVisibility(View.GONE);
        holder.shopNameTxt.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder
    {
        /**
         * Filled once per inflated row and reused on later binds.
         */
        private TextView shopNameTxt, distanceTxt, isOffTxt;

        private LabelView activityLabel;

    }
}
