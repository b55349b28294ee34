/*
 * Shows the images chosen for an inquiry in a grid. Each cell's picture comes either from a
 * drawable held on the bean or from decoding the file at the bean's upload path. Only the picture
 * view of the picture-and-text layout is filled.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.InquiryImageBean;

import java.util.ArrayList;

/**
 * 发起问诊时已选图片的网格, 最后一格为添加图片的默认图
 */
public class InquiryImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InquiryImageBean> images;

    public InquiryImageAdapter(Context context, ArrayList<InquiryImageBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic_text_item, parent, false);
        }
        InquiryImageBean bean = images.get(position);
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
        // A drawable takes precedence, and the file is decoded only when none is set.
        if (bean.getDrawable() != null) {
            ivPic.setImageDrawable(bean.getDrawable());
        } else {
            // The file is decoded synchronously, without decode options, on every bind; if it
            // cannot be read, decodeFile returns null and the image is cleared.
            ivPic.setImageBitmap(BitmapFactory.decodeFile(bean.getUploadImagePath()));
        }
        return convertView;
    }
}
