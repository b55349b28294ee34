package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

/**
 * 门店首页促销专区网格(特价/赠品/好货)
 */
public class PromotionAreaAdapter extends BaseAdapter {

    private Context context;
    private List<PromotionDrugInfo> datas;
    private KkmyImageLoader imageLoader;
    private FormatNumberUtil numberUtil;

    public PromotionAreaAdapter(Context context, List<PromotionDrugInfo> datas) {
        this.context = context;
        this.datas = datas;
        imageLoader = new KkmyImageLoader(context);
        numberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic_text_item, parent, false);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PromotionDrugInfo item = datas.get(position);
        imageLoader.loadImage(AndroidUtils.getImgUrl(item.getDefaultPic(), 180, 180), holder.ivPic,
                R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        holder.tvName.setText(item.getNrName());
        holder.tvDesc.setText(numberUtil.format(item.getIsTe() == 1 ? item.getSalePrice() : item.getPrice()));
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvName, tvDesc;
    }
}
