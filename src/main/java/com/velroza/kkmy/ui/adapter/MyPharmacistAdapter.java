/*
 * Turns the caller's list of pharmacists into list rows, holding that list by reference rather
 * than copying it. Each row shows the staff photo, a fixed pharmacist label, the staff name and
 * the pharmacy name. Inflated rows are reused through a ViewHolder stored as the view's tag, so
 * the child views are looked up only when a new row is inflated.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MyPharmacistBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

public class MyPharmacistAdapter extends BaseAdapter {
    
	private Context mcontext;
	private List<MyPharmacistBean.Pharmacist> listDatas;
    private KkmyImageLoader imageLoader;
	
	public MyPharmacistAdapter(Context context,List<MyPharmacistBean.Pharmacist> listDatas){
		this.mcontext = context;
		this.listDatas= listDatas;
        imageLoader = new KkmyImageLoader(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return listDatas == null ? 0 : listDatas.size();
	}

	@Override
	public MyPharmacistBean.Pharmacist getItem(int position) {

		return  listDatas == null ? null 
				:listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// No view to recycle: inflate a new row and cache its child views; otherwise reuse the
		// holder saved on the recycled row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.my_pharmacist_item, null);
			holder = new ViewHolder();
			holder.headUser = (RoundCornerImageView) convertView
					.findViewById(R.id.weshop_content_list_header_logo);
			holder.numUser = (TextView) convertView
					.findViewById(R.id.number_msg);
			holder.occupation_text = (TextView) convertView
					.findViewById(R.id.occupation_text);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.pharmacy_name = (TextView) convertView
					.findViewById(R.id.pharmacy_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyPharmacistBean.Pharmacist pharmscist = getItem(position);

        String url = pharmscist.getMerchantStaffPic();
        // The photo is requested at 180x180, with merchant_default_pic passed to the loader as the
        // placeholder resource.
        url = AndroidUtils.getImgUrl(url, 180, 180);
        imageLoader.loadImage(url, holder.headUser, R.drawable.merchant_default_pic);
        
        // Every row gets the same pharmacist label.
        holder.occupation_text.setText(mcontext.getString(R.string.pharmacist));
        holder.name_text.setText(pharmscist.getMerchantStaffName());
        holder.pharmacy_name.setText(pharmscist.getMerchantName());
        return convertView;
    }
	
	 class ViewHolder {
			RoundCornerImageView headUser;
			TextView numUser;
			TextView occupation_text;
			TextView name_text;
			TextView pharmacy_name;
		}
	
	
	
}
