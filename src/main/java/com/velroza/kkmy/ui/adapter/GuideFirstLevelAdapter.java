/*
 * Shows first-level guide names as a list with at most one selected row, whose TextView is put in
 * the selected state. Callers move the highlight with setSelection, which stores the index and
 * redraws the list, and read it back with getSelection.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FirstLevelGuideBean;

import java.util.List;

public class GuideFirstLevelAdapter extends BaseAdapter{

    private Context context;
    private List<FirstLevelGuideBean.GuideResult> FirstlevelData;
    /**
     * Index of the highlighted row. -1 means none, and any index outside the list also highlights
     * nothing.
     */
    private int choosePosition = -1;

    public GuideFirstLevelAdapter(Context context, List<FirstLevelGuideBean.GuideResult> FirstlevelData) {
        this.context = context;
        this.FirstlevelData = FirstlevelData;
    }

    public void setSelection(int position) {
        choosePosition = position;
        // Redraws so the previous row loses its selected state and the new one gains it.
        notifyDataSetChanged();
    }

    public int getSelection() {
        return choosePosition;
    }

    @Override
    public int getCount() {
    	return FirstlevelData == null ? 0 : FirstlevelData.size();
    }

    @Override
    public Object getItem(int position) {
    	return FirstlevelData == null ? null : (FirstLevelGuideBean.GuideResult) FirstlevelData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
		    // Inflated with no parent, so the root's layout params from the XML are not applied.
		    convertView = LayoutInflater.from(context).inflate(R.layout.drugs_category_item, null);
		    vh = new ViewHolder();
            vh.tvCategoryName = (TextView)convertView.findViewById(R.id.tv_category_name);
    		convertView.setTag(vh);
    	} else {
    		vh = (ViewHolder) convertView.getTag();
    	}
        vh.tvCategoryName.setText(FirstlevelData.get(position).getName());
        // Both branches are needed because a recycled TextView keeps its old selected state. For
        // example, after setSelection(2), a view reused from row 2 for row 5 is cleared here.
        if (choosePosition == position){
        	vh.tvCategoryName.setSelected(true);
        }else{
        	vh.tvCategoryName.setSelected(false);
        }
		return convertView;
	}
	
    static class ViewHolder {
        TextView tvCategoryName;
    }
}
