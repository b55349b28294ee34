/*
 * Shows the drugs of one suit, one row each, with image, name, maker, specification, pieces per
 * suit and formatted price. The drug list is read from the ShopSuitData once at construction, and
 * each getView binds one entry from it. fromType only decides whether the unused checkbox keeps
 * its space.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.ShopSuitData;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

/**
 * 功能：套装中的所有商品信息数据适配器
 */
public class ShopSuitDrugsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private ShopSuitData suitData;
    private ArrayList<DrugInfo> suitDrugList;
    /**
     * The caller-supplied fromType is compared with this value: FROM_SHOPCART makes the checkbox
     * INVISIBLE, and any other value makes it GONE.
     */
    public static final int FROM_SHOPCART = 1;
    private int fromType = FROM_SHOPCART;
    private KkmyImageLoader imageLoader;
    private FormatNumberUtil numberUtil;

    /**
     * The suit's drug list is read once here; later changes to that list's contents show after a
     * refresh, but a new list set on the suit does not.
     */
    public ShopSuitDrugsAdapter(Context context, ShopSuitData shopData, int fromType) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        suitData = shopData;
        this.fromType = fromType;
        suitDrugList = shopData.getSuitDrugList();
        imageLoader = new KkmyImageLoader(context);
        numberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
        // A suit without a drug list shows zero rows.
        return suitDrugList==null?0:suitDrugList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A holder is created only with a new view; a recycled view brings its holder back through
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shopcart_suitdrugs, null);
            holder.drugImg = (ImageView) convertView.findViewById(R.id.img_drug);
            holder.drugNameTxt = (TextView) convertView.findViewById(R.id.txt_drug_name);
            holder.manufacturerNameTxt = (TextView) convertView.findViewById(R.id.txt_manufacturer_name);
            holder.sizeTxt = (TextView) convertView.findViewById(R.id.txt_size);
            holder.countTxt = (TextView) convertView.findViewById(R.id.txt_drug_num);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.txt_price);
            holder.selectdrugChk = (CheckBox) convertView.findViewById(R.id.chk_select_drug);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrugInfo drugInfo=   suitDrugList.get(position);

        // Images are requested at 180 × 180 through getImgUrl, with a loading placeholder and a
        // failure image.
        imageLoader.loadImage(AndroidUtils.getImgUrl(drugInfo.getDefaultPic(), 180, 180), holder.drugImg,
                R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        holder.drugNameTxt.setText(drugInfo.getNrName());
        holder.manufacturerNameTxt.setText(drugInfo.getNrProduceUnit());
        holder.sizeTxt.setText(drugInfo.getNrSpecifications());
        // Quantity is per suit, e.g. 2 gives 2件/套.
        holder.countTxt.setText(drugInfo.getNum()+"件/套");
        holder.priceTxt.setText(numberUtil.format(drugInfo.getPrice()));
        // INVISIBLE keeps the checkbox's space in the row, while GONE removes it from the layout.
        if (fromType == FROM_SHOPCART) {
            holder.selectdrugChk.setVisibility(View.INVISIBLE);
        } else {
            holder.selectdrugChk.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHolder
    {
        private ImageView drugImg;
        private TextView drugNameTxt;
        private TextView manufacturerNameTxt;
        private TextView sizeTxt;
        private TextView countTxt;
        private TextView priceTxt;
        private CheckBox selectdrugChk;
    }
}
