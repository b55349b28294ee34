/*
 * Binds nearby promotion activities to rows of three layouts, chosen by activity type.
 * getItemViewType maps the activity type to one of three view types. getView then inflates or
 * recycles the matching layout with a shared ViewHolder class, and setHolderData fills the fields
 * every layout has: icon, distance, cycle text and merchant name. Layouts with a nested MyListView
 * get a per-type child adapter from setListData. TYEP_TWO and TYEP_THREE rows also get a title and
 * a styled description.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BuyGiftDrug;
import com.velroza.kkmy.bean.NeabyCoupoActivity;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * Function: 热点优惠适配器
 * 
 */
public class NearbyCouponAdapter extends BaseAdapter {
    
    private Context mContext;
    /** <结果>优惠券列表. */
    private ArrayList<NeabyCoupoActivity> coupoActivities;
    private KkmyImageLoader imageLoader;
    private LayoutInflater inflater;

    /**
     * Replaced by a fresh copy each time a buy-gift row is bound, so it holds the items of the
     * most recently bound buy-gift row.
     */
    private ArrayList<BuyGiftDrug> buyGiveList;
    /**
     * Likewise holds the adapter of the most recently bound buy-gift row.
     */
    private NearbyCouponZengAdapter couponZengAdapter;
    
    /**
     * View type values returned by getItemViewType; BaseAdapter requires them to stay within 0 to
     * getViewTypeCount() minus 1 so that rows are recycled by type.
     */
    public static final int TYEP_ONE=0; 
    public static final int TYEP_TWO=1;
    public static final int TYEP_THREE=2;

    // 活动状态
    //活动状态(1:即将开始，2:进行中(默认进行中)，3:已结束)
    public static final int STATUS_WILLSTART=1;
    public static final int STATUS_UNDERWAY=2;
    public static final int STATUS_FINISH=3;
    
    public NearbyCouponAdapter(Context mContext,
            ArrayList<NeabyCoupoActivity> coupoActivities) {
        this.mContext = mContext;
        this.coupoActivities = coupoActivities;
        imageLoader = new KkmyImageLoader(mContext);
        inflater = LayoutInflater.from(mContext);
        buyGiveList = new ArrayList<BuyGiftDrug>();
    }

    @Override
    public int getCount() {
        return coupoActivities == null ? 0 : coupoActivities.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads rows straight from coupoActivities, so callers cannot get an
        // activity through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    
    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, because ListView
        // keeps a separate recycle pool for each view type.
        return 3;
    }
    
    
    @Override
    public int getItemViewType(int position) {
        // Example: activity type 3 gives TYEP_TWO; types 4, 6 and 7 give TYEP_ONE; any other type,
        // such as 1, 2 or 5, stays TYEP_THREE.
        int type = TYEP_THREE;
        switch (coupoActivities.get(position).getActivityType()) {
        
            case 3://满赠
                type = TYEP_TWO;
                break;
            case 4:
            case 6:
            case 7:
                type = TYEP_ONE;
                break;
            default:
                break;
        }
        
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Only the holder for this row's type is set; the other two stay null and are not read in
        // that type's branches below.
        ViewHolder holder1=null;
        ViewHolder holder2=null;
        ViewHolder holder3=null;
       
        int type = getItemViewType(position);
        // A recycled convertView comes from the pool for the same view type, so its tag holds a
        // holder built for the same layout.
        if (convertView == null) {
            
            switch (type) {
                case TYEP_ONE:
                    holder1=new ViewHolder();
                    // The TYEP_ONE layout has no name or description views, so those holder fields
                    // stay null, and the TYEP_ONE branch below never touches them.
                    convertView = inflater.inflate(R.layout.item_nearby_coupon_tehui,
                            null);
                    
                    holder1.couponList = (MyListView) convertView.findViewById(R.id.list_item_coupon);
                    holder1.couponImg = (ImageView) convertView.findViewById(R.id.img_couponitem);
                    holder1.couponDistanceTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_distance);
                    holder1.couponTimeTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_time);
                    holder1.couponShopTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_shop);
                    convertView.setTag(holder1);
                    break;
                case TYEP_TWO:
                    convertView = inflater.inflate(R.layout.item_nearby_coupon_manzeng,
                            null);
                    
