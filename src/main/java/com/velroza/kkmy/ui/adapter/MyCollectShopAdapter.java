/*
 * Binds a list of favourite merchants to list rows. getView inflates a row or reuses one, loads
 * the merchant picture, and fills in the name, address and favourite count. It also wires two
 * callbacks. Delete taps and long presses are not handled here: both go to the
 * OnCollectItemDelListener given to the constructor, so the caller owns any change to the list and
 * the refresh of the adapter.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetFavoriteMerchantBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * Function:我的收藏=>收藏的店铺列表适配器
 *  
 */
public class MyCollectShopAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The caller's own list object is kept, not a copy; a null list makes getCount return 0.
     */
    private ArrayList<GetFavoriteMerchantBean.FavoriteMerchant> merchantBeans;
    private OnCollectItemDelListener listener;
    private KkmyImageLoader imageLoader;
    
    public MyCollectShopAdapter(Context mContext,ArrayList<GetFavoriteMerchantBean.FavoriteMerchant> merchantBeans,OnCollectItemDelListener listener){
        this.mContext=mContext;
        this.merchantBeans=merchantBeans;
        this.listener=listener;
        imageLoader=new KkmyImageLoader(mContext);
    }

    @Override
    public int getCount() {
        return merchantBeans==null?0:merchantBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return merchantBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used when convertView is null; a recycled view replaces it
        // with the holder stored in that view's tag.
        ViewHolder holder = new ViewHolder();
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_shop_item,null);
            holder.listItemDelete = (ListItemDelete) convertView.findViewById(R.id.item_view);
            holder.shopIconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.shopNameTv = (TextView) convertView.findViewById(R.id.shop_name_tv);
            holder.shopAddrTv = (TextView) convertView.findViewById(R.id.shop_addr_tv);
            holder.collectCountTv = (TextView) convertView.findViewById(R.id.collect_count_tv);
            holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.delete_btn);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        final GetFavoriteMerchantBean.FavoriteMerchant bean = merchantBeans.get(position);
        String merchantPic = bean.getMerchantPic();
        
        // The picture URL is built by AndroidUtils for a 180 by 180 image, and two fallback
        // drawables are passed to the loader with it.
        imageLoader.loadImage(AndroidUtils.getImgUrl(merchantPic, 180, 180),holder.shopIconIv,R.drawable.ic_loading_default,R.drawable.img_drugstore_default);
        
        holder.shopNameTv.setText(bean.getMerchantName());
        holder.shopAddrTv.setText(bean.getMerchantAddr());
        // The count gets a fixed label in front; a favourite count of 12 shows as 收藏人气：12.
        holder.collectCountTv.setText("收藏人气："+bean.getFavoriteCount());
        
        // Called on every bind, for new and recycled rows alike, before the listeners are set
        // again.
        holder.listItemDelete.reSet();
        
        // Listeners are replaced on each bind so a recycled row reports the merchant it now shows;
        // the id comes from the bean captured for this position.
        holder.deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCollectItemDelClicked(bean.getMerchantId());
            }
        });
        
        holder.listItemDelete.setLongClickListener(new ListItemDelete.OnLongClickListener() {
            @Override
            public void onLongClick() {
                // A long press reports the list position rather than an id, so the receiver must
                // look the row up in its own list at that index.
                listener.onLongClicked(position);
            }
        });
        
        return convertView;
    }
    
    private static class ViewHolder{
        private ListItemDelete listItemDelete;
        private ImageView shopIconIv;
        private TextView shopNameTv;
        private TextView shopAddrTv;
        private TextView collectCountTv;
        private LinearLayout deleteLl;
    }
    
    /**
     * Callback pair: a delete tap reports the merchant id, and a long press reports the row
     * position.
     */
    public interface OnCollectItemDelListener{
        void onCollectItemDelClicked(String MerchantId);
        void onLongClicked(int position);
    }
}
