/*
 * Lays out drugs two per row, and each LatestDrug pair fills one row. Both cells get a fixed
 * height worked out from the screen width and density in the constructor, and are filled through
 * ImageLoader with one set of display options. The second cell is hidden when the pair has no
 * second entry. Each cell is filled inside its own try block, so a failure in one leaves the other
 * one shown. Tapping a cell opens RexiaoDrug with that drug's id and the merchantId given to the
 * constructor.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.HostSellingsBean.Body.Result.DataList;
import com.velroza.kkmy.ui.RexiaoDrug;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

public class LatestDrugAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List<LatestDrug> drug;
    private int screenWidth;
    /**
     * Screen density from AndroidUtils; it turns the 30 dp of side margins into pixels.
     */
    private float dencity = 0;
    private DisplayImageOptions options;
    private String merchantId;
    /**
     * The value is computed once. For example, on a 1080 px screen at density 3, Math.round(1080 -
     * 90) = 990, which is halved to 495 px per cell.
     */
    private int itemSize = 0;

    public LatestDrugAdapter(List<LatestDrug> drug, Context context, String merchantId) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        this.drug = drug;
        this.merchantId = merchantId;

        screenWidth = (int) AndroidUtils.getDeviceWidth(context);
        dencity = AndroidUtils.getDeviceDisplayDensity(context);
        // 两个item左右两边各15dp边,中间间隔为0,根据此计算出item的宽度
        itemSize = Math.round(screenWidth - 30 * dencity) / 2;

        // Memory and disc caching are on, and no_pic is shown while loading, on failure and for an
        // empty URI. resetViewBeforeLoading clears a recycled cell's old picture first. RGB_565
        // stores two bytes per pixel, and EXACTLY scales the image to the target size.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .showImageOnLoading(R.drawable.no_pic) // resource or drawable
        .showImageOnFail(R.drawable.no_pic) // resource or drawable
        .showImageForEmptyUri(R.drawable.no_pic) // resource or drawable
        .cacheOnDisc(true)
        .resetViewBeforeLoading(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return drug != null ? drug.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drug.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Cell heights are set only when a row is inflated. itemSize never changes, so recycled
        // rows keep the height they were given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.latest_drug_layout_item, null);
            viewHolder = new ViewHolder();
            viewHolder.drugRl1 = (RelativeLayout) convertView.findViewById(R.id.drug_rl1);
            viewHolder.ndName1 = (TextView) convertView.findViewById(R.id.name_tv1);
            viewHolder.myPrice1 = (TextView) convertView.findViewById(R.id.price_tv1);
            viewHolder.dpPicUrl1 = (ImageView) convertView.findViewById(R.id.drug_iv1);

            viewHolder.drugRl2 = (RelativeLayout) convertView.findViewById(R.id.drug_rl2);
            viewHolder.ndName2 = (TextView) convertView.findViewById(R.id.name_tv2);
            viewHolder.myPrice2 = (TextView) convertView.findViewById(R.id.price_tv2);
            viewHolder.dpPicUrl2 = (ImageView) convertView.findViewById(R.id.drug_iv2);
            // 修改高度
            ViewGroup.LayoutParams lp = viewHolder.drugRl1.getLayoutParams();
            lp.height = itemSize;
            lp = viewHolder.drugRl2.getLayoutParams();
            lp.height = itemSize;
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the second cell's space in the row.
        if (drug.get(position).getDataList2() == null) {
            viewHolder.drugRl2.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.drugRl2.setVisibility(View.VISIBLE);
        }
        // 两个都是item,防止出现一个item解析异常,整个列表都不显示,单独捕获
        try {
            // 第一个
            viewHolder.ndName1.setText(drug.get(position).getDataList1().getNdName());
            // The price goes through the drug_price format string, with getMyPrice() as its only
            // argument.
            viewHolder.myPrice1.setText(String.format(mContext.getString(R.string.drug_price), (drug.get(position)
                    .getDataList1().getMyPrice())));
            imageLoader.displayImage(drug.get(position).getDataList1().getDpPicUrl(), viewHolder.dpPicUrl1, options);
            // The listener reads drug.get(position) when tapped, not when bound, so it uses
            // whatever the list holds at tap time.
            viewHolder.drugRl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RexiaoDrug.class);
                    intent.putExtra("drugId", drug.get(position).getDataList1().getNdId());
                    intent.putExtra("merchantId", merchantId);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 第二个
            viewHolder.ndName2.setText(drug.get(position).getDataList2().getNdName());
            viewHolder.myPrice2.setText(String.format(mContext.getString(R.string.drug_price), (drug.get(position)
                    .getDataList2().getMyPrice())));
            imageLoader.displayImage(drug.get(position).getDataList2().getDpPicUrl(), viewHolder.dpPicUrl2, options);
            viewHolder.drugRl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RexiaoDrug.class);
                    intent.putExtra("drugId", drug.get(position).getDataList2().getNdId());
                    intent.putExtra("merchantId", merchantId);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Views of both cells in a row, with suffix 1 for the first entry and suffix 2 for the second.
     * It is stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView ndName1;
        public TextView myPrice1;
        public ImageView dpPicUrl1;
        public TextView ndName2;
        public TextView myPrice2;
        public ImageView dpPicUrl2;
        public RelativeLayout drugRl1;
        public RelativeLayout drugRl2;
    }

    /**
     * One row's pair of drugs. getView treats a null second entry as a row with a single drug.
     */
    public static class LatestDrug {
        private DataList dataList1;
        private DataList dataList2;

        public LatestDrug(DataList data1, DataList data2) {
            this.dataList1 = data1;
            this.dataList2 = data2;
        }

        public DataList getDataList1() {
            return dataList1;
        }

        public void setDataList1(DataList dataList1) {
            this.dataList1 = dataList1;
        }

        public DataList getDataList2() {
            return dataList2;
        }

        public void setDataList2(DataList dataList2) {
            this.dataList2 = dataList2;
        }
    }
}
