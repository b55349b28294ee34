package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.HomeIconList;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 首页推荐入口图标网格
 */
public class HomeRecommendAdpater extends BaseAdapter {

    private Context context;
    private ArrayList<HomeIconList> datas;
    private KkmyImageLoader imageLoader;

    public HomeRecommendAdpater(Context context, ArrayList<HomeIconList> datas) {
        this.context = context;
        this.datas = datas;
        imageLoader = new KkmyImageLoader(context);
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
        HomeIconList item = datas.get(position);
        imageLoader.loadImage(AndroidUtils.getImgUrl(item.getIconUrl(), 180, 180), holder.ivPic,
                R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        holder.tvName.setText(item.getTitle());
        holder.tvDesc.setText("");
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvName, tvDesc;
    }
}
