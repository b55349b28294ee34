/*
 * Shows a shop's introduction photos as image rows, and opens a preview dialog of all of them when
 * any image is tapped. getPicUrl turns each photo's getMinPic value into a URL sized by screen
 * density. The same method builds both the row image URLs and the preview list. The
 * PicturePreviewDialog is created on the first tap and kept in a field, so later taps show that
 * same dialog.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class WeshopIntroduceAdapter extends BaseAdapter{

	private ArrayList<MerchantDetail.Result.merchantPhoto> picUrls;//微店介绍图片
	private Context context;
	private String size;
	private PicturePreviewDialog previewDialog;//图片预览
	public WeshopIntroduceAdapter(Context context,ArrayList<MerchantDetail.Result.merchantPhoto> picUrls)
	{
		this.context=context;
		this.picUrls=picUrls;
	}
	@Override
	public int getCount() {
		return picUrls==null?0:picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.image_item,null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		KkmyImageLoader mKkmyImageLoader = new KkmyImageLoader(context);
		mKkmyImageLoader.loadImage(getPicUrl(picUrls.get(position).getMinPic()), 
				viewHolder.iv,R.drawable.ic_loading_default);
		// The click handler rebuilds the full URL list from picUrls on every tap, so the preview
		// covers every photo no matter which one was tapped.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (MerchantDetail.Result.merchantPhoto pic : picUrls) {
					imageUrls.add(getPicUrl(pic.getMinPic()));
				}
				showPreviewDialog(imageUrls);
			}
		});
		return convertView;
	}
	/**
	 * 获取正确的图片链接
	 */
	public String getPicUrl(String pic) {
		// The size is picked by exact float comparison: 0.75 gives 231 by 174, 1 or 1.5 gives 308
		// by 232, and any other value, such as 2.0 or 3.0, gives 616 by 464.
		float f = AndroidUtils.getDeviceDisplayDensity(context);
		String filePath = null;
    	// 按屏幕密度选择图片尺寸
    	if (f == 0.75f) {
    		filePath = AndroidUtils.getImgUrl(pic, 231, 174);
    	} else if (f == 1 || f == 1.5f) {
    		filePath = AndroidUtils.getImgUrl(pic, 308, 232);
    	} else {
    		filePath = AndroidUtils.getImgUrl(pic, 616, 464);
    	}
		return filePath;
	}
	/**
	 * 显示预览dialog
	 *
	 * @param imgUrls 需预览
	 */
	private void showPreviewDialog(ArrayList<String> imgUrls) {
		// Only the first call builds the dialog, so a URL list passed on a later call is not used
		// by it.
		if (previewDialog == null) {
			previewDialog = new PicturePreviewDialog(context, imgUrls, R.drawable.ic_loading_default);
			previewDialog.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {
				@Override
				public void click(int postiton) {
					// Tapping any page closes the dialog; the isShowing check means a second tap
					// does not cancel a dialog that is already closed.
					if (previewDialog != null && previewDialog.isShowing()) {
						previewDialog.cancel();
					}
				}
			});
		}
		previewDialog.show();
	}
	class ViewHolder{
        private ImageView iv;
        private ViewHolder(View convertView){
            iv=(ImageView) convertView.findViewById(R.id.iv);
        }
    }
}
