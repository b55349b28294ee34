/*
 * Lists the drugs stored in one medicine box as rows of the medicine_box_drugitem layout, showing
 * each drug's picture, name, producer and specification text. A delete button and a long press on
 * the ListItemDelete row report back through an UpDateDrugList callback set by the caller. Delete
 * sends the drug id, the box id and the position, and a long press sends only the position. Rows
 * are reused through a viewHolder kept in the view's tag, and one image loader serves all rows.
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
import com.velroza.kkmy.bean.GetDrugListBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

/**
 * 药盒药品adapter
 *
 */

public class MedicineBoxDrugsAdapter extends BaseAdapter {
  /**
   * Used as passed; getCount and getItem need it non-null.
   */
  private List<GetDrugListBean.DrugResult> data;
  private Context context;
  private UpDateDrugList updatedruglist;
  private KkmyImageLoader imageLoader;

  /** 更新药盒药品列表 **/
  public void setUpdatedruglist(UpDateDrugList updatedruglist) {
    this.updatedruglist = updatedruglist;
  }

  public MedicineBoxDrugsAdapter(Context context, List<GetDrugListBean.DrugResult> data) {
    this.context = context;
    this.data = data;
    imageLoader = new KkmyImageLoader(context);
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the DrugResult at the position; an index outside 0 to getCount() minus 1 throws.
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    viewHolder viewholder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.medicine_box_drugitem, null);
      viewholder = new viewHolder();
      viewholder.drug_iv = (ImageView) convertView.findViewById(R.id.drug_iv);
      viewholder.box_drug_name = (TextView) convertView.findViewById(R.id.box_drug_name);
      viewholder.drug_productor = (TextView) convertView.findViewById(R.id.drug_productor);
      viewholder.drug_describtion_tv =
          (TextView) convertView.findViewById(R.id.drug_describtion_tv);
      viewholder.delete_btn = (LinearLayout) convertView.findViewById(R.id.delete_btn);
      viewholder.item_view = (ListItemDelete) convertView.findViewById(R.id.item_view);
      convertView.setTag(viewholder);
    } else
      viewholder = (viewHolder) convertView.getTag();

    // 设置数据
    viewholder.box_drug_name.setText(data.get(position).getNrName());
    viewholder.drug_productor.setText(data.get(position).getNrProduceUnit());
    viewholder.drug_describtion_tv.setText(data.get(position).getNrSpecifications());
    // Asks for a 180 by 180 picture URL of the drug; the loading and failure drawables fill the
    // image until it arrives or when it fails.
    imageLoader.loadImage(
        AndroidUtils.getImgUrl((data.get(position).getPic()), 180, 180), viewholder.drug_iv,
        R.drawable.ic_loading_default, R.drawable.ic_load_fail);
    // The handler captures the current position, so on a recycled row it acts on the drug shown
    // now; with no callback set, a click does nothing.
    viewholder.delete_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (updatedruglist != null) {
          // Both ids are read from the list when the click happens, so if the list changed after
          // binding, they come from the entry now at that position.
          updatedruglist.onDrugdelete(data.get(position).getNrId(), data.get(position)
              .getMedicineChestId(), position);
        }
      }
    });
    // reSet runs on every bind before the long-press listener is attached, for reused and freshly
    // inflated rows alike.
    viewholder.item_view.reSet();
    viewholder.item_view.setLongClickListener(new ListItemDelete.OnLongClickListener() {
      @Override
      public void onLongClick() {
        updatedruglist.onDrugLongClick(position);
      }
    });
    return convertView;
  }

  class viewHolder {
    ListItemDelete item_view;
    TextView box_drug_name;
    TextView drug_productor;
    TextView drug_describtion_tv;
    ImageView drug_iv;
    LinearLayout delete_btn;
  }

  /** 更新药品列表 **/
  public interface UpDateDrugList {
    /**
     * Receives the drug's NrId, the box's MedicineChestId and the row position.
     */
    public void onDrugdelete(String drug_id, String boxid, int position);
    public void onDrugLongClick(int postion);
  }
}
