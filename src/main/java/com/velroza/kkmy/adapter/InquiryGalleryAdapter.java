/*
 * Shows a list of image paths as square thumbnails, five of which fit across the screen after 40
 * dp is taken off. getView reuses convertView and reaches the image through a ViewHolder stored as
 * its tag. For each path, AndroidUtils.getDownloadImgOrAudioURL is applied first and
 * KkmyServerConstant.getImageUrl second, to give the URL that SmartImageView loads. The
 * detail_pic_loading drawable is used both while loading and on failure.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;

/**
 * 咨询预览Gallery的adapter
 */
public class InquiryGalleryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imagepaths;
    private LayoutInflater inflater;

    public InquiryGalleryAdapter(Context context, ArrayList<String> imagepaths) {

        this.context = context;
        this.imagepaths = imagepaths;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return imagepaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagepaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle. A recycled row gives back
        // its holder through getTag, which skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String thumbImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(imagepaths
                .get(position)));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bannerIv.getLayoutParams();
        // The cast applies to the difference before the division by five. On a 1080 px screen at
        // density 3, 40 dp is 120 px, so the width is (1080 - 120) / 5 = 192 px, and the height is
        // set to the same value.
        params.width = (int) (AndroidUtils.getDeviceWidth(context) - AndroidUtils.dip2px(context, 40)) / 5;
        params.height = params.width;

        holder.bannerIv.setImageUrl(thumbImgPath, R.drawable.detail_pic_loading, R.drawable.detail_pic_loading);

        // CENTER_CROP scales the bitmap to fill the square thumbnail, keeping its centre.
        holder.bannerIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return convertView;
    }

    /**
     * Holds the one SmartImageView of a gallery row, found once when the row is inflated.
     */
    class ViewHolder {
        private SmartImageView bannerIv;

        ViewHolder(View view) {
            bannerIv = (SmartImageView) view.findViewById(R.id.gallery_image);

        }

    }

}
