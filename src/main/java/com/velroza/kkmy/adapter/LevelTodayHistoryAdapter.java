/*
 * Shows a history list of experience changes. getView reuses rows through a tagged ViewHolder. For
 * each ExperienceDetail it shows the operation time, the experience change and the description.
 * The time is parsed from a millisecond string and formatted as "MM月dd HH:mm". The change is put
 * into the dot_1 format string, rendered as HTML, and gets a "+ " prefix when it is not negative.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetExperienceDetailBean.Body.Result.ExperienceDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LevelTodayHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ExperienceDetail> details;


    public LevelTodayHistoryAdapter(Context context, ArrayList<ExperienceDetail> details) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.today_histroy, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExperienceDetail detail = details.get(position);
        // A new formatter is made for each row, using the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd HH:mm");
        // operTime must be a decimal string of epoch milliseconds for Long.parseLong to accept it.
        holder.tv_time.setText(sdf.format(new Date(Long.parseLong(detail.getOperTime()))));

        // Zero counts as a gain. "0" is shown as "+ 0", "15" as "+ 15", and "-5" keeps its own
        // minus sign.
        if (Integer.parseInt(detail.getOperExperience()) >= 0) {
            holder.tv_fenshu.setText(Html.fromHtml(String
                    .format(context.getString(R.string.dot_1), "+ " + detail.getOperExperience())));
        }else if (Integer.parseInt(detail.getOperExperience()) < 0) {
            holder.tv_fenshu.setText(Html.fromHtml(String.format(context.getString(R.string.dot_1),
                    detail.getOperExperience())));
        }

        holder.tv_descrition.setText(detail.getOperDesc());
        return convertView;
    }

    /**
     * Caches the three text views of a history row, found once when the row is inflated.
     */
    class ViewHolder {
        private TextView tv_time;
        private TextView tv_fenshu;
        private TextView tv_descrition;

        public ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_fenshu = (TextView) view.findViewById(R.id.tv_fenshu);
            tv_descrition = (TextView) view.findViewById(R.id.tv_descrition);
        }
    }



}
