/*
 * Shows a recommended pharmacist card whose message content is a JSON object, parsed again each
 * time the row is bound. Taps on the card and on its notice button go, with the row position, to
 * the OnChatMessageListener given at construction. The class reports view type 7 for content type
 * 6.
 */
package com.velroza.kkmy.conversation.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;

/**
 * 类描述：推荐药师消息，内容为药师信息的JSON（merchantStaffId、name、picture），可查看药师或提醒药师
 */
public class RecommendPharmacistMessage extends BaseMessage {
    /**
     * Not written to the Parcel, so a message restored through CREATOR has no listener, and both
     * taps then do nothing.
     */
    private OnChatMessageListener listener;

    public RecommendPharmacistMessage(final int contentType, final String msgContent, final MessageSource messageSource,
            OnChatMessageListener listener) {
        super(contentType, msgContent, messageSource);
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return 7;
    }

    @Override
    public View getItemView(Context context, final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_msg_recommend_pharmacist, parent, false);
        }
        // A name or picture field missing from the JSON comes back as null from getString.
        JSONObject pharmacist = JSON.parseObject(getMsgContent());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(pharmacist.getString("name"));
        ImageLoader.getInstance().displayImage(pharmacist.getString("picture"),
                (RoundCornerImageView) convertView.findViewById(R.id.im_user_icon),
                KkmyImageLoader.initDisplayOptions(true, R.drawable.img_chat_merchant_default));
        // Both click listeners are replaced on every bind; otherwise a recycled row would report
        // the position it was first bound at.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChatMessageClick(position);
                }
            }
        });
        // The notice button has its own listener, so a tap on it goes to onNoticePharmacist rather
        // than to the card click.
        convertView.findViewById(R.id.btn_notice_pharmacist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoticePharmacist(position);
                }
            }
        });
        return convertView;
    }

    private RecommendPharmacistMessage(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<RecommendPharmacistMessage> CREATOR = new Parcelable.Creator<RecommendPharmacistMessage>() {
        public RecommendPharmacistMessage createFromParcel(Parcel source) {
            return new RecommendPharmacistMessage(source);
        }

        public RecommendPharmacistMessage[] newArray(int size) {
            return new RecommendPharmacistMessage[size];
        }
    };
}
