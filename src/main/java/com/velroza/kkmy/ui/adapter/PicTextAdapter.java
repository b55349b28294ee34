/*
 * Base adapter for rows or grid cells made of a picture, a name and a description; subclasses only
 * say how to get those three values from an item. getView handles inflation, ViewHolder caching
 * and image loading through one KkmyImageLoader made in the constructor, then calls getPic,
 * getName and getDesc for the bound item.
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
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

/**
 * 图片+名称+说明的网格/列表项; 子类给出每项的图片地址、名称与说明
 */
public abstract class PicTextAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;
    private KkmyImageLoader imageLoader;

    public PicTextAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        imageLoader = new KkmyImageLoader(context);
    }

    protected abstract String getPic(T item);

    /**
     * Receives the position as well, so a subclass can vary a name by its place in the list.
     */
    protected abstract CharSequence getName(T item, int position);

    protected abstract CharSequence getDesc(T item);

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
        // datas is read by reference, so the owner changes it and then notifies the adapter.
        T item = datas.get(position);
        // The address from getPic passes through AndroidUtils.getImgUrl with 180 and 180 before
        // loading, so subclasses return the address as stored in the item.
        imageLoader.loadImage(AndroidUtils.getImgUrl(getPic(item), 180, 180), holder.ivPic,
                R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        holder.tvName.setText(getName(item, position));
        holder.tvDesc.setText(getDesc(item));
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvName, tvDesc;
    }
}
