/*
 * Shows search suggestions two keywords per row, and reports a tapped keyword through
 * OnSearchListener. The filter sends the typed text to the "/search/getIndexes.do" endpoint
 * through Volley. A successful response replaces the shown list and refreshes the adapter. strList
 * is what the rows read, and after the first response it points to the same object as tempList,
 * which is the list the filter clears and refills.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetIndexBean;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 搜索联想 适配器
 */
public class SearchAssociateAdapter extends BaseAdapter implements Filterable{

	private Context context;
	/**
	 * Backs every row; both filter callbacks reassign it.
	 */
	private ArrayList<String> strList;
	/**
	 * Left null until the first filtering pass, which fills it with a copy of strList; later
	 * responses clear and refill it in place.
	 */
	private ArrayList<String> tempList;
	private OnSearchListener onSearchListener;
    /**
     * Created lazily by getFilter, so all filtering goes through one instance and its shared
     * tempList.
     */
    private MyFilter filter;

	public SearchAssociateAdapter(Context context, ArrayList<String> strList, OnSearchListener onSearchListener) {
		this.context = context;
		this.strList = strList;
        this.onSearchListener = onSearchListener;
	}

	/**
	 * Rounds up so an odd count still gets a row: 5 keywords give (5+1)/2 = 3 rows, and the last
	 * row has only a left keyword.
	 */
	@Override
	public int getCount() {
        // 每行显示两个关键字
        return (strList.size() + 1) /2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_associate_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Row p reads indices 2p and 2p+1, so row 2 shows keywords 4 and 5.
		viewHolder.tv_left.setText(strList.get(position * 2));
		if (position * 2 + 1 < strList.size()) {
			viewHolder.tv_right.setText(strList.get(position * 2 + 1));
		} else {
			// The right cell is cleared because a recycled row may still hold text from an earlier
			// bind.
			viewHolder.tv_right.setText("");
		}
		// The listener captures the text bound just now, so a tap reports this row's keyword even
		// though the view is recycled; a new listener replaces the old one on each bind.
		final String leftStr = viewHolder.tv_left.getText().toString();
		viewHolder.tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(leftStr)) {
					onSearchListener.onSearchClicked(leftStr);
				}
			}
		});
		
		final String rightStr = viewHolder.tv_right.getText().toString();
		viewHolder.tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips the empty right cell of an odd-length list, so the listener never gets a
				// blank keyword.
				if (!TextUtils.isEmpty(rightStr)) {
					onSearchListener.onSearchClicked(rightStr);
				}
			}
		});
		return convertView;
	}

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MyFilter();
        }

        return filter;
    }

	class ViewHolder {
		TextView tv_left;
		TextView tv_right;

		public ViewHolder(View convertView) {
			tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			tv_right = (TextView) convertView.findViewById(R.id.tv_right);
		}
	}

	/**
	 * @Description: 查询监听
	 */
	public interface OnSearchListener {
		/**
		 * 搜索监听
		 * @param keywords 关键字
		 */
		void onSearchClicked(String keywords);
	}

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. The network request is asynchronous, so the results returned here are the current
     * tempList contents; the response updates the list later.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The first pass snapshots strList, so the initial suggestions stay available until a
            // response arrives.
            if (tempList == null) {
                tempList = new ArrayList<String>(strList);
            }

            // With empty input or no network, no request is sent and the current tempList is
            // published unchanged.
            if (!TextUtils.isEmpty(constraint) && AndroidUtils.isNetworkAvailable(context)) {

                // Drops any pending suggestion request under the same tag as the one added below,
                // so an earlier keystroke's response cannot overwrite a later one.
                RequestManager.getInstance().cancelAll("getIdex");

                Map<String, Object> params = new HashMap<>();
                LocationPreference locationPreference = new LocationPreference(context);
                params.put("keyWord", constraint.toString().trim());
                params.put("areaCode", locationPreference.getLocationCityCode());
                // Both areaCode and cityCode carry the stored city code.
                params.put("cityCode", locationPreference.getLocationCityCode());

                RequestManager.getInstance().addRequest(
                        new FastJsonRequest<>(Request.Method.POST,
                                HttpUrlConstant.getUrl(context, "/search/getIndexes.do", params), GetIndexBean.class,
                                new Response.Listener<GetIndexBean>() {

                                    @Override
                                    public void onResponse(GetIndexBean bean) {
                                        // Only a body code of "000000" updates the list; any other
                                        // code leaves the suggestions as they were.
                                        if ("000000".equals(bean.getBody().getCode())) {
                                            tempList.clear();
                                            for (GetIndexBean.DrugBean drugBean : bean.getBody().getResult().getDataList()) {
                                                tempList.add(drugBean.getNrName());
                                            }
                                            // strList and tempList now share one object, so the
                                            // next performFiltering clears the list the rows are
                                            // reading.
                                            strList = tempList;
                                            notifyDataSetChanged();
                                        }
                                    }
                                }, getErrorListener()),
                        "getIdex");
            }
            // Publishes tempList itself rather than a copy.
            results.values = tempList;
            results.count = tempList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            strList = (ArrayList<String>) results.values;
            // An empty result invalidates the adapter instead of just notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Shows the message RequestManager derives from the Volley error as a long toast.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        };
    }

}
