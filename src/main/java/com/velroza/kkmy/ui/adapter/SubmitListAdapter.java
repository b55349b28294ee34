/*
 * Binds a list of DrugDetails.Body.Result entries to rows inflated from submit_list_item, one row
 * per entry, showing picture, name, producer unit, formatted price, quantity and specifications.
 * The list reference is held as passed in, so changes the caller makes to it appear after the list
 * view refreshes. getView reuses recycled rows through a ViewHolder stored as the row's tag. It
 * then fills every field on each call, because a reused row still carries the previous entry's
 * values.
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
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class SubmitListAdapter extends BaseAdapter {
    private ArrayList<DrugDetails.Body.Result> shoppingList;
    private Context mContext;
    protected FormatNumberUtil mFormatNumberUtil;

    /**
     * 实例化图片处理工具类
     */
    private KkmyImageLoader imageLoader;

    /**
     * The image loader and the number formatter are created once here and shared by all rows;
     * FormatNumberUtil.getInstance(1) supplies the formatter used for the price text.
     */
    public SubmitListAdapter(Context mContext,
            ArrayList<DrugDetails.Body.Result> shoppingList) {
        this.mContext = mContext;
        this.shoppingList = shoppingList;
        imageLoader = new KkmyImageLoader(mContext);
        mFormatNumberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no items or views from it.
        return shoppingList == null ? 0 : shoppingList.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids stay tied to an entry only while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.submit_list_item, null);
            viewHolder.drugIconIv = (ImageView) convertView
                    .findViewById(R.id.drug_icon_iv);
            viewHolder.drugNameTv = (TextView) convertView
                    .findViewById(R.id.drug_name_tv);
            viewHolder.drugUnitTv = (TextView) convertView
                    .findViewById(R.id.drug_unit_tv);
            viewHolder.drugPriceTv = (TextView) convertView
                    .findViewById(R.id.drug_price_tv);
            viewHolder.drugCountTv = (TextView) convertView
                    .findViewById(R.id.drug_count_tv);
            viewHolder.drugPackingTv = (TextView) convertView
                    .findViewById(R.id.drug_packing_tv);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The picture URL is built from the entry's default picture with the sizes 180 and 180,
        // and is passed to the loader together with the ic_loading_default and ic_load_fail
        // drawables.
        imageLoader.loadImage(
                AndroidUtils.getImgUrl(shoppingList.get(position)
                        .getDefaultPic(), 180, 180),
                viewHolder.drugIconIv, R.drawable.ic_loading_default,
                R.drawable.ic_load_fail);
        viewHolder.drugNameTv.setText(shoppingList.get(position).getNrName());
        viewHolder.drugUnitTv.setText(shoppingList.get(position)
                .getNrProduceUnit());
        viewHolder.drugPriceTv.setText(mFormatNumberUtil
                .format(shoppingList.get(position).getPrice()));
        // Quantity is shown with a leading asterisk; for example, a num of 3 displays as *3.
        viewHolder.drugCountTv.setText("*"
                + shoppingList.get(position).getNum());

        viewHolder.drugPackingTv.setText(shoppingList.get(position)
                .getNrSpecifications());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView drugIconIv;
        private TextView drugNameTv, drugUnitTv, drugPriceTv,
                drugCountTv, drugPackingTv;
    }

}
