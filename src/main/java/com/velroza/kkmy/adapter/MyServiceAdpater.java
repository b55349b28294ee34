/*
 * Binds a list of service records to five row layouts, one picked per record. A record with a
 * voice file and a positive voice duration gets the voice-bubble row; any other record gets a row
 * picked from the JSON array in its service text. getItemViewType decides the type, getView
 * inflates or reuses the holder for that type and fills the type-specific content, then setValue
 * fills the date and status icon that all rows share. A row tap opens a screen chosen by the
 * record's service type and dialog id, and needs the adapter's context to be a
 * MyAllServiceActivity. stopPlay stops playback for the first voice record in the list.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SendServiceBean.Body.Result;
import com.velroza.kkmy.bean.ServiceListBean.Body.Result.Data;
import com.velroza.kkmy.bean.ServiceText;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.ui.MyAllServiceActivity;
import com.velroza.kkmy.ui.MyConversationActivity;
import com.velroza.kkmy.ui.MyInquiryActivity;
import com.velroza.kkmy.ui.SendServiceFinishActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class MyServiceAdpater extends BaseAdapter{
    private Context context;
    private ArrayList<Data> dataList;
    
    public MyServiceAdpater(Context context, ArrayList<Data> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The type constants run from 0 to 4 with no gaps, because ListView requires every value from
     * getItemViewType to lie in 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private final int TYPE_4 = 3;
    private final int TYPE_5 = 4;
    /**
     * Must equal the number of distinct type constants, since getViewTypeCount returns it and
     * ListView keeps one recycle pool per type.
     */
    private final int TOTAL_TYPE = 5;
    
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        Data data = dataList.get(position);
        int type = 0;
        // The voice duration must be a decimal integer string or parseInt throws. For example,
        // voice "a.spx" with time "12" gives TYPE_5, while time "0" falls through to the
        // text-based choice.
        if(data.getServiceVoice() != null && !"".equals(data.getServiceVoice()) && data.getServiceVoiceTime() != null && Integer.parseInt(data.getServiceVoiceTime()) > 0){
            type = TYPE_5;
        }else{
            // When the parse yields null the record falls back to the plain text row (TYPE_1);
            // otherwise getType classifies the entries.
            ArrayList<ServiceText> serviceTexts = (ArrayList<ServiceText>) JSON.parseArray(data.getServiceText(), ServiceText.class);
            type = serviceTexts == null ? TYPE_1 : getType(serviceTexts);
        }
        
        return type;
    }
    
    @Override
    public int getViewTypeCount() {
        return TOTAL_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Data data = dataList.get(position);
        int type = getItemViewType(position);
        
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        // TYPE_1 and TYPE_2 share the text layout and ViewHolder1, so the later fill step only has
        // to tell them apart by content.
        if (convertView == null) {
            switch (type) {
            case TYPE_1:
            case TYPE_2:
                convertView = LayoutInflater.from(context).inflate(R.layout.my_all_service_item_text, null);
                viewHolder1 = new ViewHolder1(convertView);
                convertView.setTag(viewHolder1);
                break;

            case TYPE_3:
                convertView = LayoutInflater.from(context).inflate(R.layout.my_all_service_item_pic, null);
                viewHolder2 = new ViewHolder2(convertView);
                convertView.setTag(viewHolder2);
                break;
                
            case TYPE_4:
                convertView = LayoutInflater.from(context).inflate(R.layout.my_all_service_item_pic_text, null);
                viewHolder3 = new ViewHolder3(convertView);
                convertView.setTag(viewHolder3);
                break;
                
            case TYPE_5:
                convertView = LayoutInflater.from(context).inflate(R.layout.my_all_service_item_volumn, null);
                viewHolder4 = new ViewHolder4(convertView);
                convertView.setTag(viewHolder4);
                break;

            default:
                break;
            }
        }else{
            // ListView passes back only a convertView built for the same view type, so the tag
            // cast always matches the holder created for that type.
            switch (type) {
            case TYPE_1:
            case TYPE_2:
                viewHolder1 = (ViewHolder1) convertView.getTag();
                break;

            case TYPE_3:
                viewHolder2 = (ViewHolder2) convertView.getTag();
                break;
                
            case TYPE_4:
                viewHolder3 = (ViewHolder3) convertView.getTag();
                break;
                
            case TYPE_5:
                viewHolder4 = (ViewHolder4) convertView.getTag();
                break;

            default:
                break;
            }
        }
        
        switch(type){
          case TYPE_1:
              // TYPE_1 has no text entry to show, so the content is cleared to avoid leaving the
              // text of a recycled row.
              viewHolder1.tv_content.setText("");
              setValue(viewHolder1, data);
              break;
              
          case TYPE_2:
              // In TYPE_2 every entry has type "1", so the first entry's content is the one shown.
              ArrayList<ServiceText> serviceTexts = (ArrayList<ServiceText>) JSON.parseArray(data.getServiceText(), ServiceText.class);
              viewHolder1.tv_content.setText(serviceTexts.get(0).getContent());
              setValue(viewHolder1, data);
              break;
              
          case TYPE_3:
              setValue(viewHolder2, data);
              break;
              
          case TYPE_4:
              // Only entries of type "1" are collected, and the first is shown after two
              // full-width spaces that act as an indent.
              ArrayList<ServiceText> serviceTexts1 = (ArrayList<ServiceText>) JSON.parseArray(data.getServiceText(), ServiceText.class);
              ArrayList<String> strings = new ArrayList<String>();
              for(ServiceText serviceText : serviceTexts1){
                  if("1".equals(serviceText.getType())){
                      strings.add(serviceText.getContent());
                  }
              }
              viewHolder3.tv_descrition_2.setText("　　"+strings.get(0));
              setValue(viewHolder3, data);
              break;
              
          case TYPE_5:
              // The voice bubble gets the duration in the same integer form used by
              // getItemViewType, plus the voice path.
              viewHolder4.linearlayout_volumn.setRecoder(Integer.parseInt(data.getServiceVoiceTime()), data.getServiceVoice());
              setValue(viewHolder4, data);
              break;

          default:
              break;
        }
        
        // A new listener is set on every bind so that a recycled row opens the record now in it,
        // not the one it showed before.
        convertView.setOnClickListener(new ViewClickListener(data));
        return convertView;
    }
    
    /**
     * Holds the record bound at getView time and, on tap, starts the screen that fits the record's
     * service type.
     */
    private class ViewClickListener implements OnClickListener{
        private Data data;
        
        private ViewClickListener(Data data){
            this.data = data;
        }
        
        @Override
        public void onClick(View v) {
            MyAllServiceActivity activity =  (MyAllServiceActivity) context;
            String type = data.getServiceType();
            String dialogId = data.getDialogId();
            // Service type 1 with a dialog id opens the conversation screen with the record as a
            // Serializable extra. Without a dialog id it opens the finish screen with a Result
            // from getResult and this activity's simple name under "from". Type 2 opens the
            // inquiry screen, and any other type does nothing.
            switch (Integer.parseInt(type)) {
            case 1:
                if(dialogId != null){
                    Intent intent = new Intent(activity, MyConversationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }else{
                    Intent intent = new Intent(activity, SendServiceFinishActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("content", getResult(data));
                    bundle.putString("from", MyAllServiceActivity.class.getSimpleName());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                Intent intent = new Intent(activity, MyInquiryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;

            default:
                break;
            }
        }
        
    }
    
    /**
     * Scans the records in order and, for the first voice record, maps its voice URL to a local
     * file name under the speex directory, then stops the SpeexPlayer instance for that path. It
     * returns right away, so later voice records are not visited, and each non-voice record it
     * passes re-parses its JSON through getItemViewType.
     */
    public void stopPlay(){
        for(int i = 0; i < dataList.size(); i++){
            switch (getItemViewType(i)) {
            case TYPE_5:
                String recoderName = AndroidUtils.getDownloadImgOrAudioName(dataList.get(i).getServiceVoice());
                SpeexPlayer.getInstance(FileUtils.addDirsAndFile(FileUtils.LOCATION_SPEEX, recoderName)).stopPlay();
                return;
            default:
                break;
            }
        }
    }
    
    /**
     * Fills the views all holders share. publishTime is read as epoch milliseconds and shown as
     * "MM/dd HH:mm", and the separate time view is always hidden. For service type 1, statuses
     * "2", "4" and "5" each show their own icon and any other status hides it, with INVISIBLE
     * keeping its space. For type 2, only "y" shows the icon. Other service types leave the icon
     * as it was.
     */
    private void setValue(ViewHolder viewHolder, Data data){
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        viewHolder.tv_date.setText(format.format(new Date(Long.parseLong(data.getPublishTime()))));
        viewHolder.tv_time.setVisibility(View.GONE);
        switch(Integer.parseInt(data.getServiceType())){
        case 1:
            if("2".equals(data.getStatus())){
                viewHolder.iv_is_accept.setVisibility(View.VISIBLE);
                viewHolder.iv_is_accept.setImageResource(R.drawable.daipeisong);
            }else if("4".equals(data.getStatus())){
                viewHolder.iv_is_accept.setVisibility(View.VISIBLE);
                viewHolder.iv_is_accept.setImageResource(R.drawable.peisongzhong);
            }else if("5".equals(data.getStatus())){
                viewHolder.iv_is_accept.setVisibility(View.VISIBLE);
                viewHolder.iv_is_accept.setImageResource(R.drawable.yipeisong);
            }else{
                viewHolder.iv_is_accept.setVisibility(View.INVISIBLE);
            }
            break;
            
        case 2:
            if("y".equals(data.getStatus())){
                viewHolder.iv_is_accept.setVisibility(View.VISIBLE);
                viewHolder.iv_is_accept.setImageResource(R.drawable.yicaina);
            }else{
                viewHolder.iv_is_accept.setVisibility(View.INVISIBLE);
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * Copies the fields the finish screen needs from the list record, sets publishNum to "0", and
     * turns an empty or null service text into "[]" so the receiver always gets a JSON array.
     */
    private Result getResult(Data data){
        Result content = new Result();
        content.setId(data.getId());
        content.setPublishNum("0");
        content.setServiceText(TextUtils.isEmpty(data.getServiceText()) ? "[]" : data.getServiceText());
        content.setServiceBeginTime(data.getServiceBeginTime());
        content.setServiceVoice(data.getServiceVoice());
        content.setServiceVoiceTime(data.getServiceVoiceTime());
        
        return content;
    }
    
    /**
     * Looks up the date, time and status views by id. Every layout contains these, and setValue
     * uses them for every row type.
     */
    class ViewHolder{
        TextView tv_date;
        TextView tv_time;
        ImageView iv_is_accept;
        
        ViewHolder(View convertView){
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            iv_is_accept = (ImageView) convertView.findViewById(R.id.iv_is_accept);
        }
    }
    
    class ViewHolder1 extends ViewHolder{
        TextView tv_content;
        ImageView iv_is_accept;

        ViewHolder1(View convertView) {
            super(convertView);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }
    
    class ViewHolder2 extends ViewHolder{
        ImageView iv_pic_small;
        TextView tv_date;
        TextView tv_time;
        ImageView iv_is_accept;
        TextView tv_content;
        TextView tv_descrition_2;

        ViewHolder2(View convertView) {
            super(convertView);
        }
    }
    
    class ViewHolder3 extends ViewHolder{
        TextView tv_descrition_2;
        ViewHolder3(View convertView) {
            super(convertView);
            tv_descrition_2 = (TextView) convertView.findViewById(R.id.tv_descrition_2);
        }
    }
    
    class ViewHolder4 extends ViewHolder{
        PlayBubbleLinearLayout linearlayout_volumn;
        ViewHolder4(View convertView) {
            super(convertView);
            linearlayout_volumn = (PlayBubbleLinearLayout) convertView.findViewById(R.id.linearlayout_volumn);
        }
    }
    
    /**
     * Returns 0 (TYPE_1) for an empty list, TYPE_4 as soon as an entry's type differs from the
     * first, TYPE_2 when all types are "1", and TYPE_3 when all are "2". For example, ["1","2"]
     * gives TYPE_4 and ["2","2"] gives TYPE_3, while a list whose entries all share another value
     * stays 0.
     */
    public int getType(ArrayList<ServiceText> serviceTexts){
        int type = 0;
        if(!serviceTexts.isEmpty()){
            String temp = serviceTexts.get(0).getType();
            for(ServiceText serviceText : serviceTexts){
                if(!temp.equals(serviceText.getType())){
                    type = TYPE_4;
                    break;
                }
            }
            if(type == 0){
                if("1".equals(temp)){
                    type = TYPE_2;
                }else if("2".equals(temp)){
                    type = TYPE_3;
                }
            }
        }
        
        return type;
    }

    /**
     * Only swaps the list reference; it does not call notifyDataSetChanged, so the caller must
     * refresh the list.
     */
    public void setDataList(ArrayList<Data> dataList) {
        this.dataList = dataList;
    }
    
}
