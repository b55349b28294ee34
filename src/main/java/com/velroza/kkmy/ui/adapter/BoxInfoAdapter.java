/*
 * Shows the drugs of one medicine chest as rows with name, manufacturer, specification and an
 * image loaded at 180x180. The chest id is fixed at construction and sent with every delete.
 * Delete taps and long presses go to the ondeleteDrug callback set with setMondeleteDrug. Row
 * views are recycled through a ViewHolder stored in the view's tag.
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
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MedicineKitDrugBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

public class BoxInfoAdapter extends BaseAdapter {
    /**
     * Not copied; getCount calls size directly, so it must be non-null.
     */
    private List<MedicineKitDrugBean.DrugsResultBean> data;
    private Context context;
    /**
     * Passed with each delete so the callback knows which chest the drug belongs to.
     */
    private String medicineChestId;

    public void setMondeleteDrug(ondeleteDrug mondeleteDrug) {
        this.mondeleteDrug = mondeleteDrug;
    }

    /**
     * When this is null, a delete tap shows a toast instead of calling back.
     */
    private ondeleteDrug mondeleteDrug;


    public BoxInfoAdapter(Context context, List<MedicineKitDrugBean.DrugsResultBean> data, String id) {
        this.data = data;
        this.context = context;
        this.medicineChestId = id;

    }

    class ViewHolder {
        TextView drug_name_tv;//药名
        TextView drug_productor_tv;//生产厂商
        TextView drug_describtion_tv;//药物描述
        ImageView drug_iv;//图片
        LinearLayout delete_btn;//删除按钮
        ListItemDelete info_view;//条目

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This holder is replaced by the tagged one whenever convertView is recycled.
        ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medicineboxinfo_item, null);
            vh.drug_name_tv = (TextView) convertView.findViewById(R.id.drug_name_tv);
            vh.drug_productor_tv = (TextView) convertView.findViewById(R.id.drug_productor_tv);
            vh.delete_btn = (LinearLayout) convertView.findViewById(R.id.delete_btn);
            vh.info_view = (ListItemDelete) convertView.findViewById(R.id.info_view);
            vh.drug_describtion_tv = (TextView) convertView.findViewById(R.id.drug_describtion_tv);
            vh.drug_iv = (ImageView) convertView.findViewById(R.id.drug_iv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //名称
        vh.drug_name_tv.setText(data.get(position).getNrName());
        //厂商
        vh.drug_productor_tv.setText(data.get(position).getNrProduceUnit());
        //描述
        vh.drug_describtion_tv.setText(data.get(position).getNrSpecifications());
        //图片
        new KkmyImageLoader(context).loadImage(AndroidUtils.getImgUrl(data.get(position).getPic(), 180, 180), vh.drug_iv, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        // The listener is replaced on each bind, so the captured position always matches the drug
        // this row currently shows.
        vh.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, it receives the drug's NrId together with the chest id from
                // the constructor.
                if (mondeleteDrug != null)
                    mondeleteDrug.ondelete(data.get(position).getNrId(), medicineChestId);
                else
                    Toast.makeText(context, "点击了删除", Toast.LENGTH_SHORT).show();
            }
        });
        // The recycled ListItemDelete has reSet called on every bind, before its long-press
        // listener is replaced.
        vh.info_view.reSet();
        vh.info_view.setLongClickListener(new ListItemDelete.OnLongClickListener() {
            @Override
            public void onLongClick() {
                // Long presses report only the row position, not the drug id, so the callback must
                // index its own copy of the list.
                mondeleteDrug.onLongClick(position);
            }
        });
        return convertView;
    }

    /**
     * ondelete receives ids for removal; onLongClick receives the list position.
     */
    public interface ondeleteDrug {
        void ondelete(String drugId, String boxId);

        void onLongClick(int position);
    }
}
