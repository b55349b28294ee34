/*
 * Shows suits in a grid, each cell built from item_suit_grid with the suit name and its picture.
 * Cells are recycled through a ViewHolder stored as the view tag. Both fields are set on every
 * bind, so a reused cell drops the previous suit's content. The cell is inflated from the parent's
 * context, while the stored context is used only to build the image loader.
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
import com.velroza.kkmy.bean.SuitInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class SuitGridAdapter extends BaseAdapter {

    private ArrayList<SuitInfo> suitDatas;

    private Context mContext;

    private KkmyImageLoader imageLoader;

    public SuitGridAdapter(Context context, ArrayList<SuitInfo> suitDatas) {
        mContext = context;
        this.suitDatas = suitDatas;
        imageLoader = new KkmyImageLoader(context);
    }

    @Override
    public int getCount() {
        // A null suit list yields an empty grid.
        return suitDatas == null ? 0 : suitDatas.size();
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
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_suit_grid, null);
            holder.suitNameTxt = (TextView) convertView
                    .findViewById(R.id.txt_suit_name);
            holder.suitPicImg = (ImageView) convertView
                    .findViewById(R.id.img_suit_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuitInfo info = suitDatas.get(position);

        holder.suitNameTxt.setText(info.getSuitName());
        // The picture URL is built from getSuitPic with the sizes 180 and 180; ic_suit_default is
        // passed in the slot where the drug adapters pass ic_load_fail.
        imageLoader.loadImage(AndroidUtils.getImgUrl(info.getSuitPic(), 180,
                180), holder.suitPicImg, R.drawable.ic_loading_default,
                R.drawable.ic_suit_default);
        return convertView;
    }

    class ViewHolder {
        private TextView suitNameTxt;
        private ImageView suitPicImg;
    }

}
