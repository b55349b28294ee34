/*
 * Shows second-level guide names (SecondLevelGuideBean) as a list with at most one selected row,
 * whose TextView is put in the selected state. setSelection stores the chosen index and redraws
 * the list, and getSelection returns it for the caller.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SecondLevelGuideBean;

import java.util.List;

public class GuideSecondLevelAdapter extends BaseAdapter{

    private Context context;
    private List<SecondLevelGuideBean> SecondlevelData;
    /**
     * -1 until setSelection is called, so no row starts selected; an index outside the list also
     * selects nothing.
     */
    private int choosePosition = -1;

    public GuideSecondLevelAdapter(Context context, List<SecondLevelGuideBean> SecondlevelData) {
        this.context = context;
        this.SecondlevelData = SecondlevelData;
    }

    public void setSelection(int position) {
        choosePosition = position;
        // Redraws every visible row so only the new index shows as selected.
        notifyDataSetChanged();
    }

    public int getSelection() {
        return choosePosition;
    }

    @Override
    public int getCount() {
    	return SecondlevelData == null ? 0 : SecondlevelData.size();
    }

    @Override
    public Object getItem(int position) {
    	return SecondlevelData == null ? null : (SecondLevelGuideBean) SecondlevelData.get(position);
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
		    convertView = LayoutInflater.from(context).inflate(R.layout.medicationguide_second_detials, null);
		    vh = new ViewHolder();
            vh.tv_symptoms = (TextView)convertView.findViewById(R.id.tv_symptoms);            
    		convertView.setTag(vh);
    	} else {
    		vh = (ViewHolder) convertView.getTag();
    	}
        vh.tv_symptoms.setText(SecondlevelData.get(position).getName());        
        // The selected state is set on every bind, because a recycled view would otherwise keep
        // the highlight of the row it came from.
        if (choosePosition == position){
        	vh.tv_symptoms.setSelected(true);            
        }else{
        	vh.tv_symptoms.setSelected(false);            
        }
		return convertView;
	}
	
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
    	private TextView tv_symptoms;    	
    }
}
