/*
 * Shows a list of entrust entries, each with a drug name, dosage and precautions, in rows built on
 * ListItemDelete. A tap on a row's delete area or a long press on the row is reported through
 * callBack to the Handler.Callback passed in. The Message carries CLICK_DELETE_FLAG or
 * LONG_CLICK_FLAG in what and the row position in arg1. The callback is called directly on the
 * thread handling the touch, not posted to a queue.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugEntrustListBean;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.velroza.kkmy.utils.LogUtil;

import java.util.ArrayList;

public class EntrustListAdapter extends BaseAdapter
{
	/**
	 * Values for Message.what that let the callback tell a delete tap from a long press.
	 */
	public static final int CLICK_DELETE_FLAG = 0;
	public static final int LONG_CLICK_FLAG = 1;
	
	private Context mContext;
	/**
	 * Called for every delete tap and long press, so it must be non-null once rows can be touched.
	 */
	private Handler.Callback callback;
	private ArrayList<DrugEntrustListBean.Body.Result.EntrustList> entrustList;
	

	public EntrustListAdapter(Context context, ArrayList<DrugEntrustListBean.Body.Result.EntrustList> entrustList, Handler.Callback callback){
        this.mContext = context;
        this.callback = callback;
        this.entrustList = entrustList;
    }

	@Override
	public int getCount()
    {
		// A null list is shown as empty.
		if(entrustList==null)
			return 0;
		return entrustList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
    	return position;
    }
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder=new ViewHolder();
    	if(convertView==null){
    		// Inflated with no parent, so the root's layout params from the XML are not applied.
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.entrust_list_item, null);
    		holder.listItemDelete = (ListItemDelete)convertView.findViewById(R.id.item_view);
            holder.deleteLl =  (LinearLayout)convertView.findViewById(R.id.delete_btn);
            holder.drugNameTv = (TextView) convertView.findViewById(R.id.drug_name_tv);
            holder.usageTv = (TextView) convertView.findViewById(R.id.usage_tv);
            holder.notesTv = (TextView) convertView.findViewById(R.id.notes_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
    	DrugEntrustListBean.Body.Result.EntrustList entrustData=entrustList.get(position);
    	holder.drugNameTv.setText(entrustData.getDrugCommonName());
    	// Each text is the resource prefix followed directly by the field value, with no separator
    	// added.
    	holder.usageTv.setText(mContext.getResources().getString(R.string.drugDosage_string)+entrustData.getDrugDosage());
    	holder.notesTv.setText(mContext.getResources().getString(R.string.precaution_string)+entrustData.getPrecaution());
    	
    	// reSet runs on every bind, so a reused row goes through it before showing its new data.
    	holder.listItemDelete.reSet();
    	// Listeners are replaced on each bind so they carry the current position.
    	holder.deleteLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack(position,CLICK_DELETE_FLAG);
			}
		});
    	holder.listItemDelete.setLongClickListener(new ListItemDelete.OnLongClickListener() {
			
			@Override
			public void onLongClick() {
				LogUtil.d("com.velroza.kkmy", "onLongClick ================");
				callBack(position, LONG_CLICK_FLAG);
			}
		});
    	return convertView;
     }

    private static class ViewHolder {
    	private ListItemDelete listItemDelete;
    	private LinearLayout deleteLl;
    	private TextView drugNameTv;
    	private TextView usageTv;
    	private TextView notesTv;
    }

    private void callBack(int position,int flag)
	{
		// Example: a long press on row 3 delivers what = 1 and arg1 = 3. The boolean returned by
		// handleMessage is ignored.
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = position;
		callback.handleMessage(msg);
	}

}