                    holder2=new ViewHolder();
                    holder2.couponNameTxt = (TextView) convertView.findViewById(R.id.txt_couponitem_name);
                    holder2.couponDesTxt = (TextView) convertView.findViewById(R.id.txt_couponitem_des);
                    holder2.couponList = (MyListView) convertView.findViewById(R.id.list_item_coupon);
                    holder2.couponImg = (ImageView) convertView.findViewById(R.id.img_couponitem);
                    holder2.couponDistanceTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_distance);
                    holder2.couponTimeTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_time);
                    holder2.couponShopTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_shop);
                    convertView.setTag(holder2);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.item_nearby_coupon,
                            null);
                    
                    // This layout has no nested list, so couponList stays null and setListData
                    // does nothing for these rows.
                    holder3=new ViewHolder();
                    holder3.couponNameTxt = (TextView) convertView.findViewById(R.id.txt_couponitem_name);
                    holder3.couponDesTxt = (TextView) convertView.findViewById(R.id.txt_couponitem_des);
                    holder3.couponImg = (ImageView) convertView.findViewById(R.id.img_couponitem);
                    holder3.couponDistanceTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_distance);
                    holder3.couponTimeTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_time);
                    holder3.couponShopTxt=(TextView) convertView.findViewById(R.id.txt_couponitem_shop);
                    
                    convertView.setTag(holder3);
                    break;
            }
            
        } else {
            switch (type) {
                case TYEP_ONE:
                    holder1= (ViewHolder) convertView.getTag();
                    break;
                case TYEP_TWO:
                    holder2= (ViewHolder) convertView.getTag();
                    break;
                default:
                    holder3= (ViewHolder) convertView.getTag();
                    break;
            }
        }
        NeabyCoupoActivity couponInfo = coupoActivities.get(position);
        
        switch (type) {
            case TYEP_ONE:
                setHolderData(holder1, couponInfo);
                setListData(couponInfo, holder1.couponList);
                break;
            case TYEP_TWO:
                setHolderData(holder2, couponInfo);
                // Title and description views exist only in the TYEP_TWO and TYEP_THREE layouts,
                // so only these branches set them.
                holder2.couponNameTxt.setText(couponInfo.getActivityTitle());
                
                SpannableString ss1=AndroidUtils.getCouponDesString(mContext, couponInfo.getActivityType(), couponInfo.getActivityDesc());
                holder2.couponDesTxt.setText(ss1);
                setListData(couponInfo, holder2.couponList);
                break;
            default:
                setHolderData(holder3, couponInfo);
                holder3.couponNameTxt.setText(couponInfo.getActivityTitle());
                
                SpannableString ss2=AndroidUtils.getCouponDesString(mContext, couponInfo.getActivityType(), couponInfo.getActivityDesc());
                holder3.couponDesTxt.setText(ss2);
            
                break;
        }
        
        return convertView;
    }
    
    class ViewHolder{
        private TextView couponNameTxt;
        private TextView couponDesTxt;
        private MyListView couponList;
        
        private ImageView  couponImg;
        private TextView  couponDistanceTxt;
        private TextView  couponShopTxt;
        private TextView  couponTimeTxt;
    }
    
    /**
     * 设置每项公共数据
     * @param holder
     * @param couponInfo
     */
    private void setHolderData(ViewHolder holder,NeabyCoupoActivity couponInfo){
        //活动图片
        showActivityIcon(couponInfo.getActivityType(), holder.couponImg, couponInfo.getActivityIconUrl());
        
        // couponList is null for TYEP_THREE rows; setListData checks for null and then does
        // nothing.
        setListData(couponInfo, holder.couponList);
        
        //距离
        holder.couponDistanceTxt.setText(String.format(mContext.getResources().getString(R.string.string_coupon_distance), AndroidUtils.getDistanceStr(couponInfo.getDistance())));
        
        //时间
        holder.couponTimeTxt.setText(getActivityDateStr(couponInfo.getActivityStatus(),couponInfo.getActivityCycle()));
        //所属店铺
        holder.couponShopTxt.setText(couponInfo.getMerchantName());
    
    }
    
    /**
     * Picks a placeholder drawable for each activity type, keeping the generic loading image for
     * types not listed, and passes it to the image loader with the URL.
     */
    private void showActivityIcon(int type,ImageView imageView,String picUrl){
        int defaultIcon=R.drawable.ic_loading_default;

        switch (type) {
            case 5://促销活动
				defaultIcon=R.drawable.ic_cu_big;
                break;
            case 6:
				defaultIcon=R.drawable.ic_hui_big;
                break;
            case 1://满减
				defaultIcon=R.drawable.ic_jian_big;
                break;
            case 3://满赠
				defaultIcon=R.drawable.ic_zeng_big;
                break;
            case 4:
				defaultIcon=R.drawable.ic_single_zeng_big;
                break;
            case 7://套餐
				defaultIcon=R.drawable.ic_taocan_big;
                break;
            case 2://折扣
				defaultIcon=R.drawable.ic_zhe_big;
                break;
            default:
                break;
        }
        
        imageLoader.loadImage(picUrl,imageView,defaultIcon);
    }

    /**
     * 活动时间描述
     * @param activityStatus
     * @param timeStr
     * @return
     */
    private String getActivityDateStr(int activityStatus,String timeStr){
        // Copies timeStr into a buffer and returns it, so the label shown is the activity cycle
        // text as given; a null timeStr becomes the text null through StringBuffer.append.
        StringBuffer buffer=new StringBuffer();
        buffer.append(timeStr);
        return buffer.toString();
    }
    
    /**
     * 设置ListView 子项信息.
     * @param couponInfo
     * @param listView
     */
    private void setListData(NeabyCoupoActivity couponInfo,MyListView listView){
        // Only layouts with a nested list get past this check.
        if(listView!=null){
            
            int activityType=couponInfo.getActivityType();
            
            // Each matched case builds a new child adapter from this row's own data, so a recycled
            // list view does not keep another row's items.
            switch (activityType) {
                case 3://满赠
                    DrugDetailsGiftAdapter giftAdapter =new DrugDetailsGiftAdapter(mContext, couponInfo.getGiftList(),4);
                      listView.setAdapter(giftAdapter);
                    break;
                case 4://买赠
                    // Each row gets its own copy of the buy-gift items, so a buy-gift adapter
                    // made here keeps showing its own row's data.
                    buyGiveList = new ArrayList<BuyGiftDrug>(couponInfo.getBuyGiveList());
                    couponZengAdapter = new NearbyCouponZengAdapter(mContext,buyGiveList);
                    listView.setAdapter(couponZengAdapter);
                    break;
                case 6://特惠
                    NearbyCouponTehuiAdapter adapter = new NearbyCouponTehuiAdapter(mContext,couponInfo.getSpecialDrugList());
                    listView.setAdapter(adapter);
                    break;
                case 7://套餐
                    NearbyCouponTaocanAdapter taocanAdapter = new NearbyCouponTaocanAdapter(mContext, couponInfo.getSuitList());
                    listView.setAdapter(taocanAdapter);
                    break;

                default:
                    // Clears any adapter left on a recycled list view by an earlier row.
                    listView.setAdapter(null);
                    break;
            }
            //不响应点击事件
            listView.setClickable(false);
            // Disabled and made unfocusable as well as unclickable, and reapplied on every bind,
            // so the nested list takes no touch or focus of its own.
            listView.setEnabled(false);
            listView.setFocusable(false);
        }
    }
    
}
